/*
 * Connects CheckPackageItemFragment's three ListView fields to views inside the inflated layout
 * and later clears them. The constructor looks up each view by id and type and fails at bind time
 * when a view is missing or of another type. unbind drops the target and nulls the fields; a
 * second unbind throws because the target is already null.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class CheckPackageItemFragment_ViewBinding implements Unbinder {
  private CheckPackageItemFragment target;

  @UiThread
  public CheckPackageItemFragment_ViewBinding(CheckPackageItemFragment target, View source) {
    this.target = target;

    target.listViewPackages = Utils.findRequiredViewAsType(source, R.id.listViewPackages, "field 'listViewPackages'", ListView.class);
    target.listViewCommonPolicies = Utils.findRequiredViewAsType(source, R.id.listViewCommonPolicies, "field 'listViewCommonPolicies'", ListView.class);
    target.listViewOtherPolicies = Utils.findRequiredViewAsType(source, R.id.listViewOtherPolicies, "field 'listViewOtherPolicies'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckPackageItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewPackages = null;
    target.listViewCommonPolicies = null;
    target.listViewOtherPolicies = null;
  }
}
