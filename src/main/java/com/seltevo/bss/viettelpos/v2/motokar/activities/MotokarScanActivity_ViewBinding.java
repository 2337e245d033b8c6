/*
 * Binds MotokarScanActivity's mScannerView field to R.id.mScannerView in the layout, using the
 * window's decor view as the root when no source view is given. The lookup fails if the view is
 * missing or is not a MotokarScannerView. unbind sets the field to null and throws if it is called
 * a second time.
 */
package com.seltevo.bss.viettelpos.v2.motokar.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.motokar.view.MotokarScannerView;

public class MotokarScanActivity_ViewBinding implements Unbinder {
  private MotokarScanActivity target;

  @UiThread
  public MotokarScanActivity_ViewBinding(MotokarScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotokarScanActivity_ViewBinding(MotokarScanActivity target, View source) {
    this.target = target;

    target.mScannerView = Utils.findRequiredViewAsType(source, R.id.mScannerView, "field 'mScannerView'", MotokarScannerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MotokarScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScannerView = null;
  }
}
