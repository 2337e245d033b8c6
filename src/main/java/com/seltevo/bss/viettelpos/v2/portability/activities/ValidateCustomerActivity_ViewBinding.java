/*
 * Attaches the validate-customer screen's views to fields of ValidateCustomerActivity and routes
 * their clicks and text edits to its methods. It builds on the fingerprint bindings made by
 * BaseFingerPrint_ViewBinding. The constructor looks up each required view by id and casts it to
 * the field's type. It keeps the raw View of every view that gets a listener so that unbind can
 * detach exactly those listeners. unbind then clears the activity's fields and hands over to the
 * parent, and it may run only once per binding.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ValidateCustomerActivity_ViewBinding extends BaseFingerPrint_ViewBinding {
  private ValidateCustomerActivity target;

  private View btnCaptureView;
  private View btnSubmitView;
  private TextWatcher tvDniTextWatcher;
  private View tvDniView;
  private View btnReDniView;

  @UiThread
  public ValidateCustomerActivity_ViewBinding(ValidateCustomerActivity target) {
    // Uses the window's decor view as the search root, so a view with a matching id anywhere in
    // the activity's window is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ValidateCustomerActivity_ViewBinding(final ValidateCustomerActivity target,
      View source) {
    // The parent binds its own fields first. unbind mirrors this by clearing the parent last.
    super(target, source);

    this.target = target;

    target.ivViewFingerPrint = Utils.findRequiredViewAsType(source, R.id.view_finger_print, "field 'ivViewFingerPrint'", ImageView.class);
    View view;
    // ButterKnife's findRequiredView throws if the id is absent; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.btnCapture, "field 'btnCapture' and method 'onClickCapture'");
    target.btnCapture = Utils.castView(view, R.id.btnCapture, "field 'btnCapture'", Button.class);
    // Keeps the View so unbind can remove this click listener later.
    btnCaptureView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // does not run onClickCapture twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClickSubmit'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_ruc_dni, "field 'tvDni' and method 'checkRucDni'");
    target.tvDni = Utils.castView(view, R.id.edit_ruc_dni, "field 'tvDni'", TextView.class);
    tvDniView = view;
    // Only onTextChanged does work, so checkRucDni runs on every edit of the RUC/DNI field,
    // including each typed or deleted character.
    tvDniTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.checkRucDni();
      }
    };
    ((TextView) view).addTextChangedListener(tvDniTextWatcher);
    target.repDni = Utils.findRequiredViewAsType(source, R.id.editRepDni, "field 'repDni'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imageRepreDni, "field 'btnReDni' and method 'scanRepreDni'");
    target.btnReDni = Utils.castView(view, R.id.imageRepreDni, "field 'btnReDni'", ImageView.class);
    btnReDniView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanRepreDni();
      }
    });
    target.mImageViewFingerprint = Utils.findRequiredViewAsType(source, R.id.imageViewFingerprint, "field 'mImageViewFingerprint'", ImageView.class);
    target.mImageViewRightFingerprint = Utils.findRequiredViewAsType(source, R.id.imageViewFingerprint_right, "field 'mImageViewRightFingerprint'", ImageView.class);
    target.lnGetFingerPrint = Utils.findRequiredViewAsType(source, R.id.ln_get_finger_print, "field 'lnGetFingerPrint'", LinearLayout.class);
    target.lblBestFingerTip = Utils.findRequiredViewAsType(source, R.id.lbl_best_finger_tip, "field 'lblBestFingerTip'", TextView.class);
  }

  @Override
  public void unbind() {
    ValidateCustomerActivity target = this.target;
    // A second unbind, or an unbind after a failed construction, throws instead of clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivViewFingerPrint = null;
    target.btnCapture = null;
    target.btnSubmit = null;
    target.tvDni = null;
    target.repDni = null;
    target.btnReDni = null;
    target.mImageViewFingerprint = null;
    target.mImageViewRightFingerprint = null;
    target.lnGetFingerPrint = null;
    target.lblBestFingerTip = null;

    btnCaptureView.setOnClickListener(null);
    btnCaptureView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    ((TextView) tvDniView).removeTextChangedListener(tvDniTextWatcher);
    tvDniTextWatcher = null;
    tvDniView = null;
    btnReDniView.setOnClickListener(null);
    btnReDniView = null;

    // The parent's bindings are cleared after this class's own fields and listeners.
    super.unbind();
  }
}
