package app.ui.recycler.spacing.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the items of a RecyclerView; edgeMode 1 also puts it along the outer edges.
 */
public abstract class SpacingHelper {
    public final int spacing;
    public final int edgeMode;
    public final int spanCount;

    public SpacingHelper(int spacing, int edgeMode, int spanCount) {
        this.spacing = spacing;
        this.edgeMode = edgeMode;
        this.spanCount = Math.max(1, spanCount);
    }

    public abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);

    /**
     * The spacing is left empty, so there is nothing to draw.
     */
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
