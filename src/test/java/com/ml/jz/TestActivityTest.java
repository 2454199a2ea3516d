package com.ml.jz;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.ml.jz.ui.activity.QrResultActivityTest;
import com.ml.jz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat sign-in: WeChat's answer reaches WXEntryActivity, then GoodPresenter, then the prefs. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the app starts, so its HTTPS client trusts the stand-in's new certificate.
        AppDriver.startServer();
    }

    @Test
    public void weChatCodeIsExchangedAndTokensStored() throws Exception {
        QrResultActivityTest.signIn();
        SPUtils.getInstance().put("app_wx_token", "");
        TestActivity screen = (TestActivity) AppDriver.start(new Intent(AppDriver.app(), TestActivity.class));
        try {
            AppDriver.start(fromWeChat("wx-auth-code"));
            Intent[] web = new Intent[1];
            assertTrue(AppDriver.runUntil(() -> (web[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null
                    && web[0].hasExtra("app_url_info"), 15000));
            assertEquals("http://goods.portal.example/wap/api/goodsdetail?id=5", web[0].getStringExtra("app_url_info"));
            assertTrue(SPUtils.getInstance().getString("app_wx_token").length() > 0);
            assertTrue(SPUtils.getInstance().getString("app_wx_open_id").startsWith("o"));
            assertTrue(SPUtils.getInstance().getString("app_wx_un_id").startsWith("u"));
        } finally {
            EventBus.getDefault().unregister(screen);
        }
    }

    /** The intent WeChat sends back after a granted SendAuth request. */
    private static Intent fromWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        return new Intent(AppDriver.app(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0, "com.tencent.mm"));
    }
}
