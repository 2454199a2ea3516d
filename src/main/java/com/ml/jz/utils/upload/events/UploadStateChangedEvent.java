/*
 * Event carrying the UploadTaskItem whose upload state changed, exposed as a final field and a
 * getter.
 */
package com.ml.jz.utils.upload.events;

import com.ml.jz.bean.UploadTaskItem;

public class UploadStateChangedEvent {
    public final UploadTaskItem upload;

    public UploadStateChangedEvent(UploadTaskItem upload) {
        this.upload = upload;
    }

    public UploadTaskItem getUpload() {
        return upload;
    }
}
