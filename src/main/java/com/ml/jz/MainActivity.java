/*
 * Runs the home screen. It shows a slogan taken from the launching intent, keeps a shared location
 * object updated by continuous location tracking, and wires three buttons that open the QR scan,
 * NFC and settings pages. Before a scan or NFC action, checkLoginState blocks the action until
 * there is a network, a stored token and a passed version check, asking the presenter for
 * whichever is missing. The presenter reports back through onSplashToken, onRequestFailed and
 * onVersionChecked. The splashPassed and withoutNet flags are seeded by a sticky start-screen
 * event and drive both that gating and the reconnect handling.
 */
package com.ml.jz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.amap.api.location.AMapLocationClientOption;
import com.blankj.utilcode.util.NetworkUtils;
import com.meelinked.jz.R;
import com.ml.jz.base.BaseActivity;
import com.ml.jz.bean.jzsy.JZLocationBen;
import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;
import com.ml.jz.config.AppConst;
import com.ml.jz.event.EnterMainEvent;
import com.ml.jz.ui.activity.NfcActivity;
import com.ml.jz.ui.activity.PhotoJZActivity;
import com.ml.jz.ui.activity.QrcodeActivity;
import com.ml.jz.ui.activity.SettingActivity;

import location.AMapLocator;
import location.LocationChangeListener;
import util.Logger;
import util.AppPrefs;
import util.ResUtils;
import util.ToastUtils;
import app.splash.ActivityStackApp;
import app.helper.PermissionHelper;
import app.helper.SnackbarUtils;
import app.view.MainView;
import app.ui.presenter.SplashPresenter;
import app.util.AppUpdater;
import app.dialog.ConfirmDialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<MainView, SplashPresenter>
    implements MainView, NetworkUtils.OnNetworkStatusChangedListener {

  /**
   * Filled in by MainActivity_ViewBinding; mIvMain also serves as the anchor view for every
   * snackbar shown here.
   */
  @BindView(R.id.iv_bump) public AppCompatImageView mIvBump;
  @BindView(R.id.iv_main) public AppCompatImageView mIvMain;
  @BindView(R.id.iv_scan) public AppCompatImageView mIvScan;
  @BindView(R.id.iv_setting) public AppCompatImageView mIvSetting;
  @BindView(R.id.tv_identify) public TextView mTvIdentify;
  @BindView(R.id.tv_title) public TextView mTvTitle;

  /** 启动页面是否已处理 */
  public boolean splashPassed = false;
  /** 是否没有网络 */
  public boolean withoutNet    = false;
  /**
   * Created in initLocation and set back to null by releaseLocation along with locationOption;
   * startLocation does nothing while it is null.
   */
  public AMapLocator              locationClient;
  public AMapLocationClientOption locationOption;
  /**
   * Single mutable location record: the listener overwrites its fields on each successful fix, and
   * the scan and NFC clicks pass it on to the next page.
   */
  public JZLocationBen            jzLocation;
  public PermissionHelper         mPermissionHelper;
  @Override
  public int getLayoutId() {
    return R.layout.activity_main;
  }

  /**
   * 检查nfc状态
   */
  public final boolean checkNfcEnabled() {
    // Returns true only when the device has an NFC adapter and it is switched on. A null adapter
    // means no NFC hardware and gets a top snackbar; a disabled one gets a dialog whose confirm
    // button opens the system NFC settings. Both failing cases return false at once, so the user
    // has to tap again after enabling NFC.
    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
    if (adapter == null) {
      // 设备没有NFC功能
      SnackbarUtils snackbar = SnackbarUtils.make(mIvMain, getString(R.string.nfc_no_sup));
      snackbar.setGravity(Gravity.TOP);
      snackbar.show();
      return false;
    }
    if (!adapter.isEnabled()) {
      // 系统未开启nfc服务
      ConfirmDialogUtils.instance.show(this, getResources().getString(R.string.nfc_no_on),
                               (dialog, which) -> {
                 //跳转设置界面
                     dialog.dismiss();
                 Intent setNfc = new Intent(Settings.ACTION_NFC_SETTINGS);
                 startActivity(setNfc);
                               });

      return false;
    }
    return true;
  }


  /**
   * 检查登录状态
   */
  @SuppressLint("MissingPermission")
  public final boolean checkLoginState() {
    // Returns true when the caller must abort, checking in this order: no network (warning only),
    // no stored token (request one), splashPassed still false (request the version check).
    // Example: online with a token stored but splashPassed false, checkVersion runs and the click
    // is dropped; it returns false only when all three pass.
    if (!NetworkUtils.isConnected()) {
      // 网络状况错误
      SnackbarUtils snackbar = SnackbarUtils.makeWarning(mIvMain, getString(R.string.common_net_error));
      snackbar.setGravity(Gravity.TOP);
      snackbar.show();
      return true;
    } else if (AppPrefs.getInstance()
                    .getString("app_token_info")
                    .isEmpty()) {
      // 需要请求token
      presenter.requestToken(this);
      return true;
    } else if (!splashPassed) {
      // 需要请求初始化版本
      presenter.checkVersion(this);
      return true;
    }
    return false;
  }

  @Override
  public void initViews() {
    setToolbarVisible(false);
    /* 设置文字 */
    String slogan = getIntent().getStringExtra("indexSlogan");
    if (!ResUtils.isEmpty(slogan)) {
      mTvIdentify.setText(slogan);
    }
    // Must exist before any location callback arrives, since the listener writes straight into
    // this object.
    jzLocation = new JZLocationBen();
    /* 初始化定位 */
    initLocation();

    /* 注册网络状态监听 */
    NetworkUtils.registerNetworkStatusChangedListener(this);
    /* 设置点击 */
    bindClicks();
  }

  /**
   * 释放定位资源
   */
  public final void releaseLocation() {
    // Destroys the client and clears both fields, so any later startLocation call does nothing;
    // called from onDestroy.
    if (null != locationClient) {
      locationClient.destroy();
      locationClient = null;
      locationOption = null;
    }
  }

  /**
   * 默认的定位参数
   */
  public final AMapLocationClientOption createLocationOption() {
    // Continuous high-accuracy tracking: a fix every 10000 ms, up to 30000 ms per network request,
    // not GPS-first, with a reverse-geocoded address, Wi-Fi scanning and cached locations allowed.
    AMapLocationClientOption option = new AMapLocationClientOption();
    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    option.setGpsFirst(false);
    option.setHttpTimeOut(30000L);
    option.setInterval(10000L);
    option.setNeedAddress(true);
    option.setOnceLocation(false);
    option.setOnceLocationLatest(false);
    // This is a static call, so it applies at class level rather than to option.
    AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
    option.setSensorEnable(false);
    option.setWifiScan(true);
    option.setLocationCacheEnable(true);
    option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
    return option;
  }

  /**
   * 绑定点击事件
   */
  public final void bindClicks() {
    /* 扫描二维码 */
    setClickAction(mIvScan, v -> {
      // A true result means the check has already shown a warning or started a token or version
      // request, so the click is swallowed.
      if (checkLoginState()) { return; }
      // Type 0 selects the QR page in openPage.
      checkPermissionAndOpen(0);
    });
    /* NFC */
    setClickAction(mIvBump, v -> {
      if (checkLoginState()) { return; }
      if (checkNfcEnabled()) {
          // The location is added at click time, so it carries whatever the listener has recorded
          // so far.
          Bundle bundle = new Bundle();
          bundle.putSerializable("jz_location", jzLocation);
          navigateWithBundle(this, NfcActivity.class, bundle);
      }
    });
    /* 设置 */
    setClickAction(mIvSetting, v -> {
      // Settings opens without going through the login gate.
      navigateTo(this, SettingActivity.class);
    });
  }

  /**
   * 初始化定位
   */
  public final void initLocation() {
    //初始化client
    locationClient = new AMapLocator(this.getApplicationContext());
    // The option is built before it is applied, and the listener is attached before startLocation
    // so that fixes reach it.
    locationOption = createLocationOption();
    // 设置定位参数
    locationClient.setLocationOption(locationOption);
    // 设置定位监听
    locationClient.setLocationListener(locationListener);
    //启动定位
    startLocation();
  }

  /**
   * 定位监听
   */
  public LocationChangeListener locationListener = aMapLocation -> {
    // A null callback is ignored. Error code 0 marks a successful fix, and its longitude, latitude
    // and address are copied into jzLocation. Any other code is only logged, leaving the previous
    // values in place.
    if (null != aMapLocation) {
      if (aMapLocation.getErrorCode() == 0) {
        jzLocation.setLongitude(aMapLocation.getLongitude());
        jzLocation.setLiatitude(aMapLocation.getLatitude());
        jzLocation.setAddress(aMapLocation.getAddress());
        Logger.debug("longitude:" + aMapLocation.getLongitude() + "\n latitude:" + aMapLocation.getLatitude() + "\n address:" + aMapLocation.getAddress());

      } else {
        Logger.debug("errorCode:" + aMapLocation.getErrorCode() + "\n errorInfo:" + aMapLocation.getErrorInfo() + "\n locationDetail:" + aMapLocation.getLocationDetail());
      }
    }
  };

  /**
   * 启动定位
   */
  public final void startLocation() {
    if (null != locationClient) {
      // Reapplies the stored option before each start, since onStart calls this again after every
      // onStop.
      locationClient.setLocationOption(locationOption);
      locationClient.startLocation();
    }
  }

  /**
   * 停止定位
   */
  public final void stopLocation() {
    locationClient.stopLocation();
  }

  @Override
  public SplashPresenter createPresenter() {
    return new SplashPresenter(this);
  }

  @Override
  public void showNetworkError() {
    SnackbarUtils snackbar = SnackbarUtils.make(mIvMain, getString(R.string.common_net_error));
    snackbar.setGravity(Gravity.TOP);
    snackbar.show();
  }

  @Override
  public void onRequestFailed(String errorMsg) {
    // 请求失败
    retryCount++;
    // Failures are counted for the life of the activity. Failures 1 to 3 re-request the token; the
    // fourth and every later one show an error dialog instead.
    if (retryCount > 3) {
      showErrorDialog(errorMsg);
    } else {
      presenter.requestToken(this);
    }
  }

  public int retryCount = 0;

  /**
   * Token已经获取到，接下来检查版本
   */
  @Override
  public void onSplashToken(SplashTokenBean splashTokenBean) {
    // A null bean is ignored. Otherwise the token and pass are stored, so later checkLoginState
    // calls see a non-empty token, and the flow moves straight on to the version check.
    if (null != splashTokenBean) {
      // 保存Token信息
      AppPrefs.getInstance()
              .put("app_token_info", splashTokenBean.getMeelinkedToken());
      AppPrefs.getInstance()
              .put("app_pass_info", splashTokenBean.getMeelinkedPass());
      // 开始检查版本
      presenter.checkVersion(this);
    }
  }

  public final void checkPermissionAndOpen(int type) {
    // A new helper is made on each call and kept in the field so onRequestPermissionsResult can
    // hand the grant result to it; its apply-permission listener opens the page.
    mPermissionHelper = new PermissionHelper(this, 0);
    mPermissionHelper.setOnApplyPermissionListener(() -> openPage(type));
    // Below Android 6.0 (API 23) permissions are granted at install time, so the page opens
    // straight away.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) openPage(type);
    else if (mPermissionHelper.hasPermissions()) {
      openPage(type);
    } else {
      mPermissionHelper.requestPermissions();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Null until checkPermissionAndOpen has run at least once.
    if (mPermissionHelper != null) {
      mPermissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * 打开需要跳转的页面
   */
  public final void openPage(int type) {
    // Type 0 opens the QR page with the current location, type 1 opens the photo page without it,
    // and any other type does nothing.
    if (type==0){
      Bundle bundle = new Bundle();
      bundle.putSerializable("jz_location", jzLocation);
      navigateWithBundle(this, QrcodeActivity.class, bundle);
    }else if (type==1){
      navigateTo(this, PhotoJZActivity.class);
    }

  }

  /**
   * 显示提醒更新的对话框
   */
  public final void showOptionalUpdate(final VersionBean version) {
    AppUpdater.instance.showOptionalUpdate(this, version);
  }

  /**
   * 显示需要强制更新的版本对话框
   */
  public final void showForcedUpdate(final VersionBean version) {
    AppUpdater.instance.showForcedUpdate(this, version);
  }

  /**
   * 版本检测结果
   */
  @Override
  public void onVersionChecked(VersionBean versionBean) {
    // splashPassed is set even when an update is due, so checkLoginState will not request the
    // version again. An Islatest value of 1 means the app is current: the loading dialog closes
    // and nothing else happens.
    if (null == versionBean) return;
    splashPassed = true;
    /* 不需要更新 */
    if (1 == versionBean.getIslatest()) {
      dismissLoadingDialog();
      return;
    }
    /* 需要更新 */
    /* 是否强制更新 */
    switch (versionBean.getInfo().getForcedUpdate()) {
      // Only the two AppConst values are handled; any other value shows no dialog.
      case AppConst.FORCED_UPDATE:
        showForcedUpdate(versionBean);
        break;
      case AppConst.UN_FORCED_UPDATE:
        showOptionalUpdate(versionBean);
        break;
    }
  }

  /**
   * 网络状态变化
   *
   * @param networkType 网络状态类型
   */
  @Override
  public void onDisconnected() {
  }

  @Override
  public void onConnected(NetworkUtils.NetworkType networkType) {
    // 没有网络
    if (withoutNet) {
      // Acts only if the start-screen event reported no network. With no stored token it requests
      // one; otherwise it re-runs the version check, whose callbacks continue the usual chain.
      if (AppPrefs.getInstance()
                  .getString("app_token_info")
                  .isEmpty()) {
        // 需要请求token
        presenter.requestToken(this);
      } else {
        // 需要请求初始化版本
        presenter.checkVersion(this);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Two presses within 2000 ms exit the app. Example: lastBackPressTime starts at 0, so the
    // first press always shows the toast and stores its time. A press 1500 ms later closes all
    // activities, while one 2500 ms later shows the toast again and restarts the window.
    long now = System.currentTimeMillis();
    if (now - lastBackPressTime < 2000L) {
      ActivityStackApp.finishAllQuietly();
    } else {
      lastBackPressTime = now;
      ToastUtils.show("再按一次退出应用");
    }
  }

  public long lastBackPressTime = 0L;

  @Override
  public void onDestroy() {
    // Releases location and removes the network listener registered in initViews before the base
    // class tears down.
    releaseLocation();
    NetworkUtils.unregisterNetworkStatusChangedListener(this);
    super.onDestroy();
  }

  @Override
  public void onPause() {
    // Only when this activity is registered does it clear all sticky events and then unregister,
    // so the start-screen event is not delivered again afterwards.
    if (EventBus.getDefault()
            .isRegistered(this)) {
      EventBus.getDefault()
              .removeAllStickyEvents();
      EventBus.getDefault()
              .unregister(this);
    }
    super.onPause();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Restarts tracking each time the screen becomes visible; onStop pauses it.
    startLocation();
  }

  @Override
  public void onStop() {
    super.onStop();
    stopLocation();
  }

  /**
   * 接收启动页事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void receiveSplashEvent(EnterMainEvent event) {
    // Sticky, so an event posted before registration is still delivered. Example: isWithoutNet
    // true gives withoutNet true and splashPassed false, so onConnected will fetch the token or
    // version, and checkLoginState keeps blocking until a version check succeeds.
    withoutNet = event.isWithoutNet();
    splashPassed = !event.isWithoutNet();
  }
}
