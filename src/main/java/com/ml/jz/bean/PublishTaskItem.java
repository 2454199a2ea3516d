/*
 * Tracks one photo's publish job on top of the upload retry and progress state it inherits. init
 * attaches the choose, filter and content transfers. checkPublishTask requires the choose and
 * content transfers, while the filter transfer is optional. Flags record whether filtering, upload
 * and info sync are done. A sync retry counter joins the upload limit in deciding whether the task
 * may be redone.
 */
package com.ml.jz.bean;

import com.ml.jz.config.AppConst;
import com.ml.jz.utils.upload.task.TaskItem;

import java.io.Serializable;

/**
 * 用于跟踪上传任务
 */
public class PublishTaskItem extends UploadTaskItem implements Serializable {

    /**
     *发布步骤
     */
    public static final int PUBLISH_STEP_FILTER = 1;//图片处理
    public static final int PUBLISH_STEP_UPLOAD = 2;//图片上传


    /**
     * Incremented by incSynInfoTryTimes and compared against AppConst.SynInfoTryTimes in
     * canSynInfo.
     */
    public int synInfoTryTimes;//信息同步重试次数

    public boolean isFiltered;//是否已经处理
    public boolean isUploadSuccess;

    public boolean isSyncPublishInfo;
    public int publishStep;

    public FilterTransfer filterTransfer;
    public PhotoChooseTransfer photoChooseTransfer;
    public PublishContentTransfer publishContentTransfer;

    @Override
    public boolean canReDo() {
        // Both limits must hold: first the inherited checks, which include the upload retry limit,
        // then the sync retry limit.
        if(!super.canReDo()){
            return false;
        }
        return canSynInfo();
    }

    public boolean canSynInfo() {
        // The comparison is inclusive: if the limit were 3, counts 0 through 3 would pass and 4
        // would fail.
        return getSynInfoTryTimes() <= AppConst.SynInfoTryTimes;
    }

    public boolean checkPublishTask() {
        return getPublishContentTransfer() != null && getPhotoChooseTransfer() != null;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another PublishTaskItem can match, and only by the id inherited from TaskItem. If
        // either id is null, the result is false.
        if((obj == null) || !(obj instanceof PublishTaskItem)){
            return false;
        }

        TaskItem item = (TaskItem)obj;
        if(item.getId() == null){
            return false;
        }

        return item.getId().equals(getId());
    }

    public static int getPublishStepFilter() {
        return PUBLISH_STEP_FILTER;
    }

    public FilterTransfer getFilterTransfer() {
        return filterTransfer;
    }

    public PhotoChooseTransfer getPhotoChooseTransfer() {
        return photoChooseTransfer;
    }

    public PublishContentTransfer getPublishContentTransfer() {
        return publishContentTransfer;
    }

    public int getSynInfoTryTimes() {
        return synInfoTryTimes;
    }

    public void incSynInfoTryTimes() {
        synInfoTryTimes++;
    }

    public void init(PhotoChooseTransfer chooseTransfer
            ,FilterTransfer filterTransfer ,PublishContentTransfer contentTransfer){
        this.photoChooseTransfer = chooseTransfer;
        this.filterTransfer = filterTransfer;
        this.publishContentTransfer = contentTransfer;

    }

    public boolean isFiltered() {
        return isFiltered;
    }

    public boolean isSyncPublishInfo() {
        return isSyncPublishInfo;
    }

    public boolean isUploadSuccess() {
        return isUploadSuccess;
    }

    /**
     * Image processing is needed exactly when a filter transfer is attached, whatever it contains.
     */
    public boolean needDoImageFilter(){
        return filterTransfer != null;
    }

    public void setFilterTransfer(FilterTransfer filterTransfer) {
        this.filterTransfer = filterTransfer;
    }

    public void setFiltered(boolean filtered) {
        isFiltered = filtered;
    }

    public void setPhotoChooseTransfer(PhotoChooseTransfer photoChooseTransfer) {
        this.photoChooseTransfer = photoChooseTransfer;
    }

    public void setPublishContentTransfer(PublishContentTransfer publishContentTransfer) {
        this.publishContentTransfer = publishContentTransfer;
    }

    public void setSynInfoTryTimes(int synInfoTryTimes) {
        this.synInfoTryTimes = synInfoTryTimes;
    }

    public void setSyncPublishInfo(boolean syncPublishInfo) {
        isSyncPublishInfo = syncPublishInfo;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        isUploadSuccess = uploadSuccess;
    }
}
