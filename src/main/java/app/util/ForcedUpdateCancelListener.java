package app.util;

import app.splash.ActivityStackApp;
import d.b.a.d.c.e_2;

public final class ForcedUpdateCancelListener implements e_2 {
    public final static ForcedUpdateCancelListener instance=new ForcedUpdateCancelListener();;
    @Override
    public final void a() {
        ActivityStackApp.finishAllQuietly();
    }

}
