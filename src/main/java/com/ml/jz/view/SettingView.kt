/*
 * Callbacks that deliver a version-check result and a token result; either bean may be null.
 */
package com.ml.jz.view

import app.splash.SplashView as BaseView
import com.ml.jz.bean.splash.SplashTokenBean
import com.ml.jz.bean.splash.VersionBean

interface SettingView   : BaseView{
    fun getCheckVersion(systemBean: VersionBean?)
    fun getTokenInfo(systemBean: SplashTokenBean?)
}
