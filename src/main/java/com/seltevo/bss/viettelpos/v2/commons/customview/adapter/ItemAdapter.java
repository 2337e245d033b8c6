/*
 * Supplies rows to a list or spinner. getView reuses a recycled row or inflates the layout without
 * attaching it, then hands the row to the subclass's bind. Count, item and row all come from the
 * one list, and each item's position serves as its id.
 */
package com.seltevo.bss.viettelpos.v2.commons.customview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list or spinner of items: one row per item, inflated from the row layout and filled by the
 * subclass (bind), reusing the row given back.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {
    private List<T> items;
    protected final Context context;
    private final int itemLayout;

    protected ItemAdapter(List<T> items, Context context, int itemLayout) {
        this.items = items;
        this.context = context;
        this.itemLayout = itemLayout;
    }

    /** Shows these items from now on (the adapter keeps the list, not a copy). */
    protected void setItems(List<T> items) {
        // After a call here, notifyDataSetChanged is still needed for the view to redraw.
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows; getItem and getView assume a
        // non-null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayout, parent, false);
        bind(row, items.get(position));
        return row;
    }

    /** Shows the item in its row. */
    protected abstract void bind(View row, T item);

    /**
     * A helper for subclasses. The cast fails if the view with that id is not a TextView.
     */
    protected static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }
}
