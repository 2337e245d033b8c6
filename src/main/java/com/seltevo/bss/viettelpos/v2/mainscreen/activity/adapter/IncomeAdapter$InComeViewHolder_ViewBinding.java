/*
 * Connects the two TextViews of an InComeViewHolder, title and value, to views in one row and
 * releases them. The constructor fills the fields by id, and unbind nulls them once; a second
 * unbind throws.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class IncomeAdapter$InComeViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder receiving the views. It is nulled by unbind and used to detect repeat calls.
   */
  private IncomeAdapter.InComeViewHolder target;

  @UiThread
  public IncomeAdapter$InComeViewHolder_ViewBinding(IncomeAdapter.InComeViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the view with this id is missing or is not a TextView.
    target.textIncome = Utils.findRequiredViewAsType(source, R.id.textIncome, "field 'textIncome'", TextView.class);
    target.textIncomeContent = Utils.findRequiredViewAsType(source, R.id.textIncomeContent, "field 'textIncomeContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeAdapter.InComeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textIncome = null;
    target.textIncomeContent = null;
  }
}
