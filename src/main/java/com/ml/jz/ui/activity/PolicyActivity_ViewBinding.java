/*
 * Binds PolicyActivity's llWebView to the required ll_webView LinearLayoutCompat in the given
 * source view. unbind nulls that field and drops the target. A second unbind call throws
 * IllegalStateException.
 */
package com.ml.jz.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meelinked.jz.R;

public class PolicyActivity_ViewBinding implements Unbinder {
  public PolicyActivity target;

  @UiThread
  public PolicyActivity_ViewBinding(PolicyActivity target, View source) {
    this.target = target;

    target.llWebView = Utils.findRequiredViewAsType(source, R.id.ll_webView, "field 'llWebView'", LinearLayoutCompat.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PolicyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llWebView = null;
  }
}
