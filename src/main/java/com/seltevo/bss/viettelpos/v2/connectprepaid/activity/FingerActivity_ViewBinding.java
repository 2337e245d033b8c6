/*
 * Binds the FingerPrintVerifyView with id finger_view into FingerActivity.fingerPrintVerifyView
 * and nulls it on unbind. The one-argument constructor searches the window's decor view, and
 * unbind throws if it runs a second time.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.FingerPrintVerifyView;

public class FingerActivity_ViewBinding implements Unbinder {
  private FingerActivity target;

  @UiThread
  public FingerActivity_ViewBinding(FingerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FingerActivity_ViewBinding(FingerActivity target, View source) {
    this.target = target;

    // Throws if finger_view is absent from source or is not a FingerPrintVerifyView.
    target.fingerPrintVerifyView = Utils.findRequiredViewAsType(source, R.id.finger_view, "field 'fingerPrintVerifyView'", FingerPrintVerifyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FingerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fingerPrintVerifyView = null;
  }
}
