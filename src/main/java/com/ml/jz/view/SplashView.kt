/*
 * Callbacks that deliver token, version-check and config results to the view that implements them;
 * each bean may be null.
 */
package com.ml.jz.view

import app.splash.SplashView as BaseView
import com.ml.jz.bean.splash.ConfigBean
import com.ml.jz.bean.splash.SplashTokenBean
import com.ml.jz.bean.splash.VersionBean

interface SplashView  : BaseView{

    fun getToken(systemBean: SplashTokenBean?)
    fun getCheckVersion(systemBean: VersionBean?)
    fun getConfig(systemBean: ConfigBean?)
}
