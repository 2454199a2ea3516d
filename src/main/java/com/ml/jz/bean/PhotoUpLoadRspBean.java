package com.ml.jz.bean;

/**
 * The answer of /app/upload/addUploadPhoto: where the registered photo is served.
 */
public class PhotoUpLoadRspBean {
    public String cdnUrl;

    public String getCdnUrl() {
        return cdnUrl;
    }
}
