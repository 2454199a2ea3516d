package app.ui.recycler.spacing.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Grid spacing where each item's column is the span the staggered layout put it in.
 */
public class StaggeredSpacingHelper extends GridSpacingHelper {

    public StaggeredSpacingHelper(int spacing, int edgeMode, int spanCount) {
        super(spacing, edgeMode, spanCount);
    }

    @Override
    public int getColumn(View view, RecyclerView parent) {
        return ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
    }
}
