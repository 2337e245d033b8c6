/*
 * Builds one StockTransDetail per lstStockTransDetail element; each nested serial range becomes a
 * display string as its lstSerial closes, gathers in serials, and moves into the line when the
 * line closes.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.sale.object.StockTransDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the lines of a stock transaction: one lstStockTransDetail element each, with its serial
 * ranges (lstSerial: fromSerial, toSerial), besides the result (errorCode, description, token).
 */
public class ListStockTransDetailHandler extends ReturnItemsHandler {
    private final List<StockTransDetail> listStockTransDetail = new ArrayList<>();
    /** The serial ranges of the line being read. */
    private final List<String> serials = new ArrayList<>();
    private String fromSerial;
    private String toSerial;

    public ListStockTransDetailHandler() {
        super("lstStockTransDetail");
    }

    public List<StockTransDetail> getListStockTransDetail() {
        return listStockTransDetail;
    }

    @Override
    protected void onStart(String name) {
        if ("lstSerial".equals(name)) {
            // Cleared for each range so a range with no toSerial cannot reuse the previous range's
            // end.
            fromSerial = null;
            toSerial = null;
        }
    }

    @Override
    protected void onItemValue(String name, String text) {
        if ("fromSerial".equals(name)) {
            fromSerial = text;
        } else if ("toSerial".equals(name)) {
            toSerial = text;
        } else if ("lstSerial".equals(name) && fromSerial != null && !fromSerial.isEmpty()) {
            // fromSerial 100 with toSerial 199 gives "100 - 199"; toSerial 100, empty or absent
            // gives just "100".
            boolean range = toSerial != null && !toSerial.isEmpty() && !toSerial.equals(fromSerial);
            serials.add(range ? fromSerial + " - " + toSerial : fromSerial);
        }
    }

    @Override
    protected void onItem(Map<String, String> item) {
        StockTransDetail detail = new StockTransDetail();
        detail.setStockModelCode(item.get("stockModelCode"));
        detail.setStockModelName(item.get("stockModelName"));
        detail.setQuantity(toLong(item.get("quantity")));
        detail.getSerials().addAll(serials);
        // Cleared after copying so the next line starts with no ranges.
        serials.clear();
        listStockTransDetail.add(detail);
    }
}
