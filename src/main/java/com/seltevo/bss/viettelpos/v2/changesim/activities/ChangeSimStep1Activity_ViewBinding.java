/*
 * Binds ChangeSimStep1Activity's views into its fields and connects four views' clicks to its
 * methods. When only the activity is given, the activity's decor view is used as the lookup root.
 * Each lookup fails at bind time if the id is missing or the view has the wrong type. unbind nulls
 * every bound field, detaches every listener, and may be called only once.
 */
package com.seltevo.bss.viettelpos.v2.changesim.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ChangeSimStep1Activity_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value means the bindings are already gone.
   */
  private ChangeSimStep1Activity target;

  /**
   * Clickable views are kept so unbind can remove their listeners; btnSearch, btnRefreshCaptcha
   * and ivSerialSim have no field on the activity.
   */
  private View btnContinueView;
  private View btnSearchView;
  private View btnRefreshCaptchaView;
  private View ivSerialSimView;

  @UiThread
  public ChangeSimStep1Activity_ViewBinding(ChangeSimStep1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeSimStep1Activity_ViewBinding(final ChangeSimStep1Activity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step, naming edtIsdn in its error when the
    // id is missing or the type differs.
    target.edtIsdn = Utils.findRequiredViewAsType(source, R.id.edIsdn, "field 'edtIsdn'", EditText.class);
    // btnContinue is both a field and a click source, so the view is looked up once, cast into the
    // field and then given its listener.
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'navigateToNextStep'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    // The debouncing listener drops a repeat tap that comes before the main thread has handled the
    // previous one, so a double tap does not start navigateToNextStep twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToNextStep();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvRucDni = Utils.findRequiredViewAsType(source, R.id.tvRucDni, "field 'tvRucDni'", TextView.class);
    target.tvServiceType = Utils.findRequiredViewAsType(source, R.id.tvServiceType, "field 'tvServiceType'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlan, "field 'tvPlan'", TextView.class);
    target.tvActiveDate = Utils.findRequiredViewAsType(source, R.id.tvActiveDate, "field 'tvActiveDate'", TextView.class);
    target.tvActiveStatus = Utils.findRequiredViewAsType(source, R.id.tvActiveStatus, "field 'tvActiveStatus'", TextView.class);
    target.edtSerialSim = Utils.findRequiredViewAsType(source, R.id.edtSerialSim, "field 'edtSerialSim'", EditText.class);
    target.edCapchaText = Utils.findRequiredViewAsType(source, R.id.edCapchaText, "field 'edCapchaText'", EditText.class);
    target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.ivCaptcha, "field 'ivCaptcha'", ImageView.class);
    target.tbResult = Utils.findRequiredViewAsType(source, R.id.tbResult, "field 'tbResult'", TableLayout.class);
    // noResult is bound as a LinearLayout here, so the layout must use that type for the id.
    target.lnNoResult = Utils.findRequiredViewAsType(source, R.id.noResult, "field 'lnNoResult'", LinearLayout.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'error'", TextView.class);
    target.anypayBalanceTextView = Utils.findRequiredViewAsType(source, R.id.info_anypay_balance, "field 'anypayBalanceTextView'", TextView.class);
    // Only the method is bound for btnSearch, so this private field is the single reference unbind
    // can use.
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'search'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRefreshCaptcha, "method 'btnRefreshCaptcha'");
    btnRefreshCaptchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnRefreshCaptcha();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSerialSim, "method 'onScanSerialSimClick'");
    ivSerialSimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanSerialSimClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeSimStep1Activity target = this.target;
    // A repeated unbind fails here rather than touching views released the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtIsdn = null;
    target.btnContinue = null;
    target.tvName = null;
    target.tvRucDni = null;
    target.tvServiceType = null;
    target.tvPlan = null;
    target.tvActiveDate = null;
    target.tvActiveStatus = null;
    target.edtSerialSim = null;
    target.edCapchaText = null;
    target.ivCaptcha = null;
    target.tbResult = null;
    target.lnNoResult = null;
    target.error = null;
    target.anypayBalanceTextView = null;

    // Each listener captures target, so it is removed to keep the detached views from holding the
    // activity.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    btnRefreshCaptchaView.setOnClickListener(null);
    btnRefreshCaptchaView = null;
    ivSerialSimView.setOnClickListener(null);
    ivSerialSimView = null;
  }
}
