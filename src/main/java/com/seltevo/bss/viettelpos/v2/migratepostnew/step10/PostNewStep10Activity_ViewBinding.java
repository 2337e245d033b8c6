/*
 * Binds PostNewStep10Activity's progress bar from its window decor view and clears it on unbind.
 * unbind may run only once; a second call throws IllegalStateException.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step10;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep10Activity_ViewBinding implements Unbinder {
  private PostNewStep10Activity target;

  @UiThread
  public PostNewStep10Activity_ViewBinding(PostNewStep10Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostNewStep10Activity_ViewBinding(PostNewStep10Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not a PostNewProgressBar, so a
    // layout without stateProgressBar fails at bind time.
    target.stateProgressBar = Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'", PostNewProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostNewStep10Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateProgressBar = null;
  }
}
