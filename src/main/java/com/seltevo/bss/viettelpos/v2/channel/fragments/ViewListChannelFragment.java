/*
 * Shows a list of Staff records in a ListView and opens a detail screen for the one the user taps.
 * Callers push data in through displayData, which refills the list and builds a new adapter, or
 * through notifyDataSetChanged, which refills the list and refreshes the current adapter if there
 * is one. The adapter is built on the fragment's own arrayStaff list, and click positions are
 * looked up in that same list. channelListView is bound in onCreateView, so every method that
 * touches it needs the view to exist first.
 */
package com.seltevo.bss.viettelpos.v2.channel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.activity.ChannelDetailActivity;
import com.seltevo.bss.viettelpos.v2.channel.adapter.ChannelListAdapter;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

import java.util.ArrayList;

public class ViewListChannelFragment extends ViettelFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    @BindView(R.id.channel_list_view)
    ListView channelListView;

    /**
     * One list instance is kept for the fragment's life: displayData and notifyDataSetChanged
     * clear and refill it instead of assigning a new list, so the adapter built on it sees the new
     * rows.
     */
    private ArrayList<Staff> arrayStaff = new ArrayList<>();
    public ChannelListAdapter channelAdapter;
    private View footerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ver_list_channel_fragment, container, false);
        // After this call channelListView holds the bound ListView; before it the field is null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The footer is inflated with no parent, and removeFooterView later passes this same
        // instance to the list.
        footerView = getLayoutInflater().inflate(R.layout.footer_layout, null, false);
        // Item clicks and scroll events both come back to this fragment through its listener
        // interfaces.
        channelListView.setOnItemClickListener(this);

        channelListView.setOnScrollListener(this);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int lastItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index, so row 3 opens the fourth Staff in
        // arrayStaff.
        Staff staff = arrayStaff.get(position);

        Bundle bundle = new Bundle();
        // The whole Staff goes into the Intent as a Serializable, so the detail activity must read
        // it back under the same "key_staff" key.
        bundle.putSerializable("key_staff", staff);
        Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initAdapterChannel() {
        // Each call replaces any earlier adapter on the list with a new one.
        channelAdapter = new ChannelListAdapter(arrayStaff, getActivity());
        channelListView.setAdapter(channelAdapter);
    }

    public void displayData(ArrayList<Staff> arrayStaff) {
        this.arrayStaff.clear();
        // addAll copies the caller's elements, so later changes to the caller's list do not reach
        // this fragment.
        this.arrayStaff.addAll(arrayStaff);
        initAdapterChannel();
    }

    public void notifyDataSetChanged(ArrayList<Staff> arrayStaff) {
        this.arrayStaff.clear();
        this.arrayStaff.addAll(arrayStaff);
        // When displayData has not run yet there is no adapter, so only the list is refilled; it
        // appears once displayData sets an adapter.
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }


    public void removeFooterView() {
        channelListView.removeFooterView(footerView);
    }

    /**
     * Returns null until displayData has run once.
     */
    public ChannelListAdapter getChannelAdapter() {
        return channelAdapter;
    }
}
