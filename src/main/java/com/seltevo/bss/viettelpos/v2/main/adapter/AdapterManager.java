package com.seltevo.bss.viettelpos.v2.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;

import java.util.List;

/**
 * The home menu's list: one row per entry, its icon and title.
 */
public class AdapterManager extends BaseAdapter {
    private final List<Manager> managers;
    private final Context context;
    private final int itemLayout;

    public AdapterManager(List<Manager> managers, Context context) {
        this(managers, context, R.layout.item_menu_list);
    }

    protected AdapterManager(List<Manager> managers, Context context, int itemLayout) {
        this.managers = managers;
        this.context = context;
        this.itemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return managers.size();
    }

    @Override
    public Manager getItem(int position) {
        return managers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayout, parent, false);
        Manager manager = managers.get(position);
        ((ImageView) row.findViewById(R.id.imgMenu)).setImageResource(manager.getResIcon());
        ((TextView) row.findViewById(R.id.txtMenu)).setText(manager.getName());
        return row;
    }
}
