/*
 * Connects a PostToPostTownCenterActivity to the views of its window. The constructor finds each
 * required view by id, casts it to its field's type and stores it in the activity field, then puts
 * a debounced listener on the continue button that calls onClickContinue. unbind is the reverse
 * step and may run only once: it nulls every field and removes the listener. The quoted strings
 * name the field or method in the error raised when a required view is missing from the layout.
 */
package com.seltevo.bss.viettelpos.v2.posttopostupdate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;

/**
 * Binds the views of a PostToPostTownCenterActivity (layout activity_town_center_advertising) and
 * its continue click, and undoes both in unbind.
 */
public class PostToPostTownCenterActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private PostToPostTownCenterActivity target;

  /**
   * Kept only so that unbind can remove the listener it set on this same button.
   */
  private View view7f0901b0;

  @UiThread
  public PostToPostTownCenterActivity_ViewBinding(PostToPostTownCenterActivity target) {
    // The decor view is the root of the whole window, so this constructor can run only after
    // setContentView has put the layout in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostToPostTownCenterActivity_ViewBinding(final PostToPostTownCenterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception when the id is absent, so a layout without one of these
    // views cannot be bound at all.
    target.areaAutoCompleteView = Utils.findRequiredViewAsType(source, R.id.area_auto_text_view, "field 'areaAutoCompleteView'", CustomAutoCompleteTextView.class);
    target.centerText = Utils.findRequiredViewAsType(source, R.id.center_text, "field 'centerText'", CustomAutoCompleteTextView.class);
    target.coverageCheckBox = Utils.findRequiredViewAsType(source, R.id.have_coverage_check_box, "field 'coverageCheckBox'", CheckBox.class);
    target.buyServiceCheckBox = Utils.findRequiredViewAsType(source, R.id.buy_service_check_box, "field 'buyServiceCheckBox'", CheckBox.class);
    target.coverageImage = Utils.findRequiredViewAsType(source, R.id.coverage_image, "field 'coverageImage'", ImageView.class);
    target.coverageLayout = Utils.findRequiredViewAsType(source, R.id.coverage_layout, "field 'coverageLayout'", LinearLayout.class);
    target.coverageText = Utils.findRequiredViewAsType(source, R.id.coverage_text, "field 'coverageText'", TextView.class);
    target.labelAcceptSeltevo = Utils.findRequiredViewAsType(source, R.id.label_accept_Seltevo, "field 'labelAcceptSeltevo'", TextView.class);
    target.labelAcceptFromOthers = Utils.findRequiredViewAsType(source, R.id.label_accept_FromOthers, "field 'labelAcceptFromOthers'", TextView.class);
    target.receiveAdsSeltevoCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_receiveAdsFromSeltevo, "field 'receiveAdsSeltevoCheckBox'", CheckBox.class);
    target.receiveAdsOthersCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_receiveAdsFromOthers, "field 'receiveAdsOthersCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'onClickContinue'");
    view7f0901b0 = view;
    // The debouncing listener ignores clicks that come in quick succession, so one tap calls
    // onClickContinue only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContinue();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PostToPostTownCenterActivity target = this.target;
    // A second call throws instead of clearing the fields of an activity that was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so any later call fails at the check above.
    this.target = null;

    target.areaAutoCompleteView = null;
    target.centerText = null;
    target.coverageCheckBox = null;
    target.buyServiceCheckBox = null;
    target.coverageImage = null;
    target.coverageLayout = null;
    target.coverageText = null;
    target.labelAcceptSeltevo = null;
    target.labelAcceptFromOthers = null;
    target.receiveAdsSeltevoCheckBox = null;
    target.receiveAdsOthersCheckBox = null;

    // Removing the listener drops its reference to target, so the button can no longer call into
    // the unbound activity.
    view7f0901b0.setOnClickListener(null);
    view7f0901b0 = null;
  }
}
