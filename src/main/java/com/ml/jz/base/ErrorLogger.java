package com.ml.jz.base;

import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.functions.Consumer;

public final class ErrorLogger<T> implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    /**
     * Installed globally at startup. Every error shows the same fixed text and the Throwable is
     * written to the log.
     */
    @Override
    public final void accept(Throwable throwable) {
            Log.e("ErrorLogger", "Unhandled error", throwable);
            ToastUtils.showShort("系统错误", new Object[0]);
    }
}
