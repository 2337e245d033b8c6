/*
 * Binds SearchOrderDeliveryViewHolder to its row view with ButterKnife. The constructor looks up
 * six text views, two buttons and the bottom bar, stores each in the holder, and attaches
 * debounced click listeners that call onCancel and onChange. unbind nulls those fields and
 * detaches the listeners, and may run only once per binding.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class SearchOrderDeliveryViewHolder_ViewBinding implements Unbinder {
  private SearchOrderDeliveryViewHolder target;

  /**
   * Kept so that unbind can remove the click listener after the holder's btnCancel field has been
   * cleared.
   */
  private View btnCancelView;

  private View btnChangeView;

  @UiThread
  public SearchOrderDeliveryViewHolder_ViewBinding(final SearchOrderDeliveryViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvOrderCode = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'tvOrderCode'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.tv_details, "field 'tvDetails'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    // findRequiredView throws if the id is absent, and castView checks the type as a separate
    // step, because the same view also receives a click listener.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onCancel'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    // DebouncingOnClickListener drops clicks that come too soon after a handled one, so a burst of
    // taps calls onCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change, "field 'btnChange' and method 'onChange'");
    target.btnChange = Utils.castView(view, R.id.btn_change, "field 'btnChange'", Button.class);
    btnChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChange();
      }
    });
    target.llBottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchOrderDeliveryViewHolder target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderCode = null;
    target.tvName = null;
    target.tvDetails = null;
    target.tvAddress = null;
    target.tvDate = null;
    target.tvStatus = null;
    target.btnCancel = null;
    target.btnChange = null;
    target.llBottom = null;

    // Detaching the listeners stops them from calling onCancel or onChange on a holder whose views
    // were cleared.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnChangeView.setOnClickListener(null);
    btnChangeView = null;
  }
}
