/*
 * Base class for screens that pair with a presenter. onCreate builds the view tree, optionally
 * inside a shared frame with a toolbar. It then finds the toolbar widgets, binds views, attaches
 * the presenter, calls the subclass's initViews and applies status-bar styling. NFC foreground
 * dispatch is prepared in onStart, switched on in onResume and off in onPause, and EventBus
 * registration spans onStart to onStop so server error codes can raise a dialog. Rx subscriptions
 * from setClickAction or addDisposable are collected and disposed in onDestroy, after the
 * presenter detaches.
 */
package com.ml.jz.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.meelinked.jz.R;
import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;
import com.ml.jz.dialog.DiaLogUtils;
import com.ml.jz.ui.activity.NfcIntentActivity;
import com.ml.jz.ui.activity.WebActivity;

import com.blankj.utilcode.util.LogUtils;

import app.splash.SplashPresenter;
import app.splash.SplashView;
import app.client.core.click.ClickFilter;
import app.client.core.statusbar.StatusBarTint;
import app.client.core.statusbar.StatusBarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import kotlin.Unit;

import com.jakewharton.rxbinding3.view.RxView;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:Activiy基类 . <br>
 */
@SuppressLint("Registered")
public abstract class BaseActivity<V extends SplashView, P extends SplashPresenter<V>> extends BaseRxActivity {

    /**
     * Built by createPresenter in onCreate and may be null; each use in this class checks for null
     * first.
     */
    public P presenter;

    public Toolbar toolbar;
    /**
     * The toolbar widgets are filled by initToolbarViews and stay null when the inflated tree
     * lacks the matching id, which most setters below check before use.
     */
    public ViewGroup rootView;
    public RelativeLayout backButton;
    public RelativeLayout toolbarRightButton;
    public ImageView rightImageView;
    public TextView rightTextView;
    public TextView titleView;
    /**
     * Created lazily by addDisposable and disposed in onDestroy.
     */
    public CompositeDisposable disposables;
    /**
     * Re-read in each onStart; null on devices without NFC.
     */
    public NfcAdapter nfcAdapter;
    /**
     * Assigned only in onStart when NFC is present and switched on, so it stays null if NFC was
     * off at the first start, and onResume then skips dispatch.
     */
    public PendingIntent pendingIntent;
    //过滤器
    public IntentFilter[] intentFilters;
    /**
     * Each inner array is one alternative, so a tag matches when it supports any single listed
     * tech.
     */
    public String[][] techLists;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        StatusBarUtils.setTranslucentStatusBar(this, true);
        StatusBarUtils.applyStatusBarFlags(this);
        // If the bar could not be made translucent, it gets a semi-transparent black tint instead.
        if (!StatusBarUtils.isStatusBarTranslucent(this, true)) {
            StatusBarUtils.setStatusBarTint(this, 0x55000000);
        }
        // With the base layout, the page layout goes inside activity_root, optionally wrapped by
        // an extra layout; otherwise the page layout is the whole content view.
        if (useBaseLayout()) {
            setContentView(R.layout.activity_base);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // 根布局
            rootView = findViewById(R.id.activity_root);
            // 刘海屏占位控件
            findViewById(R.id.notch_container).setTag("notch_container");

            // 暂无数据布局
            LinearLayout emptyLayout = findViewById(R.id.empty_common_layout);

            View contentView = rootView;
            if (getExtraLayoutId() != 0) {
                // The extra layout is inflated without a parent and then added to the root; its
                // top view must be a ViewGroup because the page layout is inflated into it below.
                contentView = LayoutInflater.from(this).inflate(getExtraLayoutId(), null);
                rootView.addView(contentView);
            }
            LayoutInflater.from(this).inflate(getLayoutId(), (ViewGroup) contentView, true);
        } else {
            setContentView(getLayoutId());
        }

        // Must run after setContentView because it looks views up in the finished tree;
        // ButterKnife binding needs the tree for the same reason.
        initToolbarViews();
        ButterKnife.bind(this);

        // The presenter is attached before initViews so subclass setup can already call it; the
        // cast requires the subclass to implement V.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        initViews();
        initStatusBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupEnterTransition();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        // Disposes every subscription registered through addDisposable, including the throttled
        // click streams.
        clearDisposables();
    }

    /**
     * 在暂停事件中取消注册
     */
    @Override
    public void onPause() {
        super.onPause();
        // Dispatch has to be released while the activity is paused; the isEnabled check skips the
        // call if NFC was turned off meanwhile.
        if (nfcAdapter != null && nfcAdapter.isEnabled())
            nfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * 在恢复事件中开启注册
     */
    @Override
    public void onResume() {
        super.onResume();
        // onStart runs before onResume, so the pendingIntent, filters and tech lists set there are
        // already in place; a null pendingIntent means NFC was missing or off.
        if (nfcAdapter != null && nfcAdapter.isEnabled() && pendingIntent != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is guarded so register runs only when isRegistered is false. onStop undoes it
        // under the opposite guard.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            // LogUtils output is switched off in BaseApplication.onCreate, so these messages print
            // nothing under that configuration.
            LogUtils.e("不支持NFC");
        } else if(!nfcAdapter.isEnabled()){
            LogUtils.e("NFC功能未打开");
        } else {
            // 初始化 PendingIntent，方便发现标签时触发
            if (this instanceof WebActivity) {
                // WebActivity receives tags itself: because it is in the foreground, SINGLE_TOP
                // delivers the intent to the running instance through onNewIntent instead of
                // starting a new one. Other screens route tags to NfcIntentActivity. FLAG_MUTABLE
                // lets the system add the tag extras to the intent.
                pendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, NfcIntentActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            }

            //初始化 IntentFilters
            intentFilters = new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
            };
            //允许扫描的标签类型
            techLists = new String[][]{
                    new String[]{Ndef.class.getName()},
                    new String[]{MifareClassic.class.getName()},
                    new String[]{NfcV.class.getName()}};
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so events such as those for retryReqToken reach only started
        // activities.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Override to false to use getLayoutId directly as the content view; the toolbar fields then
     * stay null unless the page layout carries those ids.
     */
    public boolean useBaseLayout() {
        return true;
    }

    /**
     * Checked first in initStatusBar; when true, isLightStatusBar and getStatusBarColor are not
     * consulted.
     */
    public boolean isTransparentStatusBar() {
        return false;
    }

    public boolean isLightStatusBar() {
        return true;
    }

    /**
     * 状态栏颜色
     */
    public int getDefaultStatusBarColor() {
        return Color.parseColor("#ffffff");
    }

    /**
     * Hook for subclasses; initStatusBar reads it on Lollipop and later and in the KitKat tint
     * fallback.
     */
    public int getStatusBarColor() {
        return getDefaultStatusBarColor();
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract P createPresenter();

    public abstract void initViews();

    /**
     * 0 means no wrapper layout; any other value is inflated between activity_root and the page
     * layout.
     */
    public int getExtraLayoutId() {
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the down event, so no view sees the gesture at all when
        // ClickFilter reports a rapid repeat; other actions always pass through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ClickFilter.instance.isFastClick()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setBackButtonVisible(boolean visible) {
        if (backButton == null) {
            return;
        }
        if (visible) {
            backButton.setVisibility(View.VISIBLE);
            // On Lollipop and later, finishAfterTransition lets the window's exit transition play
            // before the activity closes.
            backButton.setOnClickListener(v -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    public void setToolbarVisible(boolean visible) {
        if (toolbar == null) {
            return;
        }
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    public final void initToolbarViews() {
        // 初始化Toolbar控件
        toolbar = findViewById(R.id.home_toolbar);

        final ImageView leftButton = findViewById(R.id.iv_back);
        rightImageView = findViewById(R.id.toolbar_right_img);
        backButton = findViewById(R.id.back_btn);
        toolbarRightButton = findViewById(R.id.btn_toolbar_right);
        titleView = findViewById(R.id.toolbar_contenttitle);
        rightTextView = findViewById(R.id.toolbar_right_text);
    }

    /**
     * Requires toolbarRightButton to be non-null, so the layout must contain btn_toolbar_right.
     */
    public void setToolbarRightBtn(View.OnClickListener listener) {
        toolbarRightButton.setOnClickListener(listener);
    }

    public void initStatusBar() {
        Window window = getWindow();
        // Transparent mode lets content lay out under the status bar and clears the bar's color;
        // on KitKat only the translucent flag is available.
        if (isTransparentStatusBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );
                // FLAG_TRANSLUCENT_STATUS must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                // set for setStatusBarColor to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            if (isLightStatusBar()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // setSystemUiVisibility replaces the previous flags, so this sets dark
                    // status-bar icons and also clears any layout-fullscreen flags.
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    );
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getStatusBarColor());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Before Lollipop the window cannot color the bar itself, so the color is
                    // applied through StatusBarTint.
                    StatusBarTint tintManager = new StatusBarTint(this);
                    tintManager.setTintEnabled(true);
                    tintManager.setTintColor(getStatusBarColor());
                }
            } else {
                // Same coloring as the light branch, but the current system UI flags are left
                // untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getStatusBarColor());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    StatusBarTint tintManager = new StatusBarTint(this);
                    tintManager.setTintEnabled(true);
                    tintManager.setTintColor(getStatusBarColor());
                }
            }
        }
    }

    /**
     * Builds an Explode transition lasting 500 ms, which setupEnterTransition installs as the
     * window's enter transition.
     */
    public final Transition createExplodeTransition() {
        Transition transition = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transition = new Explode();
        }
        transition.setDuration(500);
        return transition;
    }

    public final void setupEnterTransition() {
        Transition transition = createExplodeTransition();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(transition);
        }
    }

    /**
     * Runs when the dialog from showErrorDialog is dismissed; override it to change what closing
     * that dialog does.
     */
    public void exitActivity(){
        finish();
    }


    /**
     * Shows the loading dialog with the common loading text.
     */
    public void showLoading(){
        showLoadingDialog(getString(R.string.common_dialog_loading),true);
    }
    /**
     * Unlike setBackButtonVisible, the caller supplies the click action instead of the default
     * finish.
     */
    public void setBackButton(boolean visible, View.OnClickListener listener) {
        if (backButton == null) {
            return;
        }
        if (visible) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(listener);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to a fresh lookup of the title id, which finds a title view added after
     * initToolbarViews ran.
     */
    public void setTitleText(@Nullable String text) {
        if (titleView != null) {
            titleView.setText(text);
            return;
        }
        TextView title = findViewById(R.id.toolbar_contenttitle);
        if (title != null) {
            title.setText(text);
        }
    }

    /**
     * Unlike setTitleText there is no fresh lookup, so nothing happens when titleView is null.
     */
    public void setTitleRes(@Nullable int titleRes) {
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }

    /**
     * The image is set as a background, and the listener goes on toolbarRightButton rather than on
     * the image; hiding the image leaves that listener in place.
     */
    public void setToolbarRightImage(boolean visible, int imageRes, View.OnClickListener listener) {
        if  (rightImageView == null) {
            return;
        }
        if (visible) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setBackgroundResource(imageRes);
            if (toolbarRightButton != null) {
                toolbarRightButton.setOnClickListener(listener);
            }
        } else {
            rightImageView.setVisibility(View.GONE);
        }
    }

    public void setRightText(boolean visible, String text) {
        if (rightTextView == null) {
            return;
        }
        if (visible) {
            rightTextView.setText(text);
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The text goes on rightTextView but the throttled click is bound to toolbarRightButton; no
     * binding happens when rightTextView is null.
     */
    public void setRightTextWithClick(boolean visible, String text, Consumer<Unit> listener) {
        setRightText(visible, text);
        if (rightTextView != null) {
            setClickAction(toolbarRightButton, listener);
        }
    }

    /**
     * 简单的页面跳转（无传参数）
     */
    public void navigateTo(Context packageContext, Class<?> cls) {
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
    }

    /**
     * 页面跳转（带参数）
     */
    public void navigateToWithBundle(Activity activity, Class<?> cls, Bundle bundle, View swipeView) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        // The bundle is copied into the intent only when it is non-null.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 页面跳转（带参数）
     */
    public void navigateWithBundle(Context packageContext, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(packageContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 显示加载进度
     */
    public void showLoadingDialog(String hint, boolean show) {
        // Delegates to DiaLogUtils with the iOS-style dialog; dismissLoadingDialog closes dialogs
        // through the same utility.
        DiaLogUtils.showLoadingDialog(BaseActivity.this, DiaLogUtils.SYSDiaLogType.IosType, hint, false, show, null);
    }

    public void dismissLoadingDialog() {
        DiaLogUtils.dismissDialog();
    }

    /**
     * A null hint falls back to the common error text; dismissing the dialog runs exitActivity,
     * which finishes the activity by default.
     */
    public void showErrorDialog(String hint){
        if (hint == null){
            hint = getString(R.string.common_dialog_error);
        }
        DiaLogUtils.showHintDialog(this, getString(R.string.common_dialog_hint), hint,
                getString(R.string.common_dismiss), false, v -> {
                    exitActivity();
                });
    }


    /**
     * Creates the container lazily; once clearDisposables has run, the disposed
     * CompositeDisposable disposes anything added later at once.
     */
    public void addDisposable(Disposable s) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(s);
    }

    public void clearDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * throttleFirst passes the first click and drops the others for 1000 ms after it, so clicks at
     * 0, 400 and 1200 ms deliver only 0 and 1200. The subscription lasts until onDestroy.
     */
    public void setClickAction(View view, Consumer<Unit> consumer) {
        // 一秒钟之内只让其点击一次
        addDisposable(RxView.clicks(view)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer));
    }

    /**
     * Only codes 10007 and 10002 show the server message. Closing that dialog finishes the
     * activity. bean must not be null. The converter posts from the network thread, so the
     * dialog is shown on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryReqToken(BaseBean bean) {
        if (bean.getCode() == 10007 || bean.getCode() == 10002) {
            showErrorDialog( bean.getMsg());
        }
    }

    /**
     * Does nothing here; a subclass overrides it to act on the splash token bean.
     */
    public void onSplashToken(SplashTokenBean bean) {

    }

    /**
     * Does nothing here; a subclass overrides it to act on the version bean.
     */
    public void onVersionChecked(VersionBean bean) {

    }

}
