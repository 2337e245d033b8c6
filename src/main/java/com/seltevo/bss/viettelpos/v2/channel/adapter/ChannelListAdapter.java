/*
 * Adapts a list of channels to plain TextViews for a ListView, one row per channel. Each row shows
 * the code and name, with the address on a second line when there is one.
 */
package com.seltevo.bss.viettelpos.v2.channel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.main.object.Staff;

import java.util.ArrayList;

/** A row per channel: its code and name, then its address. */
public class ChannelListAdapter extends BaseAdapter {
    /**
     * The list is held, not copied, so the owner's changes show once the view redraws.
     */
    private final ArrayList<Staff> staffs;
    private final Context context;

    public ChannelListAdapter(ArrayList<Staff> staffs, Context context) {
        this.staffs = staffs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return staffs.size();
    }

    @Override
    public Staff getItem(int position) {
        return staffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; otherwise a new one is built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        Staff staff = staffs.get(position);
        StringBuilder text = new StringBuilder();
        text.append(staff.getStaffCode()).append(" - ").append(staff.getNameStaff());
        // A null or empty address keeps the row on a single line.
        if (staff.getAddressStaff() != null && !staff.getAddressStaff().isEmpty()) {
            text.append('\n').append(staff.getAddressStaff());
        }
        view.setText(text);
        return view;
    }
}
