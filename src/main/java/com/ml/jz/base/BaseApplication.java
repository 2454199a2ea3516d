/*
 * Application startup. A static block installs app-wide SmartRefreshLayout header and footer
 * creators before any layout is built. onCreate stores the application context, sets up analytics
 * and crash reporting, configures OkGo's HTTP client and shared request parameters, and installs
 * the RxJava error handler. It also turns logging off and sets screen-size adaptation to a 720 dp
 * design height with font scale excluded. The stored context is exposed statically through
 * getAppContext and ContextHolder, and onLowMemory clears Glide's memory cache.
 */
package com.ml.jz.base;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.alibaba.sdk.android.man.MANAnalytics;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.ml.jz.config.AppConst;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;

import io.reactivex.plugins.RxJavaPlugins;

import app.splash.ActivityStackApp;
import app.info.AppInfo;
import app.net.TokenInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import me.jessyan.autosize.AutoSizeConfig;

import okhttp3.OkHttpClient;

public class BaseApplication extends ActivityStackApp {

    static {
        // 设置全局的头部布局
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(RefreshHeaderCreator.INSTANCE);
        // 设置全局的底部布局
        SmartRefreshLayout.setDefaultRefreshFooterCreator(RefreshFooterCreator.INSTANCE);
    }

    /**
     * Null until onCreate runs, then holds the application context, which lives as long as the
     * process.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static final ContextHolder companion = new ContextHolder();

    public static final Context getAppContext() {
        return BaseApplication.appContext;
    }

    public final void initAnalytics() {
        // 获取MAN_SERVICE
        MANService manService = MANServiceProvider.getService();

        // A known channel code maps to its own store label and any other code to the generic
        // label; the label goes to both analytics and crash reporting. A null channel code throws
        // NullPointerException, as any switch on a null String does.
        String storeName = "通用";

        String channelCode = AppInfo.INSTANCE.getChannelCode();
        switch (channelCode) {
            case AppConst.Channel_Huawei:
                storeName = "华为";
                break;
            case AppConst.Channel_Oppo:
                storeName = "oppo";
                break;
            case AppConst.Channel_Vivo:
                storeName = "vivo";
                break;
            case AppConst.Channel_Xiaomi:
                storeName = "小米";
                break;
            default:
                storeName = "通用";
        }
        // 获取MANAnalytics模块
        MANAnalytics manAnalytics = manService.getMANAnalytics();
        // SDK初始化
        manAnalytics.setChannel(storeName);
        manAnalytics.init(this, getApplicationContext());
        // 进行app版本的区分
        manAnalytics.setAppVersion(AppUtils.getAppVersionName());

        // 应用信息配置
        AliHaConfig config = new AliHaConfig();
        config.appKey = "YOUR_APP_KEY";
        config.appSecret = "YOUR_APP_SECRET";
        config.appVersion = AppUtils.getAppVersionName();
        config.channel = storeName;
        config.userNick = null;
        config.application = this;
        config.context = getApplicationContext();
        config.isAliyunos = false;
        // The crash reporter plugin is added before start so it is active from launch.
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter);
        // 启动阿里开发助手
        AliHaAdapter.getInstance().start(config);
    }

    public final void initOkGo() {
        // 公共的请求头
        HttpHeaders headers = new HttpHeaders();

        // Application interceptors run in the order added, so logging sees each request before
        // TokenInterceptor handles it; BODY level logs full request and response bodies.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true);
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.SEVERE);
        builder.addInterceptor(loggingInterceptor);
        builder.addInterceptor(new TokenInterceptor());
        //全局的读取超时时间
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        //设置cookie存储
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));

        // 公共的请求参数
        HttpParams params = new HttpParams();
        // Added to every request sent through OkGo; channel_id reuses the channel code that picks
        // the analytics store label.
        params.put("proj_id", "6");
        params.put("client_id", "33");
        params.put("channel_id", AppInfo.INSTANCE.getChannelCode());
        params.put("os_ver", "1");

        OkGo okGo = OkGo.getInstance();
        okGo.init(this);
        okGo.setOkHttpClient(builder.build());
        okGo.addCommonHeaders(headers);
        okGo.addCommonParams(params);              //全局公共参数
        // One OkGo-level retry, separate from the connection retry enabled on the OkHttp builder.
        okGo.setRetryCount(1);

    }

    public final void initErrorHandler() {
        // 设置全局异常处理器
        RxJavaPlugins.setErrorHandler(ErrorLogger.INSTANCE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so anything started below can already reach getAppContext.
        appContext = getApplicationContext();

        // 初始化阿里开发助手
        initAnalytics();
        // 网络初始化
        initOkGo();
        // 初始化全局异常
        initErrorHandler();
        // 日志配置
        LogUtils.Config config = LogUtils.getConfig();
        // With both switches off, LogUtils calls across the app, such as the NFC messages in
        // BaseActivity, print nothing.
        config.setLogSwitch(false);
        config.setConsoleSwitch(false);
        //屏幕适配初始化
        AutoSizeConfig.getInstance().setBaseOnWidth(false).setExcludeFontScale(true).
                setDesignHeightInDp(720);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Glide's in-memory cache; images are loaded again when next shown.
        Glide.get(this).clearMemory();
    }

    /**
     * Returns the same static context under a lock on this holder; the result is null before
     * BaseApplication.onCreate.
     */
    public static final class ContextHolder {
        public final Context getContext() {
            synchronized (this) {
                return BaseApplication.getAppContext();
            }
        }
    }
}
