/*
 * Connects the holder's fields and its scan button to the views in the item layout, and undoes
 * this in unbind. It keeps the button so its click listener can be removed later. It also keeps
 * the target so that a second unbind is detected.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.delivery.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class OrderAdditionSerialViewHolder_ViewBinding implements Unbinder {
  private OrderAdditionSerialViewHolder target;

  private View btnItemSerial;

  @UiThread
  public OrderAdditionSerialViewHolder_ViewBinding(OrderAdditionSerialViewHolder target, View source) {
    this.target = target;
    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has the wrong type, so
    // a layout mismatch fails here at bind time.
    target.etSerial = Utils.findRequiredViewAsType(source, R.id.et_item_serial, "field 'etSerial'", EditText.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_item_serial, "method 'scanSerial'");
    btnItemSerial = view;
    // DebouncingOnClickListener ignores clicks that come too quickly after one another, so a
    // double tap does not start two scans.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanSerial();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAdditionSerialViewHolder target = this.target;
    // The target is cleared below, so calling unbind a second time reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSerial = null;
    target.tvName = null;

    btnItemSerial.setOnClickListener(null);
    btnItemSerial = null;
  }
}
