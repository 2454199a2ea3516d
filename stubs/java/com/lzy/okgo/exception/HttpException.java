// Stand-in for OkGo 3.x com.lzy.okgo.exception.HttpException: an HTTP-level failure.
package com.lzy.okgo.exception;

import com.lzy.okgo.model.Response;

public class HttpException extends RuntimeException {
    private int code;
    private String message;
    private transient Response<?> response;

    public HttpException(String message) {
        super(message);
        this.message = message;
    }

    public HttpException(Response<?> response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    /** What a 404 or 5xx answer becomes. */
    public static HttpException NET_ERROR() {
        return new HttpException("network error! http response code is 404 or 5xx!");
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Response<?> response() {
        return response;
    }
}
