/*
 * Binds the TownCenterAdvertisingActivity layout into the activity's fields, wires its continue
 * button, and undoes both on unbind. One constructor takes the activity alone and looks views up
 * in its window's decor view. The other takes any root view to search. Every lookup must succeed.
 * The continue button is kept in a field so unbind can detach its listener. A binding can be
 * cleared once: unbind nulls the target reference, and a second call throws.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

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

public class TownCenterAdvertisingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. Unbind sets this to null, and that null is how a repeated
   * unbind is detected.
   */
  private TownCenterAdvertisingActivity target;

  /**
   * Continue button, held only so unbind can remove its click listener.
   */
  private View view7f0901b0;

  @UiThread
  public TownCenterAdvertisingActivity_ViewBinding(TownCenterAdvertisingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TownCenterAdvertisingActivity_ViewBinding(final TownCenterAdvertisingActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the id is missing from source or the
    // view has another type. The quoted text names the field or method in that message.
    target.areaAutoCompleteView = Utils.findRequiredViewAsType(source, R.id.area_auto_text_view, "field 'areaAutoCompleteView'", CustomAutoCompleteTextView.class);
    target.centerText = Utils.findRequiredViewAsType(source, R.id.center_text, "field 'centerText'", CustomAutoCompleteTextView.class);
    target.coverageCheckBox = Utils.findRequiredViewAsType(source, R.id.have_coverage_check_box, "field 'coverageCheckBox'", CheckBox.class);
    target.buyServiceCheckBox = Utils.findRequiredViewAsType(source, R.id.buy_service_check_box, "field 'buyServiceCheckBox'", CheckBox.class);
    target.receiveAdsSeltevoCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_receiveAdsFromSeltevo, "field 'receiveAdsSeltevoCheckBox'", CheckBox.class);
    target.receiveAdsOthersCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_receiveAdsFromOthers, "field 'receiveAdsOthersCheckBox'", CheckBox.class);
    target.coverageText = Utils.findRequiredViewAsType(source, R.id.coverage_text, "field 'coverageText'", TextView.class);
    target.coverageImage = Utils.findRequiredViewAsType(source, R.id.coverage_image, "field 'coverageImage'", ImageView.class);
    target.coverageLayout = Utils.findRequiredViewAsType(source, R.id.coverage_layout, "field 'coverageLayout'", LinearLayout.class);
    target.labelAcceptSeltevo = Utils.findRequiredViewAsType(source, R.id.label_accept_Seltevo, "field 'labelAcceptSeltevo'", TextView.class);
    target.labelAcceptFromOthers = Utils.findRequiredViewAsType(source, R.id.label_accept_FromOthers, "field 'labelAcceptFromOthers'", TextView.class);
    target.allowReceiveWebProtection = Utils.findRequiredViewAsType(source, R.id.allowReceiveWebProtection, "field 'allowReceiveWebProtection'", CheckBox.class);
    // The continue button has no field in the activity. It is only looked up so its click can call
    // onClickContinue.
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'onClickContinue'");
    view7f0901b0 = view;
    // ButterKnife's debouncing listener ignores a click that arrives before it has reset, so a
    // fast double tap runs onClickContinue once.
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
    TownCenterAdvertisingActivity target = this.target;
    // Guards against a second unbind. The target is read into a local before the field is nulled,
    // so the clearing below still reaches the activity.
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
    target.labelAcceptSeltevo = null;
    target.labelAcceptFromOthers = null;
    target.allowReceiveWebProtection = null;

    // Detaching the listener drops the anonymous listener, which holds the activity, from the
    // button.
    view7f0901b0.setOnClickListener(null);
    view7f0901b0 = null;
  }
}
