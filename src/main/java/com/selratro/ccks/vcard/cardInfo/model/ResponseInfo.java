/*
 * Wraps a payload of any type together with a result code string, and the static makeResInfo
 * factories build it through Builder.
 */
package com.selratro.ccks.vcard.cardInfo.model;

public class ResponseInfo<T> {
    public String reCode;
    public T data;

    public T getData() {
        return data;
    }

    public String getReCode() {
        return reCode;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setReCode(String reCode) {
        this.reCode = reCode;
    }

    public static <T> ResponseInfo<T> makeResInfo(String retCode, T data) {
        return new Builder().code(retCode).data(data).build();
    }

    /**
     * The one-argument form never calls data on the builder, so the response it returns has a null
     * payload.
     */
    public static <T> ResponseInfo<T> makeResInfo(String retCode) {
        return new Builder().code(retCode).build();
    }

    public static class Builder<T> {
        public String reCode;
        public T data;

        /**
         * Each builder setter returns the same builder so that calls can be chained, as
         * makeResInfo does.
         */
        public Builder<T> code(String code) {
            this.reCode = code;
            return this;
        }

        public Builder<T> data(T data) {
            this.data = data;
            return this;
        }

        /**
         * Copies whatever code and data the builder holds at that moment into a new ResponseInfo,
         * so later code or data calls on the same builder leave responses already built unchanged.
         */
        public synchronized ResponseInfo<T> build() {
            ResponseInfo<T> responseInfo = new ResponseInfo<>();
            responseInfo.setData(data);
            responseInfo.setReCode(reCode);
            return responseInfo;
        }
    }
}
