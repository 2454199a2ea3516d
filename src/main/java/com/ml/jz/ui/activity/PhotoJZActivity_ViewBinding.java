/*
 * Binds PhotoJZActivity's views and title. The constructor looks up the required rcv_photo
 * RecyclerView and main_content CoordinatorLayout, and reads pic_photo_title into mTitle through
 * the view's context. unbind nulls both view fields but leaves mTitle. It throws
 * IllegalStateException if the bindings were already cleared, because the target reference is
 * dropped on the first call.
 */
package com.ml.jz.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meelinked.jz.R;

public class PhotoJZActivity_ViewBinding implements Unbinder {
  public PhotoJZActivity target;

  @UiThread
  public PhotoJZActivity_ViewBinding(PhotoJZActivity target, View source) {
    this.target = target;

    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.rcv_photo, "field 'mPhotoView'", RecyclerView.class);
    target.mMainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mMainContent'", CoordinatorLayout.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mTitle = res.getString(R.string.pic_photo_title);
  }

  @CallSuper
  @Override
  public void unbind() {
    PhotoJZActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoView = null;
    target.mMainContent = null;
  }
}
