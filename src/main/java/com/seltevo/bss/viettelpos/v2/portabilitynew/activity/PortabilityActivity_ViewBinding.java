/*
 * Wires the two layouts of PortabilityActivity to its click handlers and removes the listeners on
 * unbind. No view fields are injected, so only the two clicked views are kept. A second unbind
 * throws because target is already null.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PortabilityActivity_ViewBinding implements Unbinder {
  private PortabilityActivity target;

  private View portabilityLayoutView;
  private View queryLayoutView;

  @UiThread
  public PortabilityActivity_ViewBinding(PortabilityActivity target) {
    // The decor view is used as the root so both layout ids resolve anywhere in the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PortabilityActivity_ViewBinding(PortabilityActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.portability_linear_layout, "method 'onClickPortability'");
    portabilityLayoutView = view;
    // Debounced so one quick double tap opens the consultation screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPortability();
      }
    });
    view = Utils.findRequiredView(source, R.id.query_linear_layout, "method 'onClickQuery'");
    queryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuery();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Checks the field itself before clearing it; after the first unbind the views below are null,
    // so this guard must come first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching both listeners releases the captured activity from the views.
    portabilityLayoutView.setOnClickListener(null);
    portabilityLayoutView = null;
    queryLayoutView.setOnClickListener(null);
    queryLayoutView = null;
  }
}
