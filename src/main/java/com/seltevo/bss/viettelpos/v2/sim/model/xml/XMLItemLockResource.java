/*
 * Parses, as a SAX handler, the first element named return and keeps three of its direct children
 * in a LockResourceItem. Element depth is counted on every start and end, so grandchildren and
 * elements outside return are not read as its fields. getItem stays null when no return element
 * appears.
 */
package com.seltevo.bss.viettelpos.v2.sim.model.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the return element of the locking of a postpaid line's resources (the SIM and its number,
 * pos2_lockResourcePostpaid): errorCode ("0" locked), description and transId, the transaction
 * the contract, the OTP, the connection and the billing cycle refer to.
 */
public class XMLItemLockResource extends DefaultHandler {

    /** What the return element says. */
    public static class LockResourceItem {
        private String errorCode = "";
        private String description = "";
        private String transId = "";

        public String getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }

        public String getTransId() {
            return transId;
        }
    }

    /**
     * Created at the first return element and filled in as its children close.
     */
    private LockResourceItem item;
    private final StringBuilder text = new StringBuilder();
    /**
     * Depth of the current element, with the root at 1.
     */
    private int depth;
    /**
     * The depth of the first return element, or -1 until one is seen; later return elements do not
     * replace it.
     */
    private int returnDepth = -1;

    public LockResourceItem getItem() {
        return item;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        text.setLength(0);
        // Prefixes are stripped first, so "ns2:return" also counts.
        if (returnDepth < 0 && "return".equals(name(localName, qName))) {
            returnDepth = depth;
            item = new LockResourceItem();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Reads only direct children: with return at depth 4, errorCode at depth 5 is taken, while
        // an element at depth 6 inside it is not.
        if (item != null && depth == returnDepth + 1) {
            String name = name(localName, qName);
            String value = text.toString().trim();
            if ("errorCode".equals(name)) {
                item.errorCode = value;
            } else if ("description".equals(name)) {
                item.description = value;
            } else if ("transId".equals(name)) {
                item.transId = value;
            }
        }
        // Cleared after every end so a parent never keeps the text of the child that just closed.
        text.setLength(0);
        depth--;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    /**
     * Uses localName when the parser fills it and otherwise qName, and drops everything up to the
     * first colon: "ns2:transId" gives "transId", and a name with no colon stays whole.
     */
    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name.substring(name.indexOf(':') + 1);
    }
}
