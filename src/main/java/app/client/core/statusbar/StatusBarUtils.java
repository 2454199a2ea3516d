package app.client.core.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Status bar flags of a screen.
 */
public final class StatusBarUtils {

    public static void setTranslucentStatusBar(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Lets the content lay out under the status bar.
     */
    public static void applyStatusBarFlags(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Whether the window can draw under a translucent status bar (KitKat and later).
     */
    public static boolean isStatusBarTranslucent(Activity activity, boolean translucent) {
        return translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void setStatusBarTint(Activity activity, int color) {
        StatusBarTint tint = new StatusBarTint(activity);
        tint.setTintEnabled(true);
        tint.setTintColor(color);
    }
}
