/*
 * Lists the channels for one visit-calendar day, whose date string arrives as KEY_TITLE, and lets
 * the user open a channel's location in a map. initData sets up the adapter, shows the formatted
 * date in the header and starts GetVisitChannelCalendarDetailAsyncTask. Its callbacks either sort
 * and show the results, show the no-data view for an empty list, or report the error. Map clicks
 * come back from the adapter through onMapClick.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.adapter.AdapterVisitChannelsByCalendarDetail;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetVisitChannelCalendarDetailAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.object.VisitChannelResponse;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VisitChannelsByCalendarDetailActivity extends BaseActivity implements
        GetVisitChannelCalendarDetailAsyncTask.GetVisitChannelCalendarDetailListener,
        AdapterVisitChannelsByCalendarDetail.ItemClickListener {

    @BindView(R.id.recycler_visit_channels)
    RecyclerView recyclerVisitChannels;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    private AdapterVisitChannelsByCalendarDetail adapterVisitChannel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_channels_by_calendar_detail);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // Progress is shown before the date check and is hidden only from the two task callbacks.
        showWaitProgress(this);
        String date = getIntent().getStringExtra("KEY_TITLE");
        // The adapter and listener are attached before any data arrives, so results only need
        // setListData.
        adapterVisitChannel = new AdapterVisitChannelsByCalendarDetail(this);
        recyclerVisitChannels.setAdapter(adapterVisitChannel);
        adapterVisitChannel.setListener(this);
        // Only a valid date string triggers the header text and the request.
        if (StringUtils.validString(date)) // chứa chuỗi
        {
            // The input is day/month/year; the header shows the full weekday name followed by the
            // same day/month/year form.
            String newData = DateTimeUtils.formatData(date, "dd/MM/yyyy", "EEEE dd/MM/yyyy");
            tvTitle.setText(getString(R.string.visit_calendar_detail_title, newData));
            GetVisitChannelCalendarDetailAsyncTask task = new GetVisitChannelCalendarDetailAsyncTask(this, date);
            task.setGetVisitChannelCalendarDetailListener(this);
            task.execute();
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.channel_calendar_detail);
    }

    /**
     * Sorts in place by ascending status: for statuses 1 and 3 the subtraction gives -2, so status
     * 1 comes first. Collections.sort is stable, so equal statuses keep their incoming order.
     */
    public void sortVisitChannel(ArrayList<VisitChannelResponse> listVisitChannel) {
        Collections.sort(listVisitChannel, new Comparator<VisitChannelResponse>() {
            @Override
            public int compare(VisitChannelResponse o1, VisitChannelResponse o2) {
                return o1.getStatus() - o2.getStatus();
            }

        });
    }

    @Override
    public void getVisitChannelCalendarDetailSuccessful(ArrayList<VisitChannelResponse> listVisitChannel) {
        // A non-empty result hides the no-data view and shows the sorted list; an empty one does
        // the reverse.
        if (listVisitChannel.size() > 0) {
            tvNoData.setVisibility(View.GONE);
            recyclerVisitChannels.setVisibility(View.VISIBLE);
            sortVisitChannel(listVisitChannel);
            hideWaitProgress();
            adapterVisitChannel.setListData(listVisitChannel);
            // setListData alone does not redraw, so the adapter is told that its data changed.
            adapterVisitChannel.notifyDataSetChanged();
        } else {
            hideWaitProgress();
            recyclerVisitChannels.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void getVisitChannelCalendarDetailFail(String errorCode, String description) {
        hideWaitProgress();
        // TOKEN_INVALID sends the user to the login flow with the description; other codes show
        // the description as an error.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, description);
        } else {
            show(this.getString(R.string.error), description);
        }
    }

    @Override
    public void onMapClick(VisitChannelResponse visitChannelResponse) {
        String lat = visitChannelResponse.getLatitude();
        String lng = visitChannelResponse.getLongitude();
        // Both coordinates must be present; otherwise an error says the channel has no position.
        if (StringUtils.validString(lat) && StringUtils.validString(lng)) {
            Staff staff = new Staff();
            // Latitude goes into X and longitude into Y of a new Staff, which is what
            // viewGoogleMap receives; a non-numeric value makes Double.valueOf throw.
            staff.setX(Double.valueOf(lat));
            staff.setY(Double.valueOf(lng));
            Utilities.viewGoogleMap(this, staff);
        } else {
            show(getString(R.string.error), getString(R.string.channel_not_have_possition));
        }
    }
}
