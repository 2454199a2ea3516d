/*
 * Binds NfcIntentActivity's mImgNfc to the required img_nfc ImageView. unbind nulls that field and
 * drops the target. Calling unbind again after that throws IllegalStateException, because the
 * target is already null.
 */
package com.ml.jz.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meelinked.jz.R;

public class NfcIntentActivity_ViewBinding implements Unbinder {
  public NfcIntentActivity target;

  @UiThread
  public NfcIntentActivity_ViewBinding(NfcIntentActivity target, View source) {
    this.target = target;

    target.mImgNfc = Utils.findRequiredViewAsType(source, R.id.img_nfc, "field 'mImgNfc'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    NfcIntentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgNfc = null;
  }
}
