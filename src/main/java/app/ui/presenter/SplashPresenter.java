/*
 * Runs two startup requests for the MainView: a version check and a token request that carries
 * device details. Both go through applySchedulers, so they are tied to the activity passed in and
 * report on the main thread. The version check calls the view only for code 0 and drops failures
 * and other codes. The token request reports every failure to onRequestFailed.
 */
package app.ui.presenter;

import android.annotation.SuppressLint;

import com.meelinked.jz.R;
import com.ml.jz.base.BaseApplication;
import com.ml.jz.base.BaseBean;
import com.ml.jz.base.BaseRxActivity;
import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;

import app.crypto.CryptoUtils;
import app.info.AppInfo;
import app.net.PostRequests;
import app.net.rx.BaseObserver;
import app.net.rx.ObservableTransformers;
import app.splash.BasePresenter;
import app.view.MainView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public final class SplashPresenter extends BasePresenter<MainView> {
    public final MainView mainView;

    public SplashPresenter(final MainView mainView) {
        super();
        this.mainView = mainView;
    }

    @Override
    public void checkVersion(BaseRxActivity rxAppCompatActivity) {
        // Same payload and endpoint as LoginOutPresenter.checkVersion, decoded here with
        // VersionTypeToken.
        Map<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("app_ver", AppUtils.getAppVersionName());
        map.put("os_ver", 1);

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("data", map);
        PostRequests
                .post(new VersionTypeToken().getType(), "https://api.shop.example/app/start/checkVersion",
                        AppInfo.INSTANCE.buildHeaders(BaseApplication.companion.getContext()), new Gson().toJson(map), false)
                .compose(ObservableTransformers.applySchedulers(rxAppCompatActivity))
                .subscribe(new BaseObserver<BaseBean<VersionBean>>() {
                    // Errors reach no view method; only a successful check with code 0 calls the
                    // view.
                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onSuccess(BaseBean<VersionBean> t) {
                        if (t.getCode() == 0) {
                            mainView.onVersionChecked(t.getData());
                        }
                    }
                });
    }

    /**
     * Suppresses Android lint's missing-permission warning for the device-identifier reads below;
     * no permission is checked in this method.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void requestToken(BaseRxActivity rxAppCompatActivity) {
        Map<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("sys_ver", DeviceUtils.getSDKVersionName());
        // os_ver is the string "1" here but the integer 1 in checkVersion.
        map.put("os_ver", "1");
        // sys_uid is the only device field passed through CryptoUtils.encrypt; the others are sent
        // raw.
        map.put("sys_uid", CryptoUtils.encrypt(DeviceUtils.getAndroidID()));
        map.put("brand", DeviceUtils.getManufacturer());
        map.put("model", DeviceUtils.getModel());
        map.put("imei", PhoneUtils.getIMEI());
        map.put("app_name", BaseApplication.companion.getContext().getString(R.string.app_name));
        map.put("app_ver", AppUtils.getAppVersionName());
        // app_build carries the numeric version code, while app_ver carries the version name.
        map.put("app_build", AppUtils.getAppVersionCode());
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("data", map);
        PostRequests.post(new SplashTokenType().getType(), "https://api.shop.example/app/token/getToken",
                AppInfo.INSTANCE.buildHeaders(BaseApplication.companion.getContext()), new Gson().toJson(map), false)
                .compose(ObservableTransformers.applySchedulers(rxAppCompatActivity))
                .subscribe(new BaseObserver<BaseBean<SplashTokenBean>>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        mainView.onRequestFailed(errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseBean<SplashTokenBean> t) {
                        // A non-zero code reaches onRequestFailed with the server message. Transport
                        // errors reach onRequestFailed through onFailure.
                        if (t.getCode() == 0) {
                            mainView.onSplashToken(t.getData());
                        } else {
                            mainView.onRequestFailed(t.getMsg());
                        }
                    }
                });

    }
}
