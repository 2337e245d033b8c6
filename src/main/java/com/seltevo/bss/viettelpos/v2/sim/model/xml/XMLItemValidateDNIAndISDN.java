/*
 * Parses, as a SAX handler, the first element named return in an answer and copies its known
 * direct children into a ValidateDNIAndISDNItem. Page2Service uses it for every answer it sends
 * back, and treats a null getItem as a failure. Depth is counted on every start and end, and only
 * children exactly one level below return are read. Every string field defaults to "" and owner to
 * false, so children that are absent never give null.
 */
package com.seltevo.bss.viettelpos.v2.sim.model.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an operation's return element that validates a customer (document and number) or
 * carries out a line operation: errorCode ("0" success), message (else description), errorDetails,
 * and for a validated subscriber isOwner, fullName and birthday.
 */
public class XMLItemValidateDNIAndISDN extends DefaultHandler {

    /** What the return element says. */
    public static class ValidateDNIAndISDNItem {
        private String errorCode = "";
        private String message = "";
        private String description = "";
        private String errorDetails = "";
        /**
         * False unless an isOwner child holds "1" or "true".
         */
        private boolean owner;
        private String fullName = "";
        private String birthday = "";

        public String getErrorCode() {
            return errorCode;
        }

        /** The message of the answer; its description when it has no message. */
        public String getMessage() {
            // Prefers the message and falls back to the description only when the message is
            // empty.
            return message.isEmpty() ? description : message;
        }

        public String getErrorDetails() {
            return errorDetails;
        }

        public boolean isOwner() {
            return owner;
        }

        public String getFullName() {
            return fullName;
        }

        public String getBirthday() {
            return birthday;
        }
    }

    private ValidateDNIAndISDNItem item;
    private final StringBuilder text = new StringBuilder();
    private int depth;
    /**
     * -1 until the first return element is seen; afterwards it holds that element's depth.
     */
    private int returnDepth = -1;

    public ValidateDNIAndISDNItem getItem() {
        return item;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        text.setLength(0);
        // The depth check makes only the first return element count; a later one neither resets
        // nor replaces the item.
        if (returnDepth < 0 && "return".equals(name(localName, qName))) {
            returnDepth = depth;
            item = new ValidateDNIAndISDNItem();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Example: Envelope 1, Body 2, a response 3, return 4; fields at depth 5 are read, while
        // anything at depth 6, such as children inside a field, is ignored.
        if (item != null && depth == returnDepth + 1) {
            String name = name(localName, qName);
            String value = text.toString().trim();
            if ("errorCode".equals(name)) {
                item.errorCode = value;
            } else if ("message".equals(name)) {
                item.message = value;
            } else if ("description".equals(name)) {
                item.description = value;
            } else if ("errorDetails".equals(name)) {
                item.errorDetails = value;
            } else if ("isOwner".equals(name)) {
                // Example: "1", "true" and "TRUE" give true, while "0", "yes" and "" give false.
                item.owner = "1".equals(value) || "true".equalsIgnoreCase(value);
            } else if ("fullName".equals(name)) {
                item.fullName = value;
            } else if ("birthday".equals(name)) {
                item.birthday = value;
            }
        }
        // Cleared on every end so the next field does not start with text left over from this one.
        text.setLength(0);
        depth--;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    /**
     * SAXParserFactory.newInstance, as used by Page2Service, is not namespace-aware by default, so
     * localName is often empty and qName is used with its prefix cut off.
     */
    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name.substring(name.indexOf(':') + 1);
    }
}
