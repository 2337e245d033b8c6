package com.seltevo.bss.viettelpos.v2.commons.customview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.obj.LoaiGiayToObj;

import java.util.List;

/**
 * A registration form's choices (document types, sexes), each shown by its text.
 */
public class RegisterInfoAdapter extends BaseAdapter {
    private final List<LoaiGiayToObj> items;
    private final Context context;

    public RegisterInfoAdapter(List<LoaiGiayToObj> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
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
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.simple_list_item_single_row, parent, false);
        ((TextView) row.findViewById(R.id.text1)).setText(items.get(position).getParValue());
        return row;
    }
}
