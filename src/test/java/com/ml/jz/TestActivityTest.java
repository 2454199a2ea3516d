/*
 * Tests the sign-in answer delivered to WXEntryActivity and its effect on TestActivity, with the
 * stub server answering. The first test stops TestActivity, delivers an auth response and then
 * resumes TestActivity. It expects exactly one code exchange for that code, a started screen whose
 * app_url_info is the goods detail URL, and filled wx prefs. It also expects no second exchange
 * when a new TestActivity starts. The second test makes requests time out and expects the common
 * service error toast.
 */
package com.ml.jz;

import android.content.Intent;
import android.os.Bundle;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.meelinked.jz.R;
import com.ml.jz.ui.activity.QrResultActivityTest;
import com.ml.jz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat sign-in: WeChat's answer reaches WXEntryActivity, then the waiting screen, GoodPresenter and the prefs. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the app starts, so its HTTPS client trusts the stand-in's new certificate.
        AppDriver.startServer();
    }

    @Test
    public void weChatCodeReachesTheScreenStoppedBehindWeChat() throws Exception {
        QrResultActivityTest.signIn();
        // Starts with an empty app_wx_token, which only the exchange can fill (checked below).
        SPUtils.getInstance().put("app_wx_token", "");
        // AppDriver's drain thread prints server lines through System.out from its own thread. The
        // test thread reads this list, hence the copy-on-write list.
        List<String> exchanges = new CopyOnWriteArrayList<>();
        PrintStream out = System.out;
        // The stand-in's request log reaches this JVM's System.out, one line per request.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line.contains("/wap/api/wchatCallBack") && line.contains("code=wxcode-b-0601-stopped")) {
                    exchanges.add(line);
                }
                super.println(line);
            }
        });
        // setup() takes TestActivity through create, start and resume.
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity later = null;
        try {
            // WeChat's own screen covers TestActivity before its answer arrives.
            screen.pause().stop();
            AppDriver.start(fromWeChat("wxcode-b-0601-stopped"));
            // TestActivity comes back to the foreground only after the answer has arrived.
            screen.restart().resume();
            Intent[] web = new Intent[1];
            // Skips any started intent without app_url_info until one with it appears, waiting up
            // to 15 seconds.
            assertTrue(AppDriver.runUntil(() -> (web[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null
                    && web[0].hasExtra("app_url_info"), 15000));
            assertEquals("http://goods.portal.example/wap/api/goodsdetail?id=5", web[0].getStringExtra("app_url_info"));
            // Exactly one exchange request was sent for this code.
            assertEquals(1, exchanges.size());
            assertTrue(SPUtils.getInstance().getString("app_wx_token").length() > 0);
            assertTrue(SPUtils.getInstance().getString("app_wx_temp_token").length() > 0);
            assertTrue(SPUtils.getInstance().getString("app_wx_open_id").startsWith("o"));
            assertTrue(SPUtils.getInstance().getString("app_wx_un_id").startsWith("u"));

            // A new TestActivity must not send the same code again. runUntil has to run out its 3
            // seconds with no second request.
            later = (TestActivity) AppDriver.start(new Intent(AppDriver.app(), TestActivity.class));
            assertFalse(AppDriver.runUntil(() -> exchanges.size() > 1, 3000));
        } finally {
            // Restores System.out and tears down the screen. Because the EventBus outlives the
            // test, the second activity is unregistered from it by hand.
            System.setOut(out);
            screen.pause().stop().destroy();
            if (later != null) {
                EventBus.getDefault().unregister(later);
            }
        }
    }

    @Test
    public void failedTokenExchangeIsShownOnTheScreen() throws Exception {
        QrResultActivityTest.signIn();
        // This test starts with a refresh token stored, unlike the first test.
        SPUtils.getInstance().put("app_wx_token", "stored-refresh-token");
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class).setup();
        // Keeps the client that timeOutRequests returns, so that finally can put it back into OkGo
        // for later tests.
        OkHttpClient client = QrResultActivityTest.timeOutRequests();
        try {
            screen.get().findViewById(R.id.button).performClick();
            // The common_service_error string must appear as the latest toast within 5 seconds.
            assertTrue(AppDriver.runUntil(() -> AppDriver.app().getString(R.string.common_service_error)
                    .equals(AppDriver.toastText()), 5000));
        } finally {
            OkGo.getInstance().setOkHttpClient(client);
            screen.pause().stop().destroy();
        }
    }

    /** The intent WeChat sends back after a granted SendAuth request. */
    private static Intent fromWeChat(String code) {
        // The response carries the code, and toBundle writes it into the extras.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // The checksum is computed from the same content, SDK version 0 and package that sit
        // beside it as extras. Changing any one of those extras without changing the call's
        // arguments makes them disagree.
        return new Intent(AppDriver.app(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0, "com.tencent.mm"));
    }
}
