/*
 * Privacy-policy screen built from activity_policy. Its setup only shows the toolbar with a fixed
 * title and a back button. createPresenter returns null, so this screen runs without a presenter.
 */
package com.ml.jz.ui.activity;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;

import com.meelinked.jz.R;
import com.ml.jz.base.BaseActivity;

import app.splash.SplashPresenter;

public class PolicyActivity extends BaseActivity {

    @BindView(R.id.ll_webView)
    public LinearLayoutCompat llWebView;


    @Override
    public void initViews() {
        setToolbarVisible(true);
        setTitleText("隐私政策");
        setBackButtonVisible(true);
    }


    @Override
    public SplashPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_policy;
    }


}
