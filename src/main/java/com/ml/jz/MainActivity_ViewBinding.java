/*
 * Binds the six MainActivity view fields to their layout views by id, and clears them again on
 * unbind.
 */
package com.ml.jz;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meelinked.jz.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type fails here, and the quoted field
    // name appears in the error message.
    target.mIvScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mIvScan'", AppCompatImageView.class);
    target.mIvBump = Utils.findRequiredViewAsType(source, R.id.iv_bump, "field 'mIvBump'", AppCompatImageView.class);
    target.mIvSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSetting'", AppCompatImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvMain = Utils.findRequiredViewAsType(source, R.id.iv_main, "field 'mIvMain'", AppCompatImageView.class);
    target.mTvIdentify = Utils.findRequiredViewAsType(source, R.id.tv_identify, "field 'mTvIdentify'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target is cleared before the view fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvScan = null;
    target.mIvBump = null;
    target.mIvSetting = null;
    target.mTvTitle = null;
    target.mIvMain = null;
    target.mTvIdentify = null;
  }
}
