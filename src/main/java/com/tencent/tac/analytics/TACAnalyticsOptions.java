/*
 * Holds the analytics settings under the "analytics" key. loadValues fills them from Android
 * resources or from a JSON object, and the chainable setters can then adjust them.
 * TACAnalyticsService.start reads these fields once and copies them into StatConfig, so that
 * method does not reapply later changes. Several limits are fixed constants rather than
 * configuration.
 */
package com.tencent.tac.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tac.option.TACApplicationOptions;
import com.tencent.tac.option.TACServiceOptions;

import org.json.JSONObject;

public final class TACAnalyticsOptions extends TACServiceOptions {

    public String appKey;
    public int maxSendRetryCount;
    public long sessionTimeoutMillis;
    public boolean multiProcess;
    public long sendPeriodMillis;
    public boolean smartReporting;
    @NonNull
    public TACAnalyticsStrategy strategy;
    public int minBatchReportCount;
    public boolean tlinkEnabled;
    public String channel;
    public int maxParallelTimingEvents;
    public long maxReportEventLength;
    public int maxSessionStatReportCount;
    public int maxDaySessionNumbers;
    public int maxStoreEventCount;
    public boolean autoTrackPageView;

    public TACAnalyticsOptions(@NonNull Context appContext, @NonNull Resources resources) {
        super("analytics");
        // Exactly one source reaches loadValues; the other is null.
        loadValues(appContext, resources, null);
    }

    public TACAnalyticsOptions(@NonNull Context appContext, @NonNull JSONObject jsonObject) {
        super("analytics");
        loadValues(appContext, null, jsonObject);
    }

    public final void loadValues(@NonNull Context context, @Nullable Resources resources, @Nullable JSONObject jsonObject) {
        // "enable" decides whether the service auto-starts, default true.
        setAutoStart(loadBooleanValue(resources, jsonObject, "enable", true));
        // Default 30,000 ms, that is 30 seconds.
        sessionTimeoutMillis = loadLongValue(resources, jsonObject, "sessionTimeoutMillis", 30 * 1000);
        multiProcess = loadBooleanValue(resources, jsonObject, "multiProcess", true);
        smartReporting = loadBooleanValue(resources, jsonObject, "smartReporting", false);
        minBatchReportCount = loadIntegerValue(resources, jsonObject, "minBatchReportCount", 30);
        // Default 10,800,000 ms (3 hours); applyOptions divides by 60,000 and passes 180 minutes.
        sendPeriodMillis = loadLongValue(resources, jsonObject, "sendPeriodMillis", 3 * 60 * 60 * 1000);
        // Debuggable apps always report instantly, overriding any configured strategy.
        if (TACApplicationOptions.isDebuggable()) {
            strategy = TACAnalyticsStrategy.INSTANT;
        } else {
            // The config value is an ordinal index into TACAnalyticsStrategy: the default 1
            // selects BATCH, and values outside 0 to 6 throw ArrayIndexOutOfBoundsException.
            strategy = TACAnalyticsStrategy.values()[loadIntegerValue(resources, jsonObject, "strategy", TACAnalyticsStrategy.BATCH.ordinal())];
        }
        // Null by default; TACAnalyticsService.start refuses to run while this is empty.
        appKey = loadStringValue(resources, jsonObject, "appKey", null);
        // The channel always comes from the manifest meta-data, never from resources or JSON.
        channel = loadChannel(context);

        // Default values not contained by json configurations
        tlinkEnabled = false;
        autoTrackPageView = loadBooleanValue(resources, jsonObject, "autoTrackPageView", true);
        // These limits are fixed here and change only by assigning the public fields directly.
        maxSendRetryCount = 3;
        maxReportEventLength = 4096;
        maxParallelTimingEvents = 4096;
        maxSessionStatReportCount = 0;
        maxDaySessionNumbers = 100;
        maxStoreEventCount = 500000;
    }

    @Nullable
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public TACAnalyticsOptions minBatchReportCount(int minBatchReportCount) {
        this.minBatchReportCount = minBatchReportCount;
        return this;
    }

    @NonNull
    public TACAnalyticsOptions multiProcess(boolean enabled) {
        this.multiProcess = enabled;
        return this;
    }

    @NonNull
    public TACAnalyticsOptions sendPeriodMillis(long timeMillis) {
        this.sendPeriodMillis = timeMillis;
        return this;
    }

    @NonNull
    public TACAnalyticsOptions sessionTimeoutMillis(long sessionTimeoutMillis) {
        this.sessionTimeoutMillis = sessionTimeoutMillis;
        return this;
    }

    @NonNull
    public TACAnalyticsOptions setAutoTrackPageViewEnabled(boolean autoTrackPageView) {
        this.autoTrackPageView = autoTrackPageView;
        return this;
    }

    @NonNull
    public TACAnalyticsOptions setChannel(String channel){
        this.channel = channel;
        return this;
    }

    @NonNull
    public TACAnalyticsOptions setWifiInstantSendEnabled(boolean smartReporting) {
        this.smartReporting = smartReporting;
        return this;
    }

    @NonNull
    public TACAnalyticsOptions strategy(@NonNull TACAnalyticsStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    @NonNull
    public final String loadChannel(@NonNull Context context){
        String channel = "TAC";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if(bundle != null){
                String metaValue = (String) bundle.get("com.tencent.tac.channel");
                if(!TextUtils.isEmpty(metaValue)){
                    channel = metaValue;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
}
