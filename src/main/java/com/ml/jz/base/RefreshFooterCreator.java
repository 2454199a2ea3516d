/*
 * Supplies the default load-more footer for every SmartRefreshLayout and is installed by
 * BaseApplication's static block.
 */
package com.ml.jz.base;

import android.content.Context;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public final class RefreshFooterCreator implements DefaultRefreshFooterCreator {
    public static final RefreshFooterCreator INSTANCE = new RefreshFooterCreator();

    @Override
    public final ClassicsFooter createRefreshFooter(Context context, RefreshLayout refreshLayout) {
        // Translate style moves the footer with the content, and a finish duration of 0 hides it
        // with no delay once loading ends.
        return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate).setFinishDuration(0);
    }
}
