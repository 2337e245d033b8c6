/*
 * Binds the populated-center screen's views into fields of PopulatedCenterActivity and routes two
 * clicks to its handlers, then undoes all of it on unbind. The constructor looks up each view by
 * id under the source view; ButterKnife's required lookups throw if an id is missing or the view
 * has another type. The continue button and the filter-protection text get debouncing listeners
 * that call onClickContinue and onClickAllowReceiveWeb. unbind can run only once per binding,
 * because it nulls target and a second call finds it null.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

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

public class PopulatedCenterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind reads it to clear the activity's fields, and null marks the
   * bindings as already cleared.
   */
  private PopulatedCenterActivity target;

  /**
   * Clicked views are kept only so unbind can detach their listeners.
   */
  private View continueButtonView;
  private View filterProtectionView;

  @UiThread
  public PopulatedCenterActivity_ViewBinding(PopulatedCenterActivity target) {
    // The window's decor view is the root of the whole activity layout, so every id below can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopulatedCenterActivity_ViewBinding(PopulatedCenterActivity target, View source) {
    this.target = target;

    // The string names the field in the exception thrown when the view is absent or of the wrong
    // type.
    target.areaAutoCompleteView = Utils.findRequiredViewAsType(source, R.id.area_auto_text_view, "field 'areaAutoCompleteView'", CustomAutoCompleteTextView.class);
    target.centerText = Utils.findRequiredViewAsType(source, R.id.center_text, "field 'centerText'", CustomAutoCompleteTextView.class);
    target.coverageCheckBox = Utils.findRequiredViewAsType(source, R.id.have_coverage_check_box, "field 'coverageCheckBox'", CheckBox.class);
    target.buyServiceCheckBox = Utils.findRequiredViewAsType(source, R.id.buy_service_check_box, "field 'buyServiceCheckBox'", CheckBox.class);
    target.receiveAdsSeltevoCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_receiveAdsFromSeltevo, "field 'receiveAdsSeltevoCheckBox'", CheckBox.class);
    target.receiveAdsOthersCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_receiveAdsFromOthers, "field 'receiveAdsOthersCheckBox'", CheckBox.class);
    target.coverageText = Utils.findRequiredViewAsType(source, R.id.coverage_text, "field 'coverageText'", TextView.class);
    target.coverageImage = Utils.findRequiredViewAsType(source, R.id.coverage_image, "field 'coverageImage'", ImageView.class);
    target.coverageLayout = Utils.findRequiredViewAsType(source, R.id.coverage_layout, "field 'coverageLayout'", LinearLayout.class);
    target.checkBoxAcceptAllowReceiveWeb = Utils.findRequiredViewAsType(source, R.id.checkBoxAcceptAllowReceiveWeb, "field 'checkBoxAcceptAllowReceiveWeb'", CheckBox.class);
    target.labelAcceptSeltevo = Utils.findRequiredViewAsType(source, R.id.label_accept_fragment_receiveAdsFromSeltevo, "field 'labelAcceptSeltevo'", TextView.class);
    target.labelAcceptFromOthers = Utils.findRequiredViewAsType(source, R.id.label_accept_fragment_receiveAdsFromOthers, "field 'labelAcceptFromOthers'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'onClickContinue'");
    continueButtonView = view;
    // The debouncing listener ignores a second click arriving before the first is handled, so
    // onClickContinue is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContinue();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter_protection, "method 'onClickAllowReceiveWeb'");
    filterProtectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAllowReceiveWeb();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PopulatedCenterActivity target = this.target;
    // Guards against a second unbind, which would otherwise find listener views already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.areaAutoCompleteView = null;
    target.centerText = null;
    target.coverageCheckBox = null;
    target.buyServiceCheckBox = null;
    target.receiveAdsSeltevoCheckBox = null;
    target.receiveAdsOthersCheckBox = null;
    target.coverageText = null;
    target.coverageImage = null;
    target.coverageLayout = null;
    target.checkBoxAcceptAllowReceiveWeb = null;
    target.labelAcceptSeltevo = null;
    target.labelAcceptFromOthers = null;

    // Removing the listeners drops the anonymous classes that captured target, so the views no
    // longer reach the activity.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    filterProtectionView.setOnClickListener(null);
    filterProtectionView = null;
  }
}
