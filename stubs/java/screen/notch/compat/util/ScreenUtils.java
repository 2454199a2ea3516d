package screen.notch.compat.util;

import android.view.Window;

/**
 * Stand-in for the notch-screen helper the NFC screens use (library not to be had): a plain
 * screen without a notch.
 */
public class ScreenUtils {
    private static final ScreenUtils INSTANCE = new ScreenUtils();

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }

    public boolean hasNotch(Window window) {
        return false;
    }

    public int getNotchHeight(Window window) {
        return 0;
    }
}
