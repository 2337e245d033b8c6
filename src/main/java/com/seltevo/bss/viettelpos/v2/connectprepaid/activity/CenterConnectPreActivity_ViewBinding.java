/*
 * Wires CenterConnectPreActivity's layout into that activity's fields and click handlers, and
 * later undoes the wiring. The one-argument constructor binds against the activity's decor view.
 * The two-argument constructor looks up every required view, casts it and stores it in the
 * activity's fields, then attaches debounced listeners to the continue button and the
 * web-protection check box. unbind clears those fields and listeners so the binding no longer
 * reaches the activity's views, and it may run only once.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;

/**
 * Binds the views of CenterConnectPreActivity and its continue and web-protection clicks.
 */
public class CenterConnectPreActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds it empty and throws.
   */
  private CenterConnectPreActivity target;

  /**
   * The continue button has no field in the activity, so this reference is kept only to let unbind
   * remove its listener.
   */
  private View mButtonContinueView;
  /**
   * The same view as the activity's allowReceiveWebProtection field, held here so unbind can still
   * remove its listener after that field is cleared.
   */
  private View allowReceiveWebProtectionView;

  @UiThread
  public CenterConnectPreActivity_ViewBinding(CenterConnectPreActivity target) {
    // Looks views up across the whole window, so the content view must already be set; a missing
    // id fails in findRequiredView instead of leaving a null field.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CenterConnectPreActivity_ViewBinding(final CenterConnectPreActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception that Butter Knife throws when the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.mButtonContinue, "method 'onClickContinue'");
    mButtonContinueView = view;
    // A debounced listener: a rapid double tap calls onClickContinue once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContinue();
      }
    });
    target.mAutoTxtAddressArea = Utils.findRequiredViewAsType(source, R.id.area_auto_text_view, "field 'mAutoTxtAddressArea'", CustomAutoCompleteTextView.class);
    target.mEditAddress = Utils.findRequiredViewAsType(source, R.id.center_text, "field 'mEditAddress'", CustomAutoCompleteTextView.class);
    target.mChkBuyService = Utils.findRequiredViewAsType(source, R.id.buy_service_check_box, "field 'mChkBuyService'", CheckBox.class);
    target.mLayoutCoverage = Utils.findRequiredViewAsType(source, R.id.coverage_layout, "field 'mLayoutCoverage'", LinearLayout.class);
    target.mChkHaveCoverage = Utils.findRequiredViewAsType(source, R.id.have_coverage_check_box, "field 'mChkHaveCoverage'", CheckBox.class);
    target.mImageCoverage = Utils.findRequiredViewAsType(source, R.id.coverage_image, "field 'mImageCoverage'", ImageView.class);
    target.mTxtCoverage = Utils.findRequiredViewAsType(source, R.id.coverage_text, "field 'mTxtCoverage'", TextView.class);
    target.receiveAdsSeltevoCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_receiveAdsFromSeltevo, "field 'receiveAdsSeltevoCheckBox'", CheckBox.class);
    target.receiveAdsOthersCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_receiveAdsFromOthers, "field 'receiveAdsOthersCheckBox'", CheckBox.class);
    // Found once as a plain View and then cast, because this one view is both a bound field and a
    // click target.
    view = Utils.findRequiredView(source, R.id.allowReceiveWebProtection, "field 'allowReceiveWebProtection' and method 'onClickAllowReceiveWeb'");
    target.allowReceiveWebProtection = Utils.castView(view, R.id.allowReceiveWebProtection, "field 'allowReceiveWebProtection'", CheckBox.class);
    allowReceiveWebProtectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAllowReceiveWeb();
      }
    });
    target.labelAcceptSeltevo = Utils.findRequiredViewAsType(source, R.id.label_accept_Seltevo, "field 'labelAcceptSeltevo'", TextView.class);
    target.labelAcceptFromOthers = Utils.findRequiredViewAsType(source, R.id.label_accept_FromOthers, "field 'labelAcceptFromOthers'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterConnectPreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutoTxtAddressArea = null;
    target.mEditAddress = null;
    target.mChkBuyService = null;
    target.mLayoutCoverage = null;
    target.mChkHaveCoverage = null;
    target.mImageCoverage = null;
    target.mTxtCoverage = null;
    target.receiveAdsSeltevoCheckBox = null;
    target.receiveAdsOthersCheckBox = null;
    target.allowReceiveWebProtection = null;
    target.labelAcceptSeltevo = null;
    target.labelAcceptFromOthers = null;

    // The listeners capture the target activity, so they are detached here along with the cleared
    // fields.
    mButtonContinueView.setOnClickListener(null);
    mButtonContinueView = null;
    allowReceiveWebProtectionView.setOnClickListener(null);
    allowReceiveWebProtectionView = null;
  }
}
