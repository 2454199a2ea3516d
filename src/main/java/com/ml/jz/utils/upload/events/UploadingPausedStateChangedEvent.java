/*
 * Payload-free event object; only its type carries meaning to subscribers.
 */
package com.ml.jz.utils.upload.events;

// 当前上传任务被暂停/继续
public class UploadingPausedStateChangedEvent {

    public UploadingPausedStateChangedEvent() {
    }
}
