/*
 * Binds NfcActivity to its layout. The constructor looks up the required ImageView img_nfc, which
 * Butterknife reports as an error if it is missing or of another type, and fills title from the
 * nfc_title string. unbind clears only the view reference and may run once; a second call throws
 * IllegalStateException.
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

public class NfcActivity_ViewBinding implements Unbinder {
  public NfcActivity target;

  @UiThread
  public NfcActivity_ViewBinding(NfcActivity target, View source) {
    this.target = target;

    target.mImgNfc = Utils.findRequiredViewAsType(source, R.id.img_nfc, "field 'mImgNfc'", ImageView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.nfc_title);
  }

  @CallSuper
  @Override
  public void unbind() {
    NfcActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgNfc = null;
  }
}
