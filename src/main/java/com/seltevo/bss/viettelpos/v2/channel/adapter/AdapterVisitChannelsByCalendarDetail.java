/*
 * Renders a day's visits as plain TextViews in a RecyclerView, one per VisitChannelResponse. A tap
 * is passed to the listener as onMapClick with that item. The owner supplies the list through
 * setListData and must notify the adapter itself, because the setter only swaps the reference.
 */
package com.seltevo.bss.viettelpos.v2.channel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.object.VisitChannelResponse;

import java.util.ArrayList;

/** A row per channel to visit on the day: code, name, address and whether visited; a tap shows it on the map. */
public class AdapterVisitChannelsByCalendarDetail extends RecyclerView.Adapter<AdapterVisitChannelsByCalendarDetail.ViewHolder> {
    private final Context context;
    /**
     * Starts empty so getItemCount is 0 before setListData; the list is held, not copied, so later
     * changes by the owner appear on the next bind.
     */
    private ArrayList<VisitChannelResponse> items = new ArrayList<>();
    private ItemClickListener listener;

    public AdapterVisitChannelsByCalendarDetail(Context context) {
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setListData(ArrayList<VisitChannelResponse> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code without a layout; the 8 dp padding is converted to pixels by
        // screen density, for example 16 px at density 2.
        TextView view = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final VisitChannelResponse item = items.get(position);
        holder.text.setText(item.getStaffCode() + " - " + item.getName() + "\n" + item.getAddress() + "\n"
                + context.getString(item.getStatus() == 1 ? R.string.visited : R.string.no_visit));
        // The click listener is set on every bind, so a recycled view calls back with its current
        // item; with no listener set, taps do nothing.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMapClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public interface ItemClickListener {
        void onMapClick(VisitChannelResponse visitChannelResponse);
    }
}
