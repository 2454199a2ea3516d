// Stand-in for OkGo 3.x (com.lzy.net:okgo, not served): holds the OkHttpClient, the common headers and
// params and the retry count that every request starts from.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private HttpHeaders commonHeaders;
    private HttpParams commonParams;
    private int retryCount = 3;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        if (commonHeaders == null) commonHeaders = new HttpHeaders();
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo addCommonParams(HttpParams params) {
        if (commonParams == null) commonParams = new HttpParams();
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
