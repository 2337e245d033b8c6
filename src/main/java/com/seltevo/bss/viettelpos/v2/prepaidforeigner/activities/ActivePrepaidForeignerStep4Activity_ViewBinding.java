/*
 * Fills an activity's view fields from its layout and clears them again. The constructor resolves
 * each required view by id under a root view and writes it into the matching activity field.
 * unbind reverses exactly those writes and then releases the activity. Each instance binds once,
 * and a second unbind throws.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.kofigyan.stateprogressbar.StateProgressBar;

public class ActivePrepaidForeignerStep4Activity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is needed by unbind to reach the fields it clears, and it is nulled
   * there so that a repeat call can be detected.
   */
  private ActivePrepaidForeignerStep4Activity target;

  /**
   * Uses the window's decor view as the search root, so this must run after the activity has set
   * its content view. Otherwise every required lookup fails.
   */
  @UiThread
  public ActivePrepaidForeignerStep4Activity_ViewBinding(
      ActivePrepaidForeignerStep4Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each call below finds the view by id under source and casts it to the given class. If the view
   * is absent or of the wrong class, the library throws, and the quoted field text names the
   * culprit. Removing or retyping a view in the layout therefore breaks here, at once.
   */
  @UiThread
  public ActivePrepaidForeignerStep4Activity_ViewBinding(
      ActivePrepaidForeignerStep4Activity target, View source) {
    this.target = target;

    target.stateProgressBar =
        Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'",
            StateProgressBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'",
        TextView.class);
    target.tvDocNumber = Utils.findRequiredViewAsType(source, R.id.tv_doc_number,
        "field 'tvDocNumber'", TextView.class);
    target.tvPlan =
        Utils.findRequiredViewAsType(source, R.id.tv_plan, "field 'tvPlan'", TextView.class);
    target.tvIsdn =
        Utils.findRequiredViewAsType(source, R.id.tv_isdn, "field 'tvIsdn'", TextView.class);
    target.tvSerial =
        Utils.findRequiredViewAsType(source, R.id.tv_serial, "field 'tvSerial'", TextView.class);
    target.tvImei =
        Utils.findRequiredViewAsType(source, R.id.tv_imei, "field 'tvImei'", TextView.class);
    target.tvModel =
        Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
    // The department, province and district spinners are each bound on their own. Any link between
    // their selections is not made here.
    target.spDepartment =
        Utils.findRequiredViewAsType(source, R.id.sp_department, "field 'spDepartment'",
            Spinner.class);
    target.spPronvince =
        Utils.findRequiredViewAsType(source, R.id.sp_province, "field 'spPronvince'", Spinner.class);
    target.spDistrict =
        Utils.findRequiredViewAsType(source, R.id.sp_district, "field 'spDistrict'", Spinner.class);
    target.edtPopulatedCenter =
        Utils.findRequiredViewAsType(source, R.id.edt_populated_center, "field 'edtPopulatedCenter'",
            EditText.class);
    target.cbNotHaveCPUF =
        Utils.findRequiredViewAsType(source, R.id.cb_not_have_cpuf, "field 'cbNotHaveCPUF'",
            CheckBox.class);
    target.cbWishContract =
        Utils.findRequiredViewAsType(source, R.id.cb_wish_contract, "field 'cbWishContract'",
            CheckBox.class);
    // The four consent checkboxes form two accept/not-accept pairs, one for Seltevo ads and one for
    // ads from others; this binding does not make the two boxes of a pair exclusive.
    target.cbAcceptReceiveAdsFromSeltevo =
        Utils.findRequiredViewAsType(source, R.id.cb_accept_author_receive,
            "field 'cbAcceptReceiveAdsFromSeltevo'", CheckBox.class);
    target.cbNotAcceptReceiveAdsFromSeltevo =
        Utils.findRequiredViewAsType(source, R.id.cb_not_accept_author_receive,
            "field 'cbNotAcceptReceiveAdsFromSeltevo'", CheckBox.class);
    target.cbAcceptReceiveAdsFromOthers =
        Utils.findRequiredViewAsType(source, R.id.cb_accept_author_receive_2,
            "field 'cbAcceptReceiveAdsFromOthers'", CheckBox.class);
    target.cbNotAcceptReceiveAdsFromOthers =
        Utils.findRequiredViewAsType(source, R.id.cb_not_accept_author_receive_2,
            "field 'cbNotAcceptReceiveAdsFromOthers'", CheckBox.class);
    target.btnNext =
        Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    // The connection row, the coverage icon and its title are bound as three separate views, so
    // each can be shown or changed on its own.
    target.trHasConnection =
        Utils.findRequiredViewAsType(source, R.id.tr_has_connection, "field 'trHasConnection'",
            TableRow.class);
    target.ivHasCoverage =
        Utils.findRequiredViewAsType(source, R.id.iv_has_coverage, "field 'ivHasCoverage'",
            ImageView.class);
    target.tvHasCoverageTitle =
        Utils.findRequiredViewAsType(source, R.id.tv_has_coverage_title, "field 'tvHasCoverageTitle'",
            TextView.class);
  }

  /**
   * Marked so that any overriding subclass must still call this. Skipping it would leave every
   * bound view referenced.
   */
  @Override
  @CallSuper
  public void unbind() {
    ActivePrepaidForeignerStep4Activity target = this.target;
    // A second call finds target already null and throws instead of silently repeating the
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is nulled here, so after unbind the activity sees null
    // for each view. A field added to the constructor but not to this list would keep its view
    // alive.
    target.stateProgressBar = null;
    target.tvName = null;
    target.tvDocNumber = null;
    target.tvPlan = null;
    target.tvIsdn = null;
    target.tvSerial = null;
    target.tvImei = null;
    target.tvModel = null;
    target.spDepartment = null;
    target.spPronvince = null;
    target.spDistrict = null;
    target.edtPopulatedCenter = null;
    target.cbNotHaveCPUF = null;
    target.cbWishContract = null;
    target.cbAcceptReceiveAdsFromSeltevo = null;
    target.cbNotAcceptReceiveAdsFromSeltevo = null;
    target.cbAcceptReceiveAdsFromOthers = null;
    target.cbNotAcceptReceiveAdsFromOthers = null;
    target.btnNext = null;
    target.trHasConnection = null;
    target.ivHasCoverage = null;
    target.tvHasCoverageTitle = null;
  }
}
