/*
 * Shows each channel type as a check box labelled with its visits done and planned, and keeps each
 * box and its item's selected flag in step. The adapter holds the caller's list itself rather than
 * a copy, so a tick writes straight into the ChannelTypeDashboard objects the caller also holds.
 * The listener is then told to recount from that list.
 */
package com.seltevo.bss.viettelpos.v2.channel.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.seltevo.bss.viettelpos.v2.channel.object.ChannelTypeDashboard;

import java.util.ArrayList;

/** A ticked box per channel type of the visit dashboard; ticking one recounts the dashboard. */
public class ChannelTypeDashboardAdapter extends RecyclerView.Adapter<ChannelTypeDashboardAdapter.ViewHolder> {
    private final ArrayList<ChannelTypeDashboard> items;
    private OnItemClickListener listener;

    public ChannelTypeDashboardAdapter(ArrayList<ChannelTypeDashboard> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new CheckBox(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ChannelTypeDashboard item = items.get(position);
        // The holder may be recycled from another position, so its old listener is dropped first.
        // Otherwise setChecked below would fire it, write this row's state into the previous item
        // and call the listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        // For a type named Shop with 3 visits out of 10 planned, the label reads "Shop (3/10)".
        holder.checkBox.setText(item.getChannelTypeName() + " (" + item.getVisitedTimes() + "/" + item.getTargetTimes() + ")");
        holder.checkBox.setChecked(item.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
                if (listener != null) {
                    listener.onCheckChange();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }

    public interface OnItemClickListener {
        void onCheckChange();
    }
}
