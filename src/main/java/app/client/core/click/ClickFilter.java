package app.client.core.click;

import android.os.SystemClock;

/**
 * Tells a second tap within the filter time from a real one.
 */
public final class ClickFilter {
    public static final ClickFilter instance = new ClickFilter();
    private static final long MIN_INTERVAL = 300L;
    private long lastClickTime;

    public synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
