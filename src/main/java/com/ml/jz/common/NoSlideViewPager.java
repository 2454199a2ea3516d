/*
 * A ViewPager whose swiping is switched by scanScroll: while it is false, both touch hooks return
 * false so gestures reach other views, and since the field starts false, swiping stays off until
 * setScanScroll(true).
 */
package com.ml.jz.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能滑动的viewpager
 */
public final class NoSlideViewPager extends ViewPager {

    public boolean scanScroll;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scanScroll)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scanScroll)
            return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Ignores any smooth-scroll wish and always jumps straight to the page, without animation.
        super.setCurrentItem(item, false);
    }

    public final void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    protected NoSlideViewPager() {
        super(null);
    }

    public NoSlideViewPager(Context context) {
        super(context);
    }

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
