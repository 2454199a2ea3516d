/*
 * Callbacks reporting a version request and a token request: a bean on success, a message on
 * failure.
 */
package com.ml.jz.view;

import app.splash.SplashView;
import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;

public interface HomeView extends SplashView{
    void reqVersionSuccess(VersionBean response);
    void reqVersionError(String msg);
    void reqTokenSuccess(SplashTokenBean response);
    void reqTokenError(String msg);
}
