/*
 * Fills a promotion row's holder with the row's title, description, ID, code, checkbox and
 * separator views, looked up by ID under the row view, and sends checkbox taps to
 * onRadioButtonCheckChanged. unbind clears those fields and the checkbox listener, and a second
 * call throws because the target is already null.
 */
package com.seltevo.bss.viettelpos.v2.promotion.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PromotionAdapter$PromotionViewHolder_ViewBinding implements Unbinder {
  private PromotionAdapter.PromotionViewHolder target;

  private View cbCouponView;

  @UiThread
  public PromotionAdapter$PromotionViewHolder_ViewBinding(PromotionAdapter.PromotionViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Lookups throw when an ID is absent or of the wrong type, so the row layout must hold every
    // one of these views.
    target.promTitle = Utils.findRequiredViewAsType(source, R.id.tvPromoTitle, "field 'promTitle'", TextView.class);
    target.promDes = Utils.findRequiredViewAsType(source, R.id.tvPromoDes, "field 'promDes'", TextView.class);
    target.promId = Utils.findRequiredViewAsType(source, R.id.tvPromoId, "field 'promId'", TextView.class);
    target.promCode = Utils.findRequiredViewAsType(source, R.id.tvPromoCoupon, "field 'promCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cbShowCoupon, "field 'cbCoupon' and method 'onRadioButtonCheckChanged'");
    target.cbCoupon = Utils.castView(view, R.id.cbShowCoupon, "field 'cbCoupon'", CheckBox.class);
    // Kept so unbind can still reach the checkbox after the holder field is set to null.
    cbCouponView = view;
    // Rapid repeat taps on the checkbox are filtered before reaching the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonCheckChanged();
      }
    });
    // Separators are looked up as plain views with no cast.
    target.seperatorTop = Utils.findRequiredView(source, R.id.seperator_top, "field 'seperatorTop'");
    target.seperatorBot = Utils.findRequiredView(source, R.id.seperator_bottom, "field 'seperatorBot'");
  }

  @CallSuper
  @Override
  public void unbind() {
    PromotionAdapter.PromotionViewHolder target = this.target;
    // Setting target to null before the clearing makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promTitle = null;
    target.promDes = null;
    target.promId = null;
    target.promCode = null;
    target.cbCoupon = null;
    target.seperatorTop = null;
    target.seperatorBot = null;

    // Removing the listener breaks the link from the checkbox back to the holder.
    cbCouponView.setOnClickListener(null);
    cbCouponView = null;
  }
}
