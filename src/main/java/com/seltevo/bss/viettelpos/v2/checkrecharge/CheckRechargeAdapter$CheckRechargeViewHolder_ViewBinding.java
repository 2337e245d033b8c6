/*
 * Binds one customer row's views into the view holder's fields and makes a tap on the number view
 * call the holder's callClick through a debouncing listener. unbind nulls the four fields,
 * detaches that listener, and throws if it is called twice.
 */
package com.seltevo.bss.viettelpos.v2.checkrecharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class CheckRechargeAdapter$CheckRechargeViewHolder_ViewBinding implements Unbinder {
  private CheckRechargeAdapter.CheckRechargeViewHolder target;

  private View view2131296613;

  @UiThread
  public CheckRechargeAdapter$CheckRechargeViewHolder_ViewBinding(
      final CheckRechargeAdapter.CheckRechargeViewHolder target, View source) {
    this.target = target;

    View view;
    target.index = Utils.findRequiredViewAsType(source, R.id.checkRechargeIndex, "field 'index'", TextView.class);
    target.cusName = Utils.findRequiredViewAsType(source, R.id.checkRechargeCusName, "field 'cusName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.checkRechargeIsdn, "field 'isdn' and method 'callClick'");
    target.isdn = Utils.castView(view, R.id.checkRechargeIsdn, "field 'isdn'", TextView.class);
    view2131296613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callClick();
      }
    });
    target.startDateTime = Utils.findRequiredViewAsType(source, R.id.checkRechargeStartDateTime, "field 'startDateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckRechargeAdapter.CheckRechargeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.index = null;
    target.cusName = null;
    target.isdn = null;
    target.startDateTime = null;

    // Detaching the listener keeps a recycled or discarded row from invoking callClick on a holder
    // whose fields have been cleared.
    view2131296613.setOnClickListener(null);
    view2131296613 = null;
  }
}
