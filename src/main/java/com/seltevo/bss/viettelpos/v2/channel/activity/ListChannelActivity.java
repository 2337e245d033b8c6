/*
 * Shows a searchable list of channels read from local storage. onCreate wires the search button
 * and installs the list fragment. Each load queries ChannelDAL with the trimmed search text, the
 * last known location and the session user, then hands the rows to the fragment. The button and
 * onResume both go through loadChannels, so the list is rebuilt from storage each time the screen
 * comes back.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.dal.ChannelDAL;
import com.seltevo.bss.viettelpos.v2.channel.fragments.ViewListChannelFragment;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The channels of the user (the staff table the synchronisation brings), nearest first, searched by
 * name or code; a tap opens the channel (ViewListChannelFragment -> ChannelDetailActivity).
 */
public class ListChannelActivity extends BaseActivity {
    /**
     * The fragment that renders the rows; it is set in onCreate before the first loadChannels call
     * from onResume.
     */
    private ViewListChannelFragment fragment;
    private EditText searchText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_channel);
        searchText = (EditText) findViewById(R.id.search_text);
        Button searchButton = (Button) findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannels();
            }
        });
        fragment = new ViewListChannelFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.channel_list_frame, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the fragment's list exists once the activity has started; a channel edited meanwhile shows anew
        loadChannels();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.list_channel);
    }

    private void loadChannels() {
        // The location is read again on every load, so the order can change between searches as
        // the device moves.
        Location location = Utilities.getLastKnownLocation(this);
        // The search text is trimmed, so a query of only spaces searches as if empty.
        ArrayList<Staff> staffs = new ChannelDAL(this).getAllStaff("staff", 0L,
                searchText.getText().toString().trim(), location, Session.userName, 0);
        fragment.displayData(staffs);
        // The empty label follows each result, so a search with no match shows it and a later
        // match hides it again.
        findViewById(R.id.tvNoData).setVisibility(staffs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
