/*
 * Binds the calendar detail activity's recycler, title and no-data fields to views found by id,
 * and nulls them on unbind, which is allowed only once.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class VisitChannelsByCalendarDetailActivity_ViewBinding implements Unbinder {
  private VisitChannelsByCalendarDetailActivity target;

  @UiThread
  public VisitChannelsByCalendarDetailActivity_ViewBinding(
      VisitChannelsByCalendarDetailActivity target) {
    // Uses the window's decor view as the lookup root, since it holds the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitChannelsByCalendarDetailActivity_ViewBinding(
      VisitChannelsByCalendarDetailActivity target, View source) {
    this.target = target;

    // Each id must exist and be of the declared type; the quoted name identifies the field in any
    // failure.
    target.recyclerVisitChannels = Utils.findRequiredViewAsType(source, R.id.recycler_visit_channels, "field 'recyclerVisitChannels'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitChannelsByCalendarDetailActivity target = this.target;
    // A null target means this binding was already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerVisitChannels = null;
    target.tvTitle = null;
    target.tvNoData = null;
  }
}
