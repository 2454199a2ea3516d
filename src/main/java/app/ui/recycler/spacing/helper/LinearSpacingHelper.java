/*
 * Sets the offsets of a single-column list. edgeMode 1 puts spacing above the first item, below
 * every item and on both sides; any other mode puts it only between items.
 */
package app.ui.recycler.spacing.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the items of a vertical list.
 */
public class LinearSpacingHelper extends SpacingHelper {

    public LinearSpacingHelper(int spacing, int edgeMode, int spanCount) {
        super(spacing, edgeMode, spanCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean edge = edgeMode == 1;
        outRect.top = edge && parent.getChildAdapterPosition(view) == 0 ? spacing : 0;
        // Without edges, the last item, at getItemCount() - 1, gets no bottom spacing. spanCount
        // is not used here.
        outRect.bottom = edge || parent.getChildAdapterPosition(view) < state.getItemCount() - 1 ? spacing : 0;
        outRect.left = edge ? spacing : 0;
        outRect.right = edge ? spacing : 0;
    }
}
