/*
 * Binds the continue button and two text views of InformationDePlanActivity by id and nulls them
 * on unbind, which may be called only once. The one-argument constructor uses the activity's
 * window decor view as the search root.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class InformationDePlanActivity_ViewBinding implements Unbinder {
  private InformationDePlanActivity target;

  @UiThread
  public InformationDePlanActivity_ViewBinding(InformationDePlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformationDePlanActivity_ViewBinding(InformationDePlanActivity target, View source) {
    this.target = target;

    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continueButton, "field 'continueButton'", Button.class);
    // Field names differ from ids: tv_intro_connect_pre fills inTroConnectPreText and tv_plan
    // fills planText. Each lookup throws if the view is missing or has another type.
    target.inTroConnectPreText = Utils.findRequiredViewAsType(source, R.id.tv_intro_connect_pre, "field 'inTroConnectPreText'", TextView.class);
    target.planText = Utils.findRequiredViewAsType(source, R.id.tv_plan, "field 'planText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationDePlanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueButton = null;
    target.inTroConnectPreText = null;
    target.planText = null;
  }
}
