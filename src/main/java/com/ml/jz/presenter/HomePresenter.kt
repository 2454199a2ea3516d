/*
 * Asks the backend for three things and passes the good results to the HomeView given to the
 * constructor: the system config, a device token and a version check. Each method builds a map of
 * fields stamped with the current time and turns it into JSON with Gson. It then posts that JSON
 * with the headers from AppConfig.setHeaders and runs the returned Observable through
 * RxThredHelper's transformer for the given activity. An RxSubscriberHelper then takes code 0 as
 * success. The methods share no state except the view, so they can be called in any order, and
 * each call makes its own request.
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
import com.ml.jz.view.HomeView

class HomePresenter(val homeView: HomeView) : BasePresenter<HomeView>() {

    /**
     * Posts only a timestamp, as JSON such as {"time":1700000000000}. The OkGo cache mode
     * REQUEST_FAILED_READ_CACHE tries the network first and uses the cached response only when the
     * request fails.
     */
    fun reqConfig(rxAppCompatActivity: BaseRxActivity) {
        var body: MutableMap<String, Any> = mutableMapOf()
        body["time"] = System.currentTimeMillis()

        var params = mutableMapOf<String, Any>()
        params["data"] = body
        // The anonymous TypeToken subclass keeps the full generic type BaseBean<ConfigBean>, which
        // erasure would otherwise drop, so the parser can build the nested payload. The cast that
        // follows is unchecked and relies on PostRequests producing that type.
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
                        // the configuration is not handled here
                    }
                }

                override fun _onError(message: String?) {

                }
            })
    }

    /**
     * The annotation only silences the lint check for the permission-guarded device calls below.
     * The permission still has to be granted at runtime before this method runs.
     */
    @SuppressLint("MissingPermission")
    fun reqToken(rxAppCompatActivity: BaseRxActivity) {
        var body: MutableMap<String, Any> = mutableMapOf()
        body["time"] = System.currentTimeMillis()
        body["sys_ver"] = DeviceUtils.getSDKVersionName()
        // os_ver is the string "1" here, so Gson writes "os_ver":"1". reqVersion puts the Int 1,
        // which is written as "os_ver":1.
        body["os_ver"] = "1"
        // The Android ID goes out only after CryptoUtils.encrypt, never raw.
        body["sys_uid"] = CryptoUtils.encrypt(DeviceUtils.getAndroidID())
        body["brand"] = DeviceUtils.getManufacturer()
        body["model"] = DeviceUtils.getModel()
        // PhoneUtils.getIMEI is one of the permission-guarded calls covered by the @SuppressLint
        // above.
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
                // Each server response leads to exactly one view callback: the payload on code 0,
                // otherwise the server's msg.
                override fun _onNext(t: BaseBean<SplashTokenBean>) {
                    if (t.code == 0) {
                        homeView.reqTokenSuccess(t.data)
                    } else {
                        homeView.reqTokenError(t.msg)
                    }
                }

                override fun _onError(message: String?) {
                    // Transport failures land in the same reqTokenError as server rejections, with
                    // a null message replaced by an empty string first.
                    homeView.reqTokenError(message ?: "")
                }
            })
    }


    /**
     * Sends the timestamp, the app's version name and os_ver, so the server can compare versions.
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
                        // Only code 0 reaches the view, and the VersionBean payload is passed on
                        // unchanged.
                        homeView.reqVersionSuccess(t.data)
                    }
                }

                override fun _onError(message: String?) {
                }
            })
    }
}
