/*
 * On Android 8 and later, opens the system screen where the user can let this app install unknown
 * packages, and when the user comes back reports the grant to the static sListener before
 * finishing. Below Android 8 it finishes at once and never calls the listener. The listener is set
 * from outside before launch.
 */
package com.ml.jz.utils.down;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Asks the user (Android 8 and later) to let this app install packages, then tells sListener.
 */
public class AndroidOPermissionActivity extends Activity {
    public static final int INSTALL_PACKAGES_REQUEST_CODE = 1;
    public static AppDownloadManager.AndroidOInstallPermissionListener sListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, INSTALL_PACKAGES_REQUEST_CODE);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INSTALL_PACKAGES_REQUEST_CODE && sListener != null) {
            // The outcome rests on the grant as it now stands, not on resultCode.
            if (getPackageManager().canRequestPackageInstalls()) {
                sListener.permissionSuccess();
            } else {
                sListener.permissionFail();
            }
            // Cleared so that one request gives one report and the static field no longer holds
            // the listener.
            sListener = null;
        }
        finish();
    }
}
