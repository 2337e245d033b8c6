/*
 * Connects an activity's view fields to the views in its layout, and later disconnects them. The
 * constructor looks up each view by resource id under a root view and writes it straight into the
 * activity's fields, so those fields must be reachable from this package. unbind nulls every field
 * the constructor set and drops the held activity. Each instance is bound once and unbound once,
 * and a second unbind is rejected.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.kofigyan.stateprogressbar.StateProgressBar;

public class ActivePrepaidForeignerStep3Activity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is kept only so unbind can clear them, and it is set
   * to null once unbind runs, which marks this binding as spent.
   */
  private ActivePrepaidForeignerStep3Activity target;

  /**
   * Binds against the window's decor view, the root of the whole window. The activity's content
   * view must already be set, or the required lookups below find nothing and fail.
   */
  @UiThread
  public ActivePrepaidForeignerStep3Activity_ViewBinding(
      ActivePrepaidForeignerStep3Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. If the id is missing under source, or the view is not of the
   * given class, the library throws with the quoted field text in its message. A layout change
   * that drops or retypes one of these views therefore fails at binding time, not later as a null
   * field.
   */
  @UiThread
  public ActivePrepaidForeignerStep3Activity_ViewBinding(ActivePrepaidForeignerStep3Activity target,
      View source) {
    this.target = target;

    target.stateProgressBar = Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'", StateProgressBar.class);
    target.imeiHandsetInput = Utils.findRequiredViewAsType(source, R.id.imei_handset_input, "field 'imeiHandsetInput'", EditText.class);
    target.imeiHandsetScanBtn = Utils.findRequiredViewAsType(source, R.id.imei_handset_button, "field 'imeiHandsetScanBtn'", ImageView.class);
    // The program and product code rows are bound as whole TableRows, separately from the spinners
    // inside them.
    target.mProgramCodeContainer =
        Utils.findRequiredViewAsType(source, R.id.program_code_view, "field 'mProgramCodeContainer'",
            TableRow.class);
    target.mProductCodeContainer =
        Utils.findRequiredViewAsType(source, R.id.product_code_view, "field 'mProductCodeContainer'",
            TableRow.class);
    target.mProgramCodeSpiner =
        Utils.findRequiredViewAsType(source, R.id.program_code_input, "field 'mProgramCodeSpiner'",
            Spinner.class);
    target.mProductCodeSpinner =
        Utils.findRequiredViewAsType(source, R.id.product_code_spinner, "field 'mProductCodeSpinner'",
            Spinner.class);
    target.mVasCodeSpinner =
        Utils.findRequiredViewAsType(source, R.id.vas_code_spinner, "field 'mVasCodeSpinner'", Spinner.class);
    target.imeiHandsetContainer =
        Utils.findRequiredViewAsType(source, R.id.imei_handset_view, "field 'imeiHandsetContainer'", TableRow.class);
    target.serialSimView =
        Utils.findRequiredViewAsType(source, R.id.serial_sim_view, "field 'serialSimView'", TableRow.class);
    target.orView =
        Utils.findRequiredViewAsType(source, R.id.or_view, "field 'orView'", TableRow.class);
    target.msiView =
        Utils.findRequiredViewAsType(source, R.id.msi_view, "field 'msiView'", TableRow.class);
    target.serialSimInput =
        Utils.findRequiredViewAsType(source, R.id.serial_sim_input, "field 'serialSimInput'",
            EditText.class);
    target.msiInput =
        Utils.findRequiredViewAsType(source, R.id.msisdn_input, "field 'msiInput'", EditText.class);
    // These ids carry another layout's name as prefix, and they resolve only if the source view
    // really contains views with those ids.
    target.dniInput = Utils.findRequiredViewAsType(source, R.id.fragment_sim_update_register_dni_input, "field 'dniInput'", EditText.class);
    target.serialSimBtn = Utils.findRequiredViewAsType(source, R.id.serial_sim_button,"field 'serialSimBtn'", ImageView.class);
    target.dniBarcodeBtn = Utils.findRequiredViewAsType(source, R.id.fragment_sim_update_register_dni_barcode,"field 'dniBarcodeBtn'", ImageView.class);
    target.tvDocNo = Utils.findRequiredViewAsType(source, R.id.dni_textview, "field 'tvDocNo'", TextView.class);
    target.productDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.productDescriptionTextView,"field 'productDescriptionTextView'", TextView.class);
    target.currentPlanTextView = Utils.findRequiredViewAsType(source, R.id.currentPlanValue,"field 'currentPlanTextView'", TextView.class);
    target.anypayBalanceAnnoumentTextView = Utils.findRequiredViewAsType(source, R.id.inform_anypay_balance,"field 'anypayBalanceAnnoumentTextView'", TextView.class);
    target.vasPackageDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_vas,"field 'vasPackageDescriptionTextView'", TextView.class);

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
  }

  /**
   * Subclasses that override this must call through, because only this method clears the fields
   * bound above.
   */
  @Override
  @CallSuper
  public void unbind() {
    ActivePrepaidForeignerStep3Activity target = this.target;
    // Reading the field into a local and checking it first makes a second unbind throw instead of
    // doing nothing. Nulling this.target at once marks the binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, so any later access in the
    // activity sees null. This list must match the constructor's assignments one for one, or an
    // unlisted view stays referenced.
    target.stateProgressBar = null;
    target.imeiHandsetInput = null;
    target.imeiHandsetScanBtn = null;
    target.mProgramCodeContainer = null;
    target.mProductCodeContainer = null;
    target.mProgramCodeSpiner = null;
    target.mProductCodeSpinner = null;
    target.mVasCodeSpinner = null;
    target.imeiHandsetContainer = null;
    target.serialSimView = null;
    target.orView = null;
    target.msiView = null;
    target.serialSimInput = null;
    target.msiInput = null;
    target.dniInput = null;
    target.serialSimBtn = null;
    target.dniBarcodeBtn = null;
    target.tvDocNo = null;
    target.productDescriptionTextView = null;
    target.currentPlanTextView = null;
    target.anypayBalanceAnnoumentTextView = null;
    target.vasPackageDescriptionTextView = null;
    target.btnNext = null;
  }
}
