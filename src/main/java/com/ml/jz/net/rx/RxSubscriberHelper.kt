/*
 * Wraps an RxJava ResourceObserver so subclasses receive either the emitted value or a single
 * user-facing message string. onError checks connectivity first and then maps exception types to
 * string resources. ServerException and IllegalStateException messages pass through unchanged, and
 * completion is ignored.
 */
package com.ml.jz.net.rx

import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lzy.okgo.exception.HttpException
import com.meelinked.jz.R
import com.ml.jz.base.BaseApplication
import com.ml.jz.net.exception.ServerException
import io.reactivex.observers.ResourceObserver
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import org.json.JSONException

abstract class RxSubscriberHelper<T> : ResourceObserver<T>() {

    override fun onNext(responseData: T & Any) {
        _onNext(responseData)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()

        // Being offline outranks every exception type: a timeout while disconnected reports the
        // network error, not the service error.
        if (!NetworkUtils.isConnected()) {
            _onError(BaseApplication.getAppContext().getString(R.string.common_net_error))
        } else if (e is ServerException) {
            // The passed message may be null, which is why _onError takes a nullable String.
            _onError(e.message)
        } else if (e is SocketTimeoutException) {
            _onError(BaseApplication.getAppContext().getString(R.string.common_service_error))
        } else if (e is IllegalStateException) {
            _onError(e.message)
        } else if (e is HttpException) {
            // An OkGo HTTP failure maps to one fixed message whatever the status code.
            _onError(BaseApplication.getAppContext().getString(R.string.common_service_reset_error))
        } else if (e is JsonParseException
                || e is JsonSyntaxException
                || e is JSONException
                || e is ParseException) {
            _onError(BaseApplication.getAppContext().getString(R.string.common_data_error))
        } else if (e is UnknownHostException) {
            _onError(BaseApplication.getAppContext().getString(R.string.common_net_error))
        } else {
            //TODO 去除此处换成自己的异常捕获
            _onError(BaseApplication.getAppContext().getString(R.string.common_req_error))
        }
    }

    /**
     * Left empty, so subclasses get no completion callback.
     */
    override fun onComplete() {

    }

    /**
     * Receives each emitted item unchanged from onNext.
     */
    abstract fun _onNext(respose: T)

    /**
     * Receives either a localized resource string or a raw exception message, which may be null.
     */
    abstract fun _onError(message: String?)
}
