package app.info;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.lzy.okgo.model.HttpHeaders;
import com.ml.jz.BuildConfig;
import com.ml.jz.config.AppConfig;
import com.ml.jz.config.AppConst;

/**
 * The app's build, channel and request headers.
 */
public final class AppInfo {
    public static final AppInfo INSTANCE = new AppInfo();

    /**
     * The backend's id of the store channel this build is for; the generic channel here.
     */
    public String getChannelCode() {
        return AppConst.Channel_Common;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }

    public HttpHeaders buildHeaders(Context context) {
        return AppConfig.INSTANCE.setHeaders(context);
    }
}
