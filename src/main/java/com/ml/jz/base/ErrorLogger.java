package com.ml.jz.base;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.functions.Consumer;

public final class ErrorLogger<T> implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    /**
     * Installed globally at startup. Every error logs the same fixed text and the Throwable is
     * dropped.
     */
    @Override
    public final void accept(Throwable it) {
            ToastUtils.showShort("系统错误", new Object[0]);
    }
}
