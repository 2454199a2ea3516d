/*
 * Generic API response envelope holding a status code, a payload of type T and a message;
 * BaseActivity.retryReqToken reads code and msg from instances posted on EventBus.
 */
package com.ml.jz.base;

import java.io.Serializable;

/**
 * api基础响应类
 */
public final class BaseBean<T> implements Serializable {
    public int code;
    public T data;
    public String msg;

    /**
     * Fixed so Java serialization does not derive an ID from the class shape; serializing also
     * needs data to be Serializable.
     */
    public static final long serialVersionUID = 5223230387175987834L;

    public static final BaseBeanCompanion Companion = new BaseBeanCompanion();

    public final int getCode() {
        return this.code;
    }

    public final T getData() {
        return this.data;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setData(T data) {
        this.data = data;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // The payload is labelled result in this output.
        return "ZxResponse{\n\tcode=" + this.code + "\n\tmsg='" + this.msg + "'\n\tresult=" + this.data + "\n}";
    }

    public static final class BaseBeanCompanion {
        public BaseBeanCompanion() {
        }
    }
}
