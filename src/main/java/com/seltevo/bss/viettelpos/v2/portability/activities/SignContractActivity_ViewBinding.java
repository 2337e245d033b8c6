/*
 * Binds SignContractActivity's DNI text, fingerprint image and sign button to the layout after the
 * base fingerprint binding has bound its own views. Unbinding runs in reverse: this class clears
 * its fields and the click listener first, then calls super.unbind.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * Binds the views of the contract signature on top of the fingerprint base binding (the capture
 * button); the bindings of the subclasses extend it.
 */
public class SignContractActivity_ViewBinding extends BaseFingerPrint_ViewBinding {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected and refused.
   */
  private SignContractActivity target;

  private View btnSignContractView;

  @UiThread
  public SignContractActivity_ViewBinding(SignContractActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignContractActivity_ViewBinding(final SignContractActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvDni = Utils.findRequiredViewAsType(source, R.id.tvSignDni, "field 'tvDni'", TextView.class);
    target.ivFingerPrint = Utils.findRequiredViewAsType(source, R.id.ivSignFingerPrint, "field 'ivFingerPrint'", ImageView.class);
    btnSignContractView = Utils.findRequiredView(source, R.id.btnSignContract, "method 'onClickSignContract'");
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap calls onClickSignContract once.
    btnSignContractView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignContract();
      }
    });
  }

  @Override
  public void unbind() {
    SignContractActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDni = null;
    target.ivFingerPrint = null;

    btnSignContractView.setOnClickListener(null);
    btnSignContractView = null;

    super.unbind();
  }
}
