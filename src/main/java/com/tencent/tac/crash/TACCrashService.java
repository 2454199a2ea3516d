/*
 * Wraps Bugly's CrashReport and BuglyLog as the crash service of TACApplication. start waits until
 * the device ID task completes and then runs initCrash on the UI thread, which reads the "crash"
 * options, builds a Bugly strategy and starts crash reporting once. The other methods pass
 * straight through to CrashReport or BuglyLog for user data, scene tags, caught exceptions, log
 * lines and WebView JavaScript monitoring. State shared between calls is the singleton instance,
 * the active flag inherited from TACBaseService and the handleCallback field read by the crash
 * callback wrapper.
 */
package com.tencent.tac.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Continuation;
import bolts.Task;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qcloud.core.logger.QCloudLogger;
import com.tencent.tac.TACApplication;
import com.tencent.tac.TACBaseService;
import com.tencent.tac.option.TACApplicationOptions;

import java.util.Map;
import java.util.Set;

public class TACCrashService extends TACBaseService {
    /**
     * Single shared instance, created when the class loads and returned by getInstance.
     */
    public static TACCrashService instance = new TACCrashService();
    /**
     * Copied from the options in initCrash and read by the Bugly callback wrapper each time a
     * crash is handled.
     */
    public TACCrashHandleCallback handleCallback;

    public static TACCrashService getInstance() {
        return instance;
    }

    @Nullable
    public Set<String> getAllUserDataKeys(@NonNull Context context) {
        return CrashReport.getAllUserDataKeys(context);
    }

    @Nullable
    public String getUserData(@NonNull Context context, String key) {
        return CrashReport.getUserData(context, key);
    }

    public int getUserDataSize(@NonNull Context context) {
        return CrashReport.getUserDatasSize(context);
    }

    public int getUserSceneTag(@NonNull Context context) {
        return CrashReport.getUserSceneTagId(context);
    }

    public boolean isLastSessionCrash() {
        return CrashReport.isLastSessionCrash();
    }

    /**
     * Each of the five TACCrashLogLevel constants has its own case, so the default branch is not
     * reached for a non-null level.
     */
    public void log(@NonNull TACCrashLogLevel level, @NonNull String tag, @NonNull String message) {
        switch (level) {
            case DEBUG:
                BuglyLog.d(tag, message);
                return;
            case INFO:
                BuglyLog.i(tag, message);
                return;
            case WARN:
                BuglyLog.w(tag, message);
                return;
            case ERROR:
                BuglyLog.e(tag, message);
                return;
            case VERBOSE:
                BuglyLog.v(tag, message);
                return;
            default:
                return;
        }
    }

    @Override
    public void onUserIdChanged(@NonNull Context context, @Nullable String userId) {
        CrashReport.setUserId(context, userId);
    }

    public void postCatchedException(@NonNull Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    public void putUserData(@NonNull Context context, String key, String value) {
        CrashReport.putUserData(context, key, value);
    }

    @Nullable
    public String removeUserData(@NonNull Context context, String key) {
        return CrashReport.removeUserData(context, key);
    }

    public boolean setJavascriptMonitor(@NonNull WebView webView) {
        return CrashReport.setJavascriptMonitor(webView, true);
    }

    public void setUserSceneTag(@NonNull Context context, int sceneTagId) {
        CrashReport.setUserSceneTag(context, sceneTagId);
    }

    public void start(@NonNull Context context) {
        // The deferred work keeps only the application context, so the caller's context is not
        // held by the continuation.
        final Context applicationContext = context.getApplicationContext();
        // initCrash runs only after the device ID task completes. The task's result is ignored,
        // because initCrash fetches the ID itself.
        TACApplication.continueWhenDeviceIdCompleteOnUiThread(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                TACCrashService.this.initCrash(applicationContext);
                return null;
            }
        });
    }

    public final void initCrash(@NonNull Context context) {
        // Guards against initialising twice. setActive(true) comes only at the end, so each early
        // return below leaves the service inactive and a later call tries again.
        if (!isActive()) {
            TACApplicationOptions globalOptions = TACApplication.options();
            if (globalOptions == null) {
                QCloudLogger.w("tacApp", "TACApplicationOptions is Null. Crash Service cannot work !", new Object[0]);
                return;
            }
            // The cast relies on the "crash" entry having been created as a TACCrashOptions.
            TACCrashOptions options = (TACCrashOptions) globalOptions.sub("crash");
            String appId = options.getAppId();
            if (TextUtils.isEmpty(appId)) {
                QCloudLogger.w("tacApp", "No valid AppId. Crash Service cannot work !", new Object[0]);
                return;
            }
            String deviceId = TACApplication.getDeviceId();
            // Only a non-empty ID gets the prefix, so "abc" becomes "TCUD-abc". An empty or null
            // ID stays as it is, and setDeviceID is skipped below.
            if (!TextUtils.isEmpty(deviceId)) {
                deviceId = "TCUD-" + deviceId;
            }
            if (options.isUploadConsoleLogEnabled()) {
                QCloudLogger.addAdapter(new BuglyLogAdapter());
            }
            QCloudLogger.d("tacApp", "Crash set appId = %s, deviceId = %s, userId = %s", appId, deviceId, TACApplication.getCurrentUserId());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setRecordUserInfoOnceADay(options.isRecordUserInfoOnceADay());
            strategy.setAppReportDelay(options.getReportDelay());
            strategy.setEnableNativeCrashMonitor(options.isNativeCrashMonitor());
            strategy.setEnableANRCrashMonitor(options.isAnrCrashMonitor());
            strategy.setEnableUserInfo(options.isUserInfoEnabled());
            if (!TextUtils.isEmpty(deviceId)) {
                strategy.setDeviceID(deviceId);
            }
            // The field rather than this local value is what the wrapper methods read, so both
            // callbacks go to the callback taken from the options here.
            this.handleCallback = options.getHandleCallback();
            if (this.handleCallback != null) {
                // Both wrapper methods are synchronized on the wrapper and simply delegate, so
                // crash threads reach the app callback one at a time.
                strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                    @Override
                    public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                        return TACCrashService.this.handleCallback.onCrashUploadKeyValues(crashType, errorType, errorMessage, errorStack);
                    }

                    @Override
                    public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                        return TACCrashService.this.handleCallback.onCrashUploadBinary(crashType, errorType, errorMessage, errorStack);
                    }
                });
            }
            // Bugly logging follows the global options. The session interval and both filters are
            // applied after initCrashReport returns.
            CrashReport.initCrashReport(context, appId, globalOptions.isEnableLogging(), strategy);
            CrashReport.setSessionIntervalMills(options.getSessionIntervalMillis());
            CrashReport.setCrashFilter(options.getCrashFilter());
            CrashReport.setCrashRegularFilter(options.getCrashRegularFilter());
            // Applies a user ID that already exists at start; later changes arrive through
            // onUserIdChanged.
            if (!TextUtils.isEmpty(TACApplication.getCurrentUserId())) {
                CrashReport.setUserId(context, TACApplication.getCurrentUserId());
            }
            // Writes a fixed value under a fixed key in the "BuglySdkInfos" preferences file,
            // opened in private mode (0); apply saves it asynchronously.
            SharedPreferences.Editor editor = context.getSharedPreferences("BuglySdkInfos", 0).edit();
            editor.putString("f490ee55bd", "1.3.1");
            editor.apply();
            // Set last, so the service counts as active only after every step above has run.
            setActive(true);
            QCloudLogger.i("tacApp", "Crash Service starts successfully ! ", new Object[0]);
        }
    }
}
