/*
 * Shows this month's visit dashboard and a list of days with their counts of planned and completed
 * visits. onCreate adds the dashboard fragment only on first creation, sets up the list, and
 * requests the current month's plan formatted as MM/yyyy. The callback merges the planned and
 * visited lists by date into one ordered map. It then fills days and the adapter in step, so a
 * tapped row's position finds its date in days.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetVisitChanelPlanAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.fragments.VisitChannelDashBoardFragment;
import com.seltevo.bss.viettelpos.v2.channel.object.PlanCalendar;
import com.seltevo.bss.viettelpos.v2.channel.object.VisitedCalendar;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The visits of the user's channels: the dashboard of the month (VisitChannelDashBoardFragment)
 * and the month's calendar (pos2_getPosPlanVisitChannel: visits planned and done per day); a day
 * opens its channels (VisitChannelsByCalendarDetailActivity).
 */
public class VisitChannelActivity extends BaseActivity implements GetVisitChanelPlanAsyncTask.GetVisitChannelPlanAsyncTaskListener {
    /**
     * Dates of the rows, in the same order as the adapter; the click handler takes the date from
     * here rather than from the row text.
     */
    private final ArrayList<String> days = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_channel);
        // On recreation the fragment manager restores the dashboard by itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.visit_dashboard_frame, new VisitChannelDashBoardFragment(), VisitChannelDashBoardFragment.TAG)
                    .commit();
        }
        ListView calendarList = (ListView) findViewById(R.id.calendar_list);
        // Starts empty; rows arrive only when the plan request succeeds.
        adapter = new ArrayAdapter<>(this, R.layout.simple_list_item_single_row, R.id.text1, new ArrayList<String>());
        calendarList.setAdapter(adapter);
        calendarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VisitChannelActivity.this, VisitChannelsByCalendarDetailActivity.class);
                intent.putExtra("KEY_TITLE", days.get(position));
                startActivity(intent);
            }
        });
        GetVisitChanelPlanAsyncTask task = new GetVisitChanelPlanAsyncTask(this,
                new SimpleDateFormat("MM/yyyy", Locale.US).format(new Date()));
        task.setVisitChannelPlanAsyncTaskListener(this);
        task.execute();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.visita);
    }

    @Override
    public void onGetVisitChannelDashboardSuccessful(ArrayList<PlanCalendar> listPlanCalendar,
                                                     ArrayList<VisitedCalendar> listVisitedCalendar, String traceCode) {
        if (traceCode != null) {
            // A null trace code leaves the earlier value on ChannelManagementActivity in place.
            ChannelManagementActivity.traceCode = traceCode;
        }
        // per day (dd/MM/yyyy): visits planned, visits done
        Map<String, String[]> calendar = new LinkedHashMap<>();
        for (PlanCalendar plan : listPlanCalendar) {
            // A day listed twice in the plan keeps the later count, since put replaces the earlier
            // entry.
            calendar.put(plan.getDateTime(), new String[]{plan.getTimes(), "0"});
        }
        for (VisitedCalendar visited : listVisitedCalendar) {
            // Example: a day with 3 planned and 2 visits gives [3, 2], while a day with 1 visit
            // and no plan gives [0, 1].
            String[] times = calendar.get(visited.getDateTime());
            if (times == null) {
                calendar.put(visited.getDateTime(), new String[]{"0", visited.getTimes()});
            } else {
                times[1] = visited.getTimes();
            }
        }
        // Both are cleared together so their positions stay aligned when a second response
        // arrives.
        days.clear();
        adapter.clear();
        for (Map.Entry<String, String[]> day : calendar.entrySet()) {
            days.add(day.getKey());
            // A row reads visited over planned, for example visited: 2/3 for two visits out of
            // three planned.
            adapter.add(day.getKey() + "   " + getString(R.string.visited) + ": " + day.getValue()[1] + "/" + day.getValue()[0]);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishedGetChannelDashboardFail(String errorCode, String errorMessage) {
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, errorMessage);
        } else {
            show(getString(R.string.error), errorMessage);
        }
    }
}
