/*
 * Callbacks that deliver a systages result or a failure message, and a WeChat token bean, to the
 * view that implements them.
 */
package com.ml.jz.view

import app.splash.SplashView
import com.ml.jz.bean.jzsy.JzsyRspBean
import com.ml.jz.bean.wx.WxCallBackTokenBean

interface GoodInfoView  : SplashView{

    fun afterGetSystagesSuccess(code: Int, bean: JzsyRspBean?)

    fun afterGetSystagesFalt(msg: String?)

    fun getWxToken(systemBean: WxCallBackTokenBean?)
}
