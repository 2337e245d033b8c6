package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.commons.handlers.CommonOutputReturnHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.NoteStockTrans;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stock transactions between the superior shop and the user's shop: one lstStockTrans
 * element each, besides the result (errorCode, description, token).
 */
public class ListNoteStockTransHandler extends CommonOutputReturnHandler {
    private final List<NoteStockTrans> listNoteStockTrans = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private NoteStockTrans current;

    public List<NoteStockTrans> getListNoteStockTrans() {
        return listNoteStockTrans;
    }

    public String getToken() {
        return getItem() == null ? null : getItem().getToken();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        text.setLength(0);
        if ("lstStockTrans".equals(name(localName, qName))) {
            current = new NoteStockTrans();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        String value = text.toString().trim();
        if (current != null) {
            if ("lstStockTrans".equals(name)) {
                listNoteStockTrans.add(current);
                current = null;
            } else if ("stockTransId".equals(name)) {
                try {
                    current.setStockTransId(Long.valueOf(value));
                } catch (NumberFormatException e) {
                    current.setStockTransId(null);
                }
            } else if ("actionCode".equals(name)) {
                current.setActionCode(value);
            } else if ("stockTransType".equals(name)) {
                current.setStockTransType(toInt(value));
            } else if ("stockTransStatus".equals(name)) {
                current.setStockTransStatus(toInt(value));
            } else if ("fromShopCode".equals(name)) {
                current.setFromShopCode(value);
            } else if ("fromShopName".equals(name)) {
                current.setFromShopName(value);
            } else if ("createDate".equals(name)) {
                current.setCreateDate(value);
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

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name.substring(name.indexOf(':') + 1);
    }
}
