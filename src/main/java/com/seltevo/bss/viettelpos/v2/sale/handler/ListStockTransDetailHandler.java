package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.commons.handlers.CommonOutputReturnHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.StockTransDetail;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the lines of a stock transaction: one lstStockTransDetail element each, with its serial
 * ranges (lstSerial: fromSerial, toSerial), besides the result (errorCode, description, token).
 */
public class ListStockTransDetailHandler extends CommonOutputReturnHandler {
    private final List<StockTransDetail> listStockTransDetail = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private StockTransDetail current;
    private String fromSerial;
    private String toSerial;

    public List<StockTransDetail> getListStockTransDetail() {
        return listStockTransDetail;
    }

    public String getToken() {
        return getItem() == null ? null : getItem().getToken();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        text.setLength(0);
        String name = name(localName, qName);
        if ("lstStockTransDetail".equals(name)) {
            current = new StockTransDetail();
        } else if ("lstSerial".equals(name)) {
            fromSerial = null;
            toSerial = null;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        String value = text.toString().trim();
        if (current != null) {
            if ("lstStockTransDetail".equals(name)) {
                listStockTransDetail.add(current);
                current = null;
            } else if ("stockModelCode".equals(name)) {
                current.setStockModelCode(value);
            } else if ("stockModelName".equals(name)) {
                current.setStockModelName(value);
            } else if ("quantity".equals(name)) {
                try {
                    current.setQuantity(Long.valueOf(value));
                } catch (NumberFormatException e) {
                    current.setQuantity(null);
                }
            } else if ("fromSerial".equals(name)) {
                fromSerial = value;
            } else if ("toSerial".equals(name)) {
                toSerial = value;
            } else if ("lstSerial".equals(name) && fromSerial != null && !fromSerial.isEmpty()) {
                boolean range = toSerial != null && !toSerial.isEmpty() && !toSerial.equals(fromSerial);
                current.getSerials().add(range ? fromSerial + " - " + toSerial : fromSerial);
            }
        }
        text.setLength(0);
        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);
        text.append(ch, start, length);
    }

    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name.substring(name.indexOf(':') + 1);
    }
}
