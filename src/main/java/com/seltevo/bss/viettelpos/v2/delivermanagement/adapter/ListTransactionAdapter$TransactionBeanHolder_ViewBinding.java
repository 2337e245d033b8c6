/*
 * Connects the view fields of ListTransactionAdapter.TransactionBeanHolder to the child views of a
 * row and later releases them. ButterKnife.bind in that holder's constructor reaches this class,
 * and unbind undoes the binding exactly once.
 */
package com.seltevo.bss.viettelpos.v2.delivermanagement.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ListTransactionAdapter$TransactionBeanHolder_ViewBinding implements Unbinder {
  private ListTransactionAdapter.TransactionBeanHolder target;

  @UiThread
  public ListTransactionAdapter$TransactionBeanHolder_ViewBinding(
      ListTransactionAdapter.TransactionBeanHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another type, fails here, and the quoted
    // field name shows which binding broke.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.codeText = Utils.findRequiredViewAsType(source, R.id.code_text, "field 'codeText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.amountText = Utils.findRequiredViewAsType(source, R.id.amount_text, "field 'amountText'", TextView.class);
    target.checkBoxCreateBank = Utils.findRequiredViewAsType(source, R.id.checkBoxCreateBank, "field 'checkBoxCreateBank'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying and then clearing target makes a second unbind throw instead of passing silently.
    // Nulling the holder fields drops its references to the row views.
    ListTransactionAdapter.TransactionBeanHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.codeText = null;
    target.nameText = null;
    target.dateText = null;
    target.amountText = null;
    target.checkBoxCreateBank = null;
  }
}
