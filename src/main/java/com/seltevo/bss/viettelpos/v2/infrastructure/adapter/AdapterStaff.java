/*
 * Adapts a list of Staff to a spinner or list, drawing each entry as a padded TextView with the
 * staff code and name.
 */
package com.seltevo.bss.viettelpos.v2.infrastructure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.main.object.Staff;

import java.util.List;

/** The staff to choose from in a spinner: code - name. */
public class AdapterStaff extends BaseAdapter {
    /**
     * Kept by reference, not copied, so changes to the caller's list appear at the next getCount
     * once the view is refreshed.
     */
    private final List<Staff> staffs;
    private final Context context;

    public AdapterStaff(List<Staff> staffs, Context context) {
        this.staffs = staffs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return staffs.size();
    }

    @Override
    public Object getItem(int position) {
        return staffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a staff member only while the
        // list order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView; otherwise a new one is made. Padding
        // and text are set on every call because a reused view still holds the old ones.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 8 dp turned into pixels: at a density of 2.0 this gives 16 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        Staff staff = staffs.get(position);
        // A null code or name appears as the word null, because string concatenation turns null
        // into that text.
        view.setText(staff.getStaffCode() + " - " + staff.getNameStaff());
        return view;
    }
}
