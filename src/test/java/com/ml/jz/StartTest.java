/*
 * Tests the start from the launcher through SplashActivity to MainActivity, with the stub server
 * answering. A first start stores a token under app_token_info and sets splashPassed. A second
 * start keeps that token, and an unknown token is replaced while an error dialog appears. With no
 * active network, MainActivity gets withoutNet and no token is fetched. The scan button tests
 * check that a missing token is fetched before the scanner opens, and that the scanner waits for
 * the camera grant.
 */
package com.ml.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.meelinked.jz.R;
import com.ml.jz.ui.activity.QrcodeActivity;
import com.ml.jz.ui.activity.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launcher to Main, online against the backend stand-in and offline.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the app starts, so its HTTPS client trusts the stand-in's new certificate.
        AppDriver.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.grantPermissions();
        // Clears the default prefs file, which AppPrefs also uses, so each test starts with no
        // token.
        SPUtils.getInstance().clear();
        // The bus outlives a test; on a phone each start is a new process.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void launcherGetsTokenConfigAndVersionThenOpensMainWithSlogan() throws Exception {
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashActivity);
        // Allows up to 15 seconds for the splash screen to finish its requests and start its next
        // screen.
        Activity main = AppDriver.next(15000);
        assertTrue(main instanceof MainActivity);
        assertEquals("鉴真溯源 · 一物一码", ((TextView) main.findViewById(R.id.tv_identify)).getText().toString());
        // A non-empty token shows that the splash screen fetched a token and stored it.
        assertFalse(SPUtils.getInstance().getString("app_token_info").isEmpty());
        assertTrue(((MainActivity) main).splashPassed);
    }

    @Test
    public void secondStartKeepsTheStoredToken() throws Exception {
        AppDriver.launch();
        AppDriver.next(15000);
        String token = SPUtils.getInstance().getString("app_token_info");
        // The second launch runs against the token that the first launch stored.
        AppDriver.launch();
        assertTrue(AppDriver.next(15000) instanceof MainActivity);
        assertEquals(token, SPUtils.getInstance().getString("app_token_info"));
    }

    @Test
    public void unknownTokenIsClearedAndShowsTheErrorDialog() throws Exception {
        // The server does not know this token.
        SPUtils.getInstance().put("app_token_info", "stale-token");
        AppDriver.launch();
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null, 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The stale value must be gone, whether the app cleared it or replaced it.
        assertNotEquals("stale-token", SPUtils.getInstance().getString("app_token_info"));
    }

    @Test
    public void offlineStartTellsMainItHasNoNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report that the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.launch();
        MainActivity main = (MainActivity) AppDriver.next(5000);
        assertTrue(main.withoutNet);
        assertFalse(main.splashPassed);
        // The token stays empty because nothing could be fetched.
        assertTrue(SPUtils.getInstance().getString("app_token_info").isEmpty());
    }

    @Test
    public void mainScanWithoutTokenFetchesOneInsteadOfOpeningTheScanner() throws Exception {
        // Starts MainActivity directly with empty prefs, so it has no token.
        MainActivity main = (MainActivity) AppDriver.start(new android.content.Intent(AppDriver.app(), MainActivity.class));
        main.findViewById(R.id.iv_scan).performClick();
        // splashPassed turns true once the token fetch that the tap started has finished.
        assertTrue(AppDriver.runUntil(() -> main.splashPassed, 15000));
        assertFalse(SPUtils.getInstance().getString("app_token_info").isEmpty());
        // No screen was started, so the scanner did not open.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void mainScanOpensTheScannerOnceTheAskedCameraIsGranted() throws Exception {
        // With the camera denied, a tap on scan has to ask for the permission.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.CAMERA);
        AppDriver.launch();
        MainActivity main = (MainActivity) AppDriver.next(15000);
        assertTrue(main.splashPassed);
        // Refused: nothing opens.
        main.findViewById(R.id.iv_scan).performClick();
        AppDriver.runUntil(() -> shadowOf(main).getLastRequestedPermission() != null, 2000);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Hands the denial back to the activity the way the system permission dialog would.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                results(asked.requestedPermissions, PackageManager.PERMISSION_DENIED));
        assertNull(nextStartedScreen());
        // The next tap (past the one-second throttle) is granted: the scanner opens.
        AppDriver.runUntil(() -> false, 1100);
        main.findViewById(R.id.iv_scan).performClick();
        // Gives the second tap 100 ms to record its permission request.
        AppDriver.runUntil(() -> false, 100);
        asked = shadowOf(main).getLastRequestedPermission();
        // Grants in the shadow as well, so any check the activity makes after the result also sees
        // the permission as granted.
        AppDriver.grantPermissions();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                results(asked.requestedPermissions, PackageManager.PERMISSION_GRANTED));
        android.content.Intent started = nextStartedScreen();
        assertNotNull("the scanner opens after the grant", started);
        assertEquals(QrcodeActivity.class.getName(), started.getComponent().getClassName());
        // The scanner intent must carry the jz_location extra.
        assertTrue(started.getExtras().containsKey("jz_location"));
    }

    /** The next started intent with a screen of its own (the permission dialog's has none). */
    private static android.content.Intent nextStartedScreen() {
        // Discards started intents that have no component and returns the first one that has a
        // component, or null when the queue runs out.
        android.content.Intent started;
        do {
            started = shadowOf(AppDriver.app()).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started;
    }

    /**
     * Builds one result per requested permission, all of them the same value, so the array is as
     * long as the permissions array.
     */
    private static int[] results(String[] permissions, int result) {
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, result);
        return results;
    }
}
