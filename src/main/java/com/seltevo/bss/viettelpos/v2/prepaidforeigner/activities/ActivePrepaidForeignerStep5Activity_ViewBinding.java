/*
 * Binds the six annotated views of the step-five activity by id into its fields, and clears them
 * again on unbind.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.kofigyan.stateprogressbar.StateProgressBar;

public class ActivePrepaidForeignerStep5Activity_ViewBinding implements Unbinder {
  private ActivePrepaidForeignerStep5Activity target;

  @UiThread
  public ActivePrepaidForeignerStep5Activity_ViewBinding(ActivePrepaidForeignerStep5Activity target) {
    // The window's decor view serves as the root that every view id is searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivePrepaidForeignerStep5Activity_ViewBinding(ActivePrepaidForeignerStep5Activity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has another type, and the error message
    // names the field.
    target.stateProgressBar = Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'", StateProgressBar.class);
    target.btnTakeDocPic = Utils.findRequiredViewAsType(source, R.id.btn_take_doc_pic, "field 'btnTakeDocPic'", ImageView.class);
    target.btnTakeContractPic = Utils.findRequiredViewAsType(source, R.id.btn_take_contract_pic, "field 'btnTakeContractPic'", ImageView.class);
    target.rvDocImgs = Utils.findRequiredViewAsType(source, R.id.rv_doc_imgs, "field 'rvDocImgs'", RecyclerView.class);
    target.rvContractImgs = Utils.findRequiredViewAsType(source, R.id.rv_contract_imgs, "field 'rvContractImgs'", RecyclerView.class);
    target.btnSendRequest = Utils.findRequiredViewAsType(source, R.id.btn_send_request, "field 'btnSendRequest'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivePrepaidForeignerStep5Activity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateProgressBar = null;
    target.btnTakeDocPic = null;
    target.btnTakeContractPic = null;
    target.rvDocImgs = null;
    target.rvContractImgs = null;
    target.btnSendRequest = null;
  }
}
