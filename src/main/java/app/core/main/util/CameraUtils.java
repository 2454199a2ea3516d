package app.core.main.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system camera to take one picture into a given file.
 */
public class CameraUtils {

    /**
     * The picture is written to outputPath; the result comes to onActivityResult with requestCode.
     */
    public static void openCamera(Activity activity, int requestCode, String outputPath) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(outputPath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
