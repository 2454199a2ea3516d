/*
 * Supplies the default pull-to-refresh header for every SmartRefreshLayout and is installed by
 * BaseApplication's static block.
 */
package com.ml.jz.base;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.meelinked.jz.R;
import com.scwang.smartrefresh.header.MaterialHeader;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public final class RefreshHeaderCreator implements DefaultRefreshHeaderCreator {
    public static final RefreshHeaderCreator INSTANCE = new RefreshHeaderCreator();

    @Override
    public final MaterialHeader createRefreshHeader(Context context, RefreshLayout refreshLayout) {
        // Each time a header is created, the layout's primary colors are also set to red and
        // white; the header's spinner is drawn in the same red.
        refreshLayout.setPrimaryColorsId(R.color.md_red_700, android.R.color.white);
        return new MaterialHeader(context).setColorSchemeColors(ContextCompat.getColor(context, R.color.md_red_700));
    }
}
