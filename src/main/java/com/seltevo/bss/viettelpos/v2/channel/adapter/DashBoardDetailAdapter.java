/*
 * Lists the dashboard detail's channels as plain text rows built in code, one TextView per row.
 * The whole list can be replaced when a new detail arrives.
 */
package com.seltevo.bss.viettelpos.v2.channel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.channel.object.VisitChannel;

import java.util.ArrayList;

/** A row per channel of the dashboard's detail: code, name, visits done / planned. */
public class DashBoardDetailAdapter extends RecyclerView.Adapter<DashBoardDetailAdapter.ViewHolder> {
    private ArrayList<VisitChannel> items;
    private final Context context;

    public DashBoardDetailAdapter(ArrayList<VisitChannel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItemsList(ArrayList<VisitChannel> items) {
        // A null list becomes an empty one, so getItemCount and binding never meet null
        // afterwards. The whole list is redrawn, since rows are not diffed.
        this.items = items == null ? new ArrayList<VisitChannel>() : items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Eight density-independent pixels are turned into pixels: on a density 2.0 screen the
        // padding is 16 px on every side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VisitChannel item = items.get(position);
        // A channel with code C01, name Kiosk and 4 visits out of 8 shows as "C01 - Kiosk   4/8".
        holder.text.setText(item.getCode() + " - " + item.getName() + "   " + item.getVisit() + "/" + item.getTarget());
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
}
