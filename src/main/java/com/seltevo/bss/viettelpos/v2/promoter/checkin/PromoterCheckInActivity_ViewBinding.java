/*
 * Binds the PromoterCheckInActivity layout on top of the fingerprint bindings it inherits. The
 * parent constructor runs first with the same target and source. This class then fills the
 * check-in fields and wires four buttons to submit, change user, search staff and reset to the
 * default user. Each button view is kept in its own field so unbind can remove its listener.
 * Unbind clears this class's fields and listeners before calling the parent's unbind, and a second
 * call throws.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint_ViewBinding;

public class PromoterCheckInActivity_ViewBinding extends BaseFingerPrint_ViewBinding {
  /**
   * Held apart from any parent reference. Unbind nulls it to detect a repeated call.
   */
  private PromoterCheckInActivity target;

  private View view7f0900ab;

  private View view7f0900bd;

  private View view7f0900e4;

  private View view7f0900ee;

  @UiThread
  public PromoterCheckInActivity_ViewBinding(PromoterCheckInActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromoterCheckInActivity_ViewBinding(final PromoterCheckInActivity target, View source) {
    // Parent bindings are made first, so a view missing from the inherited set fails before any
    // lookup below.
    super(target, source);

    this.target = target;

    View view;
    target.rdZonalAgent = Utils.findRequiredViewAsType(source, R.id.rdZonalAgent, "field 'rdZonalAgent'", RadioButton.class);
    target.rdPromoter = Utils.findRequiredViewAsType(source, R.id.rdPromoter, "field 'rdPromoter'", RadioButton.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvTime2 = Utils.findRequiredViewAsType(source, R.id.tvTime2, "field 'tvTime2'", TextView.class);
    target.tvChanelCode = Utils.findRequiredViewAsType(source, R.id.tvChanelCode, "field 'tvChanelCode'", TextView.class);
    target.tvInfoCarePeople = Utils.findRequiredViewAsType(source, R.id.tvInfoCarePeople, "field 'tvInfoCarePeople'", TextView.class);
    target.viewPromoter = Utils.findRequiredView(source, R.id.viewPromoter, "field 'viewPromoter'");
    // The submit button is both a field and a click target. One lookup serves both, and castView
    // throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onCheckInOutClick'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    view7f0900ab = view;
    // The debouncing listener ignores a click that arrives before it resets, so a quick double tap
    // submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckInOutClick();
      }
    });
    target.spPaper = Utils.findRequiredViewAsType(source, R.id.spPaper, "field 'spPaper'", Spinner.class);
    target.etDocNo = Utils.findRequiredViewAsType(source, R.id.etDocNo, "field 'etDocNo'", EditText.class);
    target.btnCapture = Utils.findRequiredViewAsType(source, R.id.btnCapture, "field 'btnCapture'", Button.class);
    target.bestFingerImage = Utils.findRequiredViewAsType(source, R.id.best_finger_image, "field 'bestFingerImage'", ImageView.class);
    target.fingerLayout = Utils.findRequiredViewAsType(source, R.id.finger_layout, "field 'fingerLayout'", LinearLayout.class);
    target.errorFingerText = Utils.findRequiredViewAsType(source, R.id.error_finger_text, "field 'errorFingerText'", TextView.class);
    target.etStaffCode = Utils.findRequiredViewAsType(source, R.id.et_staff_code, "field 'etStaffCode'", EditText.class);
    target.rlSearchStaff = Utils.findRequiredView(source, R.id.rl_search_staff, "field 'rlSearchStaff'");
    // btnChangeUser is stored as a plain View, so no type check is made for it.
    view = Utils.findRequiredView(source, R.id.btn_change_user, "field 'btnChangeUser' and method 'showChangeUser'");
    target.btnChangeUser = view;
    view7f0900bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showChangeUser();
      }
    });
    // The search and reset buttons have no field in the activity. The held views are the only way
    // unbind can reach them to detach their listeners.
    view = Utils.findRequiredView(source, R.id.btn_search_staff, "method 'searchStaff'");
    view7f0900e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchStaff();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_default, "method 'resetUserDefault'");
    view7f0900ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetUserDefault();
      }
    });
  }

  @Override
  public void unbind() {
    PromoterCheckInActivity target = this.target;
    // Guards against a second unbind. The target is copied to a local first so the fields below
    // can still be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rdZonalAgent = null;
    target.rdPromoter = null;
    target.tvTime = null;
    target.tvTime2 = null;
    target.tvChanelCode = null;
    target.tvInfoCarePeople = null;
    target.viewPromoter = null;
    target.btnSubmit = null;
    target.spPaper = null;
    target.etDocNo = null;
    target.btnCapture = null;
    target.bestFingerImage = null;
    target.fingerLayout = null;
    target.errorFingerText = null;
    target.etStaffCode = null;
    target.rlSearchStaff = null;
    target.btnChangeUser = null;

    // Each listener holds the activity, so detaching it keeps the button from referencing the
    // activity after unbind.
    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
    view7f0900bd.setOnClickListener(null);
    view7f0900bd = null;
    view7f0900e4.setOnClickListener(null);
    view7f0900e4 = null;
    view7f0900ee.setOnClickListener(null);
    view7f0900ee = null;

    // The parent's unbind runs last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
