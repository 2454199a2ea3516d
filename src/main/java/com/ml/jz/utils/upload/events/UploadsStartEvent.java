package com.ml.jz.utils.upload.events;

// 上传开始
public class UploadsStartEvent {
}
