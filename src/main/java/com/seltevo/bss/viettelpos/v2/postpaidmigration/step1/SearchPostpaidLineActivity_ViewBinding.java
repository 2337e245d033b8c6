/*
 * Connects the annotated fields of SearchPostpaidLineActivity to views found by ID, routes three
 * button clicks to its methods, and undoes all of this in unbind. The constructor looks up each
 * required view from the source and fails at once if an ID is absent or has the wrong type. It
 * keeps the three clickable views so their listeners can be removed later. unbind can run only
 * once: it clears target first, so a second call throws.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class SearchPostpaidLineActivity_ViewBinding implements Unbinder {
  private SearchPostpaidLineActivity target;

  private View btnConvertToPostpaidView;

  private View btnSearchView;

  private View btnRefreshCaptchaView;

  @UiThread
  public SearchPostpaidLineActivity_ViewBinding(SearchPostpaidLineActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView or the lookups
    // find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchPostpaidLineActivity_ViewBinding(final SearchPostpaidLineActivity target,
      View source) {
    this.target = target;

    View view;
    target.tbResult = Utils.findRequiredView(source, R.id.tbResult, "field 'tbResult'");
    target.prepaidIsdn = Utils.findRequiredViewAsType(source, R.id.edIsdn, "field 'prepaidIsdn'", EditText.class);
    target.noResutlView = Utils.findRequiredView(source, R.id.noResultLabel, "field 'noResutlView'");
    target.tvDni = Utils.findRequiredViewAsType(source, R.id.tvRucDni, "field 'tvDni'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlan, "field 'tvPlan'", TextView.class);
    target.tvActiveDate = Utils.findRequiredViewAsType(source, R.id.tvActiveDate, "field 'tvActiveDate'", TextView.class);
    target.tvActiveStatus = Utils.findRequiredViewAsType(source, R.id.tvActiveStatus, "field 'tvActiveStatus'", TextView.class);
    // The convert button is both a field and a click target, so it is found once as a plain View
    // and then cast, while field-only views are looked up directly as their type.
    view = Utils.findRequiredView(source, R.id.btnConvertToPostpaid, "field 'btnConvertToPostpaid' and method 'navigateToConvertPostPaid'");
    target.btnConvertToPostpaid = Utils.castView(view, R.id.btnConvertToPostpaid, "field 'btnConvertToPostpaid'", Button.class);
    btnConvertToPostpaidView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.navigateToConvertPostPaid();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinnerAction, "field 'spinner'", Spinner.class);
    target.edCapchaText = Utils.findRequiredViewAsType(source, R.id.edCapchaText, "field 'edCapchaText'", EditText.class);
    target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.ivCaptcha, "field 'ivCaptcha'", ImageView.class);
    // Search and refresh have no field in the activity, so only their view is kept here, to clear
    // its listener in unbind.
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'search'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRefreshCaptcha, "method 'btnRefreshCaptcha'");
    btnRefreshCaptchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnRefreshCaptcha();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPostpaidLineActivity target = this.target;
    // Clearing target before the fields makes a repeated unbind fail at once instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbResult = null;
    target.prepaidIsdn = null;
    target.noResutlView = null;
    target.tvDni = null;
    target.tvName = null;
    target.tvPlan = null;
    target.tvActiveDate = null;
    target.tvActiveStatus = null;
    target.btnConvertToPostpaid = null;
    target.spinner = null;
    target.edCapchaText = null;
    target.ivCaptcha = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    btnConvertToPostpaidView.setOnClickListener(null);
    btnConvertToPostpaidView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    btnRefreshCaptchaView.setOnClickListener(null);
    btnRefreshCaptchaView = null;
  }
}
