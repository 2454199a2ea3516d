package app.view;

import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;

import app.splash.SplashView;

/**
 * The main screen as its presenter sees it.
 */
public interface MainView extends SplashView {
    void showNetworkError();

    void onRequestFailed(String errorMsg);

    void onSplashToken(SplashTokenBean splashTokenBean);

    void onVersionChecked(VersionBean versionBean);
}
