package com.ml.jz.base;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.meelinked.jz.R;
import com.scwang.smartrefresh.header.MaterialHeader;

import d.n.a.b.a.b_2;
import d.n.a.b.a.j_2;

public final class RefreshHeaderCreator implements b_2 {
    public static final RefreshHeaderCreator INSTANCE = new RefreshHeaderCreator();

    @Override
    public final MaterialHeader a(Context context, j_2 refreshLayout) {
        refreshLayout.a(R.color.md_red_700, android.R.color.white);
        return new MaterialHeader(context).setColorSchemeColors(ContextCompat.getColor(context, R.color.md_red_700));
    }
}
