/*
 * Ties RechargePaymentActivity's fields to views found by id under a root view and routes clicks
 * on five views to its handler methods, using ButterKnife's helpers. The one-argument constructor
 * uses the activity window's decor view as that root. Each lookup is required, so a missing or
 * mistyped view fails while the binding is built. unbind nulls every bound field, detaches the
 * five listeners and may run only once.
 */
package com.seltevo.bss.viettelpos.v2.recharge.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.seltevo.bss.viettelpos.v2.R;

public class RechargePaymentActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind is detected.
   */
  private RechargePaymentActivity target;

  /**
   * These five are kept only so unbind can detach their listeners.
   */
  private View btnRechargeClickView;
  private View btnPayForDebitClickView;
  private View searchClickView;
  private View genOtpClickView;
  private View refreshCaptchaClickView;

  @UiThread
  public RechargePaymentActivity_ViewBinding(RechargePaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargePaymentActivity_ViewBinding(final RechargePaymentActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnRecharge, "field 'btnRecharge' and method 'onClickRecharge'");
    target.btnRecharge = Utils.castView(view, R.id.btnRecharge, "field 'btnRecharge'", Button.class);
    btnRechargeClickView = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a fast
    // double tap calls onClickRecharge once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecharge();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPayForDebit, "field 'btnPayForDebit' and method 'onClickPayForDebit'");
    target.btnPayForDebit = Utils.castView(view, R.id.btnPayForDebit, "field 'btnPayForDebit'", Button.class);
    btnPayForDebitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPayForDebit();
      }
    });
    target.etIsdn = Utils.findRequiredViewAsType(source, R.id.edIsdn, "field 'etIsdn'", EditText.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'search' and method 'onClickSearch'");
    target.search = Utils.castView(view, R.id.btnSearch, "field 'search'", Button.class);
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    // result and otpContainer are bound as plain View, so no type check is made for them.
    target.result = Utils.findRequiredView(source, R.id.noResult, "field 'result'");
    target.error = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'error'", TextView.class);
    target.tvRucDni = Utils.findRequiredViewAsType(source, R.id.tvRucDniValues, "field 'tvRucDni'", TextView.class);
    target.tvNombres = Utils.findRequiredViewAsType(source, R.id.tvNombresValues, "field 'tvNombres'", TextView.class);
    target.tvIsdn = Utils.findRequiredViewAsType(source, R.id.tvIsdnValue, "field 'tvIsdn'", TextView.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tvServiceTypeValues, "field 'tvService'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlanValues, "field 'tvPlan'", TextView.class);
    target.tvActDate = Utils.findRequiredViewAsType(source, R.id.tvActiveDateValues, "field 'tvActDate'", TextView.class);
    target.tvActStatus = Utils.findRequiredViewAsType(source, R.id.tvActStatus, "field 'tvActStatus'", TextView.class);
    target.detailRecharge = Utils.findRequiredViewAsType(source, R.id.layoutRechargeData, "field 'detailRecharge'", LinearLayout.class);
    target.layoutAmmount = Utils.findRequiredViewAsType(source, R.id.layoutAmmount, "field 'layoutAmmount'", TableRow.class);
    target.edCapchaText = Utils.findRequiredViewAsType(source, R.id.edCapchaText, "field 'edCapchaText'", EditText.class);
    target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.ivCaptcha, "field 'ivCaptcha'", ImageView.class);
    // Bound as a plain View like result, so any view type with this id is accepted.
    target.otpContainer = Utils.findRequiredView(source, R.id.ll_otp, "field 'otpContainer'");
    view = Utils.findRequiredView(source, R.id.btn_otp, "field 'btnGenerateOTP' and method 'genOTP'");
    target.btnGenerateOTP = Utils.castView(view, R.id.btn_otp, "field 'btnGenerateOTP'", Button.class);
    genOtpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.genOTP();
      }
    });
    target.tvTimeRemain = Utils.findRequiredViewAsType(source, R.id.tv_time_remaining, "field 'tvTimeRemain'", TextView.class);
    target.pinEntry = Utils.findRequiredViewAsType(source, R.id.tv_otp, "field 'pinEntry'", PinEntryEditText.class);
    // The refresh button has no field; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.btnRefreshCaptcha, "method 'btnRefreshCaptcha'");
    refreshCaptchaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnRefreshCaptcha();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargePaymentActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references once unbound.
    target.btnRecharge = null;
    target.btnPayForDebit = null;
    target.etIsdn = null;
    target.etAmount = null;
    target.search = null;
    target.tvTotal = null;
    target.result = null;
    target.error = null;
    target.tvRucDni = null;
    target.tvNombres = null;
    target.tvIsdn = null;
    target.tvService = null;
    target.tvPlan = null;
    target.tvActDate = null;
    target.tvActStatus = null;
    target.detailRecharge = null;
    target.layoutAmmount = null;
    target.edCapchaText = null;
    target.ivCaptcha = null;
    target.otpContainer = null;
    target.btnGenerateOTP = null;
    target.tvTimeRemain = null;
    target.pinEntry = null;

    // Each listener holds the activity through the captured target, so removing them drops those
    // references.
    btnRechargeClickView.setOnClickListener(null);
    btnRechargeClickView = null;
    btnPayForDebitClickView.setOnClickListener(null);
    btnPayForDebitClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    genOtpClickView.setOnClickListener(null);
    genOtpClickView = null;
    refreshCaptchaClickView.setOnClickListener(null);
    refreshCaptchaClickView = null;
  }
}
