/*
 * Pages three list fragments and splits one shared list of channels among them by status.
 * displayData and removeStaffById change data, then refresh gives each tab its filtered list, but
 * only tabs whose view already exists. finishUpdate fills tabs whose view is created later and
 * whose list has no adapter yet. The fragments are made once in the constructor, and getItem
 * always returns the same instance for a position.
 */
package com.seltevo.bss.viettelpos.v2.channel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.ViewListChannelFragment;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;

import java.util.ArrayList;

/**
 * The tabs of the channels to approve: those waiting (approve status 0), approved (1) and refused
 * (2), each a list of channels.
 */
public class ChannelApproveViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Tab i shows the status string at index i, and the tab count follows from this array's
     * length.
     */
    private static final String[] STATUSES = {"0", "1", "2"};
    private final Context context;
    private final ViewListChannelFragment[] fragments = new ViewListChannelFragment[STATUSES.length];
    /**
     * All channels across every tab; each tab gets a fresh filtered copy of it.
     */
    private final ArrayList<Staff> data = new ArrayList<>();

    public ChannelApproveViewPagerAdapter(FragmentManager manager, Context context) {
        super(manager);
        this.context = context;
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new ViewListChannelFragment();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.approve_status_waiting);
            case 1:
                return context.getString(R.string.approve_status_approved);
            default:
                return context.getString(R.string.approve_status_refused);
        }
    }

    /** Shows each channel in the tab of its approve status. */
    public void displayData(ArrayList<Staff> staffs) {
        data.clear();
        // A null list clears every tab instead of failing.
        if (staffs != null) {
            data.addAll(staffs);
        }
        refresh();
    }

    /** Takes the channel (approved elsewhere) off the lists. */
    public void removeStaffById(long staffId) {
        // The loop walks backward so a removal does not shift items still to be checked, and it
        // removes every match, not only the first.
        for (int i = data.size() - 1; i >= 0; i--) {
            // getStaffId is boxed; the null test avoids unboxing a missing id before == compares
            // the value with the long.
            if (data.get(i).getStaffId() != null && data.get(i).getStaffId() == staffId) {
                data.remove(i);
            }
        }
        refresh();
    }

    /** A tab whose list is made only now (swiped to, beyond the pages kept) shows its channels too. */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        for (int i = 0; i < fragments.length; i++) {
            View view = fragments[i].getView();
            // An adapter already set marks a tab that refresh has reached, so that tab is not
            // rebuilt on every page change.
            if (view != null && ((ListView) view.findViewById(R.id.channel_list_view)).getAdapter() == null) {
                fragments[i].displayData(tab(i));
            }
        }
    }

    private void refresh() {
        for (int i = 0; i < fragments.length; i++) {
            // A tab without a view is skipped here; finishUpdate fills it once its view appears.
            if (fragments[i].getView() != null) {
                fragments[i].displayData(tab(i));
            }
        }
    }

    /** The channels of the tab's approve status. */
    private ArrayList<Staff> tab(int position) {
        ArrayList<Staff> tab = new ArrayList<>();
        for (Staff staff : data) {
            // Because the comparison starts from the constant, a channel with a null status lands
            // in no tab.
            if (STATUSES[position].equals(staff.getStatus())) {
                tab.add(staff);
            }
        }
        return tab;
    }
}
