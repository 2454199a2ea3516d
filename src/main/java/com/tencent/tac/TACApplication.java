/*
 * Holds process-wide SDK state in static fields: the chosen options, the application context, the
 * device and user ids, and the registry of active services. configure or configureWithOptions must
 * run first, and only the first call wins. In the main process that call also starts resolving the
 * device id, either at once from a stored id that passes Util.isMidValid, or by a background
 * request that waits up to 30 seconds. Id changes from bindUserId, useOpenId or the finished
 * device id request reach every registered service through dispatchIdChanged.
 */
package com.tencent.tac;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Continuation;
import bolts.Task;

import com.tencent.mid.api.MidCallback;
import com.tencent.mid.api.MidEntity;
import com.tencent.mid.api.MidService;
import com.tencent.mid.b.g_2;
import com.tencent.mid.util.Util;
import com.tencent.qcloud.core.logger.QCloudLogger;
import com.tencent.qcloud.core.task.TaskExecutors;
import com.tencent.tac.option.TACApplicationOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class TACApplication {

    public static final String TAG = "tacApp";

    /**
     * Guarded by synchronizing on the list itself; services add and remove themselves through
     * TACBaseService.setActive.
     */
    public static final List<TACBaseService> services = new ArrayList<>(10);

    public static Context appContext;
    public static volatile String deviceId;
    public static volatile String currentUserId;
    public static volatile TACApplicationOptions options;

    /**
     * Stays null when configure never ran or ran outside the main process, and then the
     * continueWhen methods do nothing.
     */
    public static Task<String> deviceIdTask;

    public static void configure(@NonNull Context context) {
        // Double-checked locking: options is volatile, so a thread that sees it non-null also sees
        // the finished options, and only one thread builds the defaults.
        if (options == null) {
            synchronized (TACApplication.class) {
                if (options == null) {
                    options = TACApplicationOptions.newDefaultOptions(context);
                    QCloudLogger.i(TAG, "App configures with default options.");
                    // Stores an application-level context rather than the caller's, which may be
                    // an Activity.
                    if (context instanceof Application) {
                        appContext = context;
                    } else {
                        appContext = context.getApplicationContext();
                    }
                    // The device id is resolved only in the process whose name equals the package
                    // name; other processes leave deviceId and deviceIdTask null.
                    if (isMainProcess(context)) {
                        initDeviceId();
                    }
                }
            }
        } else {
            QCloudLogger.w(TAG, "App options is already configured yet.");
        }
    }

    public static void configureWithOptions(@NonNull Context context, @NonNull TACApplicationOptions appOptions) {
        // Options already set by either configure method win; the given options are then ignored
        // with a warning.
        if (options != null) {
            QCloudLogger.w(TAG, "App options is already configured yet.");
            return;
        }
        options = appOptions;
        QCloudLogger.i(TAG, "App configures with given options.");
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
        if (isMainProcess(context)) {
            initDeviceId();
        }
    }

    public static <T> void continueWhenDeviceIdComplete(@NonNull Continuation<String, T> continuation, @NonNull Executor executor) {
        Task<String> task = deviceIdTask;
        if (task != null) {
            // Runs the continuation on the given executor once the device id task finishes, or
            // right away if it already has; the task result is the id and may be null.
            task.continueWith(continuation, executor);
        }
    }

    public static <T> void continueWhenDeviceIdCompleteOnUiThread(@NonNull Continuation<String, T> continuation) {
        Task<String> task = deviceIdTask;
        if (task != null) {
            // Same as above, but on the executor Bolts uses when none is passed.
            task.continueWith(continuation);
        }
    }

    @Nullable
    public static Context getAppContext() {
        return appContext;
    }

    @Nullable
    public static String getCurrentUserId() {
        return currentUserId;
    }

    @Nullable
    public static String getDeviceId() {
        return deviceId;
    }

    @Nullable
    public static TACApplicationOptions options() {
        return options;
    }

    public static void useOpenId(@NonNull String openId) {
        currentUserId = openId;
        dispatchIdChanged(currentUserId, null);
    }

    public static void bindUserId(@Nullable String userId) {
        // A non-empty id reaches each service's onUserIdChanged; null or empty falls through to
        // onDeviceIdChanged with a null device id.
        currentUserId = userId;
        dispatchIdChanged(currentUserId, null);
    }

    public static String currentDeviceId() {
        return deviceId;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void initDeviceId() {
        // Does nothing once deviceId holds any value, valid or not, so it resolves the id at most
        // once per process.
        if (appContext != null && deviceId == null) {
            deviceId = g_2.a(appContext).f();
            // A valid stored id completes the task at once; this path dispatches no device id
            // change to services.
            if (Util.isMidValid(deviceId)) {
                QCloudLogger.i(TAG, "Current device id : " + deviceId);
                deviceIdTask = Task.forResult(deviceId);
            } else {
                // Otherwise a new id is requested on TaskExecutors.COMMAND_EXECUTOR, so the
                // blocking wait stays off the calling thread.
                deviceIdTask = Task.call(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // Request Mid and wait for callback result
                        return requestMidBlocking();
                    }

                    private String requestMidBlocking() throws Exception {
                        final Object lock = new Object();
                        // The lock is held while requestMid is called and released only by wait,
                        // so a callback from another thread cannot notify before this thread is
                        // waiting.
                        synchronized (lock) {
                            MidService.requestMid(getContext(), new MidCallback() {
                                @Override
                                public void onSuccess(Object midResult) {
                                    String result;
                                    // The result comes either as the id string or as an object
                                    // whose string form MidEntity.parse reads; both paths store it
                                    // through setDeviceId before waking the waiter.
                                    if (midResult instanceof String) {
                                        result = (String) midResult;
                                        setDeviceId(result);
                                    } else {
                                        result = MidEntity.parse(midResult.toString()).getMid();
                                        setDeviceId(result);
                                    }
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String exception) {
                                    // Failure stores nothing, so the waiter wakes and returns the
                                    // id read earlier, which failed the validity check.
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            });
                            // Caps the wait at 30 seconds (30,000 ms); on a timeout the call
                            // returns whatever deviceId holds at that moment.
                            lock.wait(TimeUnit.SECONDS.toMillis(30));
                        }
                        return currentDeviceId();
                    }
                }, TaskExecutors.COMMAND_EXECUTOR).continueWith(new Continuation<String, String>() {
                    @Override
                    public String then(Task<String> task) throws Exception {
                        QCloudLogger.i(TAG, "Current device id : " + currentDeviceId());
                        // Runs on the UI thread and passes a null user id, so dispatchIdChanged
                        // takes the device id branch for each service.
                        notifyIdChanged(null, currentDeviceId());
                        return task.getResult();
                    }
                }, TaskExecutors.UI_THREAD_EXECUTOR);
            }
        }
    }

    public static String setDeviceId(String deviceId) {
        TACApplication.deviceId = deviceId;
        return deviceId;
    }

    public static <T extends TACBaseService> void registerService(@NonNull T service) {
        synchronized (services) {
            services.add(service);
        }
    }

    public static <T extends TACBaseService> void unregisterService(@NonNull T service) {
        synchronized (services) {
            services.remove(service);
        }
    }

    public static void notifyIdChanged(String userId, String deviceId) {
        // All services update id
        dispatchIdChanged(userId, deviceId);
    }

    /**
     * Finds this process by pid in the running-process list and checks that its name equals the
     * package name; a secondary process such as "pkg:remote" gives false.
     */
    public static boolean isMainProcess(@NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //noinspection ConstantConditions
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        String mainProcess = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == myPid && mainProcess.equals(processInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void dispatchIdChanged(@Nullable String currentUserId, @Nullable String currentDeviceId) {
        List<TACBaseService> copiedServices;
        // Copies under the lock and iterates the copy, so callbacks can register or unregister
        // services without a ConcurrentModificationException and without holding the lock.
        synchronized (services) {
            copiedServices = new ArrayList<>(services);
        }
        for (TACBaseService service : copiedServices) {
            // A non-empty user id takes priority: each service then gets only onUserIdChanged, and
            // the device id argument is ignored.
            if (!TextUtils.isEmpty(currentUserId)) {
                service.onUserIdChanged(appContext, currentUserId);
            } else {
                service.onDeviceIdChanged(appContext, currentDeviceId);
            }
        }
    }
}
