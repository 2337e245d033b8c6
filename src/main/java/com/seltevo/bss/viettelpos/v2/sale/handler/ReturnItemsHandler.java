package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.commons.handlers.CommonOutputReturnHandler;

import org.xml.sax.Attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the status of an answer (see CommonOutputReturnHandler) and hands each element named
 * itemName, with the texts of the elements inside it, to onItem; the texts of other elements
 * inside return (outside the items) go to onValue.
 */
abstract class ReturnItemsHandler extends CommonOutputReturnHandler {
    private final String itemName;
    private final StringBuilder value = new StringBuilder();
    private Map<String, String> item;

    ReturnItemsHandler(String itemName) {
        this.itemName = itemName;
    }

    /** One item of the answer: its elements' texts by name. */
    protected abstract void onItem(Map<String, String> item);

    /** An element of the answer outside the items. */
    protected void onValue(String name, String text) {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        value.setLength(0);
        if (itemName.equals(local(localName, qName))) {
            item = new HashMap<>();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = local(localName, qName);
        if (item != null) {
            if (itemName.equals(name)) {
                onItem(item);
                item = null;
            } else {
                item.put(name, value.toString().trim());
            }
        } else if (getItem() != null) {
            onValue(name, value.toString().trim());
        }
        value.setLength(0);
        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);
        value.append(ch, start, length);
    }

    static Long toLong(String text) {
        try {
            return Long.valueOf(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Double toDouble(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String local(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name.substring(name.indexOf(':') + 1);
    }
}
