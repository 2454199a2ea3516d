package com.ml.jz.utils.upload;

/**
 * The outcome of one upload, reported on the main thread.
 */
public interface UploadResultListener<T> {
    void onSuccess(T result);

    void onFailure(T result);
}
