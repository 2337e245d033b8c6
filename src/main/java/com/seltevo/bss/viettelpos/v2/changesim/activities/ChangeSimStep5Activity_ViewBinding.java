/*
 * Connects ChangeSimStep5Activity's fingerPrintVerifyView field to the view with id finger_view.
 * The one-argument constructor searches the activity window's decor view. unbind clears the field
 * and drops the activity, so a second call throws.
 */
package com.seltevo.bss.viettelpos.v2.changesim.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.FingerPrintVerifyView;

public class ChangeSimStep5Activity_ViewBinding implements Unbinder {
  private ChangeSimStep5Activity target;

  @UiThread
  public ChangeSimStep5Activity_ViewBinding(ChangeSimStep5Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeSimStep5Activity_ViewBinding(ChangeSimStep5Activity target, View source) {
    this.target = target;

    // Fails when the layout has no finger_view or that view is not a FingerPrintVerifyView,
    // instead of leaving the field null.
    target.fingerPrintVerifyView = Utils.findRequiredViewAsType(source, R.id.finger_view, "field 'fingerPrintVerifyView'", FingerPrintVerifyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeSimStep5Activity target = this.target;
    // The target reference doubles as the bound flag, so unbinding twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fingerPrintVerifyView = null;
  }
}
