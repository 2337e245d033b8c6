/*
 * Attaches ListTransActivity's @BindView fields to the views in its layout and connects the
 * Continue button to onContinueClick, in ButterKnife's binding-class form. The one-argument
 * constructor binds against the window's decor view, so setContentView must already have run.
 * unbind undoes every assignment and can succeed only once.
 */
package com.seltevo.bss.viettelpos.v2.cancelanypay.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ListTransActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as cleared.
   */
  private ListTransActivity target;

  /**
   * Kept apart from the field so unbind can still remove the click listener after
   * target.btnContinue is set to null.
   */
  private View btnContinueView;

  @UiThread
  public ListTransActivity_ViewBinding(ListTransActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListTransActivity_ViewBinding(final ListTransActivity target, View source) {
    this.target = target;

    View view;
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    // Looked up once and used for both the field and the click listener; if the view is missing,
    // the description string names both in the error.
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onContinueClick'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap opens the cancel screen
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
    target.tvItemCode = Utils.findRequiredViewAsType(source, R.id.tv_item_code, "field 'tvItemCode'", TextView.class);
    target.tvItemTime = Utils.findRequiredViewAsType(source, R.id.tv_item_time, "field 'tvItemTime'", TextView.class);
    target.tvItemTransValue = Utils.findRequiredViewAsType(source, R.id.tv_item_trans_value, "field 'tvItemTransValue'", TextView.class);
    target.tvItemStatus = Utils.findRequiredViewAsType(source, R.id.item_status, "field 'tvItemStatus'", TextView.class);
    target.tvItemType = Utils.findRequiredViewAsType(source, R.id.item_type, "field 'tvItemType'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListTransActivity target = this.target;
    // A second unbind call fails here rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.btnContinue = null;
    target.tvItemCode = null;
    target.tvItemTime = null;
    target.tvItemTransValue = null;
    target.tvItemStatus = null;
    target.tvItemType = null;
    target.tvDate = null;
    target.divider = null;
    target.tvNoData = null;
    target.rlItem = null;

    // Removing the listener stops the button from calling into the activity after unbinding.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
