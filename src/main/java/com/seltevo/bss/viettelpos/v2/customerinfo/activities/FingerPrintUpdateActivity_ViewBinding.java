/*
 * Routes clicks on btnSubmit to LoginValidationByFingerPrint through a debounced listener. This
 * sits on top of the bindings made by BaseFingerPrint_ViewBinding, and unbind clears this click
 * before the parent's bindings.
 */
package com.seltevo.bss.viettelpos.v2.customerinfo.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint_ViewBinding;

public class FingerPrintUpdateActivity_ViewBinding extends BaseFingerPrint_ViewBinding {
  private FingerPrintUpdateActivity target;

  private View view2131296427;

  @UiThread
  public FingerPrintUpdateActivity_ViewBinding(FingerPrintUpdateActivity target) {
    // With only the activity given, the window's decor view is used as the root to search for
    // views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FingerPrintUpdateActivity_ViewBinding(final FingerPrintUpdateActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The ButterKnife call throws if btnSubmit is not in the layout.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'LoginValidationByFingerPrint'");
    view2131296427 = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.LoginValidationByFingerPrint();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding is allowed once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296427.setOnClickListener(null);
    view2131296427 = null;

    super.unbind();
  }
}
