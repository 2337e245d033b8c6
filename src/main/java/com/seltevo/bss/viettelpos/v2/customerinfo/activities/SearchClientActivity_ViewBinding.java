/*
 * Puts the captcha views onto SearchClientActivity's edCapchaText and ivCaptcha fields. It also
 * routes btnRefreshCaptcha clicks to the activity's btnRefreshCaptcha method. There is no parent
 * binding here, and unbind nulls both fields and detaches the click.
 */
package com.seltevo.bss.viettelpos.v2.customerinfo.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class SearchClientActivity_ViewBinding implements Unbinder {
  private SearchClientActivity target;

  private View view2131296414;

  @UiThread
  public SearchClientActivity_ViewBinding(SearchClientActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchClientActivity_ViewBinding(final SearchClientActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not of the given type, so both fields are non-null after
    // construction.
    target.edCapchaText = Utils.findRequiredViewAsType(source, R.id.edCapchaText, "field 'edCapchaText'", EditText.class);
    target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.ivCaptcha, "field 'ivCaptcha'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnRefreshCaptcha, "method 'btnRefreshCaptcha'");
    view2131296414 = view;
    // Debounced, so a quick double tap on refresh triggers a single captcha request.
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
    // A local copy keeps the activity reachable after this.target is cleared, so its fields can
    // still be nulled. A second unbind throws.
    SearchClientActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edCapchaText = null;
    target.ivCaptcha = null;

    view2131296414.setOnClickListener(null);
    view2131296414 = null;
  }
}
