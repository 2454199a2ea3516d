/*
 * Extends app.splash.SplashView by its full name, since both interfaces share the simple name
 * SplashView. It adds one callback for each answer: the splash token, the config and the version
 * check.
 */
package app.ui.view;

import com.ml.jz.bean.splash.ConfigBean;
import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;

/**
 * The splash screen as SplashPresenter2 sees it.
 */
public interface SplashView extends app.splash.SplashView {
    void onSplashToken(SplashTokenBean bean);

    void onConfigLoaded(ConfigBean bean);

    void onVersionChecked(VersionBean bean);
}
