/*
 * Runs a live ZBar camera scanner, with an album option that decodes a chosen picture through the
 * same scanner. The camera preview starts in onStart and stops in onStop. Camera errors and the
 * album both go through PermissionHelper, which receives its results from onActivityResult and
 * onRequestPermissionsResult. onScanQRCodeSuccess parses the decoded text into a SeQrTransfer with
 * the code, the original text and the location passed in the intent, hands it to WebActivity and
 * then closes this screen.
 */
package com.ml.jz.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import butterknife.BindString;
import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.meelinked.jz.R;
import com.ml.jz.base.BaseActivity;
import com.ml.jz.bean.jzsy.JZLocationBen;
import com.ml.jz.bean.jzsy.SeQrTransfer;
import app.splash.SplashPresenter;
import app.helper.PermissionHelper;
import app.util.GlideImageLoader;
import com.zhihu.matisse.MimeType;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.SelectionCreator;

import java.util.List;

public class QrcodeActivity extends BaseActivity implements QRCodeView.Delegate {


    /**
     * Shared by both permission paths; startScanWithPermission replaces it, while
     * checkAlbumPermission creates one only when none exists.
     */
    public PermissionHelper permissionHelper;
    @BindView(R.id.zbarview)
    public ZBarView mZBarView;
    @BindString(R.string.qrcode_title)
    public String title;
    /**
     * Read from the jz_location extra in initViews and copied into each transfer.
     */
    public JZLocationBen location;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    public SplashPresenter createPresenter() {
        return null;
    }

    /**
     * Opens the Matisse picker for a single image, without capture; request code 800 must match
     * the check in onActivityResult.
     */
    public final void openAlbum() {
        SelectionCreator builder = Matisse.from(this)
                .choose(MimeType.ofImage(), false);
        builder.theme(R.style.Matisse_Zhihu);
        builder.maxSelectable(1);
        builder.countable(false);
        builder.imageEngine(new GlideImageLoader());
        builder.thumbnailScale(0.8f);
        builder.capture(false);
        builder.showSingleMediaType(false);
        builder.forResult(800);
    }

    public final void checkAlbumPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this, 4);
        }

        // Below Android 6.0 permissions are granted at install, so the album opens at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openAlbum();
        } else {
            // check permission
            if (permissionHelper.hasPermissions()) {
                openAlbum();
            } else {
                permissionHelper.requestPermissions();
            }
        }

    }

    public final void startScanWithPermission() {

        // A new helper whose listener starts the camera once permission is granted.
        permissionHelper = new PermissionHelper(this, 0);
        permissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onApply() {
                mZBarView.startCamera();
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//android 6.0
            mZBarView.startCamera();
        } else {
            // check permission
            if (permissionHelper.hasPermissions()) {
                mZBarView.startCamera();
            } else {
                permissionHelper.requestPermissions();
            }
        }

    }

    public final void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtils.d("result:" + result);
        // Vibrates on every decode, including empty results.
        vibrate();
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showShort("识别二维码失败");
            return;
        }
        try {
            // The code is the first path segment after the first "q/": a/q/ABC/x/ loses its
            // trailing slash to a/q/ABC/x, the head a/q/ is removed to leave ABC/x, and splitting
            // on / gives ABC.
            String trimmed = result;
            if (result.endsWith("/")) {
                trimmed = result.substring(0, result.length() - 1);
            }
            // 取 "q/" 之后的第一段作为二维码编号
            int startLoc = trimmed.indexOf("q/");
            if (startLoc < 0) {
                ToastUtils.showShort("识别二维码失败");
                return;
            }
            String cutHead = trimmed.substring(0, startLoc + 2);
            String mOnnlyCode = trimmed.replace(cutHead, "").split("/")[0];
            //跳转到webView//跳转到另个页面
            SeQrTransfer transfer = new SeQrTransfer();
            transfer.setQrcode(mOnnlyCode);
            // scan_type 2 is set here, while QrResultActivity sets 3 for photoJZ requests.
            transfer.setType(1);
            transfer.setScan_type(2);
            transfer.setQrcode_url(result);
            transfer.setLatitude(location.getLiatitude());
            transfer.setLongitude(location.getLongitude());
            transfer.setAddress(location.getAddress());
            Bundle bundle = new Bundle();
            bundle.putSerializable("seQrTransfer", transfer);
            WebActivity.startWithTransfer(this, transfer);
            finish();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * If the camera fails to open, a permission check follows, and startCamera runs again once
     * permission is granted.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        startScanWithPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionHelper != null) {
            permissionHelper.handleActivityResult(requestCode, resultCode, data);
        }
        // The picker allows one image, so the first path is decoded by the same scanner view that
        // handles live scans.
        if (requestCode == 800
                && resultCode == RESULT_OK && data != null) {
            List<String> list = Matisse.obtainPathResult(data);
            mZBarView.decodeQRCode(list.get(0));
        }
    }


    @Override
    public void onDestroy() {
        // The scanner is released before the base teardown.
        mZBarView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 启动后置摄像头开始预览
        // 显示扫描框
        // 开始识别二维码
        mZBarView.startCamera();
        mZBarView.startSpotAndShowRect();
        // 只识别扫描框中的二维码
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
    }

    @Override
    public void onStop() {
        // The preview stops when the activity stops and starts again in onStart.
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    @SuppressLint("CheckResult")
    public void initViews() {
        setTitleText(title);
        setBackButtonVisible(true);

        // The right-hand title text opens the album after a permission check.
        setRightTextWithClick(true, "相册", v -> checkAlbumPermission());
        location = (JZLocationBen) getIntent().getSerializableExtra("jz_location");

        mZBarView.setDelegate(this);


    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Dark surroundings switch the flashlight on; nothing here switches it off when light
        // returns.
        if (isDark) {
            mZBarView.openFlashlight();
        }
    }

}
