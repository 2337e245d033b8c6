/*
 * Binds PostNewStep4Activity's stateProgressBar field to its layout view, found by id in the decor
 * view or in a given root view. unbind nulls that field, and it throws IllegalStateException if it
 * is called a second time.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep4Activity_ViewBinding implements Unbinder {
  private PostNewStep4Activity target;

  @UiThread
  public PostNewStep4Activity_ViewBinding(PostNewStep4Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostNewStep4Activity_ViewBinding(PostNewStep4Activity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id of type PostNewProgressBar.
    target.stateProgressBar = Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'", PostNewProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostNewStep4Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateProgressBar = null;
  }
}
