package app.util;

import android.app.Activity;

import com.meelinked.jz.R;
import com.ml.jz.bean.splash.VersionBean;

import d.b.a.d.a_2;
import d.d.a.a.b_2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Builds update dialogs from a VersionBean; instance is the shared singleton.
 */
public final class AppUpdater {
    public final static AppUpdater instance=new AppUpdater();;
    public  final void showForcedUpdate(Activity activity, VersionBean appUpdateBean) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(appUpdateBean, "appUpdateBean");
        a_2 versionChecker = a_2.b();
        d.b.a.d.b.e_2 versionBundle = d.b.a.d.b.e_2.d();
        // The title is b_2.a(), then "v", then the server version, so ver "2.1.0" makes it end in
        // "v2.1.0".
        versionBundle.c(b_2.a() + "v" + appUpdateBean.getInfo().getVer());
        // The server sends line breaks as a backslash followed by n; these become real newlines,
        // with the forced-update hint placed first.
        versionBundle.a(activity.getString(R.string.forced_update_hint).toString() + StringsKt.replace(appUpdateBean.getInfo().getDesc(), "\\n", "\n", false));
        versionBundle.b(appUpdateBean.getInfo().getFile());
        d.b.a.d.b.b_2 builder = versionChecker.a(versionBundle);
        builder.a(true);
        // Cancelling a forced update finishes every activity.
        builder.a(ForcedUpdateCancelListener.instance);
        builder.a(ForcedUpdateDialogCreator.instance);
        builder.a(new ForcedDownloadDialogFactory(activity));
        builder.b(false);
        builder.b(activity);
    }

    /**
     * Unlike showForcedUpdate, this sets no cancel listener and adds no hint before the
     * description.
     */
    public  final void showOptionalUpdate(Activity activity, VersionBean appUpdateBean) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(appUpdateBean, "appUpdateBean");
        a_2 versionChecker = a_2.b();
        d.b.a.d.b.e_2 versionBundle = d.b.a.d.b.e_2.d();
        versionBundle.c(b_2.a() + "v" + appUpdateBean.getInfo().getVer());
        versionBundle.a(StringsKt.replace(appUpdateBean.getInfo().getDesc(), "\\n", "\n", false));
        versionBundle.b(appUpdateBean.getInfo().getFile());
        d.b.a.d.b.b_2 builder = versionChecker.a(versionBundle);
        builder.a(true);
        builder.a(UpdateDialogCreator.instance);
        builder.a(new DownloadDialogFactory(activity));
        builder.b(activity);
    }
}
