/*
 * Decodes, scales, rotates and JPEG-encodes images so they fit a pixel box and a kilobyte ceiling,
 * and copies EXIF tags between files. The file-based compressImage reads only the bounds first,
 * fits the image into the box keeping its aspect ratio, decodes with a factor from
 * calculateInSampleSize, scales exactly, turns the pixels by the EXIF orientation, then drops JPEG
 * quality in steps of 10 until the bytes fit, writes them and copies EXIF through saveExif. The
 * bitmap variants repeat the fitting and quality loop in memory and recycle the bitmap they
 * encode.
 */
package com.ml.jz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.ml.jz.bean.PhotoInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class PhotoUtil {
	public static final String TAG = "PhotoUtil";

	/**
	 * 将bitmap保存至jpg
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// Quality 100 with no size limit; any exception, such as a path whose directory does
			// not exist, is logged and returns false, and the stream is closed either way.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Exception e) {
			android.util.Log.e(TAG, e.getMessage());
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					android.util.Log.e(TAG, e.getMessage());
				}
			}
		}
		return true;
	}

	/**
	 * 压缩jpg图片
	 * 
	 * @param imagePath
	 *            需压缩的图片路径
	 * @param targetPath
	 *            压缩后的路径
	 * @param maxWidth
	 *            压缩后保存的图片最大宽度
	 * @param maxHeight
	 *            压缩后保存的图片最大高度
	 * @param kbitSize
	 *            压缩后保存图片的最大值（55代表55K）
	 */
	public static boolean compressImage(String imagePath, String targetPath, int maxWidth, int maxHeight, int kbitSize) {
		// 获取原图的数据
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decode fills outWidth and outHeight without allocating pixels; if the file
		// is not a decodable image, the full decode below yields null and the method returns
		// false.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options); // 从本地读取这张图片
		float imageWidth = options.outWidth;
		float imageHeigth = options.outHeight;

		// 缩放的比例
		float actualWidth = maxWidth;
		float actualHeight = maxHeight;
		float wradio = imageWidth / imageHeigth; // 图片宽高比
		float toradio = actualWidth / actualHeight; // 目标宽高比
		float outputWidth = actualWidth, outputHeight = actualHeight;
		// 计算长宽缩放
		if (imageWidth > actualWidth || imageHeigth > actualHeight) {
			if (wradio < toradio) {
				outputHeight = actualHeight;
				outputWidth = outputHeight * wradio;
			} else if (wradio > toradio) {
				outputWidth = actualWidth;
				outputHeight = outputWidth / wradio;
			}
		} else {
			outputHeight = imageHeigth;
			outputWidth = imageWidth;
		}

		// 压缩后的图片宽，高，比例（2的n次幂）
		options.inSampleSize = calculateInSampleSize(options, outputWidth, outputHeight);
		// Must be cleared so the second decode returns pixels instead of only bounds.
		options.inJustDecodeBounds = false;

		Bitmap targetBitmap = null;
		try {
			targetBitmap = BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		if (null == targetBitmap) {

			return false;
		}

		// 缩放确定大小
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(targetBitmap, (int) outputWidth, (int) outputHeight, true);// 缩放到确定大小
		// createScaledBitmap can return the same object when no resize is needed; recycling it in
		// that case would destroy the bitmap still in use.
		if (scaledBitmap != targetBitmap) {
			targetBitmap.recycle();
		}
		targetBitmap = scaledBitmap;

		ExifInterface oldExif = null;
		try {
			oldExif = new ExifInterface(imagePath);

			int orientation = oldExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			Matrix m = new Matrix();
			// Only 90, 180 and 270 are handled; mirrored or undefined orientations leave an
			// identity matrix, so the pixels stay as decoded.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				m.postRotate(90);

			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				m.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				m.postRotate(270);
			}
			// Rotation comes after scaling, so for 90 and 270 the saved width and height are
			// swapped from the fitted size, e.g. 320x240 becomes 240x320.
			targetBitmap = Bitmap.createBitmap(targetBitmap, 0, 0, targetBitmap.getWidth(), targetBitmap.getHeight(), m, true);
		} catch (IOException e) {
			e.printStackTrace();
			// Unreadable EXIF aborts with false before anything is written to targetPath.
			return false;
		}

		// 压缩好比例大小后再进行质量压缩
		int targetQuality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int size = baos.toByteArray().length;
		// Example with kbitSize 100: a 180 KB encode at quality 100 is retried at 90, 80 and so on
		// until size/1024 is at most 100; the integer division lets up to 1023 extra bytes
		// through, and at quality 0 the loop stops even if the data is still too large.
		while (size / 1024 > kbitSize) {

			baos.reset();
			targetQuality = Math.max(0, targetQuality - 10);
			targetBitmap.compress(Bitmap.CompressFormat.JPEG, targetQuality, baos);
			size = baos.toByteArray().length;

			if (targetQuality == 0) {
				break;
			}
		}
		// The encoded bytes are already held in baos, so the bitmap can be freed before the write.
		targetBitmap.recycle();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(targetPath);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bos.write(baos.toByteArray());
			// Flushing pushes the buffered bytes into fos, which the finally block closes; bos
			// itself is not closed.
			bos.flush();
		} catch (FileNotFoundException e) {
			android.util.Log.e(TAG, e.getMessage());
			return false;
		} catch (IOException e) {
			android.util.Log.e(TAG, e.getMessage());
			return false;
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					android.util.Log.e(TAG, e.getMessage());
				}
			}
		}

		// Runs only after the JPEG exists on disk because ExifInterface opens targetPath; failures
		// here are only logged and the method still returns true, since the image was saved.
		try {
			saveExif(imagePath, targetPath);
			// The pixels are already rotated, so the copied rotation tag is reset to normal.
			ExifInterface newExif = new ExifInterface(targetPath);
			int newOrientation = newExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			if (newOrientation == ExifInterface.ORIENTATION_ROTATE_90 || newOrientation == ExifInterface.ORIENTATION_ROTATE_180
					|| newOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
				newExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
				newExif.saveAttributes();
			}
		} catch (Exception e) {
			android.util.Log.e(TAG, e.getMessage());
		}
		return true;
	}

	/**
	 * Same quality loop and write as compressImage, without resizing or EXIF handling; the
	 * caller's bitmap is recycled before the write, so it cannot be used after this call even if
	 * the write fails.
	 */
	public static boolean compressImageNoExif(Bitmap photo, String targetPath, int kbitSize) {
		// 压缩好比例大小后再进行质量压缩
		int targetQuality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int size = baos.toByteArray().length;
		while (size / 1024 > kbitSize) {

			baos.reset();
			targetQuality = Math.max(0, targetQuality - 10);
			photo.compress(Bitmap.CompressFormat.JPEG, targetQuality, baos);
			size = baos.toByteArray().length;

			if (targetQuality == 0) {
				break;
			}
		}
		photo.recycle();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(targetPath);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bos.write(baos.toByteArray());
			bos.flush();
		} catch (FileNotFoundException e) {
			android.util.Log.e(TAG, e.getMessage());
			return false;
		} catch (IOException e) {
			android.util.Log.e(TAG, e.getMessage());
			return false;
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					android.util.Log.e(TAG, e.getMessage());
				}
			}
		}

		return true;
	}

	/**
	 * Needs options already holding the bounds from a bounds-only decode; returns 1 when the image
	 * fits, otherwise the smaller of the rounded height and width ratios. Example: 1000x500 with
	 * 400x200 requested gives round(2.5) = 3 for both, so 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {
		// Raw height and width of image
		final float height = options.outHeight;
		final float width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round(height / reqHeight);
			final int widthRatio = Math.round(width / reqWidth);

			inSampleSize = Math.min(heightRatio, widthRatio);
		}
		return inSampleSize;
	}

	/**
	 * Returns an object even when steps fail, since each failure is only logged; a file that
	 * cannot be decoded reports the decoder's -1 bounds, and a missing file has size 0.
	 */
	public static PhotoInfo getPhotoInfo(String imagePath) {
		PhotoInfo photoInfo = null;
		try {
			photoInfo = new PhotoInfo();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);

			float imageWidth = options.outWidth;
			float imageHeigth = options.outHeight;

			photoInfo.setWidth((int) imageWidth);
			photoInfo.setHeight((int) imageHeigth);

			File file = new File(imagePath);
			long size = file.length();
			photoInfo.setSize(size);

			Map<String, String> exifAttrs = new HashMap<>();
			try {
				ExifInterface oldExif = new ExifInterface(imagePath);
				// The tag names come from reflection: every public ExifInterface field whose name
				// starts with TAG is read, so tags are copied without listing them here; the
				// fields are static, so the argument to get is ignored.
				Field[] fields = ExifInterface.class.getFields();
				for (int i = 0; i < fields.length; i++) {
					String fieldName = fields[i].getName();
					if (!TextUtils.isEmpty(fieldName) && fieldName.startsWith("TAG")) {
						String propertyName = fields[i].get(ExifInterface.class).toString();
						String attribute = oldExif.getAttribute(propertyName);
						if (attribute != null) {
							exifAttrs.put(propertyName, attribute);
							Log.e("TAG", "### " + propertyName + "=" + attribute);
						}
					}
				}
				photoInfo.setExif(exifAttrs);
			} catch (Exception e) {
				android.util.Log.e(TAG, e.getMessage());
			}

		} catch (Exception e) {
			android.util.Log.e(TAG, e.getMessage());
		}
		return photoInfo;
	}

	/**
	 * Same bounds read and box fitting as the file compressImage, but returns the subsampled
	 * decode directly: its size is only approximate, no exact scaling or rotation is applied, and
	 * null means a decode failure or out of memory.
	 */
	public static Bitmap resizeImage(String imagePath, int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options); // 从本地读取这张图片
			float imageWidth = options.outWidth;
			float imageHeigth = options.outHeight;

			// 缩放的比例
			float actualWidth = reqWidth;
			float actualHeight = reqHeight;
			float wradio = imageWidth / imageHeigth; // 图片宽高比
			float toradio = actualWidth / actualHeight; // 目标宽高比
			float outputWidth = actualWidth, outputHeight = actualHeight;
			// 计算长宽缩放
			if (imageWidth > actualWidth || imageHeigth > actualHeight) {
				if (wradio < toradio) {
					outputHeight = actualHeight;
					outputWidth = outputHeight * wradio;
				} else if (wradio > toradio) {
					outputWidth = actualWidth;
					outputHeight = outputWidth / wradio;
				}
			} else {
				outputHeight = imageHeigth;
				outputWidth = imageWidth;
			}

			// 压缩后的图片宽，高，比例（2的n次幂）
			options.inSampleSize = calculateInSampleSize(options, outputWidth, outputHeight);
			options.inJustDecodeBounds = false;

			return BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError e) {
			android.util.Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			android.util.Log.e(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * inSampleSize is used as given; the decoder treats values of 1 or less as 1 and rounds larger
	 * ones down to a power of two.
	 */
	public static Bitmap resizeImage(String imagePath, int inSampleSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError e) {
			android.util.Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			android.util.Log.e(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Returns a new bitmap decoded from the compressed JPEG bytes, so it has the fitted pixel size
	 * and the loss of the chosen quality. The scaled bitmap is recycled; when no resize is needed
	 * createScaledBitmap can return the input itself, so the caller's bitmap may be recycled too.
	 */
	public static Bitmap compressImage(Bitmap bitmap, int reqWidth, int reqHeight, int kbitSize) {
		if (null == bitmap)
			return null;
		float imageWidth = bitmap.getWidth();
		float imageHeigth = bitmap.getHeight();

		// 缩放的比例
		float actualWidth = reqWidth;
		float actualHeight = reqHeight;
		float wradio = imageWidth / imageHeigth; // 图片宽高比
		float toradio = actualWidth / actualHeight; // 目标宽高比
		float outputWidth = actualWidth, outputHeight = actualHeight;
		// 计算长宽缩放
		if (imageWidth > actualWidth || imageHeigth > actualHeight) {
			if (wradio < toradio) {
				outputHeight = actualHeight;
				outputWidth = outputHeight * wradio;
			} else if (wradio > toradio) {
				outputWidth = actualWidth;
				outputHeight = outputWidth / wradio;
			}
		} else {
			outputHeight = imageHeigth;
			outputWidth = imageWidth;
		}

		bitmap = Bitmap.createScaledBitmap(bitmap, (int) outputWidth, (int) outputHeight, true);// 缩放到确定大小

		// 压缩好比例大小后再进行质量压缩
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int size = baos.toByteArray().length;
		while (size / 1024 > kbitSize) {

			baos.reset();
			quality = Math.max(0, quality - 10);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			size = baos.toByteArray().length;

			if (quality == 0) {
				break;
			}
		}
		bitmap.recycle();

		try {
			byte[] bytes = baos.toByteArray();
			// decodeByteArray returns null for bytes it cannot decode; any exception is logged and
			// also gives null.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			android.util.Log.e(TAG, e.getMessage());
		} finally {
			try {
				baos.close();
			} catch (Exception e) {
				android.util.Log.e(TAG, e.getMessage());
			}
		}
		return null;
	}

	/**
	 * 将原图的Exif信息复制到新文件
	 * 
	 * @throws Exception
	 */
	public static boolean saveExif(String orginFile, String newFile) throws Exception {
		// Copies each tag that has a value in the source onto the target; any failure, such as
		// either file being unreadable, is logged and reported as false.
		try {
			ExifInterface oldExif = new ExifInterface(orginFile);
			ExifInterface newExif = new ExifInterface(newFile);
			Field[] fields = ExifInterface.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				String fieldName = fields[i].getName();
				if (!TextUtils.isEmpty(fieldName) && fieldName.startsWith("TAG")) {
					String propertyName = fields[i].get(ExifInterface.class).toString();
					String attribute = oldExif.getAttribute(propertyName);
					if (attribute != null) {
						newExif.setAttribute(propertyName, attribute);
					}
				}
			}
			// Writes the changed tags into the target file; without it the setAttribute calls only
			// change the in-memory copy.
			newExif.saveAttributes();
			return true;
		} catch (Exception e) {
			android.util.Log.e(TAG, e.getMessage());
			return false;
		}
	}
}
