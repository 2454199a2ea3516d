/*
 * Passes messages to LogUtils, at debug level or at info level.
 */
package util;

import com.blankj.utilcode.util.LogUtils;

/**
 * The app's log.
 */
public final class Logger {
    public static void debug(Object message) {
        LogUtils.d(message);
    }

    public static void info(Object message) {
        LogUtils.i(message);
    }
}
