package app.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions of one screen. Type 0 (scan, photo) asks for the camera and storage, type 1
 * (start) for phone state, location and storage. The listener runs once all are granted.
 */
public class PermissionHelper {

    public interface OnApplyPermissionListener {
        void onApply();
    }

    private static final String[][] PERMISSIONS = {
            {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}
    };
    private static final int REQUEST_CODE = 0x70;

    private final Activity activity;
    private final int type;
    private OnApplyPermissionListener listener;

    public PermissionHelper(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
        this.listener = listener;
    }

    public boolean hasPermissions() {
        for (String permission : PERMISSIONS[type]) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, PERMISSIONS[type], REQUEST_CODE + type);
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        onResult(requestCode);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onResult(requestCode);
    }

    private void onResult(int requestCode) {
        if (requestCode == REQUEST_CODE + type && hasPermissions() && listener != null) {
            listener.onApply();
        }
    }
}
