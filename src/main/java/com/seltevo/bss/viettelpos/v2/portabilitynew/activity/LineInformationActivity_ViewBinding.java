/*
 * Connects LineInformationActivity to its layout. Each required view is looked up under the given
 * root, cast to the type its field expects and stored on the activity. Four buttons get click
 * listeners that call activity handlers. All lookups run in the constructor, which must run on the
 * UI thread once the layout is set, and unbind undoes everything exactly once. The four listener
 * views are kept here because btn_serial and btn_serial_sim have no field on the activity, so
 * unbind could not otherwise reach them to detach their listeners.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class LineInformationActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private LineInformationActivity target;

  /**
   * Held only so unbind can remove the listener; the same view object is also stored in
   * target.continueButton.
   */
  private View continueButtonView;

  private View calculateButtonView;

  private View serialButtonView;

  private View serialSimButtonView;

  @UiThread
  public LineInformationActivity_ViewBinding(LineInformationActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LineInformationActivity_ViewBinding(final LineInformationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception carrying this description if continue_button is absent,
    // so a layout without it fails at bind time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'onClickContinue'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    continueButtonView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has finished its pass on the main thread, so a fast double tap calls onClickContinue once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContinue();
      }
    });
    view = Utils.findRequiredView(source, R.id.calculate_button, "field 'calculateButton' and method 'onCalculate'");
    target.calculateButton = Utils.castView(view, R.id.calculate_button, "field 'calculateButton'", Button.class);
    calculateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalculate();
      }
    });
    // These lookups also check the type: findRequiredViewAsType throws if the view exists but is
    // not the declared class, for example if spinner_plan were a TextView in the layout.
    target.planSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_plan, "field 'planSpinner'", Spinner.class);
    target.sReason = Utils.findRequiredViewAsType(source, R.id.spinner_reason, "field 'sReason'", Spinner.class);
    target.serialSimText = Utils.findRequiredViewAsType(source, R.id.edit_serial_sim, "field 'serialSimText'", EditText.class);
    target.serialDeviceText = Utils.findRequiredViewAsType(source, R.id.edit_serial, "field 'serialDeviceText'", EditText.class);
    target.totalValue = Utils.findRequiredViewAsType(source, R.id.tv_totalValue, "field 'totalValue'", TextView.class);
    target.paymentValues = Utils.findRequiredViewAsType(source, R.id.tv_paymentValues, "field 'paymentValues'", TextView.class);
    target.equipment = Utils.findRequiredViewAsType(source, R.id.tv_equipmentValues, "field 'equipment'", TextView.class);
    // imeiRow and imeiLayout are taken as plain View with no cast, so any widget type works for
    // these ids.
    target.imeiRow = Utils.findRequiredView(source, R.id.imei_row, "field 'imeiRow'");
    target.imeiLayout = Utils.findRequiredView(source, R.id.imei_layout, "field 'imeiLayout'");
    target.timeUsedText = Utils.findRequiredViewAsType(source, R.id.time_used_text, "field 'timeUsedText'", TextView.class);
    target.lstPaymentDetail = Utils.findRequiredViewAsType(source, R.id.lst_payment_detail, "field 'lstPaymentDetail'", RecyclerView.class);
    target.packageRow = Utils.findRequiredViewAsType(source, R.id.package_row, "field 'packageRow'", TableRow.class);
    target.packageLayout = Utils.findRequiredViewAsType(source, R.id.package_layout, "field 'packageLayout'", LinearLayout.class);
    target.totalLayout = Utils.findRequiredViewAsType(source, R.id.total_layout, "field 'totalLayout'", TableLayout.class);
    target.anypayBalanceText = Utils.findRequiredViewAsType(source, R.id.anypay_balance_text, "field 'anypayBalanceText'", TextView.class);
    target.descriptionPackageText = Utils.findRequiredViewAsType(source, R.id.description_package, "field 'descriptionPackageText'", TextView.class);
    target.modelNameText = Utils.findRequiredViewAsType(source, R.id.model_name_text, "field 'modelNameText'", TextView.class);
    target.packageSpinner = Utils.findRequiredViewAsType(source, R.id.package_spinner, "field 'packageSpinner'", Spinner.class);
    target.termCheckbox = Utils.findRequiredViewAsType(source, R.id.term_checkbox, "field 'termCheckbox'", AppCompatCheckBox.class);
    target.tvTerm = Utils.findRequiredViewAsType(source, R.id.tv_term, "field 'tvTerm'", TextView.class);
    // btn_serial is bound for its click only; the activity gets no reference to the button itself.
    view = Utils.findRequiredView(source, R.id.btn_serial, "method 'onClickSerial'");
    serialButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSerial();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_serial_sim, "method 'onClickSerialSim'");
    serialSimButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSerialSim();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LineInformationActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the activity even if a later step
    // throws.
    this.target = null;

    // Releasing every view reference lets the old view tree be garbage-collected while the
    // activity object itself may still be alive.
    target.continueButton = null;
    target.calculateButton = null;
    target.planSpinner = null;
    target.sReason = null;
    target.serialSimText = null;
    target.serialDeviceText = null;
    target.totalValue = null;
    target.paymentValues = null;
    target.equipment = null;
    target.imeiRow = null;
    target.imeiLayout = null;
    target.timeUsedText = null;
    target.lstPaymentDetail = null;
    target.packageRow = null;
    target.packageLayout = null;
    target.totalLayout = null;
    target.anypayBalanceText = null;
    target.descriptionPackageText = null;
    target.modelNameText = null;
    target.packageSpinner = null;
    target.termCheckbox = null;
    target.tvTerm = null;

    // Detaching the listeners also drops each anonymous listener's captured reference to the
    // activity.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    calculateButtonView.setOnClickListener(null);
    calculateButtonView = null;
    serialButtonView.setOnClickListener(null);
    serialButtonView = null;
    serialSimButtonView.setOnClickListener(null);
    serialSimButtonView = null;
  }
}
