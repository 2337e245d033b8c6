/*
 * Wires UpdateInformationFragment's view fields to views found by id in the inflated layout, and
 * clears them again. The constructor looks up each of the eleven fields with ButterKnife's
 * findRequiredViewAsType, which throws when a view is missing or has a different type. unbind sets
 * every field to null and drops the target, so a second unbind throws IllegalStateException.
 */
package com.seltevo.bss.viettelpos.v2.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * Holds the fragment only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class UpdateInformationFragment_ViewBinding implements Unbinder {
  private UpdateInformationFragment target;

  @UiThread
  public UpdateInformationFragment_ViewBinding(UpdateInformationFragment target, View source) {
    this.target = target;

    target.mTvStaffCode = Utils.findRequiredViewAsType(source, R.id.tv_staff_code, "field 'mTvStaffCode'", TextView.class);
    target.mTvStaffName = Utils.findRequiredViewAsType(source, R.id.tv_staff_name, "field 'mTvStaffName'", TextView.class);
    target.mSpinnerDocType = Utils.findRequiredViewAsType(source, R.id.spinner_doc_type, "field 'mSpinnerDocType'", Spinner.class);
    target.mEdtDocID = Utils.findRequiredViewAsType(source, R.id.edt_doc_id, "field 'mEdtDocID'", EditText.class);
    target.mSpinnerBank = Utils.findRequiredViewAsType(source, R.id.spinner_bank, "field 'mSpinnerBank'", Spinner.class);
    target.mEdtBankAcc1 = Utils.findRequiredViewAsType(source, R.id.edt_bank_account_1, "field 'mEdtBankAcc1'", EditText.class);
    target.mEdtBankAcc2 = Utils.findRequiredViewAsType(source, R.id.edt_bank_account_2, "field 'mEdtBankAcc2'", EditText.class);
    target.mEdtBankAcc3 = Utils.findRequiredViewAsType(source, R.id.edt_bank_account_3, "field 'mEdtBankAcc3'", EditText.class);
    target.mEdtSubAccount = Utils.findRequiredViewAsType(source, R.id.edt_sub_account, "field 'mEdtSubAccount'", EditText.class);
    target.mEdtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'mEdtEmail'", EditText.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'mBtnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and clearing the target first makes unbind one-shot: a repeated call finds null and
    // throws.
    UpdateInformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released; fragment methods that touch these views would
    // meet null after this.
    target.mTvStaffCode = null;
    target.mTvStaffName = null;
    target.mSpinnerDocType = null;
    target.mEdtDocID = null;
    target.mSpinnerBank = null;
    target.mEdtBankAcc1 = null;
    target.mEdtBankAcc2 = null;
    target.mEdtBankAcc3 = null;
    target.mEdtSubAccount = null;
    target.mEdtEmail = null;
    target.mBtnSave = null;
  }
}
