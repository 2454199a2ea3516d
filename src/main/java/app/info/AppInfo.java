package app.info;

import android.content.Context;

import com.lzy.okgo.model.HttpHeaders;
import com.ml.jz.config.AppConfig;

/**
 * The app's channel and request headers.
 */
public final class AppInfo {
    public static final AppInfo INSTANCE = new AppInfo();

    /**
     * The backend's id of the store channel this build is for; the generic channel here.
     */
    public String getChannelCode() {
        return "12";
    }

    public HttpHeaders buildHeaders(Context context) {
        return AppConfig.INSTANCE.setHeaders(context);
    }
}
