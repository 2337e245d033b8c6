/*
 * Binds this activity's own widgets by resource id inside a root view, on top of the widgets the
 * parent binding already handles, and clears them again on unbind. The one-argument constructor
 * searches the window's decor view. unbind is meant to be called once: a second call throws.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.InputSubcriberInformationActivity_ViewBinding;

public class PreToPostInputSubInfoActivity_ViewBinding extends InputSubcriberInformationActivity_ViewBinding {
  private PreToPostInputSubInfoActivity target;

  @UiThread
  public PreToPostInputSubInfoActivity_ViewBinding(PreToPostInputSubInfoActivity target) {
    // The decor view is the window's top view, so any id in the activity's content layout can be
    // found below it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreToPostInputSubInfoActivity_ViewBinding(PreToPostInputSubInfoActivity target,
      View source) {
    // The parent binds its own fields first, so they are set before this class adds its own.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is not found under source; the quoted string names the field in
    // that error. The AsType variants also cast the view to the given class.
    target.rowSerialSim = Utils.findRequiredView(source, R.id.rowSerialSim, "field 'rowSerialSim'");
    target.seriEquipo = Utils.findRequiredView(source, R.id.tv_serrial_handset, "field 'seriEquipo'");
    target.seriEquipo_ = Utils.findRequiredView(source, R.id.tv_serrial_handset_, "field 'seriEquipo_'");
    target.submit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'submit'", Button.class);
    target.viewPromotion = Utils.findRequiredView(source, R.id.viewPromotion, "field 'viewPromotion'");
    target.viewContract = Utils.findRequiredViewAsType(source, R.id.btnViewContract, "field 'viewContract'", Button.class);
    target.sPlan = Utils.findRequiredViewAsType(source, R.id.spinner_plan, "field 'sPlan'", Spinner.class);
    target.sReason = Utils.findRequiredViewAsType(source, R.id.spinner_reason, "field 'sReason'", Spinner.class);
    target.trComissionContainer = Utils.findRequiredView(source, R.id.tr_comission, "field 'trComissionContainer'");
    target.tvComission = Utils.findRequiredViewAsType(source, R.id.tv_commission, "field 'tvComission'", TextView.class);
    target.lstPaymentDetail = Utils.findRequiredViewAsType(source, R.id.lst_payment_detail, "field 'lstPaymentDetail'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PreToPostInputSubInfoActivity target = this.target;
    // The target is set only by the constructor and cleared on the first unbind, so reaching here
    // a second time fails instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowSerialSim = null;
    target.seriEquipo = null;
    target.seriEquipo_ = null;
    target.submit = null;
    target.viewPromotion = null;
    target.viewContract = null;
    target.sPlan = null;
    target.sReason = null;
    target.trComissionContainer = null;
    target.tvComission = null;
    target.lstPaymentDetail = null;

    // The parent's fields are cleared after this class's, the reverse of the order in which they
    // were bound.
    super.unbind();
  }
}
