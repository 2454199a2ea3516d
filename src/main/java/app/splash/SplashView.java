package app.splash;

import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;

/**
 * 描    述：欢迎界面数据的返回
 */
public interface SplashView {
    /**
     * Called only when the response code is 0; other codes and failures go to showError.
     */
    void onVersionLoaded(VersionBean entity);

    void onTokenLoaded(SplashTokenBean entity);

    void hideLoading();

    void showError(String msg);
}
