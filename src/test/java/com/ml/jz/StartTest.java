package com.ml.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.meelinked.jz.R;
import com.ml.jz.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        SPUtils.getInstance().clear();
    }

    @Test
    public void launcherGetsTokenConfigAndVersionThenOpensMainWithSlogan() throws Exception {
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashActivity);
        Activity main = AppDriver.next(15000);
        assertTrue(main instanceof MainActivity);
        assertEquals("鉴真溯源 · 一物一码", ((TextView) main.findViewById(R.id.tv_identify)).getText().toString());
        assertFalse(SPUtils.getInstance().getString("app_token_info").isEmpty());
        assertTrue(((MainActivity) main).splashPassed);
    }

    @Test
    public void secondStartKeepsTheStoredToken() throws Exception {
        AppDriver.launch();
        AppDriver.next(15000);
        String token = SPUtils.getInstance().getString("app_token_info");
        AppDriver.launch();
        assertTrue(AppDriver.next(15000) instanceof MainActivity);
        assertEquals(token, SPUtils.getInstance().getString("app_token_info"));
    }

    @Test
    public void unknownTokenIsClearedAndShowsTheErrorDialog() throws Exception {
        SPUtils.getInstance().put("app_token_info", "stale-token");
        AppDriver.launch();
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null, 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotEquals("stale-token", SPUtils.getInstance().getString("app_token_info"));
    }

    @Test
    public void offlineStartTellsMainItHasNoNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.launch();
        MainActivity main = (MainActivity) AppDriver.next(5000);
        assertTrue(main.withoutNet);
        assertFalse(main.splashPassed);
        assertTrue(SPUtils.getInstance().getString("app_token_info").isEmpty());
    }

    @Test
    public void mainScanWithoutTokenFetchesOneInsteadOfOpeningTheScanner() throws Exception {
        MainActivity main = (MainActivity) AppDriver.start(new android.content.Intent(AppDriver.app(), MainActivity.class));
        main.findViewById(R.id.iv_scan).performClick();
        assertTrue(AppDriver.runUntil(() -> main.splashPassed, 15000));
        assertFalse(SPUtils.getInstance().getString("app_token_info").isEmpty());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }
}
