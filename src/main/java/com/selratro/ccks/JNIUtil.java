/*
 * Loads the native softkey library when the class is first used, and runs its native init at most
 * once per process through initOnce. setLogger has an empty body, so it does not attach the logger
 * it is given.
 */
package com.selratro.ccks;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class JNIUtil {
    static {
            /*静态加载so文件*/
        System.loadLibrary("softkey");
    }

    public static JNIUtil instance = new JNIUtil();
    public static AtomicBoolean initCalled = new AtomicBoolean(false);

    public static JNIUtil getInstance() {
        return instance;
    }

    public void initOnce(Context context, int levelLog, String logPath) {
        // Only the first call reaches the native init; later calls do nothing, even with another
        // context or other log settings.
        if (initCalled.compareAndSet(false, true)) {

            init(context, levelLog, logPath);
        }
    }

    public void setLogger(final ICCKSLog logger) {
    }

    /**
     * 以前的初出化之处和SO的初化逻辑。没有加入判断
     *
     * @param context
     */
    @Deprecated
    public native void init(Context context, int levelLog, String logPath);
}
