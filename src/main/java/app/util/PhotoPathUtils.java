package app.util;

import android.content.Context;

import com.ml.jz.utils.PhotoHelper;
import com.ml.jz.utils.PhotoUtil;

/**
 * All variants share the day's folder and differ only by suffix, so "abc" gives abc_p_of, abc_p_o,
 * abc_p_sf and abc_p_s.
 */
public class PhotoPathUtils {

    /**
     * 获取指定的原始照片路径
     * @param context Context
     * @param photoName 照片名称
     * @return 文件绝对路经
     */
    public static String getOriginalPath(Context context , String photoName) {
        // Paths built on different days point to different folders, so the same photoName may not
        // be found again after midnight.
        return StoragePathUtils.getDatedDirPath(context,photoName+ "_p_of");
    }

    /**
     * 获取指定的预览照片路径
     * @param context Context
     * @param photoName 照片名称
     * @return 文件绝对路经
     */
    public static String getPreviewPath(Context context,String photoName) {
        return StoragePathUtils.getDatedDirPath(context,photoName+ "_p_o");
    }

    public static String getSmallPreviewPath(Context context,String photoName) {
        return StoragePathUtils.getDatedDirPath(context,photoName+ "_p_sf");
    }
    /**
     * 获取指定的缩略照片路径
     * @param context Context
     * @param photoName 照片名称
     * @return 文件绝对路经
     */
    public static String getThumbPath(Context context,String photoName) {
        return StoragePathUtils.getDatedDirPath(context,photoName+ "_p_s");
    }

    /**
     * 校验同步照片长宽及大小
     */
    public static boolean isAcceptablePhoto(String fileUrl, String orignalFileUrl) {
        // Compresses into orignalFileUrl within 1080 x 1080 and 260 KB.
        return PhotoUtil.compressImage(fileUrl,orignalFileUrl,1080,1080, PhotoHelper.PHOTO_SIZE_SMALL);
    }
}
