/*
 * Fetches a device token and a version check for the settings screen and reports the results
 * through the SettingView held from construction. Both methods build a timestamped field map, post
 * it as Gson JSON with the AppConfig headers, and run the Observable through RxThredHelper's
 * transformer for the given activity before subscribing. Code 0 hands the payload to the view. Any
 * other code, and any stream error, goes to showError. reqVersion calls hideLoading on every
 * outcome, so a caller that shows a loading indicator before it can count on that indicator being
 * dismissed.
 */
package com.ml.jz.presenter

import android.annotation.SuppressLint

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meelinked.jz.R
import com.ml.jz.base.BaseApplication
import com.ml.jz.base.BaseBean
import app.splash.SplashPresenter as BasePresenter
import com.ml.jz.base.BaseRxActivity
import com.ml.jz.bean.splash.SplashTokenBean
import com.ml.jz.bean.splash.VersionBean
import app.crypto.CryptoUtils
import com.ml.jz.config.AppConfig
import app.net.PostRequests
import io.reactivex.Observable
import com.ml.jz.net.rx.RxSubscriberHelper
import com.ml.jz.net.rx.RxThredHelper
import com.ml.jz.view.SettingView

class SettingPersenter(val settingView: SettingView) : BasePresenter<SettingView>() {

    /**
     * Lint is only suppressed here: the permission needed by getIMEI and the other device calls
     * must already be granted when this runs.
     */
    @SuppressLint("MissingPermission")
    fun reqToken(rxAppCompatActivity: BaseRxActivity) {
        val body: MutableMap<String, Any> = mutableMapOf()
        body["time"] = System.currentTimeMillis()
        body["sys_ver"] = DeviceUtils.getSDKVersionName()
        // Sent as a string, unlike the Int os_ver in reqVersion, so the two requests carry
        // different JSON types for the same field.
        body["os_ver"] = "1"
        // Only the CryptoUtils.encrypt result of the Android ID is sent, not the raw ID.
        body["sys_uid"] = CryptoUtils.encrypt(DeviceUtils.getAndroidID())
        body["brand"] = DeviceUtils.getManufacturer()
        body["model"] = DeviceUtils.getModel()
        body["imei"] = PhoneUtils.getIMEI()
        body["app_name"] = BaseApplication.getAppContext().getString(R.string.app_name)
        body["app_ver"] = AppUtils.getAppVersionName()
        body["app_build"] = AppUtils.getAppVersionCode()

        val params = mutableMapOf<String, Any>()
        params["data"] = body
        // The TypeToken keeps BaseBean<SplashTokenBean> after erasure, so the response parser
        // knows the payload class.
        val type = object : TypeToken<BaseBean<SplashTokenBean>>() {}.type
        (PostRequests.post(
            type,
            "https://app.shop.example/app/token/getToken",
            AppConfig.setHeaders(BaseApplication.getAppContext()),
            Gson().toJson(body),
            false
        ) as Observable<BaseBean<SplashTokenBean>>).compose(RxThredHelper.rxSchedulerHelper(rxAppCompatActivity))
            .subscribe(object : RxSubscriberHelper<BaseBean<SplashTokenBean>>() {
                // The message can be null and is passed to showError as it is, without a default.
                override fun _onError(message: String?) {
                    settingView.showError(message)
                }

                // A non-zero code carries the server's msg into the same showError used for
                // transport errors.
                override fun _onNext(t: BaseBean<SplashTokenBean>) {
                    if (t.code == 0) {
                        settingView.getTokenInfo(t.data)
                    } else {
                        settingView.showError(t.msg)
                    }
                }
            })
    }


    /**
     * The timestamp, the app version name and the Int os_ver make up the whole request.
     */
    fun reqVersion(rxAppCompatActivity: BaseRxActivity) {
        var body: MutableMap<String, Any> = mutableMapOf()
        body["time"] = System.currentTimeMillis()
        body["app_ver"] = AppUtils.getAppVersionName()
        body["os_ver"] = 1

        var params = mutableMapOf<String, Any>()
        params["data"] = body
        val type = object : TypeToken<BaseBean<VersionBean>>() {}.type
        (PostRequests.post(
            type,
            "https://app.shop.example/app/start/checkVersion",
            AppConfig.setHeaders(BaseApplication.getAppContext()),
            Gson().toJson(body),
            false
        ) as Observable<BaseBean<VersionBean>>).compose(RxThredHelper.rxSchedulerHelper(rxAppCompatActivity))
            .subscribe(object : RxSubscriberHelper<BaseBean<VersionBean>>() {
                override fun _onNext(t: BaseBean<VersionBean>) {
                    if (t.code == 0) {
                        settingView.getCheckVersion(t.data)
                    } else {
                        settingView.showError(t.msg)
                    }
                    // This runs after both branches, so loading ends whether the server accepted
                    // or rejected the check.
                    settingView.hideLoading()
                }

                // Stream errors also end the loading state, after the error is shown.
                override fun _onError(message: String?) {
                    settingView.showError(message)
                    settingView.hideLoading()
                }
            })
    }

}
