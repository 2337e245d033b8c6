/*
 * Connects CheckPackagesFragment's listViewPackages field to the view with that id in the inflated
 * layout, failing at bind time if it is missing or not a ListView. unbind nulls the field and the
 * target, and throws if called a second time.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class CheckPackagesFragment_ViewBinding implements Unbinder {
  private CheckPackagesFragment target;

  @UiThread
  public CheckPackagesFragment_ViewBinding(CheckPackagesFragment target, View source) {
    this.target = target;

    target.listViewPackages = Utils.findRequiredViewAsType(source, R.id.listViewPackages, "field 'listViewPackages'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckPackagesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewPackages = null;
  }
}
