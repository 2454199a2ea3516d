/*
 * Shows one web page inside a NestedScrollWebView wired to a JS bridge. loadData takes the URL
 * from the arguments, configures the WebView and bridge in setupWebView, routes system and toolbar
 * back presses to goBackOrFinish, and then loadPage installs the clients and loads the URL with
 * request headers from buildHeaders. Every link the page follows goes through handleUrl: same-host
 * URLs are reloaded in the WebView with fresh headers, others go to an external activity. For the
 * shop page, the SeQrTransfer argument is placed in the JzResultContainer singleton, which
 * onDestroy clears.
 */
package com.ml.jz.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;

import butterknife.BindView;

import com.meelinked.jz.R;
import com.ml.jz.base.BaseFragment;
import com.ml.jz.bean.jzsy.JzResultContainer;
import com.ml.jz.bean.jzsy.SeQrTransfer;
import com.ml.jz.config.AppConst;
import com.ml.jz.jsbridge.JavaInterfaces4JS;
import com.ml.jz.weiget.NestedScrollWebView;

import support.toolkit.core.util.ChannelUtils;
import util.AppPrefs;
import util.Logger;
import util.ToastUtils;

import app.net.JsonUtil;
import app.splash.SplashPresenter;
import support.app.bridge.JsBridge;
import support.app.bridge.JsBridgeBuilder;
import support.app.bridge.JsChromeClient;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class WebFragment extends BaseFragment {

    /**
     * The page URL from the arguments; isPageHost also uses its host to decide which links stay
     * inside the WebView.
     */
    public String url;
    @BindView(R.id.web_view)
    public NestedScrollWebView mWebView;
    public JavaInterfaces4JS jsInterface;
    public JsBridge jsBridge;
    /**
     * Last URL that finished loading or failed in the main frame; it is only logged here.
     */
    public String currentUrl;

    @Override
    public SplashPresenter createPresenter() {
        return null;
    }

    @Override
    public void loadData() {
        if (getArguments() != null) {
            url = getArguments().getString("app_url_info");
        }
        // setupWebView must come before loadPage, which passes the jsBridge built there to the
        // chrome client.
        setupWebView();
        setupBackPress();
        // With no URL the WebView is configured but nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            loadPage();
        }
    }

    /**
     * Steps back through WebView history first; only when there is none does the host activity
     * finish.
     */
    public final void goBackOrFinish() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Built anew on every load so the timestamp values are current.
     */
    public final HashMap<String, String> buildHeaders() {
        HashMap<String, String> extraHeaders = new HashMap<>();
        // Milliseconds since the epoch, as decimal text.
        extraHeaders.put("meelinked-ts", System.currentTimeMillis() + "");
        extraHeaders.put("meelinked-token", AppPrefs.getInstance().getString
                ("app_token_info"));
        extraHeaders.put("meelinked-sign", System.currentTimeMillis() + "");
        String param;
        // Any channel name other than the four listed falls back to Channel_Common.
        String channel = ChannelUtils.getValue("channel");
        // Maps the build channel to the backend's channel id
        String channelId;
        switch (channel) {
            case "huawei":
                channelId = AppConst.Channel_Huawei;
                break;
            case "oppo":
                channelId = AppConst.Channel_Oppo;
                break;
            case "vivo":
                channelId = AppConst.Channel_Vivo;
                break;
            case "xiaomi":
                channelId = AppConst.Channel_Xiaomi;
                break;
            default:
                channelId = AppConst.Channel_Common;
                break;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("proj_id", "6");
        paramMap.put("client_id", "33");
        paramMap.put("channel_id", channelId);
        paramMap.put("os_ver", "1");
        // Serialized to one JSON object with four string fields; HashMap iteration sets the key
        // order, not the insertion order above.
        param = JsonUtil.toJson(paramMap);
        extraHeaders.put("meelinked-param", param);
        return extraHeaders;
    }

    /**
     * The callback is registered with this fragment as lifecycle owner, so the dispatcher drops it
     * when the fragment is destroyed.
     */
    public final void setupBackPress() {
        getBaseActivity().setToolbarVisible(true);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback
                (true) {
            @Override
            public void handleOnBackPressed() {
                goBackOrFinish();
            }
        });
        getBaseActivity().setBackButton(true, view -> goBackOrFinish());
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        mWebView.setLongClickable(false);
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        mWebView.setOnLongClickListener(v -> true);
        jsInterface = new JavaInterfaces4JS(this);
        JsBridgeBuilder jsBridgeBuilder = new JsBridgeBuilder();
        jsBridgeBuilder.addInterface(jsInterface);
        jsBridgeBuilder.setWebView(mWebView);
        jsBridgeBuilder.setLogEnabled(false);
        // Bridge built around the WebView with jsInterface; loadPage and onDestroy use this
        // instance.
        jsBridge = jsBridgeBuilder.build();
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        // Cache mode follows connectivity: an available network loads fresh, an unavailable one
        // reads only from cache, and with no active network the default mode stays.
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            boolean available = networkInfo.isAvailable();
            if (available) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of WebView content is turned off on API 19 and up.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // Called through reflection; if the method is absent or the call throws, the stack trace
        // is printed and setup continues.
        try {
            mWebView.getSettings().getClass()
                    .getMethod("setAllowUniversalAccessFromFileURLs", boolean.class)
                    .invoke(mWebView.getSettings(), false);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted for this WebView on API 21 and up.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            settings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public final void loadPage() {
        // Wraps a plain WebChromeClient with the bridge and mirrors each received page title into
        // the toolbar.
        JsChromeClient chromeClient = new JsChromeClient(new WebChromeClient(), jsBridge) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                getBaseActivity().setTitleText(title);
            }
        };
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentUrl = url;
                Logger.debug("currentUrl=" + currentUrl);
                if (jsBridge != null) {
                    // The bridge is told after every finished page, including in-page navigations.
                    jsBridge.notifyPageLoaded();
                }
                getBaseActivity().setTitleText(view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures record the URL and show the failure toast; failed
                // images or scripts are ignored.
                if (request.isForMainFrame()) {
                    currentUrl = request.getUrl().toString();
                    ToastUtils.show("加载失败,请稍候再试");
                }
            }

            // Both shouldOverrideUrlLoading variants route through handleUrl; this request variant
            // is used on API 24 and up, the string variant on older versions.
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String url = uri.toString();
                return handleUrl(url, view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url, view);
            }

            // Legacy error callback; it has no main-frame check, so it records the URL and shows
            // the toast for whatever failure reaches it.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                currentUrl = failingUrl;
                ToastUtils.show("加载失败,请稍候再试");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        };
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(webViewClient);
        // Exact string match with the address WebActivity.startWithTransfer sets; the transfer
        // argument, which may be null, is stored in the JzResultContainer singleton before the
        // page loads.
        if ("http://h5.shop.example/".equals(url)) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                SeQrTransfer transfer = (SeQrTransfer) bundle.getSerializable("jz_h5_params");
                Logger.debug(transfer);
                JzResultContainer.Companion.getInstance().putResult(transfer);
            }
        }
        // The first load sends the same kind of headers as the in-page navigations that handleUrl
        // reloads.
        mWebView.loadUrl(url, buildHeaders());
    }

    @Override
    public void onDestroy() {
        // The container is cleared on every destroy, whether or not this page stored a transfer.
        jsInterface = null;
        if (jsBridge != null) {
            jsBridge.destroy();
        }
        JzResultContainer.Companion.getInstance().clear();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
            // pauseTimers acts on all WebViews in the process, not just this one; onResume resumes
            // them.
            mWebView.pauseTimers();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * Always returns true, so the WebView never follows a link itself: same-host URLs are reloaded
     * here with fresh headers, and others are offered to an external app through ACTION_VIEW, with
     * a toast when no app can handle them.
     */
    public final boolean handleUrl(String url, WebView view) {
        if (isPageHost(url)) {
            view.loadUrl(url, buildHeaders());
        } else {
            // Other sites open outside the app, away from the page's JS bridge.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                ToastUtils.show("加载失败,请稍候再试");
            }
        }
        return true;
    }

    private boolean isPageHost(String target) {
        // With an empty page URL or target, every link counts as external.
        if (TextUtils.isEmpty(this.url) || TextUtils.isEmpty(target)) {
            return false;
        }
        String baseHost = Uri.parse(this.url).getHost();
        String targetHost = Uri.parse(target).getHost();
        // Hosts differing only in letter case match; a target with no host, such as a mailto URI,
        // yields null and is treated as external.
        return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
    }

    /**
     * The bundle must carry app_url_info, read in loadData, and may carry jz_h5_params, read in
     * loadPage.
     */
    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }
}
