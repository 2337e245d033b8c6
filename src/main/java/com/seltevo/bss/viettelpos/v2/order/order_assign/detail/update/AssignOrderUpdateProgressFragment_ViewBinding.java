/*
 * Wires AssignOrderUpdateProgressFragment's view fields to views in an inflated layout and sends
 * clicks on the update button to onClickUpdateButton. unbind reverses each step and may run only
 * once.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.detail.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class AssignOrderUpdateProgressFragment_ViewBinding implements Unbinder {
  private AssignOrderUpdateProgressFragment target;

  private View updateButtonView;

  @UiThread
  public AssignOrderUpdateProgressFragment_ViewBinding(
      final AssignOrderUpdateProgressFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id or the view has another type. The quoted description names
    // the field in the error message.
    target.orderCode = Utils.findRequiredViewAsType(source, R.id.tvOrderCode, "field 'orderCode'", TextView.class);
    target.currentStaff = Utils.findRequiredViewAsType(source, R.id.tvCurrentStaff, "field 'currentStaff'", TextView.class);
    target.spnStaff = Utils.findRequiredViewAsType(source, R.id.spinner_staff, "field 'spnStaff'", Spinner.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.edNote, "field 'note'", EditText.class);
    // The button view is kept in updateButtonView so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onClickUpdateButton'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", Button.class);
    updateButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap starts one assignment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdateButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssignOrderUpdateProgressFragment target = this.target;
    // A second unbind throws because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderCode = null;
    target.currentStaff = null;
    target.spnStaff = null;
    target.note = null;
    target.btnUpdate = null;

    // Removing the listener ends the button's reference to the fragment through the anonymous
    // click handler.
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
  }
}
