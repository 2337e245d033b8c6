/*
 * A SAX handler that counts depth, marks the first return element and copies each direct child's
 * trimmed text into the item when that child closes. Unlike the sibling handlers, getItem never
 * returns null: an item with every field "" exists from the start, and the return element replaces
 * it with a fresh one.
 */
package com.seltevo.bss.viettelpos.v2.commons.handlers;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the return element of a customer's validation with the identity registry (RENIEC):
 * errorCode ("0" the finger is the document's), description, and for the postpaid line the
 * customer as the back office knows it: name, custId (empty for a new customer), traceCode of the
 * sale and fingerprintToken, the proof of the validation that the later steps send.
 */
public class ItemXMLHandlerValidateReniec extends DefaultHandler {

    /** What the return element says. */
    public static class ValidateReniecItem {
        private String errorCode = "";
        private String description = "";
        private String name = "";
        private String custId = "";
        private String traceCode = "";
        private String fingerprintToken = "";

        public String getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getCustId() {
            return custId;
        }

        public String getTraceCode() {
            return traceCode;
        }

        public String getFingerprintToken() {
            return fingerprintToken;
        }
    }

    /**
     * Created up front, so a document with no return element still yields an item whose errorCode
     * is "", which never equals "0".
     */
    private ValidateReniecItem item = new ValidateReniecItem();
    private final StringBuilder text = new StringBuilder();
    private int depth;
    private int returnDepth = -1;

    public ValidateReniecItem getItem() {
        return item;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        text.setLength(0);
        if (returnDepth < 0 && "return".equals(name(localName, qName))) {
            returnDepth = depth;
            item = new ValidateReniecItem();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // returnDepth > 0 means a return element has opened, since depth is at least 1 inside any
        // element; deeper descendants that share a field name, such as a name inside a nested
        // element, are skipped.
        if (returnDepth > 0 && depth == returnDepth + 1) {
            String name = name(localName, qName);
            String value = text.toString().trim();
            if ("errorCode".equals(name)) {
                item.errorCode = value;
            } else if ("description".equals(name)) {
                item.description = value;
            } else if ("name".equals(name)) {
                item.name = value;
            } else if ("custId".equals(name)) {
                item.custId = value;
            } else if ("traceCode".equals(name)) {
                item.traceCode = value;
            } else if ("fingerprintToken".equals(name)) {
                item.fingerprintToken = value;
            }
        }
        // Cleared after every end, so a parent never sees its children's text.
        text.setLength(0);
        depth--;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // One element's text may arrive in several pieces, so the pieces are appended and read
        // only when the element ends.
        text.append(ch, start, length);
    }

    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        // A prefixed name such as "ns:custId" gives "custId"; without a colon the name stays
        // whole.
        return name.substring(name.indexOf(':') + 1);
    }
}
