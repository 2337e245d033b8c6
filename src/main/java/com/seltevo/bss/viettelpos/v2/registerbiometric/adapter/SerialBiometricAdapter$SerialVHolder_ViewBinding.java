/*
 * Fills a SerialVHolder's serialText from the item view's serialText id. unbind clears it once and
 * throws if called again.
 */
package com.seltevo.bss.viettelpos.v2.registerbiometric.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class SerialBiometricAdapter$SerialVHolder_ViewBinding implements Unbinder {
  private SerialBiometricAdapter.SerialVHolder target;

  @UiThread
  public SerialBiometricAdapter$SerialVHolder_ViewBinding(SerialBiometricAdapter.SerialVHolder target,
      View source) {
    this.target = target;

    target.serialText = Utils.findRequiredViewAsType(source, R.id.serialText, "field 'serialText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SerialBiometricAdapter.SerialVHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serialText = null;
  }
}
