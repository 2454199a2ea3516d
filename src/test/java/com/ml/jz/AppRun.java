package com.ml.jz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the host starts the app from its launcher with the backend stand-in
 * running, lets it move by itself and prints each screen it reaches. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the app starts, so its HTTPS client trusts the stand-in's new certificate.
        AppDriver.startServer();
    }

    @Test
    public void run() throws Exception {
        // The user allows what the start asks for.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = AppDriver.launch();
        while (screen != null) {
            AppDriver.runUntil(() -> false, 1000);
            System.out.println("SCREEN " + AppDriver.describe(screen));
            screen = AppDriver.next(10000);
        }
    }
}
