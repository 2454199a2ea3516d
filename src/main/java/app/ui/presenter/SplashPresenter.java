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

import d.d.a.a.j_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Startup requests for the version check and the token. Both are bound to the given activity
 * through ObservableTransformers.
 */
public final class SplashPresenter extends BasePresenter<MainView> {
    public final MainView view3;

    public SplashPresenter(final MainView HomeView) {
        super();
        view3 = HomeView;
    }

    @Override
    public void checkVersion(BaseRxActivity rxAppCompatActivity) {
        // os_ver is sent as the integer 1 here but as the string "1" in requestToken.
        Map<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("app_ver", d.d.a.a.b_2.c());
        map.put("os_ver", 1);

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("data", map);
        PostRequests
                .post(new VersionTypeToken().b(), "https://api.shop.example/app/start/checkVersion",
                        AppInfo.INSTANCE.buildHeaders(BaseApplication.companion.getInstance()), new d.i.a.e_2().a(map), false)
                .a(ObservableTransformers.applySchedulers(rxAppCompatActivity))
                .a(new BaseObserver<BaseBean<VersionBean>>() {
                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onSuccess(BaseBean<VersionBean> t) {
                        // Only code 0 is passed on. Other codes and failures leave the view
                        // without a callback.
                        if (t.getCode() == 0) {
                            view3.onVersionChecked(t.getData());
                        }
                    }
                });
    }

    /**
     * Lint's MissingPermission warning is suppressed, so holding any required permission is up to
     * the caller.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void requestToken(BaseRxActivity rxAppCompatActivity) {
        Map<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("sys_ver", d.d.a.a.d_2.d());
        map.put("os_ver", "1");
        // sys_uid is the only device field passed through CryptoUtils.encode; the others are sent
        // raw.
        map.put("sys_uid", CryptoUtils.encode(d.d.a.a.d_2.a()));
        map.put("brand", d.d.a.a.d_2.b());
        map.put("model", d.d.a.a.d_2.c());
        map.put("imei", j_2.a());
        map.put("app_name", BaseApplication.companion.getInstance().getString(R.string.app_name));
        map.put("app_ver", d.d.a.a.b_2.c());
        map.put("app_build", d.d.a.a.b_2.b());
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("data", map);
        PostRequests.post(new SplashTokenType().b(), "https://api.shop.example/app/token/getToken",
                AppInfo.INSTANCE.buildHeaders(BaseApplication.companion.getInstance()), new d.i.a.e_2().a(map), false)
                .a(ObservableTransformers.applySchedulers(rxAppCompatActivity))
                .a(new BaseObserver<BaseBean<SplashTokenBean>>() {
                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onSuccess(BaseBean<SplashTokenBean> t) {
                        // A non-zero code reaches onTokenError with the server message. Transport
                        // errors hit the empty onFailure and produce no callback.
                        if (t.getCode() == 0) {
                            view3.onTokenReceived(t.getData());
                        } else {
                            view3.onTokenError(t.getMsg());
                        }
                    }
                });

    }
}
