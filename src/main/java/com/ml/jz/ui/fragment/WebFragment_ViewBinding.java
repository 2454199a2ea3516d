/*
 * Butter Knife binding that, on construction, finds the required web_view as a NestedScrollWebView
 * and assigns it to WebFragment.mWebView; unbind nulls that field and clears its target, so a
 * second unbind throws IllegalStateException.
 */
package com.ml.jz.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meelinked.jz.R;
import com.ml.jz.weiget.NestedScrollWebView;

public class WebFragment_ViewBinding implements Unbinder {
  public WebFragment target;

  @UiThread
  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", NestedScrollWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
