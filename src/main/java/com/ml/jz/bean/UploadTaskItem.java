/*
 * Upload task state on top of TaskItem: local and remote paths, an upload id, byte progress, a
 * retry counter, and the start and end times of the latest attempt. canReDo allows a retry only
 * while the inherited check passes and uploadTryTimes is within AppConst.UploadTryTimes.
 */
package com.ml.jz.bean;

import com.ml.jz.config.AppConst;
import com.ml.jz.utils.upload.task.TaskItem;

import java.io.Serializable;

/**
 *
 * 上传任务
 */
public class UploadTaskItem extends TaskItem implements Serializable{
    public int uploadTryTimes;//上传重试次数
    public long bytesTransferred;//字节数
    public long totalByteCount;
    public String localFilePath;//图片本地路径
    public String remotePath;//图片远程路径
    public String uploadId;//上传图片id

    /**
     * Set by the caller around each attempt; calOnceUploadTime takes their difference in whatever
     * unit was stored.
     */
    public long onceUploadStartTime;
    public long onceUploadEndTime;


    /**
     * @return 一次上传时间
     */
    public long calOnceUploadTime(){
        // Returns 0 while neither time is set. It returns a negative value if a new start has been
        // stored but the end has not yet been updated.
        return onceUploadEndTime - onceUploadStartTime;
    }

    @Override
    public boolean canReDo() {
        if(!super.canReDo()){
            return false;
        }
        return canUpload();
    }

    public boolean canUpload() {
        // The limit is inclusive: a counter equal to the limit still allows one more attempt.
        return getUploadTryTimes() <= AppConst.UploadTryTimes;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches any UploadTaskItem, subclasses included, by id. If either id is null, the result
        // is false.
        if((obj == null) || !(obj instanceof UploadTaskItem)){
            return false;
        }

        TaskItem item = (TaskItem)obj;
        if(item.getId() == null){
            return false;
        }

        return item.getId().equals(getId());
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public long getOnceUploadEndTime() {
        return onceUploadEndTime;
    }

    public long getOnceUploadStartTime() {
        return onceUploadStartTime;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public long getTotalByteCount() {
        return totalByteCount;
    }

    public String getUploadId() {
        return uploadId;
    }

    public int getUploadTryTimes() {
        return uploadTryTimes;
    }

    public void incUploadTryTimes() {
        uploadTryTimes++;
    }

    public void setBytesTransferred(long bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setOnceUploadEndTime(long onceUploadEndTime) {
        this.onceUploadEndTime = onceUploadEndTime;
    }

    public void setOnceUploadStartTime(long onceUploadStartTime) {
        this.onceUploadStartTime = onceUploadStartTime;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setTotalByteCount(long totalByteCount) {
        this.totalByteCount = totalByteCount;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUploadTryTimes(int uploadTryTimes) {
        this.uploadTryTimes = uploadTryTimes;
    }
}
