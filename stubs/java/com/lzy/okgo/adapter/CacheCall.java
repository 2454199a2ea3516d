// Stand-in for OkGo 3.x com.lzy.okgo.adapter.CacheCall: sends the request with OkHttp, retrying a network
// failure up to the request's retry count, converts the answer, and reads/writes the cache by key per CacheMode.
package com.lzy.okgo.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

@SuppressWarnings("unchecked")
public class CacheCall<T> implements Call<T> {
    private final Request<T, ? extends Request> request;
    private volatile boolean executed;
    private volatile boolean canceled;
    private volatile okhttp3.Call rawCall;

    public CacheCall(Request<T, ? extends Request> request) {
        this.request = request;
    }

    @Override
    public Response<T> execute() {
        executed = true;
        CacheMode mode = request.getCacheMode();
        CacheEntity<T> cache = readCache();
        if (mode == CacheMode.IF_NONE_CACHE_REQUEST && cache != null) {
            return Response.success(true, cache.getData(), null, null);
        }
        Response<T> response = requestNetwork();
        if (!response.isSuccessful() && mode == CacheMode.REQUEST_FAILED_READ_CACHE && cache != null) {
            return Response.success(true, cache.getData(), rawCall, response.getRawResponse());
        }
        return response;
    }

    @Override
    public void execute(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart(request));
        OkGo.getInstance().getOkHttpClient().dispatcher().executorService().execute(() -> {
            if (request.getCacheMode() == CacheMode.FIRST_CACHE_THEN_REQUEST) {
                CacheEntity<T> cache = readCache();
                if (cache != null) {
                    Response<T> cached = Response.success(true, cache.getData(), null, null);
                    main.post(() -> callback.onCacheSuccess(cached));
                }
            }
            Response<T> response = execute();
            main.post(() -> {
                if (!response.isSuccessful()) callback.onError(response);
                else if (response.isFromCache()) callback.onCacheSuccess(response);
                else callback.onSuccess(response);
                callback.onFinish();
            });
        });
    }

    /**
     * Entries are returned however old they are, since this stub checks no expiry. OkGo treats an
     * entry older than the request's cache time as missing.
     */
    private CacheEntity<T> readCache() {
        String key = request.getCacheKey();
        if (key == null || request.getCacheMode() == CacheMode.NO_CACHE) return null;
        return (CacheEntity<T>) CacheManager.getInstance().get(key);
    }

    private Response<T> requestNetwork() {
        int retries = 0;
        while (true) {
            okhttp3.Response raw = null;
            try {
                rawCall = request.getRawCall();
                if (canceled) rawCall.cancel();
                raw = rawCall.execute();
                if (raw.code() == 404 || raw.code() >= 500) {
                    return Response.error(false, rawCall, raw, HttpException.NET_ERROR());
                }
                T body = request.getConverter().convertResponse(raw);
                String key = request.getCacheKey();
                if (key != null && body != null && request.getCacheMode() != CacheMode.NO_CACHE) {
                    CacheManager.getInstance().replace(key, new CacheEntity<>(key, body));
                }
                return Response.success(false, body, rawCall, raw);
            } catch (Throwable t) {
                if (t instanceof IOException && !canceled && retries++ < request.getRetryCount()) continue;
                return Response.error(false, rawCall, raw, t);
            }
        }
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call call = rawCall;
        if (call != null) call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new CacheCall<>(request);
    }

    @Override
    public Request getRequest() {
        return request;
    }
}
