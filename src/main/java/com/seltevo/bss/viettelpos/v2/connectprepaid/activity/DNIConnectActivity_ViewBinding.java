/*
 * Binds the six views of a DNIConnectActivity by id into its fields and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any given root view. unbind may run only once per binding.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class DNIConnectActivity_ViewBinding implements Unbinder {
  private DNIConnectActivity target;

  @UiThread
  public DNIConnectActivity_ViewBinding(DNIConnectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DNIConnectActivity_ViewBinding(DNIConnectActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type; the quoted
    // field name only labels that error. The id text_input_dni fills the field nameDni.
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continueButton, "field 'continueButton'", Button.class);
    target.checkBoxConnectPrepaid = Utils.findRequiredViewAsType(source, R.id.checkBoxConnectPrepaid, "field 'checkBoxConnectPrepaid'", CheckBox.class);
    target.checkBoxConnectPersonal = Utils.findRequiredViewAsType(source, R.id.checkBoxConnectPersonal, "field 'checkBoxConnectPersonal'", CheckBox.class);
    target.nameDni = Utils.findRequiredViewAsType(source, R.id.text_input_dni, "field 'nameDni'", TextInputLayout.class);
    target.tvAcceptSensbles = Utils.findRequiredViewAsType(source, R.id.tvAcceptSensbles, "field 'tvAcceptSensbles'", TextView.class);
    target.tvAcceptPersonble = Utils.findRequiredViewAsType(source, R.id.tvAcceptPersonble, "field 'tvAcceptPersonble'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DNIConnectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call reaches the exception above
    // instead of nulling fields twice.
    this.target = null;

    target.continueButton = null;
    target.checkBoxConnectPrepaid = null;
    target.checkBoxConnectPersonal = null;
    target.nameDni = null;
    target.tvAcceptSensbles = null;
    target.tvAcceptPersonble = null;
  }
}
