/*
 * Builds remote upload paths and item ids, and deletes the local image files tied to a publish
 * upload. createUploadFilePath joins a "/src" or "/pub" prefix, time-stamped folders, the user id,
 * the type code, a random UUID and the extension. The PublishUploadEntity overload uses the
 * task-item overload when the entity has a PublishTaskItem. Otherwise it uses the photoId
 * overload, which rebuilds four local paths through BitmapUtils.getBitmapDiskFile. Each deletion
 * method logs exceptions instead of throwing them.
 */
package com.ml.jz.utils;

import android.content.Context;
import android.util.Log;

import com.ml.jz.base.BaseApplication;
import com.ml.jz.bean.PhotoChooseTransfer;
import com.ml.jz.bean.PublishTaskItem;
import com.ml.jz.bean.PublishUploadEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FileUploadHelper {
    public static final String TAG = "FileUploadHelper";

    public static final String fileSep = "/";
    public static final String TYPE_ORGIN = "001";
    public static final String TYPE_SMALL = "002";
    public static final String TYPE_AVATAR_ORGIN = "003";
    public static final String TYPE_AVATAR_TREATED = "004";
    public static final String TYPE_FEEDBACK = "005";

    /**
     * This is shared static state, overwritten by every createUploadFilePath call.
     */
    public static String uploadPathPrefix = "";

    public static String formatCurrentDate(String df) {
        SimpleDateFormat sdf = new SimpleDateFormat(df);
        return sdf.format(new java.util.Date());
    }

    public static String createUploadFilePath(String type, String userId, String extName) {

        StringBuffer path = new StringBuffer();
        // extName is appended as given, so it must include the dot; null defaults to ".jpg".
        if (extName == null)
            extName = ".jpg";

        // Only TYPE_ORGIN maps to "/src". For type "002", user "42" and a null extension, the
        // result is "/pub/yyyy/MM/dd/HH/mm/ss/42/002/<uuid>.jpg".
        if (type.equals(TYPE_ORGIN))
            uploadPathPrefix = fileSep + "src";
        else
            uploadPathPrefix = fileSep + "pub";
        return path.append(uploadPathPrefix + formatCurrentDate("/yyyy/MM/dd/HH/mm/ss/") + userId + fileSep + type + fileSep
                + UUID.randomUUID().toString() + extName).toString();
    }

    /**
     *
     * @param fileName is Full Path of file
     */
    public static void deleteFile(String fileName)
    {
        if(fileName == null)
            return;

        try {
            File file = new File(fileName);
            if(file.exists())
            {
                // The delete result is ignored, and a missing file is skipped without a message.
                file.delete();
            }
        }catch(Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

    public static String generateUploadItemId(String userId, int photoLocalId) {
        StringBuffer item = new StringBuffer();
        // The id joins time to the second, user id and local photo id with '_', e.g.
        // "yyyyMMddHHmmss_u1_7". Its first eight characters are the date that the photoId overload
        // uses as its folder.
        String curTime = formatCurrentDate("yyyyMMddHHmmss");
        return item.append(curTime + '_' + userId + '_' + photoLocalId).toString();
    }

    /**
     * Remove the files which are related with a PublishUploadEntity
     * @param uploadEntity
     */
    public static void rrmoveUploadFile(PublishUploadEntity uploadEntity)
    {
        if(uploadEntity == null)
            return;

        try {
            // Passing false means the small files are deleted as well.
            if(uploadEntity.getPublishTaskItem() != null)
                rrmoveUploadFile(uploadEntity.getPublishTaskItem(), false);
            else
                rrmoveUploadFile(uploadEntity.getPhotoId());
        }catch(Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Free/Remove the files which are related with one PhotoChooseTransfer
     * @param item
     * @param exceptSmall
     * if exceptSmall is true, do not Delete the small size file
     */
    public static void rrmoveUploadFile(PublishTaskItem item,boolean exceptSmall)
    {
        if(item == null)
            return;

        try {
            if(item.getPhotoChooseTransfer() != null)
            {
                PhotoChooseTransfer transfer = item.getPhotoChooseTransfer();
                // The original file is only removed when the transfer allows it
                if(transfer.canDelete())
                {
                    deleteFile(transfer.getOrginPath());
                }
                // The filtered original is deleted whether or not the transfer allows deleting the
                // original.
                deleteFile(transfer.getOrginFilterPath());

                // When exceptSmall is true, both small-size files are kept.
                if(exceptSmall == false)
                {
                    deleteFile(transfer.getLocalSmallFilterPath());
                    deleteFile(transfer.getLocalSmallPath());
                }
            }
        }
        catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Remove all files in the disk based on photoId
     * @param photoId
     */
    public static void rrmoveUploadFile(String photoId)
    {
        if(photoId == null)
            return;

        try {
            // This assumes an id in the generateUploadItemId format. An id shorter than eight
            // characters makes substring throw, which is caught and logged.
            String dateDir = photoId.substring(0, 8);
            Context context = BaseApplication.companion.getContext();
            List<String> fileList = new ArrayList<>();
            // The four names have no extension appended. Building each path also creates the date
            // folder if it is missing.
            fileList.add(BitmapUtils.getBitmapDiskFile(context, dateDir, photoId+ "_p_o"));
            fileList.add(BitmapUtils.getBitmapDiskFile(context, dateDir, photoId + "_p_of"));
            fileList.add(BitmapUtils.getBitmapDiskFile(context, dateDir, photoId+ "_p_s"));
            fileList.add(BitmapUtils.getBitmapDiskFile(context, dateDir, photoId+ "_p_sf"));
            for(String fileName:fileList){
                Log.d("huyy",fileName);
                deleteFile(fileName);
            }
        }
        catch(Exception e){
            Log.e(TAG,e.getMessage());
        }
    }
}
