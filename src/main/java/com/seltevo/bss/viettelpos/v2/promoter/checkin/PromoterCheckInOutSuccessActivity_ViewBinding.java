/*
 * Binds PromoterCheckInOutSuccessActivity's message view and routes its back button to
 * onClickBackToHome through a debouncing listener. Unbind clears the field and detaches the
 * listener, and it may be called only once.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PromoterCheckInOutSuccessActivity_ViewBinding implements Unbinder {
  private PromoterCheckInOutSuccessActivity target;

  /**
   * Back button, held only so unbind can remove its listener.
   */
  private View view7f09007a;

  @UiThread
  public PromoterCheckInOutSuccessActivity_ViewBinding(PromoterCheckInOutSuccessActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromoterCheckInOutSuccessActivity_ViewBinding(
      final PromoterCheckInOutSuccessActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if tvCheckType is missing or is not a TextView.
    target.tvCheckType = Utils.findRequiredViewAsType(source, R.id.tvCheckType, "field 'tvCheckType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBackToHome, "method 'onClickBackToHome'");
    view7f09007a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackToHome();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoterCheckInOutSuccessActivity target = this.target;
    // A second unbind throws. The local copy lets the field be cleared after the reference is
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCheckType = null;

    view7f09007a.setOnClickListener(null);
    view7f09007a = null;
  }
}
