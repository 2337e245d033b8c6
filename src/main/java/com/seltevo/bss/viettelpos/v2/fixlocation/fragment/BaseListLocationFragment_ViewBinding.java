/*
 * Binds the fragment's recyclerView field to the view with id recycler_view_fragment and clears it
 * on unbind. The lookup throws, naming the field, if that view is missing or of another type.
 * unbind may run only once: a second call finds target null and throws.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class BaseListLocationFragment_ViewBinding implements Unbinder {
  private BaseListLocationFragment target;

  @UiThread
  public BaseListLocationFragment_ViewBinding(BaseListLocationFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_fragment, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
