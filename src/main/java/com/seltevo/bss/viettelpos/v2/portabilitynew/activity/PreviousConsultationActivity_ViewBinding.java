/*
 * Connects PreviousConsultationActivity to its layout: each annotated field is looked up by id and
 * cast, and the scan icon and submit button get click listeners that call onClickRucDni and
 * onClickSubmit. unbind reverses this by clearing target, setting each field to null and detaching
 * both listeners. A second call to unbind throws IllegalStateException.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PreviousConsultationActivity_ViewBinding implements Unbinder {
  private PreviousConsultationActivity target;

  /**
   * Kept so unbind can detach the scan icon's click listener; the next field does the same for the
   * submit button.
   */
  private View view2131297124;

  private View view2131296427;

  @UiThread
  public PreviousConsultationActivity_ViewBinding(PreviousConsultationActivity target) {
    // With no root view given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviousConsultationActivity_ViewBinding(final PreviousConsultationActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups fail with an exception naming the field when the id is missing from the
    // layout or the view has the wrong type.
    target.etRucDni = Utils.findRequiredViewAsType(source, R.id.dni_text, "field 'etRucDni'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivRucDni, "field 'ivRucDni' and method 'onClickRucDni'");
    target.ivRucDni = Utils.castView(view, R.id.ivRucDni, "field 'ivRucDni'", ImageView.class);
    view2131297124 = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier click is still being
    // handled, which stops double submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRucDni();
      }
    });
    target.spnOperator = Utils.findRequiredViewAsType(source, R.id.operator_spinner, "field 'spnOperator'", Spinner.class);
    target.spnPaidType = Utils.findRequiredViewAsType(source, R.id.plan_type_spinner, "field 'spnPaidType'", Spinner.class);
    target.portNumberText = Utils.findRequiredViewAsType(source, R.id.port_number_text, "field 'portNumberText'", EditText.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
    target.policyCheckBox1 = Utils.findRequiredViewAsType(source, R.id.policy_checkBox1, "field 'policyCheckBox1'", CheckBox.class);
    target.policyCheckBox2 = Utils.findRequiredViewAsType(source, R.id.policy_checkBox2, "field 'policyCheckBox2'", CheckBox.class);
    target.tvAcceptSensbles = Utils.findRequiredViewAsType(source, R.id.tvAcceptSensbles, "field 'tvAcceptSensbles'", TextView.class);
    target.tvAcceptPersonble = Utils.findRequiredViewAsType(source, R.id.tvAcceptPersonble, "field 'tvAcceptPersonble'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onClickSubmit'");
    view2131296427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviousConsultationActivity target = this.target;
    // A null target means bindings were already cleared, so repeated unbinding fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etRucDni = null;
    target.ivRucDni = null;
    target.spnOperator = null;
    target.spnPaidType = null;
    target.portNumberText = null;
    target.contentText = null;
    target.policyCheckBox1 = null;
    target.policyCheckBox2 = null;
    target.tvAcceptSensbles = null;
    target.tvAcceptPersonble = null;

    // Listeners are detached before the references are dropped, so the views no longer hold the
    // activity.
    view2131297124.setOnClickListener(null);
    view2131297124 = null;
    view2131296427.setOnClickListener(null);
    view2131296427 = null;
  }
}
