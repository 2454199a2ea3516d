/*
 * Links QrResultActivity's annotated fields and the shop button click to views in the inflated
 * layout, and undoes this in unbind. The constructor looks up each required view by id and stores
 * it in the activity, then attaches a debouncing listener that forwards clicks to onClick. unbind
 * clears those fields and the listener and may be called only once.
 */
package com.ml.jz.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.meelinked.jz.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class QrResultActivity_ViewBinding implements Unbinder {
  public QrResultActivity target;

  /**
   * Kept so unbind can detach the click listener from the shop button.
   */
  public View shopButton;

  @UiThread
  public QrResultActivity_ViewBinding(final QrResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the field name in its message if the id is absent or has
    // the wrong type, so layout and fields must stay in step.
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", ImageView.class);
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_commom, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mView = Utils.findRequiredView(source, R.id.view1, "field 'mView'");
    view = Utils.findRequiredView(source, R.id.btn_shop, "method 'onClick'");
    shopButton = view;
    // ButterKnife's debouncing listener drops clicks that come in quick succession, so a burst of
    // taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QrResultActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImg = null;
    target.mTvCode = null;
    target.mRefreshLayout = null;
    target.mTabLayout = null;
    target.mViewpager = null;
    target.mTvName = null;
    target.mTvTime = null;
    target.mRelativeLayout = null;
    target.mView = null;

    shopButton.setOnClickListener(null);
    shopButton = null;
  }
}
