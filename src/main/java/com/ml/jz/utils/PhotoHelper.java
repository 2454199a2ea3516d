/*
 * Wraps PhotoUtil compression with fixed size limits and builds disk paths for the variants of one
 * photo. The thumbnail methods fit the image inside 320x320 and lower JPEG quality until it is at
 * most PHOTO_SIZE_THUMBNAIL kilobytes; the small variant fits 1080x1080 under PHOTO_SIZE_SMALL.
 * Each path getter appends its own suffix to the base URL before passing it to
 * BitmapUtils.getBitmapDiskFile, so the variants are looked up under different keys.
 */
package com.ml.jz.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class PhotoHelper {
	/**
	 * Passed as kbitSize, the ceiling in kilobytes that the JPEG quality loop must reach.
	 */
	public static final int PHOTO_SIZE_THUMBNAIL = 100;// 缩略图
	public static final int PHOTO_SIZE_SMALL = 260;// 小图

	public static final int PHOTO_SIZE_ORGIN = 50 * 1024;

	/**
	 * 压缩成缩略图
	 */
	public static Bitmap compressToPhotoThumbnail(Bitmap photo) {
		return PhotoUtil.compressImage(photo, 320, 320, PHOTO_SIZE_THUMBNAIL);
	}

	public static boolean compressToPhotoThumbnail(String sourceFile, String destFile) {
		return PhotoUtil.compressImage(sourceFile, destFile, 320, 320, PHOTO_SIZE_THUMBNAIL);
	}

	public static boolean compressToPhotoSmall(String sourceFile, String destFile) {
		return PhotoUtil.compressImage(sourceFile, destFile, 1080, 1080, PHOTO_SIZE_SMALL);
	}

	public static String getPhoneOrginPath(Context context, String photoBaseUrl) {
		return BitmapUtils.getBitmapDiskFile(context, photoBaseUrl + "_p_o");
	}

	public static String getPhoneOrginFilterPath(Context context, String photoBaseUrl) {
		return BitmapUtils.getBitmapDiskFile(context, photoBaseUrl + "_p_of");
	}

	public static String getPhoneSmallPath(Context context, String photoBaseUrl) {
		return BitmapUtils.getBitmapDiskFile(context, photoBaseUrl + "_p_s");
	}

	public static String getPhoneSmallFilterPath(Context context, String photoBaseUrl) {
		return BitmapUtils.getBitmapDiskFile(context, photoBaseUrl + "_p_sf");
	}

	public static String getPhoneThumbnailPath(Context context, String photoBaseUrl) {
		return BitmapUtils.getBitmapDiskFile(context, photoBaseUrl + "_p_t");
	}
}
