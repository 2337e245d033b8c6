/*
 * Links CheckNumberFragment's @BindView fields to views in its inflated layout, and sends clicks
 * on the refresh-captcha button to btnRefreshCaptcha. unbind undoes both steps once, clearing the
 * fields and removing the listener.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class CheckNumberFragment_ViewBinding implements Unbinder {
  private CheckNumberFragment target;

  /**
   * Holds the refresh-captcha button so unbind can remove its click listener.
   */
  private View view2131296414;

  @UiThread
  public CheckNumberFragment_ViewBinding(final CheckNumberFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted member name if the layout has no view with that
    // id or the view has the wrong type.
    target.buttonCheck = Utils.findRequiredViewAsType(source, R.id.buttonCheck, "field 'buttonCheck'", Button.class);
    target.txtIsdn = Utils.findRequiredViewAsType(source, R.id.txtIsdn, "field 'txtIsdn'", EditText.class);
    target.edCapchaText = Utils.findRequiredViewAsType(source, R.id.edCapchaText, "field 'edCapchaText'", EditText.class);
    target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.ivCaptcha, "field 'ivCaptcha'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnRefreshCaptcha, "method 'btnRefreshCaptcha'");
    view2131296414 = view;
    // The debouncing listener drops rapid repeated clicks, so one tap starts one captcha request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnRefreshCaptcha();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckNumberFragment target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonCheck = null;
    target.txtIsdn = null;
    target.edCapchaText = null;
    target.ivCaptcha = null;

    // Removing the listener stops the button from holding a reference to the fragment after
    // unbinding.
    view2131296414.setOnClickListener(null);
    view2131296414 = null;
  }
}
