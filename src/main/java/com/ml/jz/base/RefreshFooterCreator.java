package com.ml.jz.base;

import android.content.Context;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import d.n.a.b.a.a_2;
import d.n.a.b.a.j_2;

public final class RefreshFooterCreator implements a_2 {
    public static final RefreshFooterCreator INSTANCE = new RefreshFooterCreator();

    @Override
    public final ClassicsFooter a(Context context, j_2 refreshLayout) {
        // The default footer for every SmartRefreshLayout, using the Translate spinner style.
        return new ClassicsFooter(context).a(SpinnerStyle.Translate).b(0);
    }
}
