/*
 * Connects MakeOrderConsultaActivity's annotated fields to views in its layout and routes Continue
 * clicks to onContinue. The one-argument constructor binds against the activity window's decor
 * view. The two-argument one looks up each view by id and fails if a view is missing or of the
 * wrong type. unbind clears the fields and the click listener, and a second call throws.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.BccsSpinner;

public class MakeOrderConsultaActivity_ViewBinding implements Unbinder {
  private MakeOrderConsultaActivity target;

  private View viewContinue;

  @UiThread
  public MakeOrderConsultaActivity_ViewBinding(MakeOrderConsultaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeOrderConsultaActivity_ViewBinding(final MakeOrderConsultaActivity target, View source) {
    this.target = target;

    View view;
    target.etDni = Utils.findRequiredViewAsType(source, R.id.et_dni, "field 'etDni'", EditText.class);
    target.etPortNumber = Utils.findRequiredViewAsType(source, R.id.et_port_number, "field 'etPortNumber'", EditText.class);
    target.spOperator = Utils.findRequiredViewAsType(source, R.id.sp_operator, "field 'spOperator'", BccsSpinner.class);
    target.spPlanType = Utils.findRequiredViewAsType(source, R.id.sp_plan_type, "field 'spPlanType'", BccsSpinner.class);
    // The same view serves as the button field and as the click source. It is kept in viewContinue
    // so that unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onContinue'");
    target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", Button.class);
    viewContinue = view;
    // The debouncing listener ignores a rapid second click, so a double tap does not call
    // onContinue twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinue();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeOrderConsultaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDni = null;
    target.etPortNumber = null;
    target.spOperator = null;
    target.spPlanType = null;
    target.btnContinue = null;

    viewContinue.setOnClickListener(null);
    viewContinue = null;
  }
}
