package app.splash;

import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;

/**
 * 描    述：欢迎界面数据的返回
 * Screens override only the callbacks their presenter calls; the others do nothing.
 */
public interface SplashView {
    /**
     * Called only when the response code is 0; other codes and failures go to showError.
     */
    default void onVersionLoaded(VersionBean entity) {
    }

    default void onTokenLoaded(SplashTokenBean entity) {
    }

    default void hideLoading() {
    }

    default void showError(String msg) {
    }
}
