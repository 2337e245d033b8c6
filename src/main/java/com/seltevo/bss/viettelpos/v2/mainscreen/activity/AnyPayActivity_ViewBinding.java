/*
 * Binds AnyPayActivity's recyclerView field to the listView view and clears it again on unbind.
 * The single-argument constructor searches the window's decor view.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class AnyPayActivity_ViewBinding implements Unbinder {
  private AnyPayActivity target;

  @UiThread
  public AnyPayActivity_ViewBinding(AnyPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnyPayActivity_ViewBinding(AnyPayActivity target, View source) {
    this.target = target;

    // ButterKnife throws if listView is missing or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnyPayActivity target = this.target;
    // A second call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
