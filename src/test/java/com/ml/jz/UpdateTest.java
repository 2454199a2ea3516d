package com.ml.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.meelinked.jz.R;
import com.ml.jz.ui.activity.SettingAboutActivity;
import com.ml.jz.ui.activity.SettingActivity;
import com.ml.jz.utils.down.AndroidOPermissionActivity;
import com.ml.jz.weiget.UpdataDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.Calendar;

/**
 * Updates offered at the start and from Settings, and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    @Before
    public void setUp() {
        AppDriver.grantPermissions();
        SPUtils.getInstance().clear();
    }

    @After
    public void tearDown() throws Exception {
        // startServer stops a server that runs with other settings, so this call brings back the
        // default one.
        AppDriver.startServer();
    }

    /**
     * Set by startWithNewerVersion. It is the screen that a forced cancel must finish and the
     * context passed to the download receiver.
     */
    private Activity splash;

    private UpdataDialog startWithNewerVersion(String forced) throws Exception {
        // The properties go on the server's command line. A set that differs from the running
        // server's replaces that server.
        AppDriver.startServer("-Dstub.latest=1.2.0", "-Dstub.forced=" + forced);
        SPUtils.getInstance().clear();
        splash = AppDriver.launch();
        // Waits up to 15 seconds for the latest dialog to be an UpdataDialog.
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog, 15000));
        return (UpdataDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionalUpdateDownloadsTheFileOrGoesOnToMain() throws Exception {
        UpdataDialog dialog = startWithNewerVersion("0");
        assertEquals("发现新版本 1.2.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_update).performClick();
        DownloadManager dm = (DownloadManager) AppDriver.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Reads the first request that was enqueued with DownloadManager.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("http://api.example/download/app.apk", request.getUri().toString());
        // The system tells the screen's receiver that the download is complete (on a device its
        // context starts activities as the screen): it asks for the install permission.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        // Every receiver registered for download completion gets onReceive directly, with splash
        // as its context.
        for (ShadowApplication.Wrapper registered : shadowOf(AppDriver.app()).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                registered.broadcastReceiver.onReceive(splash, complete);
            }
        }
        // A listener set on AndroidOPermissionActivity, together with that activity starting next,
        // shows the install permission was asked for.
        assertTrue(AndroidOPermissionActivity.sListener != null);
        assertEquals(AndroidOPermissionActivity.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        // Cancelling an optional update goes on to MainActivity.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(AppDriver.next(5000) instanceof MainActivity);
    }

    @Test
    public void cancellingAForcedUpdateClosesTheApp() throws Exception {
        // The value "1" marks the update as forced. After a cancel, splash finishes and nothing
        // starts within 3 seconds.
        UpdataDialog dialog = startWithNewerVersion("1");
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(AppDriver.next(3000));
    }

    @Test
    public void settingsCheckSaysLatestOrOffersTheUpdate() throws Exception {
        // The default server offers no newer version.
        AppDriver.startServer();
        AppDriver.launch();
        // Launches through to MainActivity so a token is stored before Settings checks for
        // updates.
        AppDriver.next(15000);
        Activity settings = AppDriver.start(new Intent(AppDriver.app(), SettingActivity.class));
        assertEquals("V1.1.1_release_p", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        settings.findViewById(R.id.btn_about).performClick();
        assertEquals(SettingAboutActivity.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.btn_updata).performClick();
        // Expects the toast the app shows when no newer version is offered.
        assertTrue(AppDriver.runUntil(() -> "已是最新版本".equals(AppDriver.toastText()), 15000));

        UpdataDialog atStart = startWithNewerVersion("0");
        Activity again = AppDriver.start(new Intent(AppDriver.app(), SettingActivity.class));
        again.findViewById(R.id.btn_updata).performClick();
        // The dialog must be a new UpdataDialog, not the one already shown at the start.
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != atStart
                && ShadowDialog.getLatestDialog() instanceof UpdataDialog, 15000));
    }

    @Test
    public void mainOffersTheUpdateThenDownloadsAndInstallsIt() throws Exception {
        AppDriver.startServer("-Dstub.latest=1.2.0", "-Dstub.forced=0");
        SPUtils.getInstance().clear();
        // Sticky events left from earlier starts would otherwise reach this MainActivity.
        EventBus.getDefault().removeAllStickyEvents();
        Activity main = AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        main.findViewById(R.id.iv_scan).performClick();
        // Waits for the version-check dialog that has the commit button.
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit) != null, 15000));
        ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        Intent[] install = new Intent[1];
        // Skips started intents until an ACTION_VIEW one appears, which is the install request.
        assertTrue(AppDriver.runUntil(() -> (install[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()), 15000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(AppDriver.app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.meelinked.jz.apk");
        // The downloaded file must hold at least 64 * 1024 = 65536 bytes.
        assertTrue(apk.length() >= 64 * 1024);
    }

    @Test
    public void aboutShowsThisYearsCopyright() throws Exception {
        Activity about = AppDriver.start(new Intent(AppDriver.app(), SettingAboutActivity.class));
        // The year comes from the clock when the test runs.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals("Copyright © " + year + " 码链", ((TextView) about.findViewById(R.id.tv_right)).getText().toString());
    }
}
