/*
 * Sets per-item gaps in a RecyclerView according to layoutMode. Mode 0 gives grid items spacing on
 * every side; mode 1 gives list items bottom gaps, with special first and last items; mode 3 tiles
 * items so the last column of each row has no right gap. Any other mode leaves the offsets as
 * RecyclerView passed them. There is no constructor, so callers set the public fields directly.
 * firstSpacing defaults to 0, which means a zero gap, because only -1 falls back to spacing.
 * Nothing is drawn.
 */
package com.ml.jz.weiget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: Recycler View 多条界限规则分割线设置
 */
public class SpacesItemDecorations extends RecyclerView.ItemDecoration {

    public int layoutMode;           //布局模式：0网格，1列表，3平铺
    public int spacing;             //间距
    public int spanCount;
    public boolean hasHeader;  //是否有头部
    public boolean includeStartEdge; //包含开始边缘(竖直列表第一项顶部，水平列表第一项开始)
    public boolean includeEndEdge;   //包含结束边缘(竖直列表最后一项底部，水平列表最后一项尾部)
    public int firstSpacing;     //第一项(或HeaderView、或末尾Item项项)分割线特殊设置(为-1时使用spacing值)
    public int headerCount; //头部数量

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int layoutMode = this.layoutMode;
        if (layoutMode == 0) {
            // 网格
            if (hasHeader) {
                // 含有头部的GridView列表
                if (parent.getChildAdapterPosition(view) < headerCount) {
                    // 头部
                    outRect.left = spacing;
                    outRect.right = spacing;
                    outRect.bottom = spacing;
                    // Header positions are those below headerCount; only their top gap can differ
                    // from the others.
                    outRect.top = firstSpacing != -1 ? firstSpacing : spacing;
                } else {
                    // 普通项
                    outRect.left = spacing;
                    outRect.right = spacing;
                    outRect.bottom = spacing;
                    outRect.top = spacing;
                }

            } else {
                //以下是不含有头部等多类型Item布局的GridView列表
                outRect.left = spacing;
                // Each grid item pads all four sides, so two neighbours end up 2 × spacing apart
                // while the outer edges get one spacing, e.g. 16 and 8 for spacing 8.
                outRect.right = spacing;
                outRect.bottom = spacing;
                outRect.top = spacing;
            }
        } else if (layoutMode == 1) {
            // 列表
            if (hasHeader) {
                // 处理含有头部的竖直列表
                int position = parent.getChildAdapterPosition(view);
                // Header positions get no offsets in this branch, and includeStartEdge and
                // includeEndEdge are not read here.
                if (position >= headerCount) { // 普通item
                    // 由于头部需要自己特殊处理，所以这里从headerCount之后开始绘制
                    if (position == headerCount) {
                        //头部之后的第一项
                        outRect.bottom = firstSpacing != -1 ? firstSpacing : spacing;
                    } else if (position < parent.getAdapter().getItemCount() - 1) {
                        // 中间的项
                        outRect.bottom = spacing;

                    } else {
                        // 最后一项
                        outRect.bottom = 0;
                    }

                }

            } else {
                int position = parent.getChildAdapterPosition(view);    //获取下标
                if (position == 0) {
                    // 顶部
                    if (includeStartEdge) {
                        outRect.top = firstSpacing != -1 ? firstSpacing : spacing;
                    }
                    // A list of one item only reaches this branch, so its bottom gap is spacing
                    // and includeEndEdge is never read for it.
                    outRect.bottom = spacing;

                } else if (position < parent.getAdapter().getItemCount() - 1) {
                    // 中间区域
                    outRect.bottom = spacing;

                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    // 最后一项
                    if (includeEndEdge) {
                        // firstSpacing also sets the trailing gap of the last item when
                        // includeEndEdge is on.
                        outRect.bottom = firstSpacing != -1 ? firstSpacing : spacing;
                    } else {
                        outRect.bottom = 0;
                    }
                }
            }
        } else if (layoutMode == 3) {
            // 平铺
            if (spanCount == 0) {
                // spanCount 0 skips the column test below, which would otherwise take a modulo by
                // zero.
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
                outRect.top = spacing;
            } else {
                int position = parent.getChildAdapterPosition(view);  //获取item下标
                // With spanCount 3, positions 2, 5 and 8 are last in their row and get no right
                // gap. The others get spacing on the right. Every item gets spacing below and none
                // above. This assumes each item fills one span.
                if (position % spanCount == (spanCount - 1)) {
                    //最后一项
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.bottom = spacing;
                    outRect.top = 0;
                } else {
                    //除最后一项
                    outRect.left = 0;
                    outRect.bottom = spacing;
                    outRect.right = spacing;
                    outRect.top = 0;
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

}
