/*
 * Wraps one short Snackbar made on the given view. makeWarning also colours its background orange,
 * and setGravity moves it and returns the same wrapper so calls chain. show displays it.
 */
package app.helper;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * Short snackbars, plain or as a warning, at a chosen edge of the screen.
 */
public final class SnackbarUtils {
    private final Snackbar snackbar;

    private SnackbarUtils(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static SnackbarUtils make(View view, CharSequence text) {
        return new SnackbarUtils(Snackbar.make(view, text, Snackbar.LENGTH_SHORT));
    }

    public static SnackbarUtils makeWarning(View view, CharSequence text) {
        SnackbarUtils utils = make(view, text);
        // Only the background of the snackbar's own view changes; the text and action colours stay
        // the theme's.
        utils.snackbar.getView().setBackgroundColor(Color.parseColor("#E65100"));
        return utils;
    }

    public SnackbarUtils setGravity(int gravity) {
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        // Gravity is set only for FrameLayout and CoordinatorLayout params; with any other params
        // the gravity is ignored and the params are set back unchanged.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        } else if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = gravity;
        }
        // Setting the params back makes the view lay itself out again with the new gravity.
        snackbar.getView().setLayoutParams(params);
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
