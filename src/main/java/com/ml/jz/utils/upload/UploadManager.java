package com.ml.jz.utils.upload;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.ml.jz.base.BaseApplication;
import com.ml.jz.base.BaseBean;
import com.ml.jz.config.AppConfig;
import com.ml.jz.config.AppUrls;
import com.ml.jz.config.BaseUrls;

import java.io.File;
import java.io.IOException;

import app.net.PostRequests;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the Tencent COS style object store: temporary keys come from the server's
 * /app/token/getQcloudTempToken, then the file is PUT under its key to the store host with the
 * key's session token. The listener hears the outcome on the main thread.
 */
public class UploadManager {
    private static UploadManager instance;
    private TempKey tempKey;

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void uploadFile(String localPath, String remotePath, UploadResultListener<UploadBaseResult> listener) {
        Observable.fromCallable(() -> put(localPath, remotePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onSuccess, e -> listener.onFailure(new UploadBaseResult(remotePath, null)));
    }

    private UploadBaseResult put(String localPath, String remotePath) throws IOException {
        TempKey key = getTempKey();
        String url = "https://" + key.host + remotePath;
        Request request = new Request.Builder().url(url)
                .header("x-cos-security-token", key.sessionToken)
                .put(RequestBody.create(MediaType.parse("image/jpeg"), new File(localPath)))
                .build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("upload failed: " + response.code());
            }
        }
        return new UploadBaseResult(remotePath, url);
    }

    /**
     * The temporary key, asked for again a minute before it expires.
     */
    @SuppressWarnings("unchecked")
    private synchronized TempKey getTempKey() {
        if (tempKey == null || tempKey.expiredTime - 60 < System.currentTimeMillis() / 1000) {
            BaseBean<TempKey> bean = (BaseBean<TempKey>) PostRequests.post(new TypeToken<BaseBean<TempKey>>() {
                    }.getType(), BaseUrls.BASE_URL + AppUrls.URL_TOKEN_TCS_ACTION,
                    AppConfig.INSTANCE.setHeaders(BaseApplication.getAppContext()), "{}", false).blockingFirst();
            tempKey = bean.getData();
        }
        return tempKey;
    }

    /**
     * The parts of the getQcloudTempToken answer that a PUT needs.
     */
    static class TempKey {
        String sessionToken;
        long expiredTime;
        String host;
    }
}
