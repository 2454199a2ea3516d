/*
 * Exposes Java methods to JavaScript through bridge annotations. Each @JsMethod name maps to a
 * Java method whose @JsParam arguments come from the page and whose @JsCallback interface sends
 * results back. The jzResult call reads the pending SeQrTransfer from the JzResultContainer
 * singleton and returns it wrapped in a BaseBean. The code is 0 when a result is present, or 11001
 * with an error message when it is absent. The bridge also keeps the WebFragment it was built
 * with.
 */
package com.ml.jz.jsbridge;

import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.jzsy.JzResultContainer;
import com.ml.jz.bean.jzsy.SeQrTransfer;
import com.ml.jz.ui.fragment.WebFragment;

import com.blankj.utilcode.util.LogUtils;
import app.core.bridge.annotation.JsMethod;
import app.core.bridge.annotation.JsParam;
import app.core.bridge.annotation.JsCallback;
import app.core.bridge.annotation.JsResult;

public final class JavaInterfaces4JS {
    /**
     * Callback the page supplies. jzResponseCallback receives the wrapped result, and
     * callbackStatus receives a ResponseStatus.
     */
    public static interface IResponseStatusCallback {
        void jzResponseCallback(@JsResult BaseBean<SeQrTransfer> jzResult);

        void callbackStatus(@JsResult ResponseStatus status);
    }


    @JsMethod("jump")
    public final void jump(@JsParam("dest") String page, @JsCallback IResponseStatusCallback callback) {
    }


    @JsMethod("jzResult")
    public final void identifyChips(@JsParam("dest") String page, @JsCallback IResponseStatusCallback callback) {
        // Only dest "params" is handled. Any other value returns without calling the callback.
        switch (page) {
            case "params":
                SeQrTransfer result = JzResultContainer.Companion.getInstance().getResult();
                if(result != null) {//请求参数不为空时
                    BaseBean<SeQrTransfer> baseBean = new BaseBean<>();
                    baseBean.setData(result);
                    baseBean.setCode(0);
                    baseBean.setMsg("");
                    // The callback is optional. The result is still logged when it is null.
                    if (callback != null)
                        callback.jzResponseCallback(baseBean);
                    LogUtils.e("JzResult=" + result);

                } else {
                    // The data stays null here, so the page gets only the error code and the
                    // message.
                    BaseBean<SeQrTransfer> baseBean = new BaseBean<>();
                    baseBean.setData(result);
                    baseBean.setCode(11001);
                    baseBean.setMsg("鉴真请求参数为空,请重试");
                    if (callback != null) {
                        callback.jzResponseCallback(baseBean);
                    }
                }
                break;
        }
    }

    public final WebFragment getMWebFragment() {
        return this.mWebFragment;
    }

    public final void setMWebFragment(WebFragment webFragment) {
        this.mWebFragment = webFragment;
    }

    public WebFragment mWebFragment;

    public JavaInterfaces4JS(WebFragment webFragment) {
        super();
        this.mWebFragment = webFragment;
    }
}
