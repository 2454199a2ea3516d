package com.ml.jz.utils.upload;

/**
 * Where an uploaded file went: its key in the object store and its URL (null when it failed).
 */
public class UploadBaseResult {
    public String remotePath;
    public String remoteUrl;

    public UploadBaseResult(String remotePath, String remoteUrl) {
        this.remotePath = remotePath;
        this.remoteUrl = remoteUrl;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
