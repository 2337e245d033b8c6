/*
 * Binds the views of a change-SIM layout into the fields of a ChangeSimActivity and sends five
 * views' clicks to its handler methods, on top of the fingerprint views bound by
 * BaseFingerPrint_ViewBinding. The constructor runs the base binding first. It then looks up each
 * id in the source hierarchy and casts the view to the field's widget type. For each clickable
 * view it keeps the view in a private field so the listener can be detached later. unbind reverses
 * this in order: it drops the target, nulls every field, removes the listeners and only then lets
 * the base class release its own bindings.
 */
package com.seltevo.bss.viettelpos.v2.changesim.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint_ViewBinding;

public class ChangeSimActivity_ViewBinding extends BaseFingerPrint_ViewBinding {
  /**
   * Held only until unbind; a null value marks the binding as already released.
   */
  private ChangeSimActivity target;

  /**
   * These views carry click listeners and are kept here because unbind must clear their listeners,
   * even for views the activity has no field for.
   */
  private View btnCaptureView;
  private View btnChangeSimView;
  private View btnSearchView;
  private View ivSerialSimView;
  private View btnRefreshCaptchaView;

  @UiThread
  public ChangeSimActivity_ViewBinding(ChangeSimActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the activity's
    // whole view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeSimActivity_ViewBinding(final ChangeSimActivity target, View source) {
    // Base bindings go first, so the inherited fingerprint fields are set before this activity's
    // own ones.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout
    // without btnCapture breaks here at bind time instead of leaving a null field to fail later.
    view = Utils.findRequiredView(source, R.id.btnCapture, "field 'btnCapture' and method 'onClickCapture'");
    target.btnCapture = Utils.castView(view, R.id.btnCapture, "field 'btnCapture'", Button.class);
    btnCaptureView = view;
    // The debouncing listener drops clicks that arrive before the main thread has finished with a
    // handled one, so a quick double tap runs onClickCapture once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCapture();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChangeSim, "field 'btnChangeSim' and method 'onClickChangeSim'");
    target.btnChangeSim = Utils.castView(view, R.id.btnChangeSim, "field 'btnChangeSim'", Button.class);
    btnChangeSimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangeSim();
      }
    });
    target.etIsdn = Utils.findRequiredViewAsType(source, R.id.edIsdn, "field 'etIsdn'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'search' and method 'onClickSearch'");
    target.search = Utils.castView(view, R.id.btnSearch, "field 'search'", Button.class);
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    // result is bound as a plain View, so no widget type is checked for noResult.
    target.result = Utils.findRequiredView(source, R.id.noResult, "field 'result'");
    target.error = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'error'", TextView.class);
    target.tvRucDni = Utils.findRequiredViewAsType(source, R.id.tvRucDniValues, "field 'tvRucDni'", TextView.class);
    target.tvNombres = Utils.findRequiredViewAsType(source, R.id.tvNombresValues, "field 'tvNombres'", TextView.class);
    target.tvServiceType = Utils.findRequiredViewAsType(source, R.id.tvServiceType, "field 'tvServiceType'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlanValues, "field 'tvPlan'", TextView.class);
    target.tvActDate = Utils.findRequiredViewAsType(source, R.id.tvActiveDateValues, "field 'tvActDate'", TextView.class);
    target.tvActStatus = Utils.findRequiredViewAsType(source, R.id.tvActStatus, "field 'tvActStatus'", TextView.class);
    target.layoutRechargeData = Utils.findRequiredViewAsType(source, R.id.layoutRechargeData, "field 'layoutRechargeData'", LinearLayout.class);
    target.etSerialSim = Utils.findRequiredViewAsType(source, R.id.edit_serial_sim, "field 'etSerialSim'", EditText.class);
    target.mViewFingerPrint = Utils.findRequiredViewAsType(source, R.id.view_finger_print, "field 'mViewFingerPrint'", ImageView.class);
    target.spChangeSimType = Utils.findRequiredViewAsType(source, R.id.spinnerChangeSimType, "field 'spChangeSimType'", Spinner.class);
    target.mImageViewFingerprint = Utils.findRequiredViewAsType(source, R.id.imageViewFingerprint, "field 'mImageViewFingerprint'", ImageView.class);
    target.mImageViewRightFingerprint = Utils.findRequiredViewAsType(source, R.id.imageViewFingerprint_right, "field 'mImageViewRightFingerprint'", ImageView.class);
    target.edCapchaText = Utils.findRequiredViewAsType(source, R.id.edCapchaText, "field 'edCapchaText'", EditText.class);
    target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.ivCaptcha, "field 'ivCaptcha'", ImageView.class);
    // ivSerialSim has a click handler but no field on the activity; ivSerialSimView is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.ivSerialSim, "method 'onClickSerialSim'");
    ivSerialSimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSerialSim();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRefreshCaptcha, "method 'btnRefreshCaptcha'");
    btnRefreshCaptchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnRefreshCaptcha();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeSimActivity target = this.target;
    // A second unbind call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references, and any later use of them
    // fails visibly.
    target.btnCapture = null;
    target.btnChangeSim = null;
    target.etIsdn = null;
    target.search = null;
    target.result = null;
    target.error = null;
    target.tvRucDni = null;
    target.tvNombres = null;
    target.tvServiceType = null;
    target.tvPlan = null;
    target.tvActDate = null;
    target.tvActStatus = null;
    target.layoutRechargeData = null;
    target.etSerialSim = null;
    target.mViewFingerPrint = null;
    target.spChangeSimType = null;
    target.mImageViewFingerprint = null;
    target.mImageViewRightFingerprint = null;
    target.edCapchaText = null;
    target.ivCaptcha = null;

    // Each anonymous listener captures target, so removing it stops the views from keeping the
    // activity reachable.
    btnCaptureView.setOnClickListener(null);
    btnCaptureView = null;
    btnChangeSimView.setOnClickListener(null);
    btnChangeSimView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    ivSerialSimView.setOnClickListener(null);
    ivSerialSimView = null;
    btnRefreshCaptchaView.setOnClickListener(null);
    btnRefreshCaptchaView = null;

    // Called last, so the base class clears its fingerprint bindings after this class has finished
    // with the shared target.
    super.unbind();
  }
}
