/*
 * Picks a permission set from type, checks whether each permission in it is granted, and asks for
 * the set with request code 0x70 plus type. The screen must pass both onRequestPermissionsResult
 * and onActivityResult to the handle methods. Either one runs the listener only when the code
 * matches this helper's and every permission of the set is now granted, whatever grantResults
 * holds.
 */
package app.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions of one screen. Type 1 (start) asks for phone state, location and storage,
 * type 4 (album) for reading storage, the others (scan, photo) for the camera and storage. The
 * listener runs once all are granted.
 */
public class PermissionHelper {

    public interface OnApplyPermissionListener {
        void onApply();
    }

    private static final String[] SCAN = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] START = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] ALBUM = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Adding type keeps helpers of different types on one screen apart: type 1 asks with 0x71,
     * type 4 with 0x74.
     */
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

    /**
     * True only when every permission of the set is granted; the first missing one ends the check.
     */
    public boolean hasPermissions() {
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, permissions(), REQUEST_CODE + type);
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        onResult(requestCode);
    }

    /**
     * Activity results run the same check, so an activity started with this helper's request code
     * re-checks the set when it returns.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onResult(requestCode);
    }

    private String[] permissions() {
        // Any type other than 1 or 4, including 0 or a negative one, gets the camera and storage
        // set.
        return type == 1 ? START : type == 4 ? ALBUM : SCAN;
    }

    private void onResult(int requestCode) {
        // A result that comes before setOnApplyPermissionListener has been called does nothing.
        if (requestCode == REQUEST_CODE + type && hasPermissions() && listener != null) {
            listener.onApply();
        }
    }
}
