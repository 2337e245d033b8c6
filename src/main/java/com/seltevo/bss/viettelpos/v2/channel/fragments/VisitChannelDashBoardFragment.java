/*
 * Shows a monthly visit dashboard for sales channels: a two-slice pie chart with visit progress,
 * channel counts and a channel-type list. Changing the month or the half-month cycle starts
 * GetVisitChanelDashboardAsyncTask. Its success callback refills the list shared with the adapter
 * and calls onGetData, which sums the selected types and redraws the chart and labels. Ticking a
 * type in the list also calls onGetData, without a new request. Tapping the chart opens the detail
 * activity with the current month, cycle, title and selected types. A second task loads the rule
 * text shown from the underlined link.
 */
package com.seltevo.bss.viettelpos.v2.channel.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.activity.VisitChannelDashBoardDetailActivity;
import com.seltevo.bss.viettelpos.v2.channel.adapter.ChannelTypeDashboardAdapter;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetDashboardVisitRuleAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetVisitChanelDashboardAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.object.ChannelTypeDashboard;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class VisitChannelDashBoardFragment extends ViettelFragment implements GetVisitChanelDashboardAsyncTask.GetVisitChannelDashboardAsyncTaskListener, GetDashboardVisitRuleAsyncTask.GetDashboardVisitRuleAsyncTaskListener {

    public static  final String TAG = "VisitChannelDashBoardFragment";

    /**
     * These views are bound by ButterKnife.bind in init, so no field below can be used before
     * onCreateView has inflated the layout.
     */
    @BindView(R.id.btn_previous_month)
    ImageView btnPreviousMonth;
    @BindView(R.id.txt_month)
    TextView textMonth;
    @BindView(R.id.btn_next_month)
    ImageView btnNextMonth;
    @BindView(R.id.txt_dashboard_visit_rule)
    TextView txtDashboardVisitRule;
    @BindView(R.id.btn_all_month)
    TextView btnAllMonth;
    @BindView(R.id.btn_first_half_month)
    TextView btnFirstHalfMonth;
    @BindView(R.id.btn_last_half_month)
    TextView btnLastHalfMonth;
    @BindView(R.id.txt_no_visit_channel)
    TextView txtNoVisitChannel;
    @BindView(R.id.pie_chart)
    PieChart pieChart;
    @BindView(R.id.rcv_channel_type)
    RecyclerView rcvChannelType;
    @BindView(R.id.txt_result_percent)
    TextView txtResultPercent;
    @BindView(R.id.txt_total_channel)
    TextView txtTotalChannel;
    @BindView(R.id.txt_visited_channel)
    TextView txtVisitedChannel;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.txt_last_update)
    TextView txtLastUpdate;

    /**
     * Holds only the literals "" (whole month), "1" (days 1 to 15) or "2" (day 16 to month end),
     * set by the three cycle buttons. It is sent as is with every request and to the detail
     * screen.
     */
    private String cycleType = "";
    /**
     * The month being shown; only its month and year drive requests, and its day seeds the picker
     * dialog.
     */
    private Calendar calendar;
    private SimpleDateFormat monthFormat;
    /**
     * xdata, ydata and colors are parallel lists rebuilt by onGetData: index 0 is the visited
     * slice, index 1 the remaining slice.
     */
    private ArrayList<String> xdata;
    private ArrayList<Float> ydata;
    private ArrayList<Integer> colors;
    /**
     * titleDate is the lowercased label of the active cycle button, and month is the "MM/yyyy"
     * string of the last request; both go to the detail screen as extras.
     */
    private String titleDate, month;
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private ArrayList<ChannelTypeDashboard> listChannelType;
    private ChannelTypeDashboardAdapter channelTypeAdapter;
    /**
     * Stays "" until the rule task returns non-null text, so the dialog opened before then gets an
     * empty string.
     */
    private String dashboardVisitRule = "";

    /**
     * Any exception from init is printed and swallowed, so the inflated view is still returned,
     * possibly only partly set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_visit_channel, container, false);
        try {
            init(view);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Binds views, sets the month labels, starts the dashboard request, prepares the list and
     * adapter, draws an empty chart and then starts the rule request.
     */
    private void init(View view) {
        ButterKnife.bind(this, view);
        txtDashboardVisitRule.setPaintFlags(txtDashboardVisitRule.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        cycleType = "";
        calendar = Calendar.getInstance();
        // Month names follow the session language, not the device locale.
        monthFormat = new SimpleDateFormat("MMM yyyy", new Locale(Session.codeLanguage));
        textMonth.setText(monthFormat.format(calendar.getTime()));
        // The second-half label ends at the real length of the month, e.g. "16 - 28" for a 28-day
        // February and "16 - 31" for a 31-day month.
        btnLastHalfMonth.setText(getString(R.string.dias) + " 16 - " + calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        btnFirstHalfMonth.setText(getString(R.string.dias) + " 1 - 15");

        // The request starts before setupListChannelType, so the list and adapter must exist by
        // the time the success callback clears and fills listChannelType.
        getVisitChannelDashboardData();
        setupListChannelType();
        titleDate = getTextView(btnAllMonth);
        // With the list still empty both totals are 0, so this draws the placeholder ring and 0
        // counts until data arrives.
        onGetData();

        // The rule text is fetched once per view; both callbacks come back to this fragment.
        GetDashboardVisitRuleAsyncTask getDashboardVisitRuleAsyncTask = new GetDashboardVisitRuleAsyncTask(getContext());
        getDashboardVisitRuleAsyncTask.setDashboardVisitRuleAsyncTaskListener(this);
        getDashboardVisitRuleAsyncTask.execute();
    }

    /**
     * Only acts when another cycle is active, so pressing the already active button sends no
     * second request. It turns this button red and the other two black, then reloads.
     */
    @OnClick(R.id.btn_all_month)
    void onAllMonthClick() {
        if (cycleType != "") {
            btnAllMonth.setTextColor(getResources().getColor(R.color.red));
            btnFirstHalfMonth.setTextColor(getResources().getColor(R.color.text_black));
            btnLastHalfMonth.setTextColor(getResources().getColor(R.color.text_black));
            cycleType = "";
            titleDate = getTextView(btnAllMonth);
            getVisitChannelDashboardData();
        }
    }

    /**
     * Same pattern as the whole-month button, for days 1 to 15 (cycleType "1").
     */
    @OnClick(R.id.btn_first_half_month)
    void onFirstHalfMonthClick() {
        if (cycleType != "1") {
            btnAllMonth.setTextColor(getResources().getColor(R.color.text_black));
            btnFirstHalfMonth.setTextColor(getResources().getColor(R.color.red));
            btnLastHalfMonth.setTextColor(getResources().getColor(R.color.text_black));
            titleDate = getTextView(btnFirstHalfMonth);
            cycleType = "1";
            getVisitChannelDashboardData();
        }
    }

    /**
     * Same pattern, for day 16 to the month end (cycleType "2").
     */
    @OnClick(R.id.btn_last_half_month)
    void onLastHalfMonthClick() {
        if (cycleType != "2") {
            btnAllMonth.setTextColor(getResources().getColor(R.color.text_black));
            btnFirstHalfMonth.setTextColor(getResources().getColor(R.color.text_black));
            btnLastHalfMonth.setTextColor(getResources().getColor(R.color.red));
            titleDate = getTextView(btnLastHalfMonth);
            cycleType = "2";
            getVisitChannelDashboardData();
        }
    }

    /**
     * The active cycle and titleDate are kept, so the same half is requested for the new month,
     * and the second-half label is rewritten for that month's length.
     */
    @OnClick(R.id.btn_previous_month)
    void onPreviousMonthClick() {
        // Calendar.add goes back from January to December of the previous year, and from the 31st
        // to the last day of a shorter month.
        calendar.add(Calendar.MONTH, -1);
        textMonth.setText(monthFormat.format(calendar.getTime()));
        btnLastHalfMonth.setText(getString(R.string.dias) + " 16 - " + calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        getVisitChannelDashboardData();
    }

    @OnClick(R.id.btn_next_month)
    void onNextMonthClick() {
        // December goes to January of the next year.
        calendar.add(Calendar.MONTH, 1);
        textMonth.setText(monthFormat.format(calendar.getTime()));
        btnLastHalfMonth.setText(getString(R.string.dias) + " 16 - " + calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        getVisitChannelDashboardData();
    }

    /**
     * Opens a picker that shows only month and year. Choosing a value replaces calendar, relabels
     * the month and reloads with the current cycle.
     */
    @OnClick(R.id.txt_month)
    void onMonthClick() {
        showDatePickerMonthYearDialog(getContext(), calendar, new OnDateSetListener() {

            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfMonth, Calendar cal) {
                calendar = cal;
                textMonth.setText(monthFormat.format(calendar.getTime()));
                btnLastHalfMonth.setText(getString(R.string.dias) + " 16 - " + calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                getVisitChannelDashboardData();
            }
        }).show();
    }

    /**
     * Shows the rule text held in dashboardVisitRule in a web-view dialog.
     */
    @OnClick(R.id.txt_dashboard_visit_rule)
    void onRuleClick(){
        CommonActivity.createWebViewDialog(getActivity(), dashboardVisitRule, getString(R.string.rule_consider_visit))
                .show();
    }

    @OnClick(R.id.pie_chart)
    void onChartClick() {
    }

    /**
     * Creates the empty list shared with the adapter. Any check change in the list only recomputes
     * totals locally through onGetData; no new request is sent.
     */
    private void setupListChannelType() {
        listChannelType = new ArrayList<>();
        channelTypeAdapter = new ChannelTypeDashboardAdapter(listChannelType);
        channelTypeAdapter.setOnItemClickListener(new ChannelTypeDashboardAdapter.OnItemClickListener() {
            @Override
            public void onCheckChange() {
                onGetData();
            }
        });
        rcvChannelType.setAdapter(channelTypeAdapter);
    }

    /**
     * Shows the wait dialog, which the success or fail callback hides.
     */
    private void getVisitChannelDashboardData() {
        showWaitProgress(getContext());
        // Records the month in the form the request and the detail screen use.
        month = new SimpleDateFormat("MM/yyyy").format(calendar.getTime());
        GetVisitChanelDashboardAsyncTask getVisitChanelDashboardAsyncTask = new GetVisitChanelDashboardAsyncTask(getContext(), cycleType, month);
        getVisitChanelDashboardAsyncTask.setVisitChannelDashboardAsyncTaskListener(this);
        getVisitChanelDashboardAsyncTask.execute();
    }

    /**
     * Sums the four counters over the selected types only, then fills the slice lists, redraws the
     * chart and sets the progress and count labels. Unselected types count for nothing, so with
     * nothing selected every total is 0 and the placeholder is drawn.
     */
    public void onGetData() {
        xdata = new ArrayList<>();
        ydata = new ArrayList<>();
        colors = new ArrayList<>();
        int actual = 0;
        int target = 0;
        int numTargetVisited = 0;
        int numTargetNoVisited = 0;
        for (ChannelTypeDashboard channelType : listChannelType) {
            if (channelType.isSelected()) {
                actual += channelType.getVisitedTimes();
                target += channelType.getTargetTimes();
                numTargetVisited += channelType.getVisitedCodes();
                // Added per type without clamping, so a type whose visited codes exceed its target
                // codes lowers this sum.
                numTargetNoVisited += channelType.getTargetCodes() - channelType.getVisitedCodes();
            }
        }
        // With no target and no visits, the slices 0 and 1 make the chart a full "no visit" ring
        // instead of an empty chart.
        if (target == 0 && actual == 0) {
            ydata.add(0f);
            xdata.add("");
            colors.add(getResources().getColor(R.color.result_visit));
            ydata.add(1f);
            xdata.add("");
            colors.add(getResources().getColor(R.color.no_visit));
        } else {
            // Visited share of the target, e.g. 30 of 40 gives 75. Visits above target exceed 100,
            // e.g. 50 of 40 gives 125, and with target 0 but visits 5 both slices become 0.
            ydata.add(target > 0 ? (float) actual * 100 / target : 0f);
            xdata.add("");
            colors.add(getResources().getColor(R.color.result_visit));
            // Remaining share, e.g. (40 - 30) * 100 / 40 = 25; 0 once the visits reach the target.
            ydata.add(target > actual ? (float) (target - actual) * 100 / target : 0f);
            xdata.add("");
            colors.add(getResources().getColor(R.color.no_visit));
        }
        setupChart(actual, target);
        // Uses the same formula as the first slice, with two decimals, so 30 of 40 shows 75.00%
        // and 50 of 40 shows 125.00%.
        txtResultPercent.setText(getString(R.string.visit_progress) + " " + String.format("%.2f", (target > 0 ? (float) actual * 100 / target : 0f)) + "%");
        // The visited and not-visited sums add up to the summed target codes of the selected
        // types.
        txtTotalChannel.setText(getString(R.string.total_channel) + " " + (numTargetVisited + numTargetNoVisited));

        txtVisitedChannel.setText(getString(R.string.visited) + ": " + numTargetVisited);
        txtNoVisitChannel.setText(getString(R.string.no_visit) + ": " + numTargetNoVisited);
    }

    /**
     * The center shows the raw counts, e.g. "30/40" above the "visited" label, while the slices
     * carry percentages.
     */
    private void setupChart(int actual, int target) {
        pieChart.setRotationEnabled(true);
        pieChart.setTransparentCircleAlpha(1);
        pieChart.setHoleRadius(80f);
        pieChart.setCenterTextSize(18f);
        pieChart.setCenterText(actual + "/" + target + "\n" + getString(R.string.visited));
        pieChart.setCenterTextColor(Color.BLACK);
        pieChart.setDrawEntryLabels(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.animateXY(200, 200);
        pieChart.setRotationEnabled(false);

        listenerChart();
        // Slice values are hidden for the placeholder so its artificial 0 and 1 are not shown as
        // percentages.
        if (target == 0 && actual == 0) {
            addDataChart(false);
        } else {
            addDataChart(true);
        }

        pieChart.getLegend().setEnabled(false);
    }

    /**
     * Turns the parallel ydata/xdata/colors lists into one pie data set and hands it to the chart;
     * onGetData must have filled them first.
     */
    public void addDataChart(boolean isDrawValues) {

        ArrayList<PieEntry> yVals1 = new ArrayList<>();

        for (int i = 0; i < ydata.size(); i++)
            yVals1.add(new PieEntry(ydata.get(i), xdata.get(i)));

        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < xdata.size(); i++)
            xVals.add(xdata.get(i));
        // create pie data set
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(1);
        dataSet.setSelectionShift(3f);
        dataSet.setValueTextColor(10);
        dataSet.setDrawValues(isDrawValues);

        // Colors are matched to entries by index, so the order of the colors list must follow
        // ydata.
        dataSet.setColors(colors);
        // instantiate pie data object now
        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(getResources().getColor(R.color.text_black));

        // Values print with two decimals and a percent sign.
        data.setValueFormatter(new PercentFormatter(new DecimalFormat("###,###,##0.00")));

        // With percent values on, the chart shows each slice as its share of the slice total
        // rather than the raw value: 75 and 25 show as 75% and 25%, while 125 and 0 show as 100%
        // and 0%.
        pieChart.setUsePercentValues(true);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);

        // update pie chart
        pieChart.invalidate();
    }

    private void addLegendChart() {
        Legend l = pieChart.getLegend();

        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        l.setXEntrySpace(7f);
        l.setYEntrySpace(3f);
    }

    /**
     * Both selecting a slice and tapping outside any slice open the detail screen.
     */
    private void listenerChart() {
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry arg0, Highlight arg1) {
                dashBoardActivity();
            }

            @Override
            public void onNothingSelected() {
                dashBoardActivity();
            }
        });
    }

    /**
     * Builds a ";"-joined list of the selected types and opens the detail activity with it plus
     * the current title, month and cycle.
     */
    private void dashBoardActivity() {
        String channelType = "";
        StringBuilder builder = new StringBuilder();
        // Nothing opens when the list is empty, which is the case before any data has arrived.
        if (listChannelType.size() > 0) {
            for (ChannelTypeDashboard item : listChannelType) {
                if (item.isSelected()) {
                    builder.append(item.getChannelType());
                    builder.append(";");
                }
            }
            // nothing selected, nothing to show
            if (builder.length() == 0) {
                return;
            }
            // Drops the trailing separator, e.g. "A;B;" becomes "A;B".
            channelType = builder.substring(0, builder.length() - 1);
            Intent intent = new Intent(getContext(), VisitChannelDashBoardDetailActivity.class);
            intent.putExtra("KEY_TITLE", titleDate);
            intent.putExtra("MONTH", month);
            intent.putExtra("CYCLE_TYPE", cycleType);
            intent.putExtra("CHANNEL_TYPE", channelType);
            startActivity(intent);
        }
    }

    /**
     * Gets the picked year, month (zero-based, as in Calendar) and day, plus a Calendar already
     * set to them.
     */
    public interface OnDateSetListener {
        public void onDateSet(int year, int month, int day, Calendar cal);
    }

    /**
     * Builds a date picker set to the given calendar's date, hides its day column where possible,
     * shows it and returns it. The given calendar is not changed; the listener gets a new one.
     */
    public static DatePickerDialog showDatePickerMonthYearDialog(Context context, Calendar calendar, final OnDateSetListener listener) {
        int initYear = calendar.get(Calendar.YEAR);
        int initMonth = calendar.get(Calendar.MONTH);
        int initDay = calendar.get(Calendar.DAY_OF_MONTH);

        int theme;
        // Below API 23 the platform Holo light theme is used; from 23 on, the app's own HoloDialog
        // style.
        if (Build.VERSION.SDK_INT < 23) {
            theme = AlertDialog.THEME_HOLO_LIGHT;
        } else {
            theme = R.style.HoloDialog;
        }

        DatePickerDialog dpd = new DatePickerDialog(context, theme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Starts from the current time, so only year, month and day come from the picker
                // and the time of day is the moment of picking.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                listener.onDateSet(year, month, day, cal);
            }
        }, initYear, initMonth, initDay);

        // hides date picker day
        try {
            // Finds the dialog's private picker field by name through reflection. If no field has
            // that name, the loop finds nothing and the full picker, day included, stays visible.
            Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The day spinner is looked up by the platform's "day" id. A 0 id or a
                        // missing view leaves the day visible, and below Lollipop nothing is
                        // hidden.
                        int day_id = Resources.getSystem().getIdentifier("day", "id", "android");
                        if (day_id != 0) {
                            View dayPicker = datePicker.findViewById(day_id);
                            if (dayPicker != null) {
                                dayPicker.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (IllegalAccessException ex) {
            Log.e("VisitChannelDashBoard", "IllegalAccessException: ", ex);
        }
        dpd.show();
        return dpd;
    }

    /**
     * Lowercased button text, used as the detail screen's title.
     */
    private String getTextView(TextView textView) {
        return textView.getText().toString().toLowerCase();
    }

    /**
     * Replaces the list with the answer, recomputes the chart and labels, toggles the empty view
     * and shows the server's last update time.
     */
    @Override
    public void onGetVisitChannelDashboardSuccessful(ArrayList<ChannelTypeDashboard> listVisitChanell, String lastUpdateAt, String requestId) {
        // A screen left meanwhile (its activity recreated) takes no answer: the new one asks again.
        if (!isAdded()) {
            return;
        }
        hideWaitProgress();
        // Filled in place so the adapter, which holds this same list, sees the new items after
        // notifyDataSetChanged.
        listChannelType.clear();
        listChannelType.addAll(listVisitChanell);
        channelTypeAdapter.notifyDataSetChanged();
        onGetData();

        // The empty view appears only for an empty answer. The chart and labels stay visible and
        // show the zero placeholder.
        if (listChannelType.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // If lastUpdateAt cannot be converted or formatted, the label keeps only its caption.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        try {
            txtLastUpdate.setText(getString(R.string.last_update_at)+ ": " + dateFormat.format(DateTimeUtils.convertStringToTime(lastUpdateAt)));
        } catch (Exception e) {
            e.printStackTrace();
            txtLastUpdate.setText(getString(R.string.last_update_at)+ ": ");
        }
    }

    /**
     * Hides the wait dialog, then either returns to login or shows the server's description in an
     * error dialog; the cast needs a host activity that extends BaseActivity.
     */
    @Override
    public void onFinishedGetChannelDashboardFail(String errorCode, String description) {
        if (!isAdded()) {
            return;
        }
        hideWaitProgress();
        // This exact code sends the user back to log in; any other code only shows a message.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(getActivity(), description);
        } else {
            ((BaseActivity)getActivity()).show(getString(R.string.error), description);
        }
    }

    /**
     * A null answer keeps the previous text, so the field is never null.
     */
    @Override
    public void onGetDashboardVisitRuleSuccessful(String dashboardVisitRule) {
        if(dashboardVisitRule != null){
            this.dashboardVisitRule = dashboardVisitRule;
        }
    }

    @Override
    public void onGetDashboardVisitRuleFail(String error, String code) {

    }
}
