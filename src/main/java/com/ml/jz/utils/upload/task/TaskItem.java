package com.ml.jz.utils.upload.task;

import java.io.Serializable;

/**
 * A task of the upload queue. Status: 0 removed, 3 waiting, 4 finished, 5 failed.
 */
public class TaskItem implements Serializable {
    public String id;
    public int status;
    public String photoId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    /**
     * A finished task is not done again.
     */
    public boolean canReDo() {
        return status != 4;
    }
}
