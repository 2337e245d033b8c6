/*
 * Builds one NoteStockTrans per lstStockTrans element and keeps them in answer order for
 * getListNoteStockTrans; the id goes through the inherited toLong, type and status through the
 * local toInt.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.sale.object.NoteStockTrans;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the stock transactions between the superior shop and the user's shop: one lstStockTrans
 * element each, besides the result (errorCode, description, token).
 */
public class ListNoteStockTransHandler extends ReturnItemsHandler {
    private final List<NoteStockTrans> listNoteStockTrans = new ArrayList<>();

    public ListNoteStockTransHandler() {
        super("lstStockTrans");
    }

    public List<NoteStockTrans> getListNoteStockTrans() {
        return listNoteStockTrans;
    }

    @Override
    protected void onItem(Map<String, String> item) {
        NoteStockTrans trans = new NoteStockTrans();
        trans.setStockTransId(toLong(item.get("stockTransId")));
        trans.setActionCode(item.get("actionCode"));
        // Type and status are ints, so a missing or non-numeric value becomes 0 here rather than
        // null.
        trans.setStockTransType(toInt(item.get("stockTransType")));
        trans.setStockTransStatus(toInt(item.get("stockTransStatus")));
        trans.setFromShopCode(item.get("fromShopCode"));
        trans.setFromShopName(item.get("fromShopName"));
        trans.setCreateDate(item.get("createDate"));
        listNoteStockTrans.add(trans);
    }

    /**
     * Integer.parseInt throws NumberFormatException on null too, so an absent element also gives
     * 0, as does a number beyond the int range; values arrive already trimmed.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
