package com.ml.jz.jsbridge.entity;

import app.core.bridge.annotation.JsParam;

/**
 * Photo parameters from JavaScript, bound by the activity_id and title keys.
 */
public class WebPhotoBean {
    @JsParam("activity_id")
    public int activity_id;
    @JsParam("title")
    public String title;
}
