/*
 * A SAX handler that reads an operation's answer into three status fields and a list of items.
 * Characters collect in text between tags. The start tag of an item opens a new item. At each end
 * tag the text goes into the open item if there is one, otherwise into token, errorCode or
 * description; the item's own end tag hands it to addItem. One handler reads one answer, since
 * nothing resets its fields.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an operation's answer (its return element): the token, errorCode and description, and the
 * repeated item elements of its list. A subclass names the item element, makes an item and sets
 * each of its fields.
 */
public abstract class BaseHandler<T> extends DefaultHandler {
    private final StringBuilder text = new StringBuilder();
    private String token = "";
    private String errorCode = "";
    private String description = "";
    private T current;

    public String getToken() {
        return token;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    /** The name of the element of one item of the list. */
    protected abstract String getItemName();

    protected abstract T newItem();

    /** Sets the field name of the item to the value read. */
    protected abstract void setField(T item, String name, String value);

    protected abstract void addItem(T item);

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Cleared at each start tag, so a parent's text before a child does not run into the
        // child's value.
        text.setLength(0);
        if (getItemName().equals(name(localName, qName))) {
            // Opens a fresh item, which stays current until its own end tag.
            current = newItem();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        // Trimmed, so spaces and line breaks around a value are dropped.
        String value = text.toString().trim();
        // While an item is open, every end tag inside it, even one named token, is treated as a
        // field of the item.
        if (current != null) {
            if (getItemName().equals(name)) {
                addItem(current);
                current = null;
            } else {
                setField(current, name, value);
            }
        } else if ("token".equals(name)) {
            token = value;
        } else if ("errorCode".equals(name)) {
            errorCode = value;
        } else if ("description".equals(name)) {
            description = value;
        }
        // Cleared after each end tag, so an element with children gets only the text after its
        // last child.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // A parser may deliver one value in several chunks, so chunks are appended rather than
        // assigned.
        text.append(ch, start, length);
    }

    private static String name(String localName, String qName) {
        // localName is empty when the parser is not namespace-aware, and qName is used then.
        String name = localName == null || localName.isEmpty() ? qName : localName;
        // Drops any prefix: ws:token and token both give token; with no colon, indexOf returns -1
        // and substring(0) keeps the whole name.
        return name.substring(name.indexOf(':') + 1);
    }
}
