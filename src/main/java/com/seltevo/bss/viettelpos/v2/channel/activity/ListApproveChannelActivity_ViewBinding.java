/*
 * Wires ListApproveChannelActivity's views. The constructor finds five required views by id and
 * stores them in the activity's fields, then sets debouncing click listeners on the checkbox and
 * the search button, which call onCheckBoxClick and onSearchClick. unbind nulls those fields,
 * removes both listeners and throws if it is called a second time.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ListApproveChannelActivity_ViewBinding implements Unbinder {
  private ListApproveChannelActivity target;

  private View view2131297084;

  private View view2131297652;

  @UiThread
  public ListApproveChannelActivity_ViewBinding(ListApproveChannelActivity target) {
    // With no source view given, the window's decor view is used as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListApproveChannelActivity_ViewBinding(final ListApproveChannelActivity target,
      View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.shopSpinner = Utils.findRequiredViewAsType(source, R.id.shop_spinner, "field 'shopSpinner'", Spinner.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", EditText.class);
    // The checkbox is both a field and a click target, so it is found once as a plain view, then
    // cast for the field and given the listener.
    view = Utils.findRequiredView(source, R.id.inferior_checkBox, "field 'inferiorCheckBox' and method 'onCheckBoxClick'");
    target.inferiorCheckBox = Utils.castView(view, R.id.inferior_checkBox, "field 'inferiorCheckBox'", CheckBox.class);
    view2131297084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxClick();
      }
    });
    // The search button is bound only to a method, so this field is the only reference unbind has
    // for removing its listener.
    view = Utils.findRequiredView(source, R.id.search_button, "method 'onSearchClick'");
    view2131297652 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListApproveChannelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a repeated call hits the exception above.
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.shopSpinner = null;
    target.searchText = null;
    target.inferiorCheckBox = null;

    // Removing the listeners stops a late click from calling into an activity whose bound fields
    // are already null.
    view2131297084.setOnClickListener(null);
    view2131297084 = null;
    view2131297652.setOnClickListener(null);
    view2131297652 = null;
  }
}
