/*
 * Connects ConfirmTransactionActivity's annotated fields to its layout views and wires two
 * buttons: send-OTP to onSendOTPClick and continue to onContinueClick. unbind reverses every step.
 * The one-argument constructor searches from the window's decor view, so setContentView must
 * already have run. Each lookup goes through Butter Knife's findRequired helpers, which throw when
 * an id is absent.
 */
package com.seltevo.bss.viettelpos.v2.exchangepoint.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ConfirmTransactionActivity_ViewBinding implements Unbinder {
  private ConfirmTransactionActivity target;

  /**
   * Send-OTP button, kept so unbind can detach its listener.
   */
  private View view2131297668;

  /**
   * Continue button, kept for the same reason as the send-OTP button.
   */
  private View view2131296688;

  @UiThread
  public ConfirmTransactionActivity_ViewBinding(ConfirmTransactionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmTransactionActivity_ViewBinding(final ConfirmTransactionActivity target,
      View source) {
    this.target = target;

    View view;
    target.otpEditText = Utils.findRequiredViewAsType(source, R.id.otp_edit_text, "field 'otpEditText'", EditText.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.documentText = Utils.findRequiredViewAsType(source, R.id.document_text, "field 'documentText'", TextView.class);
    target.numberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'numberText'", TextView.class);
    target.moneyPointText = Utils.findRequiredViewAsType(source, R.id.money_point_text, "field 'moneyPointText'", TextView.class);
    target.acceptCheckbox = Utils.findRequiredViewAsType(source, R.id.accept_checkbox, "field 'acceptCheckbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.send_otp_button, "method 'onSendOTPClick'");
    view2131297668 = view;
    // Debouncing keeps a rapid double tap from starting two OTP resends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendOTPClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'onContinueClick'");
    view2131296688 = view;
    // Continue clicks go through the same debouncing, so one tap starts at most one exchange
    // request.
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
    ConfirmTransactionActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.otpEditText = null;
    target.nameText = null;
    target.documentText = null;
    target.numberText = null;
    target.moneyPointText = null;
    target.acceptCheckbox = null;

    // Both listeners are removed so neither anonymous listener keeps the activity reachable
    // through its view.
    view2131297668.setOnClickListener(null);
    view2131297668 = null;
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
  }
}
