/*
 * Lists sale channels one per row as "code - name", and lets the screen swap the whole list
 * through setLstData.
 */
package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.ItemAdapter;
import com.seltevo.bss.viettelpos.v2.sale.object.SaleChannel;

import java.util.List;

/**
 * The channels to choose from: code and name, one row each.
 */
public class SaleChannelAdapter extends ItemAdapter<SaleChannel> {

    public SaleChannelAdapter(Context context, List<SaleChannel> lstData) {
        super(lstData, context, R.layout.list_item_channel_sale);
    }

    /**
     * Passes the new list to the base class's setItems; unlike StockModelAdapter.filter, it does
     * not call notifyDataSetChanged itself.
     */
    public void setLstData(List<SaleChannel> lstData) {
        setItems(lstData);
    }

    @Override
    protected void bind(View row, SaleChannel channel) {
        text(row, R.id.saleChannelInfo).setText(channel.getChannelCode() + " - " + channel.getChannelName());
    }
}
