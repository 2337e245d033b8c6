/*
 * Finds the activity's fingerprint view and ID text inside a source view, the window's decor view
 * by default, and assigns them to its fields. Unbind nulls both fields and the stored target.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.FingerPrintVerifyView;

public class ValidateFPDNIChannelActivity_ViewBinding implements Unbinder {
  private ValidateFPDNIChannelActivity target;

  @UiThread
  public ValidateFPDNIChannelActivity_ViewBinding(ValidateFPDNIChannelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ValidateFPDNIChannelActivity_ViewBinding(ValidateFPDNIChannelActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the view is missing or has another type.
    target.fingerPrintVerifyView = Utils.findRequiredViewAsType(source, R.id.finger_view, "field 'fingerPrintVerifyView'", FingerPrintVerifyView.class);
    target.idNoText = Utils.findRequiredViewAsType(source, R.id.idno_text, "field 'idNoText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ValidateFPDNIChannelActivity target = this.target;
    // A second unbind throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fingerPrintVerifyView = null;
    target.idNoText = null;
  }
}
