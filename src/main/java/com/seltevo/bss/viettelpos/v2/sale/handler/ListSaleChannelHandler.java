/*
 * Appends one SaleChannel per lstChannel element, in answer order, and hands out the live list
 * through getSaleChannelList once parsing is done.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.sale.object.SaleChannel;

import java.util.ArrayList;
import java.util.Map;

/**
 * The answer of pos2_getListChannelNew: its status and the channels (lstChannel: channelId,
 * channelCode, channelName, channelTypeId).
 */
public class ListSaleChannelHandler extends ReturnItemsHandler {
    private final ArrayList<SaleChannel> saleChannelList = new ArrayList<>();

    public ListSaleChannelHandler() {
        super("lstChannel");
    }

    public ArrayList<SaleChannel> getSaleChannelList() {
        return saleChannelList;
    }

    @Override
    protected void onItem(Map<String, String> item) {
        SaleChannel channel = new SaleChannel();
        // channelId and channelTypeId become null when absent or not a whole number; code and name
        // keep their trimmed text.
        channel.setChannelId(toLong(item.get("channelId")));
        channel.setChannelCode(item.get("channelCode"));
        channel.setChannelName(item.get("channelName"));
        channel.setChannelTypeId(toLong(item.get("channelTypeId")));
        saleChannelList.add(channel);
    }
}
