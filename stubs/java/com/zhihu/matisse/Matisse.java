// Stand-in for Matisse (com.zhihu.android:matisse): starts the system image picker and reads the
// picked file paths from its result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** Kept from the picker's start: obtainPathResult gets only the intent. */
    private static Context sAppContext;
    final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
        sAppContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The picked file's path: a file uri's path, or a content uri's MediaStore DATA column. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        Uri uri = data.getData();
        if (uri == null) {
            return paths;
        }
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return paths;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = sAppContext.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
