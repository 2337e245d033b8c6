package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.sale.object.SaleChannel;

import java.util.List;

/**
 * The channels to choose from: code and name, one row each.
 */
public class SaleChannelAdapter extends BaseAdapter {
    private final Context context;
    private List<SaleChannel> lstData;

    public SaleChannelAdapter(Context context, List<SaleChannel> lstData) {
        this.context = context;
        this.lstData = lstData;
    }

    public void setLstData(List<SaleChannel> lstData) {
        this.lstData = lstData;
    }

    @Override
    public int getCount() {
        return lstData == null ? 0 : lstData.size();
    }

    @Override
    public Object getItem(int position) {
        return lstData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_channel_sale, parent, false);
        }
        SaleChannel channel = lstData.get(position);
        ((TextView) view.findViewById(R.id.saleChannelInfo)).setText(channel.getChannelCode() + " - " + channel.getChannelName());
        return view;
    }
}
