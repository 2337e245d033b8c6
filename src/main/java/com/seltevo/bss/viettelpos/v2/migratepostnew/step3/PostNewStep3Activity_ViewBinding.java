/*
 * Connects PostNewStep3Activity's annotated fields to views in its layout and sends
 * continue-button clicks to navigateToNextStep. The constructor finds each required view by id and
 * type. unbind clears those fields and the click listener, so the activity holds no view
 * references afterwards.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep3Activity_ViewBinding implements Unbinder {
  private PostNewStep3Activity target;

  private View btnContinueView;

  @UiThread
  public PostNewStep3Activity_ViewBinding(PostNewStep3Activity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostNewStep3Activity_ViewBinding(final PostNewStep3Activity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing or the view has another type, and names the
    // field in the message.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'navigateToNextStep'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);
    // Kept so that unbind can remove the click listener later.
    btnContinueView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the previous one is
    // released, which limits duplicate starts of step 4.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.navigateToNextStep();
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.wvPolicy, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.stateProgressBar = Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'", PostNewProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostNewStep3Activity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.btnContinue = null;
    target.webView = null;
    target.progressBar = null;
    target.stateProgressBar = null;

    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
