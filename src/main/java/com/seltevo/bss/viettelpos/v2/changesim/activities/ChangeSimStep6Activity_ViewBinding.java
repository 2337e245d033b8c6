/*
 * Connects ChangeSimStep6Activity's button and seven text views to their layout ids, and wires the
 * continue button to navigateToNextStep. The one-argument constructor searches the activity
 * window's decor view. Each lookup fails at bind time if its view is missing or has the wrong
 * type, so the layout must contain all eight ids. unbind clears every field, detaches the click
 * listener and drops the activity. A second unbind throws because the target is already null.
 */
package com.seltevo.bss.viettelpos.v2.changesim.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ChangeSimStep6Activity_ViewBinding implements Unbinder {
  private ChangeSimStep6Activity target;

  /**
   * Kept apart from the target's field so unbind can still remove the click listener after the
   * fields are nulled.
   */
  private View btnContinueView;

  @UiThread
  public ChangeSimStep6Activity_ViewBinding(ChangeSimStep6Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeSimStep6Activity_ViewBinding(final ChangeSimStep6Activity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the typed field and the click listener, so btnContinue must be a
    // Button.
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'navigateToNextStep'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap triggers navigateToNextStep only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToNextStep();
      }
    });
    target.tvNombre = Utils.findRequiredViewAsType(source, R.id.tvNombre, "field 'tvNombre'", TextView.class);
    target.tvDni = Utils.findRequiredViewAsType(source, R.id.tvDni, "field 'tvDni'", TextView.class);
    target.tvServiceType = Utils.findRequiredViewAsType(source, R.id.tvServiceType, "field 'tvServiceType'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlan, "field 'tvPlan'", TextView.class);
    // The layout id tvSerialSim is bound to the field tvSerial; the names differ.
    target.tvSerial = Utils.findRequiredViewAsType(source, R.id.tvSerialSim, "field 'tvSerial'", TextView.class);
    target.tvCambio = Utils.findRequiredViewAsType(source, R.id.tvCambio, "field 'tvCambio'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeSimStep6Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;
    target.tvNombre = null;
    target.tvDni = null;
    target.tvServiceType = null;
    target.tvNumber = null;
    target.tvPlan = null;
    target.tvSerial = null;
    target.tvCambio = null;

    // Without this, the button would keep a listener that calls into the released activity.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
