/*
 * Connects ManagementOrderUpdateFragment's annotated fields and click methods to the views under a
 * given root view. The constructor looks up each id, casts it to the field's type, and fails with
 * an error naming the field if a view is missing or of the wrong type. The two buttons get
 * DebouncingOnClickListener wrappers that call onClickUpdate and onClickClose, and their views are
 * kept so unbind can detach those listeners. unbind clears every bound field and listener and may
 * run once only.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.detail.update;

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

public class ManagementOrderUpdateFragment_ViewBinding implements Unbinder {
  private ManagementOrderUpdateFragment target;

  private View btnUpdateView;
  private View btnCloseView;

  @UiThread
  public ManagementOrderUpdateFragment_ViewBinding(final ManagementOrderUpdateFragment target,
      View source) {
    this.target = target;

    target.sStatus = Utils.findRequiredViewAsType(source, R.id.spnStatus, "field 'sStatus'", Spinner.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onClickUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    // Debouncing drops rapid repeat clicks, so a double tap does not call onClickUpdate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClickClose'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", Button.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    target.orderCode = Utils.findRequiredViewAsType(source, R.id.tvOrderCode, "field 'orderCode'", TextView.class);
    target.editNote = Utils.findRequiredViewAsType(source, R.id.editNote, "field 'editNote'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagementOrderUpdateFragment target = this.target;
    // target doubles as the bound flag: nulling it first makes any later unbind throw instead of
    // clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sStatus = null;
    target.btnUpdate = null;
    target.btnClose = null;
    target.orderCode = null;
    target.editNote = null;

    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
