/*
 * Runs the splash screen's startup requests for the system config, a device token and a version
 * check. Each good result goes to the SplashView passed to the constructor. Every method posts a
 * timestamped field map as Gson JSON with the AppConfig headers, then runs the Observable through
 * RxThredHelper's transformer tied to the given activity. Code 0 counts as success. Only reqConfig
 * passes an OkGo cache mode, so a failed config request can still be answered from a cached
 * response. Token failures of either kind go to showError, while config and version results reach
 * the view only on success.
 */
package com.ml.jz.presenter

import android.annotation.SuppressLint

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.cache.CacheMode
import com.meelinked.jz.R
import com.ml.jz.base.BaseApplication
import com.ml.jz.base.BaseBean
import app.splash.SplashPresenter as BasePresenter
import com.ml.jz.base.BaseRxActivity
import com.ml.jz.bean.splash.ConfigBean
import com.ml.jz.bean.splash.SplashTokenBean
import com.ml.jz.bean.splash.VersionBean
import app.crypto.CryptoUtils
import com.ml.jz.config.AppConfig
import app.net.PostRequests
import io.reactivex.Observable
import com.ml.jz.net.rx.RxSubscriberHelper
import com.ml.jz.net.rx.RxThredHelper
import com.ml.jz.view.SplashView

class SplashPresenter(val splashView: SplashView) : BasePresenter<SplashView>() {


    /**
     * With CacheMode.REQUEST_FAILED_READ_CACHE the network is tried first, and a cached config is
     * read only if that request fails.
     */
    fun reqConfig(rxAppCompatActivity: BaseRxActivity) {
        val body: MutableMap<String, Any> = mutableMapOf()
        body["time"] = System.currentTimeMillis()

        val params = mutableMapOf<String, Any>()
        params["data"] = body
        // The anonymous TypeToken subclass keeps the generic BaseBean<ConfigBean> type for the
        // parser, since erasure would drop it.
        val type = object : TypeToken<BaseBean<ConfigBean>>() {}.type
        (PostRequests.post(
            type,
            "https://app.shop.example/app/start/getSysConfigList",
            AppConfig.setHeaders(BaseApplication.getAppContext()),
            Gson().toJson(body),
            "ConfigList",
            CacheMode.REQUEST_FAILED_READ_CACHE,
            false
        ) as Observable<BaseBean<ConfigBean>>).compose(RxThredHelper.rxSchedulerHelper(rxAppCompatActivity))
            .subscribe(object : RxSubscriberHelper<BaseBean<ConfigBean>>() {
                override fun _onNext(t: BaseBean<ConfigBean>) {
                    if (t.code == 0) {
                        // A cached response that falls back in this way goes through the same code
                        // check before reaching getConfig.
                        splashView.getConfig(t.data)
                    }
                }

                override fun _onError(message: String?) {

                }
            })
    }

    /**
     * This suppresses lint only. getIMEI and the other guarded device calls still need the runtime
     * permission before this method is called.
     */
    @SuppressLint("MissingPermission")
    fun reqToken(rxAppCompatActivity: BaseRxActivity) {
        val body: MutableMap<String, Any> = mutableMapOf()
        body["time"] = System.currentTimeMillis()
        body["sys_ver"] = DeviceUtils.getSDKVersionName()
        // A string here, so Gson writes "os_ver":"1", while reqVersion sends the number 1.
        body["os_ver"] = "1"
        body["sys_uid"] = CryptoUtils.encrypt(DeviceUtils.getAndroidID())
        body["brand"] = DeviceUtils.getManufacturer()
        body["model"] = DeviceUtils.getModel()
        body["imei"] = PhoneUtils.getIMEI()
        body["app_name"] = BaseApplication.getAppContext().getString(R.string.app_name)
        body["app_ver"] = AppUtils.getAppVersionName()
        body["app_build"] = AppUtils.getAppVersionCode()

        var params = mutableMapOf<String, Any>()
        params["data"] = body
        val type = object : TypeToken<BaseBean<SplashTokenBean>>() {}.type
        (PostRequests.post(
            type,
            "https://app.shop.example/app/token/getToken",
            AppConfig.setHeaders(BaseApplication.getAppContext()),
            Gson().toJson(body),
            false
        ) as Observable<BaseBean<SplashTokenBean>>).compose(RxThredHelper.rxSchedulerHelper(rxAppCompatActivity))
            .subscribe(object : RxSubscriberHelper<BaseBean<SplashTokenBean>>() {
                // Transport errors pass their possibly null message straight to showError.
                override fun _onError(message: String?) {
                    splashView.showError(message)
                }

                override fun _onNext(t: BaseBean<SplashTokenBean>) {
                    // On code 0 the SplashTokenBean goes to getToken, and any other code shows the
                    // server's msg through the same showError.
                    if (t.code == 0) {
                        splashView.getToken(t.data)
                    } else {
                        splashView.showError(t.msg)
                    }
                }
            })
    }


    /**
     * Posts the timestamp, the app version name and os_ver as the number 1.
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
                    // Only a response with code 0 reaches getCheckVersion.
                    if (t.code == 0) {
                        splashView.getCheckVersion(t.data)
                    }
                }

                override fun _onError(message: String?) {
                }
            })
    }
}
