// Stand-in for OkGo 3.x com.lzy.okgo.model.Progress: upload progress handed to Callback.uploadProgress.
// This stand-in reports no progress, so it carries nothing.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
}
