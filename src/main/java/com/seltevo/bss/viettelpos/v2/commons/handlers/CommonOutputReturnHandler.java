/*
 * A SAX handler: the parser drives startElement, characters and endElement, which share a depth
 * counter and a text buffer. Once the first return element opens, each direct child's trimmed text
 * is stored when that child closes, and getItem gives the result after parsing.
 */
package com.seltevo.bss.viettelpos.v2.commons.handlers;

import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the errorCode, description and token that stand directly in an operation's return
 * element; anything nested deeper is left to the caller.
 */
public class CommonOutputReturnHandler extends DefaultHandler {
    private CommonOutput item;
    private final StringBuilder text = new StringBuilder();
    private int depth;
    /**
     * Stays -1 until the first return element opens; it is set only once, so later return elements
     * are ignored.
     */
    private int returnDepth = -1;

    public CommonOutput getItem() {
        return item;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        text.setLength(0);
        if (returnDepth < 0 && "return".equals(name(localName, qName))) {
            returnDepth = depth;
            item = new CommonOutput();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Only direct children count: with return at depth 2, an errorCode at depth 3 is read and
        // one at depth 4 is skipped.
        if (item != null && depth == returnDepth + 1) {
            String name = name(localName, qName);
            String value = text.toString().trim();
            if ("errorCode".equals(name)) {
                item.setErrorCode(value);
            } else if ("description".equals(name)) {
                item.setDescription(value);
            } else if ("token".equals(name)) {
                item.setToken(value);
            }
        }
        text.setLength(0);
        depth--;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        // Drops a namespace prefix, so "ns:token" gives "token"; with no colon, indexOf is -1 and
        // the whole name stays.
        return name.substring(name.indexOf(':') + 1);
    }
}
