/*
 * Drives a SAX parse for the answer handlers: it buffers each element's text, opens a map when an
 * item element starts, fills it with the texts of elements closing inside it, and passes it to
 * onItem when the item closes. Each parse callback also calls the superclass, so the result fields
 * are read as well.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import org.xml.sax.Attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the status of an answer (see CommonResultHanlder) and hands each element named
 * itemName, with the texts of the elements inside it, to onItem; the texts of other elements
 * inside return (outside the items) go to onValue.
 */
abstract class ReturnItemsHandler extends CommonResultHanlder {
    private final String itemName;
    /**
     * Text of the element now open; reset at every start and end, so a parent with children keeps
     * only the text after its last child.
     */
    private final StringBuilder value = new StringBuilder();
    /**
     * Non-null only while an item is open; keys are local names, so a name repeated inside one
     * item keeps its last text.
     */
    private Map<String, String> item;

    ReturnItemsHandler(String itemName) {
        this.itemName = itemName;
    }

    /** One item of the answer: its elements' texts by name. */
    protected abstract void onItem(Map<String, String> item);

    /** An element of the answer outside the items. */
    protected void onValue(String name, String text) {
    }

    /** An element of an item, as it ends (its text goes into the item as well). */
    protected void onItemValue(String name, String text) {
    }

    /** An element starts, inside the items or not. */
    protected void onStart(String name) {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        value.setLength(0);
        String name = local(localName, qName);
        if (itemName.equals(name)) {
            item = new HashMap<>();
        }
        onStart(name);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = local(localName, qName);
        // Elements inside an item go into its map; those outside go to onValue, but only once
        // getItem() is non-null, so anything earlier is dropped.
        if (item != null) {
            if (itemName.equals(name)) {
                onItem(item);
                item = null;
            } else {
                String text = value.toString().trim();
                item.put(name, text);
                onItemValue(name, text);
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
            // Catching RuntimeException also covers null text from an absent element: " 12 " gives
            // 12, while null or "x" give null.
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
        // Drops a namespace prefix: "ns:lstChannel" gives "lstChannel"; with no colon indexOf
        // returns -1 and the whole name is kept.
        return name.substring(name.indexOf(':') + 1);
    }
}
