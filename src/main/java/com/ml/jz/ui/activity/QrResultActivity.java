/*
 * Shows the result of a scanned or photographed code: a header with image, name, code and check
 * count, plus three tabs backed by QrResultFragment pages. onCreate turns the launch intent into a
 * SeQrTransfer, initViews stops if there is none, and setupViewPager hands it to the presenter and
 * builds the tabs. The presenter answers through onResultLoaded, which stores jzsyInfo and
 * scanInfo, fills the header and pushes each section to its fragment; loadFragmentData sends the
 * stored data again when a page is selected. The shop button and WXEvent messages both lead to
 * pushWxToken, and onTokenLoaded saves the returned tokens in SPUtils before opening WebActivity.
 */
package com.ml.jz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.meelinked.jz.R;
import com.ml.jz.adapter.ViewPagerAdapter;
import com.ml.jz.base.BaseActivity;
import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.WxTokenBean;
import com.ml.jz.bean.jzsy.JzsyInfoBean;
import com.ml.jz.bean.jzsy.JzsyRspBean;
import com.ml.jz.bean.jzsy.PhotoJZBean;
import com.ml.jz.bean.jzsy.Scaninfo;
import com.ml.jz.bean.jzsy.SeQrTransfer;
import com.ml.jz.bean.wx.WxCallBackTokenBean;
import app.ui.presenter.ScanResultPresenter;
import com.ml.jz.ui.fragment.QrResultFragment;
import app.util.ImageLoader;
import com.ml.jz.utils.evenbus.WXEvent;
import app.view.ScanResultView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.blankj.utilcode.util.SPUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class QrResultActivity extends BaseActivity<ScanResultView, ScanResultPresenter> implements ScanResultView, ViewPager.OnPageChangeListener {
    @BindView(R.id.tab_layout)
    public TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    public ViewPager mViewpager;
    @BindView(R.id.smart_commom)
    public SmartRefreshLayout mRefreshLayout;
    /**
     * Request sent to the presenter; it comes from the intent or is built from photoInfo in
     * onCreate.
     */
    public SeQrTransfer qrTransfer;
    public PhotoJZBean photoInfo;
    /**
     * scanInfo and jzsyInfo hold the last successful result; both stay null until onResultLoaded
     * sees code 0, and loadFragmentData skips pages while they are null.
     */
    public Scaninfo scanInfo;
    public JzsyInfoBean jzsyInfo;
    @BindView(R.id.iv_img)
    public ImageView mIvImg;
    @BindView(R.id.tv_code)
    public TextView mTvCode;
    @BindView(R.id.tv_name)
    public TextView mTvName;
    @BindView(R.id.tv_time)
    public TextView mTvTime;
    @BindView(R.id.relativeLayout)
    public RelativeLayout mRelativeLayout;
    @BindView(R.id.view1)
    public View mView;
    /**
     * Tab titles, filled in setupViewPager; their count also sets the offscreen page limit.
     */
    public List<String> titles = new ArrayList<>();

    public ViewPagerAdapter pagerAdapter;
    /**
     * Indexed by tab position: 0 gets getBaseInfo, 1 gets getCheckDetail and 2 gets getJg, in both
     * onResultLoaded and loadFragmentData.
     */
    public QrResultFragment[] fragments;

    public final void setupViewPager() {
        // The request goes to the presenter first; its answer comes back through onResultLoaded or
        // onError, and both stop the refresh animation started below.
        presenter.pushQrTransfer(qrTransfer);

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.autoRefresh();
        // A manual pull only ends the refresh animation; it does not send the request again.
        mRefreshLayout.
                setOnRefreshListener(refreshLayout -> {
                    mRefreshLayout.finishRefresh();

                });

        titles.add(getString(R.string.qr_base_tltle));
        titles.add(getString(R.string.qr_base_title_sys));
        titles.add(getString(R.string.qr_base_title_ser));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles);
        fragments = new QrResultFragment[3];

        // The limit equals the tab count, so all three pages stay alive and fragments can be
        // updated even when they are not on screen.
        mViewpager.setOffscreenPageLimit(titles.size());
        for (int i = 0; i < 3; i++) {
            fragments[i] = new QrResultFragment();
            pagerAdapter.addFragment(fragments[i]);
        }
        mViewpager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewpager);


        // Page selection goes to onPageSelected, which calls loadFragmentData.
        mViewpager.addOnPageChangeListener(this);
    }

    /**
     * Presenter failure for the result request: ends the refresh spinner and shows a dialog.
     */
    @Override
    public void onError(String error) {
        mRefreshLayout.finishRefresh();
        showErrorDialog(error);
    }

    /**
     * A failed token exchange leaves the result on screen, so it is told in a toast.
     */
    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Sends the stored data for one page again; out-of-range positions and missing sections are
     * ignored, so selecting a page before a result arrives does nothing. Page 1 goes through
     * updateData, pages 0 and 2 through onDataReceived.
     */
    public final void loadFragmentData(int position) {
        if (position < 0 || position >= fragments.length) {
            return;
        }
        if (position == 0) {
            if (jzsyInfo == null || jzsyInfo.getBaseInfo() == null) {
                return;
            }
            fragments[position].onDataReceived(jzsyInfo.getBaseInfo());
        }
        if (position == 1) {
            if (scanInfo == null || scanInfo.getCheckDetail() == null) {
                return;
            }
            fragments[position].updateData(scanInfo.getCheckDetail());
        }
        if (position == 2) {
            if (jzsyInfo == null || jzsyInfo.getJg() == null) {
                return;
            }
            fragments[position].onDataReceived(jzsyInfo.getJg());
        }
    }


    @OnClick({R.id.btn_shop})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shop:
                // SPUtils getString gives an empty string for a missing key, so with no saved
                // refresh token the click does nothing; otherwise the stored ids and tokens go to
                // the presenter.
                WxTokenBean wxTokenBean = SPUtils.getInstance().getString("app_wx_token").isEmpty() ? null : new WxTokenBean();
                if (wxTokenBean == null) {
                    return;
                }
                wxTokenBean.setUnid(SPUtils.getInstance().getString("app_wx_un_id"));
                wxTokenBean.setOpenId(SPUtils.getInstance().getString("app_wx_open_id"));
                wxTokenBean.setAccess_token(SPUtils.getInstance().getString("app_wx_temp_token"));
                wxTokenBean.setRefresh_token(SPUtils.getInstance().getString("app_wx_token"));
                presenter.pushWxToken(wxTokenBean);
                break;
        }
    }


    /**
     * The intent fields are read before super.onCreate, so they are set before the base setup
     * runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            qrTransfer = (SeQrTransfer) intent.getSerializableExtra("seQrTransfer");
            photoInfo = (PhotoJZBean) intent.getSerializableExtra("photoJZ");
            // A photoJZ extra takes precedence: it replaces any seQrTransfer extra with a new
            // request using scan type 3 and the photo's code and source.
            if (photoInfo != null) {
                qrTransfer = new SeQrTransfer();
                qrTransfer.setQrcode(photoInfo.getQrcode());
                qrTransfer.setScan_type(3);
                qrTransfer.setSource(photoInfo.getSource());
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if initViews registered this activity.
        if (EventBus.getDefault().isRegistered(this))
            //取消注册
            EventBus.getDefault().unregister(this);

    }


    //接收消息,处理消息
    @Subscribe
    public void onMessageEvent(BaseBean baseBean) {
        // Only a posted BaseBean with code 10007 raises this fixed dialog; other codes are
        // ignored.
        if (baseBean.getCode() == 10007) {
            showErrorDialog("令牌过期，请重启应用再试!!!");
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        loadFragmentData(position);

    }


    /**
     * Delivered on the main thread; the event message becomes the code of a new token request,
     * with no ids or tokens set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxCode(WXEvent event) {
        WxTokenBean wxTokenBean = new WxTokenBean();
        wxTokenBean.setCode(event.getMsg());
        presenter.pushWxToken(wxTokenBean);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_result;
    }

    @Override
    public void initViews() {
        // Registered before the qrTransfer check, so the unregister in onDestroy matches even when
        // the activity finishes at once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setBackButtonVisible(true);
        setTitleText(getString(R.string.pay_title_hint));
        // With no request there is nothing to load: a dialog is shown and the activity finishes
        // before setupViewPager runs, so fragments stays null.
        if (qrTransfer == null) {
            showErrorDialog(getString(R.string.common_msg_empty));
            finish();
            return;
        }
        mTvName.setSelected(true);
        setupViewPager();
    }

    @Override
    public ScanResultPresenter createPresenter() {
        return new ScanResultPresenter(getBaseContext(), this);
    }

    @Override
    public void onResultLoaded(int code, JzsyRspBean jzsyResultBean) {
        mRefreshLayout.finishRefresh();
        // Codes 11011 and 10008, any other non-zero code, and code 0 with a null body all end in
        // the same no-data dialog; stored data is left as it was.
        if (code == 11011 || code == 10008) {
            showErrorDialog(getString(R.string.result_no_data));
        } else if (code == 0 && jzsyResultBean != null) {
            jzsyInfo = jzsyResultBean.getJzsyInfo();
            scanInfo = jzsyResultBean.getScaninfo();
            if (scanInfo != null) {
                // A check count of 0 hides the count row and its divider; the text is capped above
                // 999, so 1500 shows "999+" then the times suffix, while 42 shows 42 then the
                // suffix.
                mRelativeLayout.setVisibility(scanInfo.getCheckTimes() == 0 ? View.GONE : View.VISIBLE);
                mView.setVisibility(scanInfo.getCheckTimes() == 0 ? View.GONE : View.VISIBLE);
                mTvTime.setText((scanInfo.getCheckTimes() > 999 ? "999+" : scanInfo.getCheckTimes()) + getString(R.string.common_times));
            }
            if (jzsyInfo != null) {
                mTvName.setText(jzsyInfo.getName() == null ? "" : jzsyInfo.getName());
                mTvCode.setText(jzsyInfo.getOnlyCode() != null ? jzsyInfo.getOnlyCode() : "");
                ImageLoader.loadImage(this, mIvImg, jzsyInfo.getPhotoUrl());
            }
            // Each section that is present goes to its fragment at once; a missing one leaves that
            // page unchanged.
            if (jzsyInfo != null && jzsyInfo.getBaseInfo() != null) {
                fragments[0].updateData(jzsyInfo.getBaseInfo());
            }
            if (scanInfo != null && scanInfo.getCheckDetail() != null) {
                fragments[1].updateData(scanInfo.getCheckDetail());
            }
            if (jzsyInfo != null && jzsyInfo.getJg() != null) {
                fragments[2].updateData(jzsyInfo.getJg());
            }
        } else {
            showErrorDialog(getString(R.string.result_no_data));
        }
    }

    @Override
    public void onTokenLoaded(WxCallBackTokenBean bean) {
        // A null answer does nothing; otherwise the four values are saved under the same keys
        // onClick reads, then a WebActivity page is opened.
        if (bean != null) {
            SPUtils.getInstance().put("app_wx_open_id", bean.getOpenid());
            SPUtils.getInstance().put("app_wx_temp_token", bean.getAccessToken());
            SPUtils.getInstance().put("app_wx_token", bean.getRefreshToken());
            SPUtils.getInstance().put("app_wx_un_id", bean.getUnionid());
            Bundle bundle = new Bundle();
            bundle.putString("app_url_info", "http://mall.example/wap/api/goodsdetail?id=5");
            navigateWithBundle(this, WebActivity.class, bundle);
        }
    }

    @Override
    public void exitActivity() {
        // Waits 200 ms on the calling thread before finishing; an interrupt is only printed, and
        // finish still runs from the finally block.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

}
