/*
 * A ButterKnife-style binding: the constructor finds rv_items under the given root and assigns it
 * to the activity's rvItems, and unbind sets that field back to null.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * Binds the e-commerce menu's list of items.
 */
public class EcommercerActivity_ViewBinding implements Unbinder {
  private EcommercerActivity target;

  @UiThread
  public EcommercerActivity_ViewBinding(EcommercerActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // this binding is made.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcommercerActivity_ViewBinding(EcommercerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the view is missing or is not a
    // RecyclerView.
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rvItems'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcommercerActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItems = null;
  }
}
