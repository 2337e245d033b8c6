/*
 * Connects ChannelManagementActivity's single grid view to its layout, and clears that field once
 * on unbind.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ChannelManagementActivity_ViewBinding implements Unbinder {
  private ChannelManagementActivity target;

  @UiThread
  public ChannelManagementActivity_ViewBinding(ChannelManagementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelManagementActivity_ViewBinding(ChannelManagementActivity target, View source) {
    this.target = target;

    // The layout must contain a GridView with id gridView, otherwise binding fails.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelManagementActivity target = this.target;
    // A second unbind is refused, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
