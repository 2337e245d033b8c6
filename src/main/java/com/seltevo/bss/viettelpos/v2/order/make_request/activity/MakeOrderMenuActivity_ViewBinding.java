/*
 * Wires the order request menu's views into the activity in the ButterKnife style. The constructor
 * finds each required view in the source, casts it into the activity's field, and attaches a
 * debouncing click listener that calls the matching activity method. The button views are kept
 * here so unbind can remove those listeners later. unbind may run only once after binding; it
 * clears the activity's fields and the listeners so the views stop calling into the activity.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.activity;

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
 * Binds the order request menu's four buttons (each with its click) and the delivery staff line.
 */
public class MakeOrderMenuActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks that the bindings were cleared.
   */
  private MakeOrderMenuActivity target;

  /**
   * Kept only so unbind can remove this button's listener.
   */
  private View viewPostpaidNew;
  private View viewPrepaidNew;
  private View viewPrepaidMnp;
  private View viewPostpaidMnp;

  @UiThread
  public MakeOrderMenuActivity_ViewBinding(MakeOrderMenuActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeOrderMenuActivity_ViewBinding(final MakeOrderMenuActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the field and the method in that error.
    view = Utils.findRequiredView(source, R.id.btn_postpaid_new, "field 'btnPostpaidNew' and method 'goToPostpaid'");
    target.btnPostpaidNew = Utils.castView(view, R.id.btn_postpaid_new, "field 'btnPostpaidNew'", Button.class);
    viewPostpaidNew = view;
    // DebouncingOnClickListener ignores a click that follows another one before the first is
    // handled, so a double tap opens the next screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPostpaid();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_prepaid_new, "field 'btnPrepaidNew' and method 'goToPrepaid'");
    target.btnPrepaidNew = Utils.castView(view, R.id.btn_prepaid_new, "field 'btnPrepaidNew'", Button.class);
    viewPrepaidNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPrepaid();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_prepaid_mnp, "field 'btnPrepaidMnp' and method 'goToPrepaidMnp'");
    target.btnPrepaidMnp = Utils.castView(view, R.id.btn_prepaid_mnp, "field 'btnPrepaidMnp'", Button.class);
    viewPrepaidMnp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPrepaidMnp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_postpaid_mnp, "field 'btnPostpaidMnp' and method 'goToPostpaidMnp'");
    target.btnPostpaidMnp = Utils.castView(view, R.id.btn_postpaid_mnp, "field 'btnPostpaidMnp'", Button.class);
    viewPostpaidMnp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPostpaidMnp();
      }
    });
    // The delivery line is bound only as a field and has no click handler.
    target.tvDeliveryInfo = Utils.findRequiredViewAsType(source, R.id.tv_delivery_info, "field 'tvDeliveryInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeOrderMenuActivity target = this.target;
    // A second unbind fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call is caught by the check above.
    this.target = null;

    target.btnPostpaidNew = null;
    target.btnPrepaidNew = null;
    target.btnPrepaidMnp = null;
    target.btnPostpaidMnp = null;
    target.tvDeliveryInfo = null;

    // Removing the listeners drops the anonymous classes' reference to the target, so these views
    // can no longer reach the activity.
    viewPostpaidNew.setOnClickListener(null);
    viewPostpaidNew = null;
    viewPrepaidNew.setOnClickListener(null);
    viewPrepaidNew = null;
    viewPrepaidMnp.setOnClickListener(null);
    viewPrepaidMnp = null;
    viewPostpaidMnp.setOnClickListener(null);
    viewPostpaidMnp = null;
  }
}
