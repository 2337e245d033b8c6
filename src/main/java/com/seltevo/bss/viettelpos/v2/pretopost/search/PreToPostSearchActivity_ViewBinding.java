/*
 * Ties the search activity's fields to views in its layout and its three click handlers to
 * buttons, and undoes both in unbind. Every lookup is required, so a missing id fails at bind time
 * with the field or method description as the message. The click views are kept in fields only so
 * unbind can detach their listeners. Binding must run after the content view is set, and unbind
 * may run once.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PreToPostSearchActivity_ViewBinding implements Unbinder {
  private PreToPostSearchActivity target;

  private View searchButtonView;
  private View refreshCaptchaButtonView;
  private View convertToPostpaidButtonView;

  @UiThread
  public PreToPostSearchActivity_ViewBinding(PreToPostSearchActivity target) {
    // Uses the window's decor view as the lookup root, which holds the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreToPostSearchActivity_ViewBinding(final PreToPostSearchActivity target,
      View source) {
    this.target = target;

    View view;
    // Plain View fields are found without a type check; the typed lookups below also verify the
    // view's class.
    target.tbResult = Utils.findRequiredView(source, R.id.tbResult, "field 'tbResult'");
    target.prepaidIsdn = Utils.findRequiredViewAsType(source, R.id.edIsdn, "field 'prepaidIsdn'", EditText.class);
    target.noResutlView = Utils.findRequiredView(source, R.id.noResultLabel, "field 'noResutlView'");
    target.layoutBottom = Utils.findRequiredView(source, R.id.layoutBottom, "field 'layoutBottom'");
    target.tvDni = Utils.findRequiredViewAsType(source, R.id.tvRucDni, "field 'tvDni'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvServiceType = Utils.findRequiredViewAsType(source, R.id.tvServiceType, "field 'tvServiceType'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlan, "field 'tvPlan'", TextView.class);
    target.tvActiveDate = Utils.findRequiredViewAsType(source, R.id.tvActiveDate, "field 'tvActiveDate'", TextView.class);
    target.tvActiveStatus = Utils.findRequiredViewAsType(source, R.id.tvActiveStatus, "field 'tvActiveStatus'", TextView.class);
    // One lookup serves both the field and the click handler, so the failure description names
    // both.
    view = Utils.findRequiredView(source, R.id.btnConvertToPostpaid, "field 'btnConvertToPostpaid' and method 'navigateToConvertPostPaid'");
    target.btnConvertToPostpaid = Utils.castView(view, R.id.btnConvertToPostpaid, "field 'btnConvertToPostpaid'", Button.class);
    convertToPostpaidButtonView = view;
    // The debouncing listener ignores rapid repeated clicks, so one tap starts one connection
    // check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.navigateToConvertPostPaid();
      }
    });
    target.edCapchaText = Utils.findRequiredViewAsType(source, R.id.edCapchaText, "field 'edCapchaText'", EditText.class);
    target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.ivCaptcha, "field 'ivCaptcha'", ImageView.class);
    // The search button has no field in the activity; only its view is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'search'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRefreshCaptcha, "method 'btnRefreshCaptcha'");
    refreshCaptchaButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnRefreshCaptcha();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreToPostSearchActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before fields are nulled, so a failure partway through still blocks a
    // repeat call.
    this.target = null;

    target.tbResult = null;
    target.prepaidIsdn = null;
    target.noResutlView = null;
    target.layoutBottom = null;
    target.tvDni = null;
    target.tvName = null;
    target.tvServiceType = null;
    target.tvPlan = null;
    target.tvActiveDate = null;
    target.tvActiveStatus = null;
    target.btnConvertToPostpaid = null;
    target.edCapchaText = null;
    target.ivCaptcha = null;

    // Removing the listeners drops the click handlers that hold the activity, so the buttons no
    // longer reference it.
    convertToPostpaidButtonView.setOnClickListener(null);
    convertToPostpaidButtonView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    refreshCaptchaButtonView.setOnClickListener(null);
    refreshCaptchaButtonView = null;
  }
}
