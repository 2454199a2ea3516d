package app.view;

import com.ml.jz.bean.jzsy.JzsyRspBean;
import com.ml.jz.bean.wx.WxCallBackTokenBean;

import app.splash.SplashView;

/**
 * The result screen and its tabs as ScanResultPresenter sees them.
 */
public interface ScanResultView extends SplashView {
    void onResultLoaded(int code, JzsyRspBean jzsyResultBean);

    void onTokenLoaded(WxCallBackTokenBean bean);

    void onError(String error);
}
