/*
 * Wires five views of the finger-information layout into an InformationFingerActivity's fields and
 * clears them again. The constructors look up each id in a source view and store the typed result
 * on the target. unbind nulls the same fields and can run only once per binding.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;

public class InformationFingerActivity_ViewBinding implements Unbinder {
  private InformationFingerActivity target;

  @UiThread
  public InformationFingerActivity_ViewBinding(InformationFingerActivity target) {
    // With no explicit source, lookups search the activity window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformationFingerActivity_ViewBinding(InformationFingerActivity target, View source) {
    this.target = target;

    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continueButton, "field 'continueButton'", Button.class);
    target.districtoAutoComplete = Utils.findRequiredViewAsType(source, R.id.districtoAutoComplete, "field 'districtoAutoComplete'", CustomAutoCompleteTextView.class);
    // Two fields are bound to ids with different names: directionEditext to text_input_direction
    // and, below, numberoContact to numeroEditext.
    target.directionEditext = Utils.findRequiredViewAsType(source, R.id.text_input_direction, "field 'directionEditext'", TextInputLayout.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", TextInputLayout.class);
    target.numberoContact = Utils.findRequiredViewAsType(source, R.id.numeroEditext, "field 'numberoContact'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationFingerActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueButton = null;
    target.districtoAutoComplete = null;
    target.directionEditext = null;
    target.edtEmail = null;
    target.numberoContact = null;
  }
}
