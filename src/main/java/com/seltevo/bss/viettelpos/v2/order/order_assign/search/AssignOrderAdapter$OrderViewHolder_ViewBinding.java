/*
 * Binds the eight views of an order row into an OrderViewHolder by looking each id up under the
 * row view, and clears the same fields on unbind. The constructor and unbind share the target
 * field. Unbind may run once: it nulls target first, so a second call throws.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class AssignOrderAdapter$OrderViewHolder_ViewBinding implements Unbinder {
  private AssignOrderAdapter.OrderViewHolder target;

  @UiThread
  public AssignOrderAdapter$OrderViewHolder_ViewBinding(AssignOrderAdapter.OrderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // string names the field in that error.
    target.cusName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'cusName'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'dateTime'", TextView.class);
    target.isdn = Utils.findRequiredViewAsType(source, R.id.tvISDN, "field 'isdn'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.remainTime = Utils.findRequiredViewAsType(source, R.id.tvRemainTime, "field 'remainTime'", TextView.class);
    target.staff = Utils.findRequiredViewAsType(source, R.id.tvStaff, "field 'staff'", TextView.class);
    // rlStaffCheck and seperateBottom are looked up as plain View, so no type check is made for
    // them.
    target.rlStaffCheck = Utils.findRequiredView(source, R.id.rl_staff_check, "field 'rlStaffCheck'");
    target.seperateBottom = Utils.findRequiredView(source, R.id.seperator_bottom, "field 'seperateBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AssignOrderAdapter.OrderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.cusName = null;
    target.dateTime = null;
    target.isdn = null;
    target.tvAddress = null;
    target.remainTime = null;
    target.staff = null;
    target.rlStaffCheck = null;
    target.seperateBottom = null;
  }
}
