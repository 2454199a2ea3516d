package com.ml.jz.utils.upload.events;

// 任务列表的数据被修改
public class TaskModifiedEvent {
}
