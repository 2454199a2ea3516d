/*
 * Test screen that signs the user in through WeChat and then opens a fixed goods page in
 * WebActivity. If no refresh token is stored, a button press starts a WeChat auth request.
 * Otherwise it sends the stored open ID, union ID, access token and refresh token to
 * GoodPresenter. Token results come back through getWxToken, which saves them in SPUtils under the
 * same keys onClick reads. The activity registers with EventBus in initViews and unregisters in
 * onDestroy, so onMessageEvent and onWxCode only fire between those two calls.
 */
package com.ml.jz;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.meelinked.jz.R;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ml.jz.base.BaseActivity;
import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.WxTokenBean;
import com.ml.jz.bean.jzsy.JzsyRspBean;
import com.ml.jz.bean.wx.WxCallBackTokenBean;
import com.ml.jz.common.CommonUtil;
import com.ml.jz.presenter.GoodPresenter;
import com.ml.jz.ui.activity.WebActivity;
import com.ml.jz.utils.evenbus.WXEvent;
import com.ml.jz.view.GoodInfoView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

public class TestActivity extends BaseActivity<GoodInfoView, GoodPresenter> implements GoodInfoView  {
    public IWXAPI wxApi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public GoodPresenter createPresenter() {
        // The presenter gets the base context and this activity as its GoodInfoView.
        return new GoodPresenter(getBaseContext(), this);
    }

    @Override
    public void afterGetSystagesSuccess(int act, @Nullable JzsyRspBean jzsyRspBean) {

    }

    @Override
    public void afterGetSystagesFalt(@Nullable String errmsg) {

    }

    @Override
    public void showError(String msg) {
        ToastUtils.showLong(msg);
    }

    @Override
    public void getWxToken(@Nullable WxCallBackTokenBean wxCallBackTokenBean) {
        // A null result saves nothing and does not navigate.
        if (wxCallBackTokenBean != null) {
            // These keys must match the ones read in onClick. A non-empty "app_wx_token" is what
            // makes the next button press skip WeChat login.
            SPUtils.getInstance().put("app_wx_open_id", wxCallBackTokenBean.getOpenid());
            SPUtils.getInstance().put("app_wx_temp_token", wxCallBackTokenBean.getAccessToken());
            SPUtils.getInstance().put("app_wx_token", wxCallBackTokenBean.getRefreshToken());
            SPUtils.getInstance().put("app_wx_un_id", wxCallBackTokenBean.getUnionid());


            Bundle bundle = new Bundle();
            bundle.putString("app_url_info", "http://goods.portal.example/wap/api/goodsdetail?id=5");
            navigateWithBundle(TestActivity.this, WebActivity.class, bundle);
        }

    }

    @Override
    public void initViews() {
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setBackButtonVisible(true);
        setTitleText("测试");
    }

    @OnClick(R.id.button)
    public void onClick(View view) {
        if (view.getId() == R.id.button) {
            // getString gives an empty string for a key that was never saved, so a first run
            // always goes through WeChat login.
            if (SPUtils.getInstance().getString("app_wx_token").isEmpty()) {
                startWxLogin();
            } else {
                WxTokenBean wxTokenBean = new WxTokenBean();
                wxTokenBean.setUnid(SPUtils.getInstance().getString("app_wx_un_id"));
                wxTokenBean.setOpenId(SPUtils.getInstance().getString("app_wx_open_id"));
                wxTokenBean.setAccess_token(SPUtils.getInstance().getString("app_wx_temp_token"));
                wxTokenBean.setRefresh_token(SPUtils.getInstance().getString("app_wx_token"));
                presenter.getWxToken(wxTokenBean);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onMessageEvent(BaseBean event) {
        // A BaseBean posted with code 17003 restarts the WeChat login; other codes are ignored.
        if (17003 == event.getCode()) {
            startWxLogin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWxCode(WXEvent event) {
        // Taken once: a later start must not send the same code again.
        EventBus.getDefault().removeStickyEvent(event);
        // Only error code 100 is acted on. Its message is sent to the presenter as the auth code
        // to exchange for tokens.
        if (event.getErrorCode() == 100) {
            WxTokenBean wxTokenBean = new WxTokenBean();
            wxTokenBean.setCode(event.getMsg());
            presenter.getWxToken(wxTokenBean);
        }
    }


    public final void startWxLogin() {
        // The API object is created once per activity and reused, while registerApp runs on every
        // call.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // If WeChat is not installed, no request is sent and a toast tells the user.
        if (CommonUtil.INSTANCE.isWeixinAvilible(this)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The current time in milliseconds becomes the request's state string.
            req.state = System.currentTimeMillis() + "";
            wxApi.sendReq(req);
        } else {
            ToastUtils.showLong("你没安装微信，请安装后重试");
        }
    }
}
