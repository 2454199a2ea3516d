/*
 * Links SettingAboutActivity's two text views and the policy link's click to the layout, and
 * releases them in unbind. The click goes to onClick through a debouncing listener; unbind nulls
 * the fields, removes the listener and throws if called a second time.
 */
package com.ml.jz.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meelinked.jz.R;

public class SettingAboutActivity_ViewBinding implements Unbinder {
  public SettingAboutActivity target;

  /**
   * Held only so unbind can remove the click listener.
   */
  public View policyView;

  @UiThread
  public SettingAboutActivity_ViewBinding(final SettingAboutActivity target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed id throws at bind time, with the field name in the message.
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tvDesc'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_policy, "method 'onClick'");
    policyView = view;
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
    SettingAboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDesc = null;
    target.tvRight = null;

    policyView.setOnClickListener(null);
    policyView = null;
  }
}
