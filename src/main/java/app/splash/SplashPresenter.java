/*
 * Presenter for the splash screen. attachView stores the screen. checkVersion and requestToken
 * each build a parameter map, serialize it with Gson and POST it with the app's headers. The reply
 * is parsed into a BaseBean whose generic type comes from a TypeToken subclass. Code 0 sends the
 * data to the matching view callback; any other code sends the message to showError; transport
 * failures also go to showError. Each callback looks up the view when the result arrives, so
 * results that come after detachView are dropped.
 */
package app.splash;

import android.annotation.SuppressLint;

import app.info.AppInfo;
import app.net.PostRequests;
import app.net.rx.BaseObserver;
import app.net.rx.ObservableTransformers;
import app.crypto.CryptoUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.google.gson.Gson;
import com.meelinked.jz.R;
import com.ml.jz.base.BaseApplication;
import com.ml.jz.base.BaseBean;
import com.ml.jz.base.BaseRxActivity;
import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 描    述：欢迎页面的数据获取
 */
public abstract class SplashPresenter<V extends SplashView> {

    /**
     * This holds a strong reference. viewRef wraps the same object, but getView reads this field.
     */
    public V view;

    public Reference<V> viewRef;

    /**
     * This must be called before a request for its result to reach a screen.
     */
    public final void attachView(V view) {
        this.view = view;
        viewRef = new WeakReference<>(this.view);
    }


    public void checkVersion(BaseRxActivity rxAppCompatActivity) {
        Map dataPar = new HashMap();
        // The time is in epoch milliseconds. os_ver is sent as the integer 1 here and as the
        // string "1" in requestToken.
        dataPar.put("time", System.currentTimeMillis());
        dataPar.put("app_ver", AppUtils.getAppVersionName());
        dataPar.put("os_ver", 1);
        Map map = new HashMap<>();
        map.put("data", dataPar);
        String url = "https://api.example/app/start/checkVersion";
        // A TypeToken subclass keeps the generic type BaseBean<VersionBean>, which Gson needs to
        // parse the body.
        Type type = new VersionRequestType().getType();
        // The request body is the JSON of dataPar. The schedulers transformer is tied to the given
        // activity.
        PostRequests.post(type, url, AppInfo.INSTANCE.buildHeaders(BaseApplication.companion.getContext()), new Gson().toJson(dataPar), false)
                .compose(ObservableTransformers.applySchedulers(rxAppCompatActivity)
                ).subscribe(new BaseObserver<BaseBean<VersionBean>>() {
            @Override
            public void onSuccess(BaseBean<VersionBean> t) {
                // Only code 0 counts as success. For example, code 1 with msg "x" calls
                // showError("x").
                if (t.getCode() == 0) {
                    SplashView view = SplashPresenter.this.getView();
                    if (view != null) {
                        view.onVersionLoaded(t.getData());
                    }
                } else {
                    SplashView view = SplashPresenter.this.getView();
                    if (view != null) {
                        view.showError(t.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                SplashView view = SplashPresenter.this.getView();
                if (view != null) {
                    view.showError(msg);
                }
            }
        });

    }

    /**
     * Both references are cleared, so callbacks that arrive later see null and do nothing.
     */
    public final void detachView() {
        view = null;
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * Loading is hidden before the error is shown. Nothing happens when no view is attached.
     */
    public void showError(String error) {
        if (view != null) {
            view.hideLoading();
            view.showError(error);

        }

    }

    /**
     * The lint permission check is suppressed for the permission-guarded device reads below, such
     * as the IMEI.
     */
    @SuppressLint("MissingPermission")
    public void requestToken(BaseRxActivity rxAppCompatActivity) {
        Map dataPar = new HashMap();
        dataPar.put("time", System.currentTimeMillis());
        dataPar.put("sys_ver", DeviceUtils.getSDKVersionName());
        dataPar.put("os_ver", "1");
        // The device id is passed through CryptoUtils.encrypt before it is sent.
        dataPar.put("sys_uid", CryptoUtils.encrypt(DeviceUtils.getAndroidID()));

        dataPar.put("brand", DeviceUtils.getManufacturer());
        dataPar.put("model", DeviceUtils.getModel());
        dataPar.put("imei", PhoneUtils.getIMEI());
        dataPar.put("app_name", BaseApplication.companion.getContext().getString(R.string.app_name));
        dataPar.put("app_ver", AppUtils.getAppVersionName());

        // The numeric version code is sent next to the version name set on the following line.
        dataPar.put("app_build", AppUtils.getAppVersionCode());
        Map map = new HashMap<>();
        map.put("data", dataPar);
        String url = "https://api.example/app/token/getToken";
        Type type = new SplashTokenType().getType();
        PostRequests.post(type, url, AppInfo.INSTANCE.buildHeaders(BaseApplication.companion.getContext()), new Gson().toJson(dataPar), false)
                .compose(ObservableTransformers.applySchedulers(rxAppCompatActivity)
                ).subscribe(new BaseObserver<BaseBean<SplashTokenBean>>() {
            @Override
            public void onSuccess(BaseBean<SplashTokenBean> t) {
                // The success rule is the same as in checkVersion: code 0 delivers the token, and
                // any other code delivers the message.
                if (t.getCode() == 0) {
                    SplashView view = SplashPresenter.this.getView();
                    if (view != null) {
                        view.onTokenLoaded(t.getData());
                    }
                } else {
                    SplashView view = SplashPresenter.this.getView();
                    if (view != null) {
                        view.showError(t.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                SplashView view = SplashPresenter.this.getView();
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

    /**
     * Returns null after detachView or before attachView.
     */
    public final V getView() {
        return view;
    }
}
