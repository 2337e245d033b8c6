/*
 * Connects ChangeSimStep2Activity to its layout. It looks up each view by id and stores it in the
 * activity's fields. It attaches click listeners that call viewRequest and navigateToNextStep.
 * unbind reverses all of this once: it nulls the fields and removes the listeners. It keeps the
 * two button views so that unbind can reach them.
 */
package com.seltevo.bss.viettelpos.v2.changesim.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * Binds the views of step 2 and wires its two buttons.
 */
public class ChangeSimStep2Activity_ViewBinding implements Unbinder {
  private ChangeSimStep2Activity target;

  private View btnViewRequestView;
  private View btnContinueView;

  @UiThread
  public ChangeSimStep2Activity_ViewBinding(ChangeSimStep2Activity target) {
    // Without an explicit source view, the views are searched in the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeSimStep2Activity_ViewBinding(final ChangeSimStep2Activity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at bind time if the layout lacks the id or holds a different view
    // type, so renaming an id must change both sides.
    target.tvNombre = Utils.findRequiredViewAsType(source, R.id.tvNombre, "field 'tvNombre'", TextView.class);
    target.tvDni = Utils.findRequiredViewAsType(source, R.id.tvDni, "field 'tvDni'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlan, "field 'tvPlan'", TextView.class);
    target.tvSerial = Utils.findRequiredViewAsType(source, R.id.tvSerialSim, "field 'tvSerial'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnViewRequest, "field 'btnViewRequest' and method 'viewRequest'");
    target.btnViewRequest = Utils.castView(view, R.id.btnViewRequest, "field 'btnViewRequest'", Button.class);
    // The raw view is kept so that unbind can detach its listener.
    btnViewRequestView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives right after the first,
    // so one tap opens the document only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewRequest();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'navigateToNextStep'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    // Same wiring as above, for the continue button and its move to step 5.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToNextStep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeSimStep2Activity target = this.target;
    // Unbinding twice is refused with an exception, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNombre = null;
    target.tvDni = null;
    target.tvNumber = null;
    target.tvPlan = null;
    target.tvSerial = null;
    target.btnViewRequest = null;
    target.btnContinue = null;

    // The listeners are removed before the references are dropped, so a click after unbind cannot
    // reach the activity.
    btnViewRequestView.setOnClickListener(null);
    btnViewRequestView = null;
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
