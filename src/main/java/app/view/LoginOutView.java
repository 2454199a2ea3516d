package app.view;

import com.ml.jz.bean.splash.VersionBean;

import app.splash.SplashView;

/**
 * The settings screen as its version check sees it.
 */
public interface LoginOutView extends SplashView {
    void onVersionChecked(VersionBean versionBean);

    void showMessage(String message);

    /**
     * Called once after every check, whatever its result.
     */
    default void onCheckFinished() {
    }
}
