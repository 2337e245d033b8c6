/*
 * Binds the FingerPrintVerifyView with id finger_view into SignPortabilityActivity's
 * fingerPrintVerifyView field and clears that field on unbind. Utils.findRequiredViewAsType throws
 * if the view is missing or has another type.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.FingerPrintVerifyView;

public class SignPortabilityActivity_ViewBinding implements Unbinder {
  private SignPortabilityActivity target;

  @UiThread
  public SignPortabilityActivity_ViewBinding(SignPortabilityActivity target) {
    // Uses the activity window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignPortabilityActivity_ViewBinding(SignPortabilityActivity target, View source) {
    this.target = target;

    target.fingerPrintVerifyView = Utils.findRequiredViewAsType(source, R.id.finger_view, "field 'fingerPrintVerifyView'", FingerPrintVerifyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignPortabilityActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fingerPrintVerifyView = null;
  }
}
