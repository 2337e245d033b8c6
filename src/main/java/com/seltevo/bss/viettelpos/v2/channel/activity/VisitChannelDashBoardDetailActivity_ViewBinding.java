/*
 * Binds the dashboard detail activity's view fields to views looked up by id under a root view,
 * and clears them again on unbind. The one-argument constructor uses the window's decor view as
 * that root, and unbind may run only once per binding.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class VisitChannelDashBoardDetailActivity_ViewBinding implements Unbinder {
  private VisitChannelDashBoardDetailActivity target;

  @UiThread
  public VisitChannelDashBoardDetailActivity_ViewBinding(
      VisitChannelDashBoardDetailActivity target) {
    // The decor view is the window's top view, so every id set by setContentView is reachable
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitChannelDashBoardDetailActivity_ViewBinding(
      VisitChannelDashBoardDetailActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist and the view to match the declared type; the quoted
    // field name appears in the failure message.
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    target.tvTodo = Utils.findRequiredViewAsType(source, R.id.tv_todo, "field 'tvTodo'", TextView.class);
    target.tvNoComplete = Utils.findRequiredViewAsType(source, R.id.tv_no_complete, "field 'tvNoComplete'", TextView.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.tvResultCodes = Utils.findRequiredViewAsType(source, R.id.tv_result_codes, "field 'tvResultCodes'", TextView.class);
    target.rvDashBoardDetail = Utils.findRequiredViewAsType(source, R.id.rv_dash_board_detail, "field 'rvDashBoardDetail'", RecyclerView.class);
    // line is a plain View, so no type cast is requested.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitChannelDashBoardDetailActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSearch = null;
    target.tvTodo = null;
    target.tvNoComplete = null;
    target.tvComplete = null;
    target.tvResultCodes = null;
    target.rvDashBoardDetail = null;
    target.line = null;
    target.tvNoData = null;
  }
}
