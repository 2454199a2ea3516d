/*
 * Shared callback that finishes every activity tracked by ActivityStackApp when the version
 * checker calls onShouldForceUpdate, closing the app.
 */
package app.util;

import app.splash.ActivityStackApp;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

public final class ForcedUpdateCancelListener implements ForceUpdateListener {
    public final static ForcedUpdateCancelListener instance=new ForcedUpdateCancelListener();
    @Override
    public final void onShouldForceUpdate() {
        ActivityStackApp.finishAllQuietly();
    }

}
