/*
 * Checks the app version and reports the outcome through LoginOutView. It posts the time, the app
 * version name and an os_ver of 1, and decodes BaseBean<VersionBean> via VersionTypeToken2.
 * applySchedulers binds the call to the given activity's lifecycle and delivers results on the
 * main thread.
 */
package app.ui.presenter;

import com.ml.jz.base.BaseApplication;
import com.ml.jz.base.BaseBean;
import com.ml.jz.base.BaseRxActivity;
import com.ml.jz.bean.splash.VersionBean;

import app.info.AppInfo;
import app.net.PostRequests;
import app.net.rx.BaseObserver;
import app.net.rx.ObservableTransformers;
import app.splash.BasePresenter;
import app.view.LoginOutView;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public final class LoginOutPresenter extends BasePresenter<LoginOutView> {
    public final LoginOutView loginOutView;

    public LoginOutPresenter(final LoginOutView loginOutView) {
        super();
        this.loginOutView = loginOutView;
    }

    @Override
    public void checkVersion(BaseRxActivity rxAppCompatActivity) {
        Map<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("app_ver", AppUtils.getAppVersionName());
        // os_ver is the integer 1 here, while SplashPresenter.requestToken sends it as the string
        // "1".
        map.put("os_ver", 1);

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("data", map);
        PostRequests
                .post(new VersionTypeToken2().getType(), "https://api.shop.example/app/start/checkVersion",
                        AppInfo.INSTANCE.buildHeaders(BaseApplication.companion.getContext()), new Gson().toJson(map), false)
                .compose(ObservableTransformers.applySchedulers(rxAppCompatActivity))
                .subscribe(new BaseObserver<BaseBean<VersionBean>>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        loginOutView.showMessage(errorMsg);
                        // onCheckFinished follows every outcome, whether transport failure,
                        // non-zero code or success, so the view always learns that the check has
                        // ended.
                        loginOutView.onCheckFinished();
                    }

                    @Override
                    public void onSuccess(BaseBean<VersionBean> t) {
                        // Non-zero codes that JsonConverter did not already raise show the server
                        // message instead of version data.
                        if (t.getCode() == 0) {
                            loginOutView.onVersionChecked(t.getData());
                        } else {
                            loginOutView.showMessage(t.getMsg());
                        }
                        loginOutView.onCheckFinished();
                    }
                });
    }
}
