/*
 * Wires PostNewStep11Activity's continue button and text views from the window decor view and
 * routes button clicks to navigateToNextStep. unbind undoes every binding and may run only once.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step11;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep11Activity_ViewBinding implements Unbinder {
  private PostNewStep11Activity target;

  /**
   * Kept so unbind can still detach the click listener after the activity's own field has been
   * cleared.
   */
  private View btnContinueView;

  @UiThread
  public PostNewStep11Activity_ViewBinding(PostNewStep11Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostNewStep11Activity_ViewBinding(final PostNewStep11Activity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and used both for the btnContinue field and as the click source.
    // The description names both uses, so a missing button reports each of them.
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'navigateToNextStep'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    // DebouncingOnClickListener filters rapid repeated taps, so a quick double tap does not launch
    // MainActivity twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToNextStep();
      }
    });
    // Each remaining field is required: a missing id, or a view of another type, throws at bind
    // time.
    target.stateProgressBar = Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'", PostNewProgressBar.class);
    target.tvNombre = Utils.findRequiredViewAsType(source, R.id.tvNombre, "field 'tvNombre'", TextView.class);
    target.tvDni = Utils.findRequiredViewAsType(source, R.id.tvDni, "field 'tvDni'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlan, "field 'tvPlan'", TextView.class);
    target.tvCambio = Utils.findRequiredViewAsType(source, R.id.tvCambio, "field 'tvCambio'", TextView.class);
    target.tvOperation = Utils.findRequiredViewAsType(source, R.id.tvOperation, "field 'tvOperation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostNewStep11Activity target = this.target;
    // Guards against a second unbind, since target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;
    target.stateProgressBar = null;
    target.tvNombre = null;
    target.tvDni = null;
    target.tvNumber = null;
    target.tvPlan = null;
    target.tvCambio = null;
    target.tvOperation = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
