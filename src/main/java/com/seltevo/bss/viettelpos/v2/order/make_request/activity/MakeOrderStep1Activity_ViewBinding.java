/*
 * Connects MakeOrderStep1Activity's views to its fields and its continue button to onSubmit, then
 * undoes that wiring on unbind. The one-argument constructor searches the activity's decor view,
 * while the two-argument one searches any given root. unbind may be called only once. It clears
 * every bound field and the button's click listener, so the views no longer reference the
 * activity.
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
import com.seltevo.bss.viettelpos.v2.view.AreaAutoCompleteTextView;

public class MakeOrderStep1Activity_ViewBinding implements Unbinder {
  private MakeOrderStep1Activity target;

  /**
   * Kept apart from target.btnContinue so unbind can still detach the click listener after that
   * field has been cleared.
   */
  private View btnContinueView;

  @UiThread
  public MakeOrderStep1Activity_ViewBinding(MakeOrderStep1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeOrderStep1Activity_ViewBinding(final MakeOrderStep1Activity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing from the layout or the view has another type, and the
    // quoted text names the field in that failure.
    target.etDni = Utils.findRequiredViewAsType(source, R.id.et_dni, "field 'etDni'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onSubmit'");
    target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap calls onSubmit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
    target.areaAutoCompleteView = Utils.findRequiredViewAsType(source, R.id.area_auto_text_view, "field 'areaAutoCompleteView'", AreaAutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeOrderStep1Activity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDni = null;
    target.etName = null;
    target.etNumber = null;
    target.etEmail = null;
    target.etAddress = null;
    target.btnContinue = null;
    target.areaAutoCompleteView = null;

    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
