package com.ml.jz;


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
        AppDriver.grantPermissions();
        Activity screen = AppDriver.launch();
        while (screen != null) {
            AppDriver.runUntil(() -> false, 1000);
            System.out.println("SCREEN " + AppDriver.describe(screen));
            screen = AppDriver.next(10000);
        }
    }
}
