/*
 * Opens QrResultActivity against the local server and checks what it shows and starts. The server
 * starts once per class, and each test signs in first, so requests carry a fresh token. open()
 * sends a SeQrTransfer holding only a code and records the activity, so tearDown can unregister it
 * from the default EventBus. Assertions poll AppDriver.describe, a text dump of visible views in
 * brackets, or the dialog, toast and next started intent. post, timeOutRequests and signIn are
 * public static helpers that other tests can use.
 */
package com.ml.jz.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meelinked.jz.R;
import com.ml.jz.AppDriver;
import com.ml.jz.bean.jzsy.SeQrTransfer;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result screen against stubs/server: header, three tabs, no-data codes, the shop button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class QrResultActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the app starts, so its HTTPS client trusts the stand-in's new certificate.
        AppDriver.startServer();
    }
    /**
     * Activities opened by the current test, kept so tearDown can unregister each one from the
     * default EventBus.
     */
    private final List<Object> started = new ArrayList<>();

    /** POSTs json to the stand-in server with the app's token header; answers its "data". */
    public static JsonObject post(String url, String json) throws Exception {
        // Uses a plain OkHttpClient of its own, not the app's OkGo client, so timeOutRequests does
        // not affect it.
        Request.Builder request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        request.header("meelinked-token", SPUtils.getInstance().getString("app_token_info"));
        // The response is closed by the try block after its body has been read.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** From now on every app request times out, as on a network that stopped answering; answers the client to put back. */
    public static OkHttpClient timeOutRequests() {
        // The interceptor throws before any network call, so every OkGo request fails with
        // SocketTimeoutException. The caller must pass the returned client back to
        // setOkHttpClient, as the shop test does in finally.
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            throw new SocketTimeoutException("no answer");
        }).build());
        return client;
    }

    /** A fresh app token from the server, stored where the app keeps it. */
    public static void signIn() throws Exception {
        AppDriver.startServer();
        SPUtils.getInstance().put("app_token_info", post("http://api.example/app/token/getToken", "{}")
                .get("meelinked_token").getAsString());
    }

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @After
    public void tearDown() {
        // Unregisters every activity opened by the test from the default EventBus.
        started.forEach(EventBus.getDefault()::unregister);
    }

    private QrResultActivity open(String qrcode) throws Exception {
        SeQrTransfer transfer = new SeQrTransfer();
        transfer.setQrcode(qrcode);
        QrResultActivity activity = (QrResultActivity) AppDriver.start(
                new Intent(AppDriver.app(), QrResultActivity.class).putExtra("seQrTransfer", transfer));
        started.add(activity);
        return activity;
    }

    @Test
    public void knownCodeFillsHeaderAndTabs() throws Exception {
        QrResultActivity activity = open("JZ5A7C19E2B04D");
        // Waits up to 15 s for the organisation name, then takes one snapshot of the screen for
        // the rest of the checks.
        assertTrue(AppDriver.runUntil(() -> AppDriver.describe(activity).contains("[示例酒类质量检验中心]"), 15000));
        String shown = AppDriver.describe(activity);
        // Product name, the code without "JZ" shown in dash-separated groups of four
        // (5A7C-19E2-B04D), then a scan count N followed by 次.
        assertTrue(shown, shown.matches("(?s).*\\[示例白酒 53度 500ml] \\[5A7C-19E2-B04D] \\[\\d+次].*"));
        // base info tab, check tab (plain, hash, pictures), organisation tab (text, logo row)
        assertTrue(shown, shown.contains("[生产企业] [示例酒业有限公司]"));
        // Multiple hash values appear under one label, separated by a semicolon and a line break.
        assertTrue(shown, shown.contains("[签名哈希] [哈希值:\n9f2c1e04b7d3;\n77aa05c3e1f9]"));
        assertTrue(shown, shown.contains("[检测详情] [哈希值:\nc1a9e0] [描述:\n瓶身防伪标完好] [哈希值:\n5be2f7]"));
        assertTrue(shown, shown.contains("[检测机构] [示例酒类质量检验中心] [机构标识]"));
        assertEquals(3, activity.mTabLayout.getTabCount());

        // Pulls N out of the count label; opening the same code again must show N+1, so each
        // opening counts as one scan.
        int count = Integer.parseInt(shown.replaceAll("(?s).*\\[(\\d+)次].*", "$1"));
        QrResultActivity again = open("JZ5A7C19E2B04D");
        assertTrue(AppDriver.runUntil(() -> AppDriver.describe(again).contains("[" + (count + 1) + "次]"), 15000));
    }

    @Test
    public void unknownCodeShowsNoData() throws Exception {
        open("JZ-NOT-A-PRODUCT");
        // An unknown code is expected to end in a dialog whose message is result_no_data.
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null, 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(AppDriver.app().getString(R.string.result_no_data),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void shopButtonRefreshesStoredWxTokenAndOpensGoodsPage() throws Exception {
        // Gets WeChat tokens from the shop server for a code and stores the refresh and access
        // tokens where the app keeps them.
        JsonObject wx = post("http://shop.example/wap/api/wchatCallBack", "{\"code\":\"wx-code\"}");
        SPUtils.getInstance().put("app_wx_token", wx.get("refresh_token").getAsString());
        SPUtils.getInstance().put("app_wx_temp_token", wx.get("access_token").getAsString());
        QrResultActivity activity = open("JZ7F3310D8C25E");
        activity.findViewById(R.id.btn_shop).performClick();
        Intent[] web = new Intent[1];
        assertTrue(AppDriver.runUntil(() -> (web[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null, 15000));
        // The goods page URL carries id 5 for this code.
        assertEquals("http://mall.example/wap/api/goodsdetail?id=5", web[0].getStringExtra("app_url_info"));
        // After the click, the openid is stored, the refresh token is unchanged and the access
        // token has been replaced, so the button exchanged the stored refresh token for a new
        // access token.
        assertEquals(wx.get("openid").getAsString(), SPUtils.getInstance().getString("app_wx_open_id"));
        assertEquals(wx.get("refresh_token").getAsString(), SPUtils.getInstance().getString("app_wx_token"));
        assertNotEquals(wx.get("access_token").getAsString(), SPUtils.getInstance().getString("app_wx_temp_token"));
    }

    @Test
    public void shopButtonTellsWhenTheTokenExchangeFailsAndKeepsTheResult() throws Exception {
        SPUtils.getInstance().put("app_wx_token", "stored-refresh-token");
        QrResultActivity activity = open("JZ7F3310D8C25E");
        // Waits until the result has loaded, so only the shop button's token exchange meets the
        // timeouts.
        assertTrue(AppDriver.runUntil(() -> activity.jzsyInfo != null, 15000));
        OkHttpClient client = timeOutRequests();
        try {
            activity.findViewById(R.id.btn_shop).performClick();
            // The failed exchange must show common_service_error within 5 s, and the result screen
            // must stay open.
            assertTrue(AppDriver.runUntil(() -> AppDriver.app().getString(R.string.common_service_error)
                    .equals(AppDriver.toastText()), 5000));
            assertFalse(activity.isFinishing());
        } finally {
            // Puts the working client back even when an assertion fails, so later tests can still
            // reach the server.
            OkGo.getInstance().setOkHttpClient(client);
        }
    }
}
