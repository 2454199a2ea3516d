/*
 * Runs the splash screen's three startup requests (version check, system config and token) and
 * reports each outcome to the SplashView given at construction. Each method builds a map of
 * request fields stamped with the current time in milliseconds and serialises it with Gson. It
 * then posts the JSON with headers from AppInfo, composes applySchedulers for the calling
 * activity, and subscribes a BaseObserver. Version and token replies reach the view only when
 * their code is 0; other codes and failure messages go to showError. The config reply is handed
 * over without a code check and may come from a cached copy. The methods share no state beyond the
 * view, so they can run in any order.
 */
package app.ui.presenter;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;
import com.meelinked.jz.R;
import com.ml.jz.base.BaseApplication;
import com.ml.jz.base.BaseBean;
import com.ml.jz.base.BaseRxActivity;
import com.ml.jz.bean.splash.ConfigBean;
import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;

import app.crypto.CryptoUtils;
import app.info.AppInfo;
import app.net.PostRequests;
import app.net.rx.BaseObserver;
import app.net.rx.ObservableTransformers;
import app.splash.SplashPresenter;
import app.ui.view.SplashView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class SplashPresenter2 extends SplashPresenter<SplashView> {
    /**
     * The single view that every callback reports to; it is set once in the constructor.
     */
    public final  SplashView splashView;
    public SplashPresenter2(SplashView splashView) {
        // Throws at once on a null view, so the callbacks below never need to test it.
        Intrinsics.checkNotNullParameter(splashView, "splashView");
        this.splashView = splashView;
    }

    @Override
    public void checkVersion(BaseRxActivity rxAppCompatActivity) {
        Intrinsics.checkNotNullParameter(rxAppCompatActivity, "rxAppCompatActivity");
        Map<String, Object> map = new HashMap();
        map.put("time", System.currentTimeMillis());
        map.put("app_ver", AppUtils.getAppVersionName());
        map.put("os_ver", 1);
        Map<String, Object> data = new HashMap();
        data.put("data", map);
        String json = new Gson().toJson(map);
        PostRequests.post(new SplashVersionTypeToken().getType(),"https://api.shop.example/app/start/checkVersion", AppInfo.INSTANCE.buildHeaders(BaseApplication.getAppContext()), json,false).compose(ObservableTransformers.applySchedulers(rxAppCompatActivity)).subscribe(new BaseObserver<BaseBean<VersionBean>>() {
            @Override
            public void onFailure(String msg) {
                splashView.showError(msg);
            }

            @Override
            public void onSuccess(BaseBean<VersionBean> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // A code of 0 marks success and hands the data to onVersionChecked; any other code
                // shows the reply's msg instead.
                if (t.getCode() == 0) {
                    splashView.onVersionChecked(t.getData());
                } else {
                    splashView.showError(t.getMsg());
                }
            }
         });
    }

    public final void requestConfig(BaseRxActivity rxAppCompatActivity) {
        Intrinsics.checkNotNullParameter(rxAppCompatActivity, "rxAppCompatActivity");
        Map<String, Object> map = new HashMap();
        map.put("time", System.currentTimeMillis());
        Map<String, Object> data = new HashMap();
        data.put("data", map);
        String json = new Gson().toJson(map);
        // The reply is cached under the key ConfigList with OkGo's REQUEST_FAILED_READ_CACHE mode,
        // so a failed network request is answered from the last stored copy.
        PostRequests.post(new SplashConfigTypeToken().getType(), "https://api.shop.example/app/start/getSysConfigList", AppInfo.INSTANCE.buildHeaders(BaseApplication.getAppContext()), json,"ConfigList",CacheMode.REQUEST_FAILED_READ_CACHE,false).compose(ObservableTransformers.applySchedulers(rxAppCompatActivity)).subscribe(new BaseObserver<BaseBean<ConfigBean>>() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(BaseBean<ConfigBean> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // getData is passed on whatever code the reply carries.
                splashView.onConfigLoaded(t.getData());
            }

        });


    }

    /**
     * MissingPermission is suppressed for the IMEI read below, which needs the phone-state
     * permission at runtime.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void requestToken(BaseRxActivity rxAppCompatActivity) {
        Intrinsics.checkNotNullParameter(rxAppCompatActivity, "rxAppCompatActivity");
        Map<String, Object> map = new HashMap();
        map.put("time", System.currentTimeMillis());
        map.put("sys_ver", DeviceUtils.getSDKVersionName());
        map.put("os_ver", "1");
        // The Android ID is sent only after passing through CryptoUtils.encrypt.
        map.put("sys_uid", CryptoUtils.encrypt(DeviceUtils.getAndroidID()));
        map.put("brand", DeviceUtils.getManufacturer());
        map.put("model", DeviceUtils.getModel());
        map.put("imei", PhoneUtils.getIMEI());
        map.put("app_name", BaseApplication.getAppContext().getString(R.string.app_name));
        map.put("app_ver", AppUtils.getAppVersionName());
        // app_build carries the numeric version code, while app_ver carries the version name
        // string.
        map.put("app_build", AppUtils.getAppVersionCode());
        Map<String, Object> data = new HashMap();
        data.put("data", map);
        String json = new Gson().toJson(map);
        PostRequests.post(new SplashTokenTypeToken().getType(), "https://api.shop.example/app/token/getToken", AppInfo.INSTANCE.buildHeaders(BaseApplication.getAppContext()), json,false).compose(ObservableTransformers.applySchedulers(rxAppCompatActivity)).subscribe(new BaseObserver<BaseBean<SplashTokenBean>>() {
            @Override
            public void onFailure(String msg) {
                splashView.showError(msg);
            }

            @Override
            public void onSuccess(BaseBean<SplashTokenBean> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // Code 0 hands the data to onSplashToken; anything else goes to showError.
                if (t.getCode() == 0) {
                    splashView.onSplashToken(t.getData());
                } else {
                    splashView.showError(t.getMsg());
                }
            }

        });
    }
}
