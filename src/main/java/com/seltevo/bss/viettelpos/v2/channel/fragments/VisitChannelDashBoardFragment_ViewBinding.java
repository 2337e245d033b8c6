/*
 * Binds the views of the dashboard layout to VisitChannelDashBoardFragment's fields and routes
 * their clicks to its handler methods, using ButterKnife. The constructor must receive the
 * inflated root as source; it looks up each id, casts the view, stores it on the fragment and, for
 * clickable views, also keeps it here with a listener. unbind reverses this once: it nulls the
 * fragment's fields, removes the listeners and drops the target. The target and the view_* fields
 * are the state both methods share.
 */
package com.seltevo.bss.viettelpos.v2.channel.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.seltevo.bss.viettelpos.v2.R;

public class VisitChannelDashBoardFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  private VisitChannelDashBoardFragment target;

  /**
   * Each clickable view is kept so that unbind can remove its listener without looking the id up
   * again; views without a handler get no field here.
   */
  private View view_btn_all_month;
  private View view_btn_first_half_month;
  private View view_btn_last_half_month;
  private View view_btn_previous_month;
  private View view_btn_next_month;
  private View view_txt_month;
  private View view_txt_dashboard_visit_rule;
  private View view_pie_chart;

  @UiThread
  public VisitChannelDashBoardFragment_ViewBinding(final VisitChannelDashBoardFragment target, View source) {
    this.target = target;

    // Reused for every lookup that also needs a click listener.
    View view;
    // findRequiredView fails when the id is missing from source; the description names the field
    // and the method for that failure's message.
    view = Utils.findRequiredView(source, R.id.btn_previous_month, "field 'btnPreviousMonth' and method 'onPreviousMonthClick'");
    // castView fails when the view is not an ImageView, so the layout's widget types must match
    // the fragment's field types.
    target.btnPreviousMonth = Utils.castView(view, R.id.btn_previous_month, "field 'btnPreviousMonth'", ImageView.class);
    view_btn_previous_month = view;
    // The debouncing listener drops a click arriving right after another, so a quick double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousMonthClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_month, "field 'textMonth' and method 'onMonthClick'");
    target.textMonth = Utils.castView(view, R.id.txt_month, "field 'textMonth'", TextView.class);
    view_txt_month = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_month, "field 'btnNextMonth' and method 'onNextMonthClick'");
    target.btnNextMonth = Utils.castView(view, R.id.btn_next_month, "field 'btnNextMonth'", ImageView.class);
    view_btn_next_month = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextMonthClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_dashboard_visit_rule, "field 'txtDashboardVisitRule' and method 'onRuleClick'");
    target.txtDashboardVisitRule = Utils.castView(view, R.id.txt_dashboard_visit_rule, "field 'txtDashboardVisitRule'", TextView.class);
    view_txt_dashboard_visit_rule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRuleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_all_month, "field 'btnAllMonth' and method 'onAllMonthClick'");
    target.btnAllMonth = Utils.castView(view, R.id.btn_all_month, "field 'btnAllMonth'", TextView.class);
    view_btn_all_month = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllMonthClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_first_half_month, "field 'btnFirstHalfMonth' and method 'onFirstHalfMonthClick'");
    target.btnFirstHalfMonth = Utils.castView(view, R.id.btn_first_half_month, "field 'btnFirstHalfMonth'", TextView.class);
    view_btn_first_half_month = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirstHalfMonthClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_last_half_month, "field 'btnLastHalfMonth' and method 'onLastHalfMonthClick'");
    target.btnLastHalfMonth = Utils.castView(view, R.id.btn_last_half_month, "field 'btnLastHalfMonth'", TextView.class);
    view_btn_last_half_month = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastHalfMonthClick();
      }
    });
    // Bound without a listener, so no view_* field is kept for it; the same holds for the fields
    // after the pie chart.
    target.txtNoVisitChannel = Utils.findRequiredViewAsType(source, R.id.txt_no_visit_channel, "field 'txtNoVisitChannel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pie_chart, "field 'pieChart' and method 'onChartClick'");
    target.pieChart = Utils.castView(view, R.id.pie_chart, "field 'pieChart'", PieChart.class);
    view_pie_chart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartClick();
      }
    });
    target.rcvChannelType = Utils.findRequiredViewAsType(source, R.id.rcv_channel_type, "field 'rcvChannelType'", RecyclerView.class);
    target.txtResultPercent = Utils.findRequiredViewAsType(source, R.id.txt_result_percent, "field 'txtResultPercent'", TextView.class);
    target.txtTotalChannel = Utils.findRequiredViewAsType(source, R.id.txt_total_channel, "field 'txtTotalChannel'", TextView.class);
    target.txtVisitedChannel = Utils.findRequiredViewAsType(source, R.id.txt_visited_channel, "field 'txtVisitedChannel'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    target.txtLastUpdate = Utils.findRequiredViewAsType(source, R.id.txt_last_update, "field 'txtLastUpdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitChannelDashBoardFragment target = this.target;
    // A second call to unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind stop at the check above.
    this.target = null;

    // Nulling the fragment's fields stops it from holding views after its view is gone; fragment
    // code using them afterwards would meet null.
    target.btnPreviousMonth = null;
    target.textMonth = null;
    target.btnNextMonth = null;
    target.txtDashboardVisitRule = null;
    target.btnAllMonth = null;
    target.btnFirstHalfMonth = null;
    target.btnLastHalfMonth = null;
    target.txtNoVisitChannel = null;
    target.pieChart = null;
    target.rcvChannelType = null;
    target.txtResultPercent = null;
    target.txtTotalChannel = null;
    target.txtVisitedChannel = null;
    target.emptyView = null;
    target.txtLastUpdate = null;

    // The anonymous listeners refer to target, so removing them cuts the views' link to the
    // fragment.
    view_btn_all_month.setOnClickListener(null);
    view_btn_all_month = null;
    view_btn_first_half_month.setOnClickListener(null);
    view_btn_first_half_month = null;
    view_btn_last_half_month.setOnClickListener(null);
    view_btn_last_half_month = null;
    view_btn_previous_month.setOnClickListener(null);
    view_btn_previous_month = null;
    view_btn_next_month.setOnClickListener(null);
    view_btn_next_month = null;
    view_txt_month.setOnClickListener(null);
    view_txt_month = null;
    view_txt_dashboard_visit_rule.setOnClickListener(null);
    view_txt_dashboard_visit_rule = null;
    view_pie_chart.setOnClickListener(null);
    view_pie_chart = null;
  }
}
