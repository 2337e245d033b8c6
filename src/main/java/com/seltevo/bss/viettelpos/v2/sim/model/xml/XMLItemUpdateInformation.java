/*
 * Parses, as a SAX handler, the first return element and keeps its errorCode, message and
 * description children in an UpdateInformationItem. Depth counting limits the read to the direct
 * children of that return element. getMessage falls back to the description when the message is
 * empty, and getItem stays null when no return element is found.
 */
package com.seltevo.bss.viettelpos.v2.sim.model.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the answer of pos2_updateInformationBiometric: errorCode ("0" updated) and message (else
 * description), directly in the return element.
 */
public class XMLItemUpdateInformation extends DefaultHandler {

    /** What the return element says. */
    public static class UpdateInformationItem {
        private String errorCode = "";
        /**
         * Stays "" when the answer has no message child, which is what makes getMessage fall back
         * to the description.
         */
        private String message = "";
        private String description = "";

        public String getErrorCode() {
            return errorCode;
        }

        /** The message of the answer; its description when it has no message. */
        public String getMessage() {
            // Example: message "" and description "busy" gives "busy"; an empty description as
            // well gives "".
            return message.isEmpty() ? description : message;
        }
    }

    private UpdateInformationItem item;
    private final StringBuilder text = new StringBuilder();
    /**
     * Raised on every start and lowered on every end, so after the root closes it is back to 0.
     */
    private int depth;
    /**
     * -1 until the first return element; only that first one is read.
     */
    private int returnDepth = -1;

    public UpdateInformationItem getItem() {
        return item;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        text.setLength(0);
        // The check on returnDepth keeps the first return element, even when later ones appear.
        if (returnDepth < 0 && "return".equals(name(localName, qName))) {
            returnDepth = depth;
            item = new UpdateInformationItem();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Only elements one level below return are taken, so an errorCode nested deeper is
        // skipped.
        if (item != null && depth == returnDepth + 1) {
            String name = name(localName, qName);
            String value = text.toString().trim();
            if ("errorCode".equals(name)) {
                item.errorCode = value;
            } else if ("message".equals(name)) {
                item.message = value;
            } else if ("description".equals(name)) {
                item.description = value;
            }
        }
        // Resetting here and in startElement keeps each field to the text of its own element.
        text.setLength(0);
        depth--;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    /**
     * With a parser that is not namespace-aware, localName is empty and qName keeps its prefix,
     * which is cut at the first colon: "ax:message" gives "message".
     */
    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name.substring(name.indexOf(':') + 1);
    }
}
