/*
 * Sends the SDK's own usage events (app launch, config source, service activation) to the stat
 * library under one shared StatSpecifyReportedInfo. Every public entry point ends in trackEvent,
 * which picks the key-value call or the plain event call.
 */
package com.tencent.tac;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;

import java.util.Properties;

public class TACAppTracker {

    /**
     * Shared by every call; the static block below fills it once when the class loads, before any
     * event can be sent.
     */
    public static StatSpecifyReportedInfo reportedInfo = new StatSpecifyReportedInfo();

    static {
        reportedInfo.setAppKey("YOUR_MTA_APP_KEY");
        reportedInfo.setInstallChannel("TAC_SDK");
        reportedInfo.setVersion("1.3.1");
        reportedInfo.setSendImmediately(true);
    }

    public static void onAppLaunched(@NonNull Context context) {
        trackEvent(context, "app_launched", null);
    }

    public static void onConfigLoaded(@NonNull Context context, boolean xmlConfigLoad) {
        Properties properties = new Properties();
        // Records which config format loaded: true gives "xml", false gives "json".
        properties.put("from", xmlConfigLoad ? "xml" : "json");
        trackEvent(context, "config_loaded", properties);
    }

    public static void trackEvent(@NonNull Context context, @NonNull String eventName, @Nullable Properties properties) {
        // Properties present go out as a key-value event; null sends only the event name.
        if (properties != null) {
            StatServiceImpl.trackCustomKVEvent(context, eventName, properties, reportedInfo);
        } else {
            StatServiceImpl.trackCustomEvent(context, eventName, reportedInfo);
        }
    }

    public static void trackServiceActive(@NonNull String serviceName) {
        // If TACApplication has no application context yet, the event is dropped without notice.
        Context context = TACApplication.getAppContext();
        if (context != null) {
            trackServiceActive(context, serviceName);
        }
    }

    public static void trackServiceActive(@NonNull Context context, @NonNull String serviceName) {
        Properties properties = new Properties();
        properties.put("name", serviceName);
        trackEvent(context, "service_active", properties);
    }
}
