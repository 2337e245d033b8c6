/*
 * Binds the activity's views and click handlers by id on top of the base binding for
 * BaseFingerPrint's own views. The constructor looks up and casts each required view and wraps the
 * right button and the scan button in debouncing listeners that call onValidateStaff and
 * onScanDniClick. unbind nulls those fields and detaches both listeners before the base unbind.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint_ViewBinding;

public class ValidateStaffFingerActivity_ViewBinding extends BaseFingerPrint_ViewBinding {
  /**
   * Held until unbind; null afterwards marks the binding as released, so a second unbind throws.
   */
  private ValidateStaffFingerActivity target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View dniButtonView;
  private View buttonRightView;

  @UiThread
  public ValidateStaffFingerActivity_ViewBinding(ValidateStaffFingerActivity target) {
    // Binds against the window's decor view, so every id is looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ValidateStaffFingerActivity_ViewBinding(final ValidateStaffFingerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.spinnerDocType = Utils.findRequiredViewAsType(source, R.id.spinner_select_document_type, "field 'spinnerDocType'", Spinner.class);
    target.edtDocNo = Utils.findRequiredViewAsType(source, R.id.edt_document_no, "field 'edtDocNo'", EditText.class);
    target.bestFinger = Utils.findRequiredViewAsType(source, R.id.best_finger_image, "field 'bestFinger'", ImageView.class);
    target.buttonLeft = Utils.findRequiredViewAsType(source, R.id.btnCapture, "field 'buttonLeft'", Button.class);
    // The right button supplies both a field and a click method, so it is found once as a plain
    // View, then cast and given its listener.
    view = Utils.findRequiredView(source, R.id.button_right, "field 'buttonRight' and method 'onValidateStaff'");
    target.buttonRight = Utils.castView(view, R.id.button_right, "field 'buttonRight'", Button.class);
    buttonRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValidateStaff();
      }
    });
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIsdn = Utils.findRequiredViewAsType(source, R.id.tv_isdn, "field 'tvIsdn'", TextView.class);

    view = Utils.findRequiredView(source, R.id.dni_button, "method 'onScanDniClick'");
    dniButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanDniClick();
      }
    });
  }

  @Override
  public void unbind() {
    ValidateStaffFingerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerDocType = null;
    target.edtDocNo = null;
    target.bestFinger = null;
    target.buttonLeft = null;
    target.buttonRight = null;
    target.llUserInfo = null;
    target.tvName = null;
    target.tvIsdn = null;

    buttonRightView.setOnClickListener(null);
    buttonRightView = null;
    dniButtonView.setOnClickListener(null);
    dniButtonView = null;

    super.unbind();
  }
}
