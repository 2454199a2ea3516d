/*
 * Binds the layout's R.id.button to TestActivity.onClick through a debouncing listener, and
 * removes that binding on unbind.
 */
package com.ml.jz;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meelinked.jz.R;

public class TestActivity_ViewBinding implements Unbinder {
  public TestActivity target;

  public View button;

  @UiThread
  public TestActivity_ViewBinding(TestActivity target) {
    // Searches for the button under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button, "method 'onClick'");
    button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    button.setOnClickListener(null);
    button = null;
  }
}
