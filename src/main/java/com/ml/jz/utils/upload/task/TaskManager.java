/*
 * Holds a lazily created shared instance that owns one TaskQueue, and builds publish and upload
 * task items, each given a fresh id from UniqueIdGenerator. Both factories log and return null
 * instead of throwing, so callers must check the result before queuing it.
 */
package com.ml.jz.utils.upload.task;

import android.util.Log;

import com.ml.jz.bean.FilterTransfer;
import com.ml.jz.bean.PhotoChooseTransfer;
import com.ml.jz.bean.PublishContentTransfer;
import com.ml.jz.bean.PublishTaskItem;
import com.ml.jz.bean.UploadTaskItem;
import app.util.UniqueIdGenerator;

public class TaskManager {
    public static final String TAG = "TaskManager";
    public static TaskManager instance;
    public TaskQueue taskQueue;

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public TaskManager() {
        taskQueue = new TaskQueue();
    }

    /**
     * 创建发布任务
     */
    public PublishTaskItem createPublishTaskItem(PhotoChooseTransfer content, FilterTransfer filter, PublishContentTransfer contentTransfer) {
        try {
            PublishTaskItem task = new PublishTaskItem();
            task.init(content, filter, contentTransfer);
            // The id is set after init, so it replaces any id init may have set.
            task.setId(UniqueIdGenerator.getInstance().nextId());
            // init still receives a null content; only the photo id copy is skipped.
            if (content != null) {
                task.setPhotoId(content.getPhotoId());
            }
            return task;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 创建上传任务
     */
    public UploadTaskItem createUploadTaskItem() {
        try {
            // Reflection needs an accessible no-argument constructor on UploadTaskItem; any
            // failure yields null.
            UploadTaskItem task = UploadTaskItem.class.newInstance();
            if (task != null) {
                task.setId(UniqueIdGenerator.getInstance().nextId());
            }
            return task;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

}
