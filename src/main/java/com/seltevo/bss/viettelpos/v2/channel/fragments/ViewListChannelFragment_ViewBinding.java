/*
 * Links the fragment's list field to its view and later clears that link. The constructor finds
 * channel_list_view in the source view, fails if it is missing or not a ListView, and stores it in
 * the fragment; unbind sets that field back to null.
 */
package com.seltevo.bss.viettelpos.v2.channel.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ViewListChannelFragment_ViewBinding implements Unbinder {
  private ViewListChannelFragment target;

  @UiThread
  public ViewListChannelFragment_ViewBinding(ViewListChannelFragment target, View source) {
    this.target = target;

    target.channelListView = Utils.findRequiredViewAsType(source, R.id.channel_list_view, "field 'channelListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewListChannelFragment target = this.target;
    // target is set to null below, so a second unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelListView = null;
  }
}
