/*
 * Appends one SaleChannelType per lstChannelType element, in answer order, for getList after
 * parsing.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.sale.object.SaleChannelType;

import java.util.ArrayList;
import java.util.Map;

/**
 * The answer of pos2_getListChannelTypeNew: its status and the channel types (lstChannelType:
 * channelTypeId, name).
 */
public class ListSaleChannelTypeHandler extends ReturnItemsHandler {
    private final ArrayList<SaleChannelType> list = new ArrayList<>();

    public ListSaleChannelTypeHandler() {
        super("lstChannelType");
    }

    public ArrayList<SaleChannelType> getList() {
        return list;
    }

    @Override
    protected void onItem(Map<String, String> item) {
        SaleChannelType type = new SaleChannelType();
        // The id is kept as text, unlike the numeric channelTypeId of ListSaleChannelHandler, so a
        // value that does not parse is not lost; an absent element gives null.
        type.setId(item.get("channelTypeId"));
        type.setName(item.get("name"));
        list.add(type);
    }
}
