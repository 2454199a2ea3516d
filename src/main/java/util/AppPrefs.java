package util;

import com.blankj.utilcode.util.SPUtils;

/**
 * The app's preferences, kept in the same file that SPUtils.getInstance() uses.
 */
public final class AppPrefs {
    private static final AppPrefs INSTANCE = new AppPrefs();

    public static AppPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * Returns "" when the key is unset.
     */
    public String getString(String key) {
        return SPUtils.getInstance().getString(key);
    }

    public void put(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }
}
