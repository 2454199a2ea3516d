/*
 * Turns a server VersionBean into an AllenVersionChecker download-and-install flow, in a forced or
 * an optional form. Both methods fill a UIData with a title, the release notes and the download
 * file, then start a download-only builder that always downloads the file again. Each plugs in
 * this package's version and progress dialogs. The forced form also prefixes a hint to the notes,
 * hides the system notification, and registers a listener that closes the app's activities.
 */
package app.util;

import android.app.Activity;

import com.meelinked.jz.R;
import com.ml.jz.bean.splash.VersionBean;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.blankj.utilcode.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AppUpdater {
    public final static AppUpdater instance=new AppUpdater();
    public  final void showForcedUpdate(Activity activity, VersionBean appUpdateBean) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(appUpdateBean, "appUpdateBean");
        AllenVersionChecker versionChecker = AllenVersionChecker.getInstance();
        UIData versionBundle = UIData.create();
        // The title is the app name, then "v", then the server version, so ver "2.1.0" makes it end in
        // "v2.1.0".
        versionBundle.setTitle(AppUtils.getAppName() + "v" + appUpdateBean.getInfo().getVer());
        // Release notes arrive with line breaks written as a backslash followed by n; replace
        // turns each into a real newline, so notes "Fixes\nSpeed" show as two lines after the
        // forced_update_hint text.
        versionBundle.setContent(activity.getString(R.string.forced_update_hint) + appUpdateBean.getInfo().getDesc().replace("\\n", "\n"));
        versionBundle.setDownloadUrl(appUpdateBean.getInfo().getFile());
        DownloadBuilder builder = versionChecker.downloadOnly(versionBundle);
        builder.setForceRedownload(true);
        // Registers ForcedUpdateCancelListener, whose callback finishes every activity tracked by
        // ActivityStackApp.
        builder.setForceUpdateListener(ForcedUpdateCancelListener.instance);
        builder.setCustomVersionDialogListener(ForcedUpdateDialogCreator.instance);
        builder.setCustomDownloadingDialogListener(new ForcedDownloadDialogFactory(activity));
        // Download progress shows only in the ForcedDownloadDialogFactory dialog, not as a system
        // notification.
        builder.setShowNotification(false);
        builder.executeMission(activity);
    }

    /**
     * Same setup as showForcedUpdate, but without the hint prefix, the force listener and the
     * notification switch, so the library's own notification setting applies.
     */
    public  final void showOptionalUpdate(Activity activity, VersionBean appUpdateBean) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(appUpdateBean, "appUpdateBean");
        AllenVersionChecker versionChecker = AllenVersionChecker.getInstance();
        UIData versionBundle = UIData.create();
        versionBundle.setTitle(AppUtils.getAppName() + "v" + appUpdateBean.getInfo().getVer());
        versionBundle.setContent(appUpdateBean.getInfo().getDesc().replace("\\n", "\n"));
        versionBundle.setDownloadUrl(appUpdateBean.getInfo().getFile());
        DownloadBuilder builder = versionChecker.downloadOnly(versionBundle);
        builder.setForceRedownload(true);
        builder.setCustomVersionDialogListener(UpdateDialogCreator.instance);
        builder.setCustomDownloadingDialogListener(new DownloadDialogFactory(activity));
        builder.executeMission(activity);
    }
}
