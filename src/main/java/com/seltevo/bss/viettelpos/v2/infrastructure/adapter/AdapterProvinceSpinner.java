package com.seltevo.bss.viettelpos.v2.infrastructure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.charge.object.AreaObj;

import java.util.List;

/**
 * A spinner of areas (province, district or precinct), each shown by its name.
 */
public class AdapterProvinceSpinner extends BaseAdapter {
    private final List<AreaObj> areas;
    private final Context context;

    public AdapterProvinceSpinner(List<AreaObj> areas, Context context) {
        this.areas = areas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.simple_list_item_single_row, parent, false);
        ((TextView) row.findViewById(R.id.text1)).setText(areas.get(position).getName());
        return row;
    }
}
