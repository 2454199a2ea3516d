/*
 * Gives each grid cell left and right offsets from its column, so that every column loses the same
 * width, and a top or bottom offset from its adapter position.
 */
package app.ui.recycler.spacing.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing between the columns and rows of a grid.
 */
public class GridSpacingHelper extends SpacingHelper {

    public GridSpacingHelper(int spacing, int edgeMode, int spanCount) {
        super(spacing, edgeMode, spanCount);
    }

    public int getColumn(View view, RecyclerView parent) {
        // Position modulo span count gives the right column only when each item takes exactly one
        // span.
        return parent.getChildAdapterPosition(view) % spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = getColumn(view, parent);
        if (edgeMode == 1) {
            // With spacing 12 and 3 columns: column 0 gets left 12, right 4; column 1 left 8,
            // right 8; column 2 left 4, right 12. Each column loses 16.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets top spacing, and every row gets bottom spacing, so the outer
            // edges match the gaps.
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Without edges, the same 12 and 3 give left 0, right 8; left 4, right 4; left 8,
            // right 0, so each column loses 8.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get their gap as top spacing, so the first row has none above
            // it.
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
