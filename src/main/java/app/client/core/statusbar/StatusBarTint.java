/*
 * Adds a hidden, full-width view to the top of the window's decor view, as tall as the platform's
 * status_bar_height dimension. setTintEnabled shows or hides it, and setTintColor paints its
 * background. Each constructor call adds one more such view to the decor.
 */
package app.client.core.statusbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A coloured view behind a translucent status bar, for systems without setStatusBarColor.
 */
public final class StatusBarTint {
    private final View tintView;

    public StatusBarTint(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // When the platform has no such dimension the id is 0, so the view gets height 0 and
        // enabling it shows nothing.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        tintView = new View(activity);
        // The decor is given FrameLayout params, and Gravity.TOP pins the view over the status bar
        // area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        tintView.setVisibility(View.GONE);
        decor.addView(tintView, params);
    }

    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }
}
