/*
 * Adds spacing around RecyclerView items by passing each offset and draw call to a SpacingHelper
 * picked from the parent's layout manager. The helper is made on the first getItemOffsets or
 * onDraw call and then kept. Later changes to spacing, edgeMode, spanCount or the layout manager
 * do not reach it unless helper is set back to null.
 */
package com.ml.jz.weiget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.recycler.spacing.helper.GridSpacingHelper;
import app.ui.recycler.spacing.helper.LinearSpacingHelper;
import app.ui.recycler.spacing.helper.SpacingHelper;
import app.ui.recycler.spacing.helper.StaggeredSpacingHelper;

/**
 * RecyclerView间距装饰器
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int edgeMode;
    /**
     * Stays 0 unless the three-argument constructor is used, and is passed to whichever helper is
     * made as it stands.
     */
    public int spanCount;
    public SpacingHelper helper;

    public SpacesItemDecoration(int spacing, int edgeMode) {
        this.spacing = spacing;
        this.edgeMode = edgeMode;
    }

    public SpacesItemDecoration(int spacing, int edgeMode, int spanCount) {
        this(spacing, edgeMode);
        this.spanCount = spanCount;
    }

    /**
     * GridLayoutManager is tested before StaggeredGridLayoutManager; any other manager, and a null
     * one, gets the linear helper.
     */
    public final SpacingHelper createHelper(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return new GridSpacingHelper(spacing, edgeMode, spanCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return new StaggeredSpacingHelper(spacing, edgeMode, spanCount);
        }
        return new LinearSpacingHelper(spacing, edgeMode, spanCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (helper == null) {
            helper = createHelper(parent.getLayoutManager());
        }
        helper.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (helper == null) {
            helper = createHelper(parent.getLayoutManager());
        }
        helper.onDraw(c, parent, state);
        super.onDraw(c, parent, state);
    }
}
