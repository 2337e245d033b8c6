/*
 * Connects PromotionActivity to its layout by looking up each view by ID and storing it in the
 * activity's fields, and wires the Next button to onClickNext. unbind reverses this, clearing the
 * fields and the click listener, and may run only once.
 */
package com.seltevo.bss.viettelpos.v2.promotion;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PromotionActivity_ViewBinding implements Unbinder {
  private PromotionActivity target;

  private View buttonNextView;

  @UiThread
  public PromotionActivity_ViewBinding(PromotionActivity target) {
    // Uses the window's decor view as the root that every ID is searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionActivity_ViewBinding(PromotionActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the ID is missing or the view has another type, naming the field in
    // the message.
    target.layoutCoupon = Utils.findRequiredViewAsType(source, R.id.layout_coupon, "field 'layoutCoupon'", RelativeLayout.class);
    target.promoCode = Utils.findRequiredViewAsType(source, R.id.etPromoCode, "field 'promoCode'", EditText.class);
    target.tvDNI = Utils.findRequiredViewAsType(source, R.id.tvDniValues, "field 'tvDNI'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.tvPromotionError = Utils.findRequiredViewAsType(source, R.id.tv_promotion_error, "field 'tvPromotionError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonNext, "field 'btnNext' and method 'onClickNext'");
    target.btnNext = Utils.castView(view, R.id.buttonNext, "field 'btnNext'", Button.class);
    // The button is also kept here so unbind can detach its listener after the target's field is
    // cleared.
    buttonNextView = view;
    // Debouncing drops a repeated click that arrives before the first has been handled, so one tap
    // yields one onClickNext.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    PromotionActivity target = this.target;
    // Setting target to null first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCoupon = null;
    target.promoCode = null;
    target.tvDNI = null;
    target.recyclerView = null;
    target.tvPromotionError = null;
    target.btnNext = null;

    // Detaching the listener drops the button's reference to the activity.
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
