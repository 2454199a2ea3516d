/*
 * Receives WeChat Open SDK callbacks. Each delivered intent, whether at creation or through
 * onNewIntent, goes to handleIntent, which calls back onReq or onResp. A successful auth response
 * posts its code as a sticky WXEvent with errorCode 100, while cancel or deny shows a toast. Both
 * callbacks end by finishing the activity.
 */
package com.ml.jz.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.ml.jz.utils.evenbus.WXEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent.
     */
    var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wxApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls return the new one, not the
        // launch intent.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }


    override fun onReq(req: BaseReq) {
        println("WXEntryActivity onReq:" + req)
        finish()
    }

    override fun onResp(resp: BaseResp) {
        // Response to a login (auth) request
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            // Other error codes match no branch: no toast, no event, and the activity still
            // finishes.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_USER_CANCEL ->
                    ToastUtils.showLong("您取消了授权")
                BaseResp.ErrCode.ERR_AUTH_DENIED ->
                    ToastUtils.showLong("您拒绝了授权")
                BaseResp.ErrCode.ERR_OK -> {
                    var code = ""
                    // Only an auth response carries the code. It is posted sticky, so a screen
                    // stopped behind WeChat still gets it when it starts again.
                    if (resp is SendAuth.Resp) {
                        code = resp.code
                        EventBus.getDefault().postSticky(WXEvent(100,code))
                    }
                }
            }

        }
        // Finishing after every response closes this screen once the result is handled.
        finish()
    }
}
