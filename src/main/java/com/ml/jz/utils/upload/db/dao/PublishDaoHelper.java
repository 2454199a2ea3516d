/*
 * Stores publish tasks as greenDAO PublishUploadEntity rows through the application's DaoSession,
 * mapping each PublishTaskItem with copyTaskToEntity before an insert or update. Reads return one
 * row by key, a page of rows split by status, or up to 200 rows from the last 24 hours whose
 * status is neither 4 nor 5. Every database method catches any exception and only logs it, so
 * readers return null on failure and writers fail without telling the caller.
 */
package com.ml.jz.utils.upload.db.dao;

import android.util.Log;

import com.ml.jz.base.BaseApplication;
import com.ml.jz.bean.PublishTaskItem;
import com.ml.jz.bean.PublishUploadEntity;
import com.ml.jz.gen.dao.PublishUploadEntityDao;
import com.ml.jz.utils.FileUploadHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class PublishDaoHelper {


    public static final String TAG = "PublishDaoHelper";


    /**
     * Copies the summary fields and the task itself onto the entity; getPhotoChooseTransfer() must
     * be non-null or this throws, which the calling methods catch and log.
     */
    public static void copyTaskToEntity(PublishUploadEntity entity, PublishTaskItem item) {
        entity.setId(item.getId());
        entity.setName(item.getName());
        entity.setStatus(item.getStatus());
        entity.setAddTime(item.getAddTime());
        entity.setPhotoId(item.getPhotoId());
        entity.setSmallPicPath(item.getPhotoChooseTransfer().getLocalSmallFilterPath());
        entity.setIsFiltered(item.isFiltered());
        entity.setIsUploadSuccess(item.isUploadSuccess());
        entity.setIsSyncPublishInfo(item.isSyncPublishInfo());
        entity.setPublishTaskItem(item);
    }


    public static void addPunlishUpload(PublishTaskItem task) {
        try {
            PublishUploadEntity entity = new PublishUploadEntity();
            copyTaskToEntity(entity, task);
            // insert returns the new row id; a row already holding this id makes the insert fail,
            // and that failure is only logged.
            long ret = BaseApplication.companion.getContext().getDaoSession().getPublishUploadEntityDao().insert(entity);
            Log.d(TAG, "addPunlishUpload:" + ret);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static PublishUploadEntity getPublishEntity(String taskId) {
        try {
            AbstractDao dao = BaseApplication.companion.getContext().getDaoSession().getPublishUploadEntityDao();
            Log.d(TAG, "getPublishEntity");
            // load finds the row by primary key and gives null when none matches, the same result
            // a failure gives.
            PublishUploadEntity entity = (PublishUploadEntity) dao.load(taskId);
            return entity;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    public static List<PublishUploadEntity> getPublishList(int publishState, int page, int pageSize) {
        try {
            QueryBuilder<PublishUploadEntity> queryBuilder = BaseApplication.companion.getContext().getDaoSession().getPublishUploadEntityDao().queryBuilder();
            // publishState 1 selects rows whose status is 4 or 5; any other value selects every
            // other status.
            if (publishState == 1) {
                queryBuilder.where(queryBuilder.or(PublishUploadEntityDao.Properties.Status.eq(4),
                        PublishUploadEntityDao.Properties.Status.eq(5)));
            } else {
                queryBuilder.where(PublishUploadEntityDao.Properties.Status.notEq(4),
                        PublishUploadEntityDao.Properties.Status.notEq(5));
            }
            queryBuilder.orderDesc(PublishUploadEntityDao.Properties.AddTime);
            // page is 1-based: page 1 with pageSize 20 gives offset 0 and page 3 gives offset 40,
            // each capped at 20 rows, newest first.
            queryBuilder.offset((page - 1) * pageSize).limit(pageSize);
            Log.d(TAG, "getPublishList() called");
            return queryBuilder.list();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 最近24小时内的未完成的放入任务队列
     */
    public static List<PublishUploadEntity> getPublishList2Queue() {
        try {
            // 24 * 3600 * 1000 is 86,400,000 ms, small enough for int arithmetic before it is
            // subtracted from the long clock.
            long time24h = System.currentTimeMillis() - 24 * 3600 * 1000;
            QueryBuilder<PublishUploadEntity> queryBuilder = BaseApplication.companion.getContext().getDaoSession().getPublishUploadEntityDao().queryBuilder();
            queryBuilder.where(PublishUploadEntityDao.Properties.Status.notEq(4),
                    PublishUploadEntityDao.Properties.Status.notEq(5),
                    PublishUploadEntityDao.Properties.AddTime.ge(time24h));
            queryBuilder.orderDesc(PublishUploadEntityDao.Properties.AddTime);
            // Only the 200 newest matching rows are returned; older ones stay in the table.
            queryBuilder.limit(200);
            Log.d(TAG, "getPublishList2Queue() called");
            return queryBuilder.list();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }


    public static void removePunlishUpload(PublishUploadEntity entity) {
        try {
            // The row is deleted before the file call, so if the delete throws, the files are left
            // untouched.
            BaseApplication.companion.getContext().getDaoSession().getPublishUploadEntityDao().delete(entity);
            Log.d(TAG, "removePunlishUpload:");
            FileUploadHelper.rrmoveUploadFile(entity);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void updatePunlishUpload(PublishTaskItem task) {
        try {
            // A fresh entity is built instead of loading the stored row; greenDAO update writes
            // every property to the row with the same key, so columns not set by copyTaskToEntity
            // take whatever the new object holds.
            PublishUploadEntity entity = new PublishUploadEntity();
            copyTaskToEntity(entity, task);
            BaseApplication.companion.getContext().getDaoSession().getPublishUploadEntityDao().update(entity);
            Log.d(TAG, "updatePunlishUpload");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 任务完成后不再保存任务详情，并清理上传文件
     */
    public static void updatePunlishUpload2Finish(PublishTaskItem task) {
        try {
            PublishUploadEntity entity = new PublishUploadEntity();
            copyTaskToEntity(entity, task);
            entity.setPublishTaskItem(null);
            BaseApplication.companion.getContext().getDaoSession().getPublishUploadEntityDao().update(entity);
            Log.d(TAG, "updatePunlishUpload2Finish");
            // Runs only after the update succeeds; an update failure skips this call.
            FileUploadHelper.rrmoveUploadFile(task,true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
