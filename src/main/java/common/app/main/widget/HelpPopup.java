/*
 * Shows a popup that HelpPopupBuilder configures. The builder collects the anchor and its gravity,
 * the content view with its offsets and size, and whether outside touches count. build creates the
 * PopupWindow at once, and show places it later. Every value is copied at build time, so later
 * changes to the builder do not reach an existing popup.
 */
package common.app.main.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A help popup: content shown at an offset from the top of the anchor's window.
 */
public class HelpPopup {
    private final PopupWindow window;
    private final View anchor;
    private final int gravity, x, y;

    private HelpPopup(HelpPopupBuilder builder) {
        // Only the width and height of params are read, and params must be set through setContent
        // before build, or this line throws NullPointerException.
        window = new PopupWindow(builder.content, builder.params.width, builder.params.height);
        window.setOutsideTouchable(builder.cancelable);
        anchor = builder.anchor;
        gravity = builder.gravity;
        x = builder.x;
        y = builder.y;
    }

    /**
     * Shown once the anchor's window is attached, so it may be called from onCreate.
     */
    public void show() {
        // Gravity.TOP is always OR-ed with the caller's gravity, and x and y are offsets from the
        // edge that this gravity selects.
        anchor.post(() -> window.showAtLocation(anchor, Gravity.TOP | gravity, x, y));
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class HelpPopupBuilder {
        private View anchor, content;
        private int gravity, x, y;
        private ViewGroup.LayoutParams params;
        private boolean cancelable;

        public HelpPopupBuilder(Context context) {
        }

        public HelpPopupBuilder setAnchor(View anchor, int gravity) {
            this.anchor = anchor;
            this.gravity = gravity;
            return this;
        }

        public HelpPopupBuilder setContent(View content, int x, int y, ViewGroup.LayoutParams params) {
            this.content = content;
            this.x = x;
            this.y = y;
            this.params = params;
            return this;
        }

        public HelpPopupBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public HelpPopup build() {
            return new HelpPopup(this);
        }
    }
}
