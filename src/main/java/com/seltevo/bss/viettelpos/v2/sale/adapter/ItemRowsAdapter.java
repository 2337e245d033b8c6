package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of a list, one an item: each row is made from the layout and filled by bind.
 */
abstract class ItemRowsAdapter<T> extends BaseAdapter {
    final Context context;
    private List<T> items;
    private final int layout;

    ItemRowsAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    /** Shows the item in its row. */
    abstract void bind(View row, T item);

    /** Shows these items from now on (the adapter keeps the list, not a copy). */
    void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView == null ? LayoutInflater.from(context).inflate(layout, parent, false) : convertView;
        bind(row, items.get(position));
        return row;
    }

    static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }
}
