/*
 * Checks that a QR picture picked from the album opens WebActivity with an SeQrTransfer, and that
 * WebActivity answers the page's jzResult bridge call. Native graphics mode gives setPixel and
 * compress real pixel data for the scanner to decode. Each test gets a fresh JzResultContainer, so
 * no test can read a scan that another test stored. The last test checks which links WebActivity
 * loads itself and which it hands to a browser.
 */
package com.ml.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meelinked.jz.R;
import com.ml.jz.bean.jzsy.JZLocationBen;
import com.ml.jz.bean.jzsy.JzResultContainer;
import com.ml.jz.bean.jzsy.SeQrTransfer;
import com.ml.jz.ui.activity.QrcodeActivity;
import com.ml.jz.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Scanning a QR picture from the album, and the result page asking the app for the scan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {
    /**
     * The bridge reads the JSON after "JsBridge:". Its params value is itself a JSON string, so
     * those quotes are escaped twice: once for the outer JSON and once for Java.
     */
    private static final String PROMPT = "JsBridge:{\"method\":\"jzResult\",\"params\":\"{\\\"dest\\\":\\\"params\\\"}\"}";

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the app starts, so its HTTPS client trusts the stand-in's new certificate.
        AppDriver.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.grantPermissions();
        JzResultContainer.Companion.getInstance().clear();
    }

    /**
     * Encodes text as a 240 by 240 QR matrix and paints one pixel per cell, black for a set cell
     * and white otherwise. It writes the result to qr.png in the cache dir, replacing the file on
     * every call.
     */
    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(AppDriver.app().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the 100 quality hint has no effect on the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The page's call of the bridge method jzResult, and the answer the app hands back. */
    private static String askForScan(Activity web) throws Exception {
        WebView webView = web.findViewById(R.id.web_view);
        // Calls the chrome client directly, as a page's prompt() would. The JsPromptResult's
        // confirm listener does nothing, because the app answers through evaluated JavaScript.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), PROMPT, "", new JsPromptResult(r -> { }));
        // Waits up to 3 seconds. The method returns null if the app evaluated no script in that
        // time.
        AppDriver.runUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null, 3000);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The scanner's album button, and the system picker answering with a QR picture of text. */
    private static Activity pickAlbumPicture(JZLocationBen location, String text) throws Exception {
        Activity scanner = AppDriver.start(new Intent(AppDriver.app(), QrcodeActivity.class).putExtra("jz_location", location));
        // The toolbar's right button opens the album picker.
        scanner.findViewById(R.id.btn_toolbar_right).performClick();
        ShadowActivity shadow = shadowOf(scanner);
        assertTrue(AppDriver.runUntil(() -> shadow.peekNextStartedActivityForResult() != null, 3000));
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // Drops the picker intent from the application's queue too, so that a later AppDriver.next
        // sees only screens started after the pick.
        shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers as the system picker would, with RESULT_OK and a file Uri of a newly drawn QR
        // picture.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture(text))));
        return scanner;
    }

    @Test
    public void albumPictureOpensTheResultPageWithCodeAndLocation() throws Exception {
        JZLocationBen location = new JZLocationBen();
        location.setLongitude(116.39);
        location.setLiatitude(39.91);
        location.setAddress("北京");
        // The code is read from the segment after "/q/", so this URL should yield ABC123.
        pickAlbumPicture(location, "http://h5.shop.example/q/ABC123/");

        Activity web = AppDriver.next(5000);
        assertTrue(web instanceof WebActivity);
        SeQrTransfer transfer = (SeQrTransfer) web.getIntent().getSerializableExtra("jz_h5_params");
        assertEquals("ABC123", transfer.getQrcode());
        // A scan_type of 2 marks a scan that came from the album.
        assertEquals(2, transfer.getScan_type());
        assertEquals(39.91, transfer.getLatitude(), 0.0001);
        assertEquals("北京", transfer.getAddress());
        String answer = askForScan(web);
        // The failure message is the whole answer. The answer must be a jzResponseCallback with
        // code 0 that carries the scanned code.
        assertTrue(answer, answer.contains("jzResponseCallback({\"code\":0") && answer.contains("ABC123"));
    }

    @Test
    public void albumPictureWithoutACodeSegmentKeepsTheScannerOpen() throws Exception {
        // "/x/" replaces "/q/", so the URL has no code segment for the scanner to find.
        Activity scanner = pickAlbumPicture(new JZLocationBen(), "http://h5.shop.example/x/ABC123/");
        assertTrue(AppDriver.runUntil(() -> "识别二维码失败".equals(AppDriver.toastText()), 5000));
        // Waits half a second and expects no screen to start in that time.
        assertNull(AppDriver.next(500));
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void pageWithoutAStoredScanGetsCode11001() throws Exception {
        // Opens the page directly. Because setUp emptied the container, no scan is stored for the
        // bridge to return.
        Activity web = AppDriver.start(new Intent(AppDriver.app(), WebActivity.class)
                .putExtra("app_url_info", "http://apph5.example/index/index/privacy"));
        String answer = askForScan(web);
        assertTrue(answer, answer.contains("\"code\":11001"));
    }

    @Test
    public void linkToAnotherSiteOpensInTheBrowserNotUnderTheBridge() throws Exception {
        Activity web = AppDriver.start(new Intent(AppDriver.app(), WebActivity.class)
                .putExtra("app_url_info", "http://apph5.example/index/index/privacy"));
        WebView webView = web.findViewById(R.id.web_view);
        // A link on the same host loads inside the WebView.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://apph5.example/index/index/about");
        assertEquals("http://apph5.example/index/index/about", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other-site.test/landing");
        // A link to another host leaves the last loaded URL unchanged. An ACTION_VIEW intent for
        // that link is started instead.
        assertEquals("http://apph5.example/index/index/about", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other-site.test/landing", browser.getDataString());
    }
}
