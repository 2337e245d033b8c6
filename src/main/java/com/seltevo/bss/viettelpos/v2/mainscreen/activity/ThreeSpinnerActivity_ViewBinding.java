/*
 * Binds the three spinner fields of ThreeSpinnerActivity. The constructor finds each view by id
 * under a root view, the window's decor view by default, and assigns it to the target. unbind sets
 * the fields back to null and clears the target.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ThreeSpinnerActivity_ViewBinding implements Unbinder {
  private ThreeSpinnerActivity target;

  @UiThread
  public ThreeSpinnerActivity_ViewBinding(ThreeSpinnerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThreeSpinnerActivity_ViewBinding(ThreeSpinnerActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the Spinner type, and the quoted field name goes
    // into the error if it does not.
    target.spDepartment = Utils.findRequiredViewAsType(source, R.id.spinnerDepartment, "field 'spDepartment'", Spinner.class);
    target.spProvince = Utils.findRequiredViewAsType(source, R.id.spinnerProvince, "field 'spProvince'", Spinner.class);
    target.spDistrict = Utils.findRequiredViewAsType(source, R.id.spinnerDistrict, "field 'spDistrict'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreeSpinnerActivity target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spDepartment = null;
    target.spProvince = null;
    target.spDistrict = null;
  }
}
