/*
 * Builds absolute file paths under a per-day folder in app storage, creating the folder when it is
 * missing. The storage root is picked fresh on each call.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StoragePathUtils {

    /**
     * 获取指定的文件路径
     * @param context Context
     * @param fileName 文件名
     * @return 文件绝对路经
     */
    public static String getDatedDirPath(Context context, String fileName) {
        // The folder name is the current date as yyyyMMdd, so files saved on different days land
        // in different folders.
        return getFilePath(context,formatDate("yyyyMMdd"),fileName);
    }

    /**
     * 获取指定的文件路径
     * @param context Context
     * @param dirPath 文件主目录
     * @param fileName 文件名
     * @return 文件绝对路经
     */
    public static String getFilePath(Context context, String dirPath, String fileName) {
        StringBuffer pathBuffer=new StringBuffer();
        String rootPath;
        // Uses the external pictures folder when external storage is mounted or built in;
        // otherwise falls back to the internal files folder.
        boolean useExternal = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
        if(!useExternal){
            File file=context.getFilesDir();
            rootPath=file.getAbsolutePath();
        }else{
            rootPath=context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        }
        pathBuffer.append(rootPath+File.separator+dirPath);
        File file=new File(pathBuffer.toString());
        if(!file.exists()){
            // mkdir creates one level only, which is enough when dirPath is a single name under
            // the existing root.
            file.mkdir();
        }
        pathBuffer.append(File.separator+fileName);
        // Only the folder is created; the returned path names a file that may not exist yet.
        File photoFile=new File(pathBuffer.toString());
        return photoFile.getAbsolutePath();
    }

    /**
     * 将日期格式化为要求的格式
     * @param dateFormat 要求格式 例如  yyyyMMdd
     * @return 格式化之后的日期
     */
    public static String formatDate(String dateFormat) {
        // A new formatter on each call avoids sharing SimpleDateFormat across threads; it uses the
        // default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date());
    }
}
