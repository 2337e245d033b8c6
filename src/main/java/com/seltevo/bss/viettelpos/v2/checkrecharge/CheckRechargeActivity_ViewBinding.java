/*
 * Wires the check-recharge screen to its layout. The constructor looks up each required view by id
 * and casts it into the activity's field. For the two date fields and the search button, it also
 * installs a debouncing click listener that calls the matching activity method. Those three views
 * are kept in fields so that unbind can detach their listeners. unbind clears the activity's view
 * fields and listeners, and it can run only once.
 */
package com.seltevo.bss.viettelpos.v2.checkrecharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class CheckRechargeActivity_ViewBinding implements Unbinder {
  private CheckRechargeActivity target;

  private View view2131297565;

  private View view2131297568;

  private View view2131296419;

  @UiThread
  public CheckRechargeActivity_ViewBinding(CheckRechargeActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckRechargeActivity_ViewBinding(final CheckRechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error that names this field and method if the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.rechargeFromDate, "field 'mStartDateEditText' and method 'fromDateClick'");
    target.mStartDateEditText = Utils.castView(view, R.id.rechargeFromDate, "field 'mStartDateEditText'", EditText.class);
    view2131297565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fromDateClick();
      }
    });
    target.noResultLabel = Utils.findRequiredViewAsType(source, R.id.noResultLabel, "field 'noResultLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rechargeToDate, "field 'mEndDateEditText' and method 'toDateClick'");
    target.mEndDateEditText = Utils.castView(view, R.id.rechargeToDate, "field 'mEndDateEditText'", EditText.class);
    view2131297568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onClickButtonCheck'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", Button.class);
    view2131296419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonCheck();
      }
    });
    target.lCustomer = Utils.findRequiredViewAsType(source, R.id.list_customer, "field 'lCustomer'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckRechargeActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartDateEditText = null;
    target.noResultLabel = null;
    target.mEndDateEditText = null;
    target.btnSearch = null;
    target.lCustomer = null;

    // Removing the listeners stops these views from calling back into an activity whose view
    // fields are now null.
    view2131297565.setOnClickListener(null);
    view2131297565 = null;
    view2131297568.setOnClickListener(null);
    view2131297568 = null;
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
  }
}
