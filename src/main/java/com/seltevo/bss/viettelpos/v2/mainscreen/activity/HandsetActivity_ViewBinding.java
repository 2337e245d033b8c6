/*
 * Connects HandsetActivity's recyclerView field to the view with id listView and clears it on
 * unbind. The one-argument constructor searches the activity's decor view, and
 * findRequiredViewAsType fails if that view is missing or of another type. unbind works once; a
 * second call throws IllegalStateException because the target was already set to null.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class HandsetActivity_ViewBinding implements Unbinder {
  private HandsetActivity target;

  @UiThread
  public HandsetActivity_ViewBinding(HandsetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HandsetActivity_ViewBinding(HandsetActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandsetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
