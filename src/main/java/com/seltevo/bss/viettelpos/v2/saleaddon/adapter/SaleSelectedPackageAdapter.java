/*
 * Shows a read-only list of packages in the platform's two-line item layout, with the name on the
 * first line and the price on the second. It keeps no state beyond the list it was given, so
 * whatever that list holds when the list view redraws is what appears.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.saleaddon.model.VASDetail;

import java.util.List;

/**
 * The packages chosen for the sale: name and price of each.
 */
public class SaleSelectedPackageAdapter extends BaseAdapter {
    private final Context context;
    private final List<VASDetail> packages;

    public SaleSelectedPackageAdapter(Context context, List<VASDetail> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to recycle; a recycled view already has both text
        // views, and they are simply overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        VASDetail vas = packages.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(vas.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(vas.getPrice());
        return convertView;
    }
}
