/*
 * Binds NfcTryCatchActivity's mImgNfc to the required img_nfc ImageView and sets its title from
 * the nfc_title resource, read through the view's context. unbind clears the view field but leaves
 * title set. It throws IllegalStateException once bindings are already cleared.
 */
package com.ml.jz.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meelinked.jz.R;

public class NfcTryCatchActivity_ViewBinding implements Unbinder {
  public NfcTryCatchActivity target;

  @UiThread
  public NfcTryCatchActivity_ViewBinding(NfcTryCatchActivity target, View source) {
    this.target = target;

    target.mImgNfc = Utils.findRequiredViewAsType(source, R.id.img_nfc, "field 'mImgNfc'", ImageView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.nfc_title);
  }

  @CallSuper
  @Override
  public void unbind() {
    NfcTryCatchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgNfc = null;
  }
}
