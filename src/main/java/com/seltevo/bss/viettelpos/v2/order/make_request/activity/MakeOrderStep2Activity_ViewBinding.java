/*
 * Connects MakeOrderStep2Activity's address and delivery text views and its submit button, routing
 * clicks to onSubmit, and clears them again on unbind. The one-argument constructor searches the
 * activity's decor view. Since the base class is abstract, the target is always one of its
 * subclasses.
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

public class MakeOrderStep2Activity_ViewBinding implements Unbinder {
  private MakeOrderStep2Activity target;

  /**
   * Held apart from target.btnSubmit so unbind can remove the click listener after that field is
   * set to null.
   */
  private View btnSubmitView;

  @UiThread
  public MakeOrderStep2Activity_ViewBinding(MakeOrderStep2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeOrderStep2Activity_ViewBinding(final MakeOrderStep2Activity target, View source) {
    this.target = target;

    View view;
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvDelivery = Utils.findRequiredViewAsType(source, R.id.tv_delivery, "field 'tvDelivery'", TextView.class);
    // Fails if the layout has no view with this id, and the cast below fails if that view is not a
    // Button.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onSubmit'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeOrderStep2Activity target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;
    target.tvDelivery = null;
    target.btnSubmit = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
