/*
 * Binds QrcodeActivity's scanner view and its title string, resolved from the layout's resources,
 * and releases the view in unbind, which throws if called twice.
 */
package com.ml.jz.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.meelinked.jz.R;

public class QrcodeActivity_ViewBinding implements Unbinder {
  public QrcodeActivity target;

  @UiThread
  public QrcodeActivity_ViewBinding(QrcodeActivity target, View source) {
    this.target = target;

    target.mZBarView = Utils.findRequiredViewAsType(source, R.id.zbarview, "field 'mZBarView'", ZBarView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.qrcode_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // title is left set; only the view reference is released.
    target.mZBarView = null;

  }
}
