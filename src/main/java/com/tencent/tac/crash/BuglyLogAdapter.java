/*
 * Forwards QCloudLogger records into BuglyLog and is added by TACCrashService when console log
 * upload is enabled. isLoggable admits priorities 4 and above, and log sends 4, 5 and 6 to the
 * info, warn and error calls.
 */
package com.tencent.tac.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.qcloud.core.logger.LogAdapter;

public class BuglyLogAdapter implements LogAdapter {
    @Override
    public boolean isLoggable(int priority, @Nullable String tag) {
        return priority >= 4;
    }

    @Override
    public void log(int priority, @NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        // Only the error case passes the throwable on, and priorities 4 and 5 drop it. Any
        // priority other than 4, 5 or 6 is ignored.
        switch (priority) {
            case 4:
                BuglyLog.i(tag, message);
                return;
            case 5:
                BuglyLog.w(tag, message);
                return;
            case 6:
                if (throwable != null) {
                    BuglyLog.e(tag, message, throwable);
                    return;
                } else {
                    BuglyLog.e(tag, message);
                    return;
                }
            default:
                return;
        }
    }
}
