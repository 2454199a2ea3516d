/*
 * Full-screen host for one WebFragment placed in frame_content. Callers start it through
 * startWithUrl or startWithTransfer, which put the page URL and an optional SeQrTransfer into
 * intent extras; initViews reads them back and loadContent hands them to the fragment as
 * arguments.
 */
package com.ml.jz.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meelinked.jz.R;
import com.ml.jz.base.BaseActivity;
import com.ml.jz.base.BaseRxActivity;
import com.ml.jz.bean.jzsy.SeQrTransfer;
import com.ml.jz.ui.fragment.WebFragment;

import app.splash.SplashPresenter;

public class WebActivity extends BaseActivity {
    public WebFragment webFragment;

    @Override
    public SplashPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews() {
        setTitleText("");
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("app_url_info");
            // Null when started through startWithUrl, in which case no transfer reaches the
            // fragment.
            SeQrTransfer transfer = (SeQrTransfer) intent.getSerializableExtra("jz_h5_params");
            loadContent(url, transfer);
        }
    }

    public static void startWithUrl(BaseRxActivity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("app_url_info", url);
        activity.startActivity(intent);
    }

    public static void startWithTransfer(BaseRxActivity activity,
                                         SeQrTransfer transfer) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("jz_h5_params", transfer);
        // This fixed shop page address must equal the string WebFragment.loadPage compares
        // against, or the transfer is not published to JzResultContainer.
        intent.putExtra("app_url_info", "http://h5.shop.example/");
        activity.startActivity(intent);
        // Runs right after startActivity so the fade replaces the default transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    public final void loadContent(String url, SeQrTransfer transfer) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment already restored under this tag is reused instead of adding a second one over
        // it.
        webFragment = (WebFragment) fm.findFragmentByTag("app_url_fragment");
        if (webFragment == null) {
            Bundle args = new Bundle();
            args.putString("app_url_info", url);
            if (transfer != null) {
                args.putSerializable("jz_h5_params", transfer);
            }
            webFragment = WebFragment.newInstance(args);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.frame_content, webFragment, "app_url_fragment");
        }
        transaction.show(webFragment);
        transaction.commit();
    }
}
