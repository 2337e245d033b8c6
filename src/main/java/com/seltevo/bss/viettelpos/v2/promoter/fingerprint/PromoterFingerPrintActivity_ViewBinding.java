/*
 * Binds the fingerprint screen's widgets from a source view into the fields of a
 * PromoterFingerPrintActivity and hooks the submit button to its save handler. The base binding
 * runs first, then each field is filled from its layout id. unbind reverses this by clearing every
 * field set here and the click listener, then hands over to the base class, and it can succeed
 * only once per binding.
 */
package com.seltevo.bss.viettelpos.v2.promoter.fingerprint;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint_ViewBinding;

public class PromoterFingerPrintActivity_ViewBinding extends BaseFingerPrint_ViewBinding {
  /**
   * Held so unbind can reach the activity; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private PromoterFingerPrintActivity target;

  /**
   * The submit button is kept as a plain View so unbind can detach its click listener.
   */
  private View btnSubmitView;

  @UiThread
  public PromoterFingerPrintActivity_ViewBinding(PromoterFingerPrintActivity target) {
    // Uses the window's decor view as the search root, so a bound id anywhere in the activity's
    // window is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromoterFingerPrintActivity_ViewBinding(final PromoterFingerPrintActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rdYourself = Utils.findRequiredViewAsType(source, R.id.rdYourself, "field 'rdYourself'", RadioButton.class);
    target.rdNoAcc = Utils.findRequiredViewAsType(source, R.id.rdNoAcc, "field 'rdNoAcc'", RadioButton.class);
    target.etDocNo = Utils.findRequiredViewAsType(source, R.id.etDocNo, "field 'etDocNo'", EditText.class);
    target.etFullName = Utils.findRequiredViewAsType(source, R.id.etFullName, "field 'etFullName'", EditText.class);
    // Some field names differ from their ids: viewNoAcc comes from viewNoAccount and viewYourself
    // from viewAccount.
    target.viewNoAcc = Utils.findRequiredView(source, R.id.viewNoAccount, "field 'viewNoAcc'");
    target.viewYourself = Utils.findRequiredView(source, R.id.viewAccount, "field 'viewYourself'");
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'tvMessage'", TextView.class);
    target.llFingerPrint = Utils.findRequiredView(source, R.id.llFingerPrint, "field 'llFingerPrint'");
    target.spPaper = Utils.findRequiredViewAsType(source, R.id.spPaper, "field 'spPaper'", Spinner.class);
    View view;
    // One lookup serves both the btnSaveFinger field, cast to Button, and the onCLickSave
    // listener.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSaveFinger' and method 'onCLickSave'");
    target.btnSaveFinger = Utils.castView(view, R.id.btnSubmit, "field 'btnSaveFinger'", Button.class);
    btnSubmitView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a double
    // tap does not run onCLickSave twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickSave();
      }
    });
    target.txtMessageHead = Utils.findRequiredViewAsType(source, R.id.txtMessageHead, "field 'txtMessageHead'", TextView.class);
    target.txtAccount = Utils.findRequiredViewAsType(source, R.id.promoter_finger_print_account, "field 'txtAccount'", TextView.class);
    target.txtFullName = Utils.findRequiredViewAsType(source, R.id.promoter_finger_print_full_name, "field 'txtFullName'", TextView.class);
    target.txtTypeDocument = Utils.findRequiredViewAsType(source, R.id.promoter_finger_print_type_document, "field 'txtTypeDocument'", TextView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.promoter_finger_print_number, "field 'txtNumber'", TextView.class);
    target.buttonbar = Utils.findRequiredView(source, R.id.buttonbar, "field 'buttonbar'");
    target.btnCapture = Utils.findRequiredView(source, R.id.btnCapture, "field 'btnCapture'");
    target.etNumberSeltevo = Utils.findRequiredViewAsType(source, R.id.etNumberSeltevo, "field 'etNumberSeltevo'", EditText.class);
  }

  @Override
  public void unbind() {
    PromoterFingerPrintActivity target = this.target;
    // A second call fails here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rdYourself = null;
    target.rdNoAcc = null;
    target.etDocNo = null;
    target.etFullName = null;
    target.viewNoAcc = null;
    target.viewYourself = null;
    target.tvMessage = null;
    target.llFingerPrint = null;
    target.spPaper = null;
    target.btnSaveFinger = null;
    target.txtMessageHead = null;
    target.txtAccount = null;
    target.txtFullName = null;
    target.txtTypeDocument = null;
    target.txtNumber = null;
    target.buttonbar = null;
    target.btnCapture = null;
    target.etNumberSeltevo = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;

    // Runs last, so the base class releases its own fields only after this screen's fields are
    // cleared.
    super.unbind();
  }
}
