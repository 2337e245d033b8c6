/*
 * Binds PreToPostSuccessfulOperationActivity's ten text views, two table rows and its home button.
 * The constructor resolves each id in the source view, casts the view and stores it on the
 * activity, and routes home-button clicks to onCLickHome. unbind, which is allowed once, nulls
 * those twelve fields and removes the listener.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PreToPostSuccessfulOperationActivity_ViewBinding implements Unbinder {
  private PreToPostSuccessfulOperationActivity target;

  /**
   * The home button has no field on the activity, so this is the only reference unbind can use to
   * detach its listener.
   */
  private View homeButtonView;

  @UiThread
  public PreToPostSuccessfulOperationActivity_ViewBinding(
      PreToPostSuccessfulOperationActivity target) {
    // Looks up views in the decor view, so setContentView must have run first, as the activity's
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreToPostSuccessfulOperationActivity_ViewBinding(final PreToPostSuccessfulOperationActivity target,
      View source) {
    this.target = target;

    View view;
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.dniText = Utils.findRequiredViewAsType(source, R.id.dni_text, "field 'dniText'", TextView.class);
    target.planText = Utils.findRequiredViewAsType(source, R.id.plan_text, "field 'planText'", TextView.class);
    target.nuevoPlanText = Utils.findRequiredViewAsType(source, R.id.nuevo_plan_text, "field 'nuevoPlanText'", TextView.class);
    target.numberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'numberText'", TextView.class);
    target.connectionTypeText = Utils.findRequiredViewAsType(source, R.id.connection_type_text, "field 'connectionTypeText'", TextView.class);
    target.imeiText = Utils.findRequiredViewAsType(source, R.id.imei_text, "field 'imeiText'", TextView.class);
    target.equipmentText = Utils.findRequiredViewAsType(source, R.id.equipment_text, "field 'equipmentText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.tvNewPlanStart = Utils.findRequiredViewAsType(source, R.id.tv_new_plan_start, "field 'tvNewPlanStart'", TextView.class);
    target.trModelo = Utils.findRequiredViewAsType(source, R.id.tr_modelo, "field 'trModelo'", TableRow.class);
    target.trImei = Utils.findRequiredViewAsType(source, R.id.tr_imei, "field 'trImei'", TableRow.class);
    // Only the method is named in the description because this view is bound for its click and is
    // not stored on the activity.
    view = Utils.findRequiredView(source, R.id.home_button, "method 'onCLickHome'");
    homeButtonView = view;
    // The debouncing listener keeps a burst of taps from calling onCLickHome, and so starting
    // MigrationActivity, several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickHome();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreToPostSuccessfulOperationActivity target = this.target;
    // A repeated unbind fails here instead of running again on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.dniText = null;
    target.planText = null;
    target.nuevoPlanText = null;
    target.numberText = null;
    target.connectionTypeText = null;
    target.imeiText = null;
    target.equipmentText = null;
    target.dateText = null;
    target.tvNewPlanStart = null;
    target.trModelo = null;
    target.trImei = null;

    // Detaching the listener releases the activity it captures.
    homeButtonView.setOnClickListener(null);
    homeButtonView = null;
  }
}
