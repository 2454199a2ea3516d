package com.ml.jz.bean;

/**
 * The stored row of a publish/upload task: its photo id and the task itself.
 */
public class PublishUploadEntity {
    public String photoId;
    public PublishTaskItem publishTaskItem;

    public String getPhotoId() {
        return photoId;
    }

    public PublishTaskItem getPublishTaskItem() {
        return publishTaskItem;
    }
}
