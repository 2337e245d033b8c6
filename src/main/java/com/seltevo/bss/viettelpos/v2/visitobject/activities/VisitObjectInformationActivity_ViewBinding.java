/*
 * Connects VisitObjectInformationActivity to its layout. The constructor finds each bound view by
 * id under the source view and assigns it to the activity's fields. It also attaches click
 * listeners that call openCamera, updateInformation and checkBTS. The one-argument constructor
 * uses the window's decor view as the source. unbind undoes all of this by clearing the fields and
 * detaching the listeners, and it may run only once.
 */
package com.seltevo.bss.viettelpos.v2.visitobject.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class VisitObjectInformationActivity_ViewBinding implements Unbinder {
  private VisitObjectInformationActivity target;

  /**
   * These three fields keep the clickable views so that unbind can detach their listeners.
   */
  private View view2131297132;

  private View view2131296493;

  private View view2131297131;

  @UiThread
  public VisitObjectInformationActivity_ViewBinding(VisitObjectInformationActivity target) {
    // The content view must already be set, because views are looked up in the decor view; in
    // onCreate, bind follows setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitObjectInformationActivity_ViewBinding(final VisitObjectInformationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when an id is absent, so every bound id must exist in the layout.
    target.tvVisitCode = Utils.findRequiredViewAsType(source, R.id.tv_visit_code, "field 'tvVisitCode'", TextView.class);
    target.tvPhotoTitle = Utils.findRequiredViewAsType(source, R.id.tv_photo_title, "field 'tvPhotoTitle'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.btsContainer = Utils.findRequiredView(source, R.id.bts_container, "field 'btsContainer'");
    target.etActual = Utils.findRequiredViewAsType(source, R.id.et_actual, "field 'etActual'", EditText.class);
    target.etSolution = Utils.findRequiredViewAsType(source, R.id.et_solution, "field 'etSolution'", EditText.class);
    target.tvBtsCode = Utils.findRequiredViewAsType(source, R.id.tv_bts_code, "field 'tvBtsCode'", TextView.class);
    target.bottomContainer = Utils.findRequiredView(source, R.id.view_bottom, "field 'bottomContainer'");
    view = Utils.findRequiredView(source, R.id.iv_capture, "field 'ivCapture' and method 'openCamera'");
    target.ivCapture = view;
    view2131297132 = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap does not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update, "method 'updateInformation'");
    view2131296493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateInformation();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bts, "method 'checkBTS'");
    view2131297131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkBTS();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitObjectInformationActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVisitCode = null;
    target.tvPhotoTitle = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.btsContainer = null;
    target.etActual = null;
    target.etSolution = null;
    target.tvBtsCode = null;
    target.bottomContainer = null;
    target.ivCapture = null;

    view2131297132.setOnClickListener(null);
    view2131297132 = null;
    view2131296493.setOnClickListener(null);
    view2131296493 = null;
    view2131297131.setOnClickListener(null);
    view2131297131 = null;
  }
}
