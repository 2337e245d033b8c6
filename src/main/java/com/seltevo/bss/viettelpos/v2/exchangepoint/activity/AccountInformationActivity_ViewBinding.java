/*
 * Connects AccountInformationActivity's annotated view fields to the views of its layout and wires
 * the continue button to onContinueClick, then undoes all of that in unbind. The one-argument
 * constructor searches from the window's decor view, so it needs setContentView to have run first.
 * Lookups go through Butter Knife's findRequired helpers, which throw if an id is missing from the
 * layout.
 */
package com.seltevo.bss.viettelpos.v2.exchangepoint.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class AccountInformationActivity_ViewBinding implements Unbinder {
  private AccountInformationActivity target;

  /**
   * Kept so unbind can detach the click listener from the continue button.
   */
  private View view2131296688;

  @UiThread
  public AccountInformationActivity_ViewBinding(AccountInformationActivity target) {
    // Uses the decor view as the search root so every id in the activity's content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountInformationActivity_ViewBinding(final AccountInformationActivity target,
      View source) {
    this.target = target;

    View view;
    target.amountEditText = Utils.findRequiredViewAsType(source, R.id.amount_edit_text, "field 'amountEditText'", EditText.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.documentText = Utils.findRequiredViewAsType(source, R.id.document_text, "field 'documentText'", TextView.class);
    target.numberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'numberText'", TextView.class);
    target.totalPointText = Utils.findRequiredViewAsType(source, R.id.total_point_text, "field 'totalPointText'", TextView.class);
    target.ratioExchangeText = Utils.findRequiredViewAsType(source, R.id.ratio_exchange_text, "field 'ratioExchangeText'", TextView.class);
    target.totalMoneyText = Utils.findRequiredViewAsType(source, R.id.total_money_text, "field 'totalMoneyText'", TextView.class);
    target.ratioPointText = Utils.findRequiredViewAsType(source, R.id.ratio_point_text, "field 'ratioPointText'", TextView.class);
    target.moneyPointText = Utils.findRequiredViewAsType(source, R.id.money_point_text, "field 'moneyPointText'", TextView.class);
    target.maxExchangeText = Utils.findRequiredViewAsType(source, R.id.max_exchange_text, "field 'maxExchangeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'onContinueClick'");
    view2131296688 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // onContinueClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountInformationActivity target = this.target;
    // A second unbind throws; clearing target first is what marks the bindings as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountEditText = null;
    target.nameText = null;
    target.documentText = null;
    target.numberText = null;
    target.totalPointText = null;
    target.ratioExchangeText = null;
    target.totalMoneyText = null;
    target.ratioPointText = null;
    target.moneyPointText = null;
    target.maxExchangeText = null;

    // Removing the listener drops the anonymous listener's reference to the activity along with
    // the view reference.
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
  }
}
