/*
 * Wires PreToPostLineInfoActivity's layout into its fields and click handlers through ButterKnife.
 * The constructor looks up each view by resource id in the source view, casts it to the field's
 * widget type and assigns it on the activity. For four of those views it also installs a click
 * listener that calls an activity method. unbind reverses all of this by nulling every field and
 * listener, and may run only once per binding. The activity's content view must already be set
 * before construction, because every lookup runs against it.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PreToPostLineInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, and null afterwards to mark the binding as cleared.
   */
  private PreToPostLineInfoActivity target;

  /**
   * Kept separately from the activity's field so that unbind can still detach the listener after
   * the activity fields are nulled.
   */
  private View continueButtonView;

  private View btnSubmitView;

  private View serialSimButtonView;

  private View imeiHandsetButtonView;

  @UiThread
  public PreToPostLineInfoActivity_ViewBinding(PreToPostLineInfoActivity target) {
    // Binds against the window's decor view, which holds the content set by setContentView, so
    // this form works only after the layout is inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreToPostLineInfoActivity_ViewBinding(final PreToPostLineInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler, so a missing id reports which
    // binding failed. The raw View is looked up first because the listener goes on it, and it is
    // then cast separately for the field.
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'onContinueClick'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    continueButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier debounced click is still
    // being handled, so a double tap on the button does not call onContinueClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'calculatorPaymentDetail'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.calculatorPaymentDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.serial_sim_button, "field 'serialSimBtn' and method 'onClickSerialSim'");
    target.serialSimBtn = Utils.castView(view, R.id.serial_sim_button, "field 'serialSimBtn'", ImageView.class);
    serialSimButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSerialSim();
      }
    });
    view = Utils.findRequiredView(source, R.id.imei_handset_button, "field 'imeiHandsetButton' and method 'onClickSerial'");
    target.imeiHandsetButton = Utils.castView(view, R.id.imei_handset_button, "field 'imeiHandsetButton'", ImageView.class);
    imeiHandsetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSerial();
      }
    });
    // The remaining views have no handlers, so lookup and cast happen in one call. Each call still
    // fails on a missing id or on a view of another type.
    target.lineaSumText = Utils.findRequiredViewAsType(source, R.id.lineaSum_text, "field 'lineaSumText'", TextView.class);
    target.sPlan = Utils.findRequiredViewAsType(source, R.id.spinnerPlan, "field 'sPlan'", Spinner.class);
    target.sReason = Utils.findRequiredViewAsType(source, R.id.spinnerReason, "field 'sReason'", Spinner.class);
    target.linearImei = Utils.findRequiredViewAsType(source, R.id.linearImei, "field 'linearImei'", LinearLayout.class);
    target.serialSim = Utils.findRequiredViewAsType(source, R.id.serialEditext, "field 'serialSim'", EditText.class);
    target.serial = Utils.findRequiredViewAsType(source, R.id.imei_handset_input, "field 'serial'", EditText.class);
    target.tv_plan_actual = Utils.findRequiredViewAsType(source, R.id.tv_plan_actual, "field 'tv_plan_actual'", TextView.class);
    target.tvModelName = Utils.findRequiredViewAsType(source, R.id.model_name_text, "field 'tvModelName'", TextView.class);
    target.totalValue = Utils.findRequiredViewAsType(source, R.id.tv_totalValue, "field 'totalValue'", TextView.class);
    target.paymentValues = Utils.findRequiredViewAsType(source, R.id.tv_paymentValues, "field 'paymentValues'", TextView.class);
    target.equipment = Utils.findRequiredViewAsType(source, R.id.tv_equipmentValues, "field 'equipment'", TextView.class);
    target.lstPaymentDetail = Utils.findRequiredViewAsType(source, R.id.lst_payment_detail, "field 'lstPaymentDetail'", RecyclerView.class);
    target.modelLayout = Utils.findRequiredViewAsType(source, R.id.model_layout, "field 'modelLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreToPostLineInfoActivity target = this.target;
    // A second unbind call ends here with an exception rather than touching fields that are
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard above trips on any later call.
    this.target = null;

    target.continueButton = null;
    target.btnSubmit = null;
    target.serialSimBtn = null;
    target.imeiHandsetButton = null;
    target.lineaSumText = null;
    target.sPlan = null;
    target.sReason = null;
    target.linearImei = null;
    target.serialSim = null;
    target.serial = null;
    target.tv_plan_actual = null;
    target.tvModelName = null;
    target.totalValue = null;
    target.paymentValues = null;
    target.equipment = null;
    target.lstPaymentDetail = null;
    target.modelLayout = null;

    // Listeners are removed from the views themselves. Each anonymous listener captures the
    // activity, so leaving one in place would keep the activity reachable from the view tree.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    serialSimButtonView.setOnClickListener(null);
    serialSimButtonView = null;
    imeiHandsetButtonView.setOnClickListener(null);
    imeiHandsetButtonView = null;
  }
}
