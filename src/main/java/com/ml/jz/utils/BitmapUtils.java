/*
 * Helpers for local image files on Android: checking an extension, decoding bitmaps from a path or
 * a resource, building storage paths, and listing images on the device. Each path builder uses the
 * app's external pictures directory when external storage is mounted or not removable, and
 * otherwise the internal files directory. The three-argument getBitmapDiskFile also creates a
 * dated subdirectory before it returns a path. The two listing methods return path strings, one by
 * scanning DCIM and the other through a MediaStore query.
 */
package com.ml.jz.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BitmapUtils {

    public static final String bitmapFormat = ".png";

    public static boolean isImageFile(String filename) {
        // The extension is the text after the last dot, lowercased, so "photo.JPG" gives "jpg" and
        // passes. With no dot, lastIndexOf returns -1 and the whole name is compared, so "README"
        // gives "readme" and fails.
        String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();
        return ((extension.equals("jpg")) || (extension.equals("png")) || (extension.equals("gif")) || (extension.equals("jpeg")) || (extension.equals("bmp")));

    }

    public static String formatCurrentDate(String df) {
        SimpleDateFormat sdf = new SimpleDateFormat(df);
        return sdf.format(new Date());
    }


    public static Bitmap decodeFile(String location){
        Bitmap bitmap = null;
        try {
            // BitmapFactory returns null for a file it cannot decode, and any thrown exception is
            // only logged, so callers must handle a null result.
            bitmap = BitmapFactory.decodeFile(location);
        }catch (Exception e){
            Log.e("e",e.getMessage());
        }

        return bitmap;
    }

    public static Bitmap decodeResource(Context ctx,int resId){
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(ctx.getResources(),resId);
        }catch (Exception e){
            Log.e("e",e.getMessage());
        }
        return bitmap;
    }

    public static String getBitmapDiskFile(Context ctx) {
        // The external pictures directory is chosen when the card is mounted or built in, and
        // internal storage is used otherwise.
        String cachePath = (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !Environment
                .isExternalStorageRemovable()) ? ctx
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                : ctx.getFilesDir().getAbsolutePath();

        File file = new File(cachePath + File.separator
                + getBitmapFileName());
        return file.getAbsolutePath();
    }

    public static String getBitmapFileName() {
        StringBuilder sb = new StringBuilder();
        try {
            // The name is the hex MD5 digest of the current time to the second, so calls within
            // the same second return the same name. The 16 digest bytes give 32 hex characters,
            // plus ".png", for 36 characters in all.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String curTime = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            md5.update(curTime.getBytes("utf-8"));
            byte[] encoded = md5.digest();
            for (int i = 0; i < encoded.length; i++) {
                // Masking with 0xff reads the byte as unsigned, and single digits are padded so
                // that 0x0a becomes "0a" rather than "a".
                String hexString = Integer.toHexString(0xff & encoded[i]);
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the digest step throws, the builder may be empty or partial, and the suffix is still
        // appended.
        sb.append(bitmapFormat);
        return sb.toString();
    }

    public static String getFileName(String pathandname) {
        // Returns the part after the last '/', e.g. "dir/b.png" gives "b.png". A path with no
        // slash gives null, not the input.
        int start = pathandname.lastIndexOf("/");

        if (start != -1) {
            return pathandname.substring(start + 1, pathandname.length());
        } else {
            return null;
        }
    }

    public static List<String> getImagePathFromSD() {
        List<String> imagePathList = new ArrayList<String>();
        // 得到sd卡内DCIM文件夹的路径
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        // 得到该路径文件夹下的所有文件
        File fileAll = new File(filePath);
        // listFiles returns null when the folder is missing or unreadable. Only the top level of
        // DCIM is scanned, not its subfolders.
        File[] files = fileAll.listFiles();
        if (files == null) {
            return imagePathList;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (isImageFile(file.getPath())) {
                imagePathList.add(file.getPath());
            }
        }
        return imagePathList;
    }

    public static List<String>  getSystemPhotoList(Context ctx) {

        List<String> list = new ArrayList<>();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver mContentResolver = ctx.getContentResolver();
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                null, null, null);

        if (mCursor == null ||
                mCursor.getCount() <= 0) {
            if (mCursor != null) {
                mCursor.close();
            }
            // No rows gives null rather than an empty list, so callers must check for null.
            return null;
        }

        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            File f = new File(path);
            // Rows whose file no longer exists on disk are skipped.
            if (f.exists()) {
                list.add(path);
                Log.e("location", path);
            }
        }
        mCursor.close();
        return list;
    }

    public static String getBitmapDiskFile(Context ctx, String fileName) {
        // The subdirectory is named by today's date, e.g. "yyyyMMdd".
        String dateDir = formatCurrentDate("yyyyMMdd");
        return getBitmapDiskFile(ctx, dateDir, fileName);
    }

    public static String getBitmapDiskFile(Context ctx, String dateDir, String fileName) {

        StringBuffer cachePath = new StringBuffer();
        cachePath.append((Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !Environment
                .isExternalStorageRemovable()) ? ctx
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                : ctx.getFilesDir().getAbsolutePath());
        cachePath.append(File.separator + dateDir);

        File dir = new File(cachePath.toString());
        if (!dir.exists()) {
            // mkdir creates only the last level, so the pictures or files directory must already
            // exist.
            dir.mkdir();
        }

        cachePath.append(File.separator + fileName);
        File file = new File(cachePath.toString());

        return file.getAbsolutePath();
    }
}
