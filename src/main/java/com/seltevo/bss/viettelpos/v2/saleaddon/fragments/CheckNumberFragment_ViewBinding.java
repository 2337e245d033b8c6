/*
 * Connects each annotated view field of the check-number fragment to its view in the inflated
 * layout, and later clears those fields. The constructor looks up all seventeen fields by id, each
 * as a required view of the declared type. unbind sets the same seventeen fields to null and drops
 * the fragment reference, so a second unbind is refused.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class CheckNumberFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are set; it becomes null after unbind, and that marks the binding as
   * cleared.
   */
  private CheckNumberFragment target;

  @UiThread
  public CheckNumberFragment_ViewBinding(CheckNumberFragment target, View source) {
    this.target = target;

    target.buttonCheck = Utils.findRequiredViewAsType(source, R.id.buttonCheck, "field 'buttonCheck'", Button.class);
    target.editDniNumber = Utils.findRequiredViewAsType(source, R.id.editDniNumber, "field 'editDniNumber'", EditText.class);
    target.tbNombres = Utils.findRequiredViewAsType(source, R.id.tbNombres, "field 'tbNombres'", TableRow.class);
    target.tbRucDni = Utils.findRequiredViewAsType(source, R.id.tbRucDni, "field 'tbRucDni'", TableRow.class);
    target.tb_PhoneNumber = Utils.findRequiredViewAsType(source, R.id.tb_PhoneNumber, "field 'tb_PhoneNumber'", TableRow.class);
    target.tbPlan = Utils.findRequiredViewAsType(source, R.id.tbPlan, "field 'tbPlan'", TableRow.class);
    target.tb_serialSim = Utils.findRequiredViewAsType(source, R.id.tb_serialSim, "field 'tb_serialSim'", TableRow.class);
    target.tbActiveDate = Utils.findRequiredViewAsType(source, R.id.tbActiveDate, "field 'tbActiveDate'", TableRow.class);
    target.tbActivStatus = Utils.findRequiredViewAsType(source, R.id.tbActivStatus, "field 'tbActivStatus'", TableRow.class);
    target.textViewIntro = Utils.findRequiredViewAsType(source, R.id.textViewIntro, "field 'textViewIntro'", TextView.class);
    target.textViewFullName = Utils.findRequiredViewAsType(source, R.id.textViewFullName, "field 'textViewFullName'", TextView.class);
    target.textViewDocumentNo = Utils.findRequiredViewAsType(source, R.id.textViewDocumentNo, "field 'textViewDocumentNo'", TextView.class);
    target.textViewPhoneNumber = Utils.findRequiredViewAsType(source, R.id.textViewPhoneNumber, "field 'textViewPhoneNumber'", TextView.class);
    target.textViewProduct = Utils.findRequiredViewAsType(source, R.id.textViewProduct, "field 'textViewProduct'", TextView.class);
    target.textViewSerialSim = Utils.findRequiredViewAsType(source, R.id.textViewSerialSim, "field 'textViewSerialSim'", TextView.class);
    target.textViewActiveDate = Utils.findRequiredViewAsType(source, R.id.textViewActiveDate, "field 'textViewActiveDate'", TextView.class);
    target.textViewStatus = Utils.findRequiredViewAsType(source, R.id.textViewStatus, "field 'textViewStatus'", TextView.class);
  }

  /**
   * Drops the fragment reference before nulling the fields, so a second call finds target null and
   * throws IllegalStateException instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    CheckNumberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment holds no bound views, so any later use of these fields sees null.
    target.buttonCheck = null;
    target.editDniNumber = null;
    target.tbNombres = null;
    target.tbRucDni = null;
    target.tb_PhoneNumber = null;
    target.tbPlan = null;
    target.tb_serialSim = null;
    target.tbActiveDate = null;
    target.tbActivStatus = null;
    target.textViewIntro = null;
    target.textViewFullName = null;
    target.textViewDocumentNo = null;
    target.textViewPhoneNumber = null;
    target.textViewProduct = null;
    target.textViewSerialSim = null;
    target.textViewActiveDate = null;
    target.textViewStatus = null;
  }
}
