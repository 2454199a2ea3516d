/*
 * Wraps the stat library's StatService and StatConfig behind one lazily created singleton. start
 * must run after TACApplication is configured. It reads the "analytics" sub-options, requires an
 * app key, copies every option into StatConfig, sets up the hybrid WebView handler and starts the
 * stat service, and it marks the service active only if that start succeeds. Being active
 * registers the service with TACApplication, which then forwards user id changes to
 * onUserIdChanged. The track methods pass events, durations, page views and network metrics
 * straight to StatService.
 */
package com.tencent.tac.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qcloud.core.logger.QCloudLogger;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.hybrid.StatHybridHandler;
import com.tencent.tac.TACApplication;
import com.tencent.tac.TACBaseService;
import com.tencent.tac.option.TACApplicationOptions;

import java.util.Enumeration;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class TACAnalyticsService extends TACBaseService {

    /**
     * Volatile for the double-checked creation in getInstance, so a published instance is fully
     * built.
     */
    public static volatile TACAnalyticsService instance;

    @NonNull
    public static TACAnalyticsService getInstance() {
        if (instance == null) {
            synchronized (TACAnalyticsService.class) {
                if (instance == null) {
                    instance = new TACAnalyticsService();
                }
            }
        }
        return instance;
    }

    public void exchangeNewSession(@NonNull Context context) {
        StatService.startNewSession(context);
    }

    public void flushData(@NonNull Context context) {
        StatService.flushDataToDB(context);
    }

    @Nullable
    public String getCustomProperty(@NonNull Context context, @NonNull String name) {
        return StatConfig.getCustomProperty(context, name);
    }

    @Nullable
    public String getCustomProperty(@NonNull Context context, @NonNull String name, @NonNull String defaultValue) {
        return StatConfig.getCustomProperty(context, name, defaultValue);
    }

    public boolean handleWebViewUrl(@NonNull WebView webView, @NonNull String hybridUrl) {
        return StatHybridHandler.handleWebViewUrl(webView, hybridUrl);
    }

    public void invokeTBSSdkOnUiThread(@NonNull Context context) {
        StatConfig.invokeTBSSdkOnUiThread(context);
    }

    public void monitorWebViewEvent(@NonNull WebView webView) {
        // The annotations are not enforced at runtime, so this explicit check turns a null
        // argument into IllegalArgumentException before it reaches the library.
        if (webView == null) {
            throw new IllegalArgumentException("WebView is null");
        }
        StatHybridHandler.initWebSettings(webView.getSettings());
    }

    @Override
    public void onUserIdChanged(@NonNull Context appContext, @Nullable String userId) {
        // TACApplication.dispatchIdChanged calls this only for non-empty user ids, and only while
        // this service is registered as active.
        StatConfig.setCustomUserId(appContext, userId);
    }

    public void sendEvents(@NonNull Context context, int numEvents) {
        StatService.commitEvents(context, numEvents);
    }

    public void setUserProperties(@NonNull Context context, @NonNull Properties properties) {
        if (properties == null || context == null) {
            throw new IllegalArgumentException("properties or context is null");
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // propertyNames also lists keys from the Properties' defaults; each key and its string
            // value go into one JSON object that is sent as a single report.
            Enumeration<?> propertyNames = properties.propertyNames();
            while (propertyNames.hasMoreElements()) {
                String key = (String) propertyNames.nextElement();
                String value = properties.getProperty(key);
                jsonObject.put(key, value);
            }
            StatService.reportCustomProperty(context, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void start(@NonNull Context context) {
        // After one successful start, later calls return immediately.
        if (isActive()) {
            return;
        }
        TACApplicationOptions applicationOptions = TACApplication.options();
        if (applicationOptions == null) {
            QCloudLogger.w(TACApplication.TAG, "TACApplicationOptions is Null. Analytics Service cannot work !");
            return;
        }
        // The sub-options under "analytics" must be TACAnalyticsOptions, or the cast throws
        // ClassCastException.
        TACAnalyticsOptions options = (TACAnalyticsOptions) applicationOptions.sub("analytics");
        if (TextUtils.isEmpty(options.appKey)) {
            QCloudLogger.w(TACApplication.TAG, "No valid AppKey. Analytics Service cannot work !");
            return;
        }
        // Options are applied before startStatService and with the application context, which
        // applyOptions later casts to Application.
        applyOptions(options, applicationOptions, context.getApplicationContext());

        initHybridHandler(context);

        try {
            StatService.startStatService(context, options.appKey, "3.4.7");
            // Set only after startStatService returns, so a failure leaves the service inactive
            // and unregistered, and start can be called again.
            setActive(true);
            QCloudLogger.i(TACApplication.TAG, "Analytics Service starts successfully.");
        } catch (MtaSDkException e) {
            e.printStackTrace();
            QCloudLogger.w(TACApplication.TAG, "start Analytics Service failed by : " + e);
        }
    }

    public void trackEvent(@NonNull Context context, @NonNull TACAnalyticsEvent event) {
        if (event == null || context == null) {
            throw new IllegalArgumentException("event or context is null");
        }
        // Properties present send a key-value event; otherwise the name goes out with the event's
        // tags.
        if (event.getProperties() != null) {
            StatService.trackCustomKVEvent(context, event.getName(), event.getProperties());
        } else {
            StatService.trackCustomEvent(context, event.getName(), event.getTags());
        }
    }

    public void trackEventDuration(@NonNull Context context, @NonNull TACAnalyticsEvent event, long duration) {
        if (event == null || context == null) {
            throw new IllegalArgumentException("event or context is null");
        }
        // Duration is in milliseconds and is cut to whole seconds by integer division: 2500 ms
        // becomes 2, and anything under 1000 becomes 0. Properties may be null here.
        StatService.trackCustomKVTimeIntervalEvent(context, (int) (duration / 1000), event.getName(), event.getProperties());
    }

    public void trackEventDurationBegin(@NonNull Context context, @NonNull TACAnalyticsEvent event) {
        if (event == null || context == null) {
            throw new IllegalArgumentException("event or context is null");
        }
        // Begin and end apply the same properties test, so one event object always pairs a
        // key-value begin with a key-value end, or a plain begin with a plain end.
        if (event.getProperties() != null) {
            StatService.trackCustomBeginKVEvent(context, event.getName(), event.getProperties());
        } else {
            StatService.trackCustomBeginEvent(context, event.getName(), event.getTags());
        }
    }

    public void trackEventDurationEnd(@NonNull Context context, @NonNull TACAnalyticsEvent event) {
        if (event == null || context == null) {
            throw new IllegalArgumentException("event or context is null");
        }
        if (event.getProperties() != null) {
            StatService.trackCustomEndKVEvent(context, event.getName(), event.getProperties());
        } else {
            StatService.trackCustomEndEvent(context, event.getName(), event.getTags());
        }
    }

    public void trackNetworkMetrics(@NonNull Context context, @NonNull TACNetworkMetrics metrics) {
        if (metrics == null || context == null) {
            throw new IllegalArgumentException("metrics or context is null");
        }
        StatService.reportAppMonitorStat(context, metrics.getAppMonitor());
    }

    public void trackPageAppear(@NonNull Context context, @NonNull String pageName) {
        StatService.trackBeginPage(context, pageName);
    }

    public void trackPageDisappear(@NonNull Context context, @NonNull String pageName) {
        StatService.trackEndPage(context, pageName);
    }

    public final void applyOptions(@NonNull TACAnalyticsOptions options, @NonNull TACApplicationOptions applicationOptions, @NonNull Context context) {
        QCloudLogger.d(TACApplication.TAG, "Analytics set appKey = %s, channel = %s, userId = %s, strategy = %s",
                options.appKey, options.channel, TACApplication.getCurrentUserId(), options.strategy.name());
        // The long is narrowed to int through Double; the default 30,000 ms passes through
        // unchanged.
        StatConfig.setSessionTimoutMillis(Double.valueOf(options.sessionTimeoutMillis).intValue());
        StatConfig.setMaxSendRetryCount(options.maxSendRetryCount);
        StatConfig.setEnableConcurrentProcess(options.multiProcess);
        StatConfig.setDebugEnable(applicationOptions.isEnableLogging());
        StatConfig.setEnableSmartReporting(options.smartReporting);
        StatConfig.setMaxReportEventLength(Double.valueOf(options.maxReportEventLength).intValue());
        // Converts milliseconds to whole minutes: the default 10,800,000 ms gives 180, and
        // anything under 60,000 gives 0.
        StatConfig.setSendPeriodMinutes((int) (options.sendPeriodMillis / 60000));
        StatConfig.setMaxBatchReportCount(options.minBatchReportCount);
        // Matches by constant name, so every TACAnalyticsStrategy name must exist in
        // StatReportStrategy or valueOf throws IllegalArgumentException.
        StatConfig.setStatSendStrategy(StatReportStrategy.valueOf(options.strategy.name()));
        StatConfig.setMaxParallelTimmingEvents(options.maxParallelTimingEvents);
        StatConfig.setMaxSessionStatReportCount(options.maxSessionStatReportCount);
        StatConfig.setMaxDaySessionNumbers(options.maxDaySessionNumbers);
        StatConfig.setMaxStoreEventCount(options.maxStoreEventCount);
        StatConfig.setAppKey(context, options.appKey);
        StatConfig.setTLinkStatus(options.tlinkEnabled);
        StatConfig.setEnableAutoMonitorActivityCycle(options.autoTrackPageView);

        // A null channel leaves the library's install channel untouched.
        if (options.channel != null) {
            StatConfig.setInstallChannel(context, options.channel);
        }
        // Applies a user id bound before start; ids bound later arrive through onUserIdChanged.
        if (!TextUtils.isEmpty(TACApplication.getCurrentUserId())) {
            StatConfig.setCustomUserId(context, TACApplication.getCurrentUserId());
        }
        StatService.setContext(context.getApplicationContext());

        if (options.autoTrackPageView) {
            // The context must be the Application instance; start passes getApplicationContext().
            StatService.registerActivityLifecycleCallbacks((Application) context);
        }
    }

    public final void initHybridHandler(@NonNull Context context) {
        StatHybridHandler.init(context);
    }
}
