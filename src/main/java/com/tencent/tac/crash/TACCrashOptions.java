/*
 * Holds the crash service settings under the name "crash", the key TACCrashService uses to fetch
 * them from the application options. Both constructors fill the fields through parseOptions, one
 * from Android resources and the other from a JSON object. The setters then let code override
 * single values, and each returns this so calls can be chained.
 */
package com.tencent.tac.crash;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tac.option.TACServiceOptions;

import org.json.JSONObject;

public final class TACCrashOptions extends TACServiceOptions {
    public String appId;
    public boolean anrCrashMonitor;
    public boolean consoleLogEnabled;
    public String crashFilter;
    public String crashRegularFilter;
    public TACCrashHandleCallback handleCallback;
    public boolean nativeCrashMonitor;
    public boolean recordUserInfoOnceADay;
    /**
     * Passed to the Bugly strategy as the app report delay; it is 0 unless configured or set.
     */
    public long reportDelay;
    public long sessionIntervalMillis;
    public boolean userInfoEnabled;

    @Nullable
    public String getAppId() {
        return this.appId;
    }

    public long getSessionIntervalMillis() {
        return this.sessionIntervalMillis;
    }

    @Nullable
    public String getCrashFilter() {
        return this.crashFilter;
    }

    public boolean isUserInfoEnabled() {
        return this.userInfoEnabled;
    }

    @Nullable
    public String getCrashRegularFilter() {
        return this.crashRegularFilter;
    }

    public boolean isUploadConsoleLogEnabled() {
        return this.consoleLogEnabled;
    }

    public boolean isRecordUserInfoOnceADay() {
        return this.recordUserInfoOnceADay;
    }

    @Nullable
    public TACCrashHandleCallback getHandleCallback() {
        return this.handleCallback;
    }

    public long getReportDelay() {
        return this.reportDelay;
    }

    public boolean isAnrCrashMonitor() {
        return this.anrCrashMonitor;
    }

    public boolean isNativeCrashMonitor() {
        return this.nativeCrashMonitor;
    }

    public TACCrashOptions(@NonNull Context context, @NonNull Resources resources) {
        super("crash");
        parseOptions(context, resources, null);
    }

    public TACCrashOptions(@NonNull Context context, @NonNull JSONObject json) {
        super("crash");
        parseOptions(context, null, json);
    }

    /**
     * The constructors call this with exactly one of res and json non-null. Each load call names a
     * configuration key and gives the last argument as the fallback value, so native and ANR
     * monitoring fall back to on and console log upload to off.
     */
    public final void parseOptions(@NonNull Context context, @Nullable Resources res, @Nullable JSONObject json) {
        // The "enable" key feeds setAutoStart, with true as the fallback.
        setAutoStart(loadBooleanValue(res, json, "enable", true));
        this.appId = loadStringValue(res, json, "appId", null);
        this.reportDelay = loadLongValue(res, json, "reportDelay", 0L);
        this.nativeCrashMonitor = loadBooleanValue(res, json, "nativeCrash", true);
        this.anrCrashMonitor = loadBooleanValue(res, json, "ANRCrash", true);
        this.consoleLogEnabled = loadBooleanValue(res, json, "consolelogEnable", false);
        this.crashFilter = loadStringValue(res, json, "crashFilter", null);
        this.crashRegularFilter = loadStringValue(res, json, "crashRegularFilter", null);
        // These three are not read from configuration. Every parse sets them to 0, false and true,
        // and no setter in this class changes them.
        this.sessionIntervalMillis = 0;
        this.recordUserInfoOnceADay = false;
        this.userInfoEnabled = true;
    }

    /**
     * Like the other setters, this only matters if called before TACCrashService.initCrash copies
     * the options into the Bugly strategy.
     */
    @NonNull
    public TACCrashOptions enableANRCrashMonitor(boolean enable) {
        this.anrCrashMonitor = enable;
        return this;
    }

    @NonNull
    public TACCrashOptions enableNativeCrashMonitor(boolean enable) {
        this.nativeCrashMonitor = enable;
        return this;
    }

    @NonNull
    public TACCrashOptions setHandleCallback(@NonNull TACCrashHandleCallback handleCallback) {
        this.handleCallback = handleCallback;
        return this;
    }

    @NonNull
    public TACCrashOptions setReportDelay(long reportDelay) {
        this.reportDelay = reportDelay;
        return this;
    }

    @NonNull
    public TACCrashOptions setUploadConsoleLogEnabled(boolean flag) {
        this.consoleLogEnabled = flag;
        return this;
    }
}
