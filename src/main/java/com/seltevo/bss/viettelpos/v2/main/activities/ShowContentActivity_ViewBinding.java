/*
 * Connects ShowContentActivity to its layout for ButterKnife. The constructor looks up versionText
 * and contentWebView by id, assigns them to the activity, and wires oke_button to the activity's
 * onClick through a DebouncingOnClickListener. unbind undoes all three links and may be called
 * only once.
 */
package com.seltevo.bss.viettelpos.v2.main.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ShowContentActivity_ViewBinding implements Unbinder {
  private ShowContentActivity target;

  private View view2131297456;

  @UiThread
  public ShowContentActivity_ViewBinding(ShowContentActivity target) {
    // Uses the window's decor view as the root to search, so the layout must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowContentActivity_ViewBinding(final ShowContentActivity target, View source) {
    this.target = target;

    View view;
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'versionText'", TextView.class);
    target.contentWebView = Utils.findRequiredViewAsType(source, R.id.content_web_view, "field 'contentWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.oke_button, "method 'onClick'");
    // Kept so unbind can later remove the click listener from the same button.
    view2131297456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowContentActivity target = this.target;
    // A second unbind finds target already cleared and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionText = null;
    target.contentWebView = null;

    // Clearing the listener stops the button from keeping a reference to the activity after
    // unbinding.
    view2131297456.setOnClickListener(null);
    view2131297456 = null;
  }
}
