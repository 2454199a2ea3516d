/*
 * Drives PhotoJZActivity through a full camera round trip under Robolectric. takePicture answers
 * the camera intent that the screen sends at startup: it writes the picture bytes to the path the
 * screen chose, then returns RESULT_OK, or RESULT_CANCELED when there is no picture. Gallery
 * records every path handed to MediaStore insertImage. The main test signs in with a token from
 * the local server, feeds it a server PNG and waits for a listed result. It then checks the saved
 * small file is a JPEG, lays out the list and clicks the picture to get the QrResultActivity
 * intent.
 */
package com.ml.jz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonParser;
import com.meelinked.jz.R;
import com.ml.jz.AppDriver;
import com.ml.jz.bean.jzsy.PhotoJZBean;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoJZActivityTest.Gallery.class)
public class PhotoJZActivityTest {

    /** The device's gallery (Robolectric's ImageDecoder can't read files): keeps the inserted paths. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Static and never cleared, so it collects paths across tests; the test only checks that
         * its own path is present.
         */
        static final List<String> INSERTED = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String title, String description) {
            INSERTED.add(path);
            // The returned URI number is the list size after adding, so the first insert gives
            // .../media/1.
            return "content://media/external/images/media/" + INSERTED.size();
        }
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        AppDriver.forgetFileProviderRoots();
    }

    private static byte[] fetch(String url, String post) throws Exception {
        // A GET when post is null; otherwise the body is sent as UTF-8 and the request becomes a
        // POST.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(post.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Returns the whole response body; for an HTTP error status, HttpURLConnection throws from
        // getInputStream instead.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Opens the screen; the camera intent it sends is answered with the given picture (or a cancel). */
    private static PhotoJZActivity takePicture(byte[] picture) throws Exception {
        // setup runs the screen through create, start and resume, and the camera intent is
        // expected to be sent by then.
        PhotoJZActivity activity = Robolectric.buildActivity(PhotoJZActivity.class).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        if (picture != null) {
            // Written before the result is delivered, so the screen finds the picture at the path
            // it chose itself.
            Files.write(Path.of(activity.photoChooseTransfer.getLocalOrginPath()), picture);
        }
        // The result carries no data intent, so the screen has to rely on its own file path.
        shadowOf(activity).receiveResult(camera.intent, picture != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return activity;
    }

    @Test
    public void aPhotoOfGoodsIsCompressedUploadedIdentifiedListedAndOpens() throws Exception {
        AppDriver.startServer();
        // The token sits at data.meelinked_token in the reply and is stored under app_token_info,
        // the key the app reads for its requests.
        String token = JsonParser.parseString(new String(fetch("http://api.example/app/token/getToken", "{}"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data").get("meelinked_token").getAsString();
        SPUtils.getInstance().put("app_token_info", token);

        PhotoJZActivity activity = takePicture(fetch("http://api.example/img/goods7.png", null));

        // Up to 30 s for the compression, upload and identification to produce at least one photo
        // row.
        assertTrue(AppDriver.runUntil(() -> activity.photoAdapter.photoRows.size() > 0, 30000));
        assertTrue(Gallery.INSERTED.contains(activity.photoChooseTransfer.getLocalOrginPath()));
        byte[] small = Files.readAllBytes(Path.of(activity.photoChooseTransfer.getLocalSmallPath()));
        // FF D8 is the JPEG start-of-image marker, showing the small file was written by the app's
        // compression and is not the PNG input.
        assertEquals((byte) 0xFF, small[0]); // the JPEG the app made is what went up
        assertEquals((byte) 0xD8, small[1]);
        ViewGroup list = activity.mPhotoView;
        // An exact 1080x1920 measure and layout make the list create its child views; without them
        // the child count stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.iv_pic1).performClick();

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrResultActivity.class.getName(), result.getComponent().getClassName());
        PhotoJZBean goods = (PhotoJZBean) result.getSerializableExtra("photoJZ");
        // Goods id 7 matches the goods7.png picture that was photographed.
        assertEquals(7, goods.getGoodsId());
        assertEquals("JZ7F3310D8C25E", goods.getQrcode());
    }

    @Test
    public void cancellingTheCameraClosesTheScreen() throws Exception {
        // With no picture, the camera result is RESULT_CANCELED and the screen must finish.
        assertTrue(takePicture(null).isFinishing());
    }
}
