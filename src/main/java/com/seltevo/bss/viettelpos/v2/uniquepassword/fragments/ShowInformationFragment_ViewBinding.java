/*
 * Links ShowInformationFragment's three labels and its email field to views in the given layout,
 * and unbind sets them back to null. Calling unbind a second time throws an IllegalStateException.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ShowInformationFragment_ViewBinding implements Unbinder {
  private ShowInformationFragment target;

  /**
   * Each field must exist in the layout with the stated type, or the lookup fails and names the
   * field.
   */
  @UiThread
  public ShowInformationFragment_ViewBinding(ShowInformationFragment target, View source) {
    this.target = target;

    target.lblName = Utils.findRequiredViewAsType(source, R.id.lblName, "field 'lblName'", TextView.class);
    target.lblDocumentNo = Utils.findRequiredViewAsType(source, R.id.lblDocumentNo, "field 'lblDocumentNo'", TextView.class);
    target.lblNumber = Utils.findRequiredViewAsType(source, R.id.lblNumber, "field 'lblNumber'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowInformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.lblName = null;
    target.lblDocumentNo = null;
    target.lblNumber = null;
    target.txtEmail = null;
  }
}
