/*
 * A SAX handler that counts depth to find the first return element, then stores each direct
 * child's trimmed text into the nested item when that child closes. The item starts with every
 * field "", so callers can read any getter without null checks, but getItem stays null until a
 * return element opens. The item's private fields are set only here, through the outer class's
 * access to its nested class.
 */
package com.seltevo.bss.viettelpos.v2.commons.handlers;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the answer of pos2_validateInformationRegister from the elements directly in its return
 * element: errorCode (the code, "0" the SIM may be registered), message (else description) and
 * details of a refusal, and the customer's fullName, the SIM's isdn and the customer's address
 * area (department, province, district).
 */
public class ItemValidateInformationRegister extends DefaultHandler {

    /** What the return element says. */
    public static class ValidateInformationRegisterItem {
        /**
         * Every field starts empty, so a child the answer lacks reads as "" rather than null.
         */
        private String code = "";
        private String message = "";
        private String description = "";
        private String details = "";
        private String fullName = "";
        private String isdn = "";
        private String department = "";
        private String province = "";
        private String district = "";

        public String getCode() {
            return code;
        }

        /** The message of the answer; its description when it has no message. */
        public String getMessage() {
            // With message "" and description "X" this gives "X"; an empty message element also
            // falls back, because its text is trimmed to "".
            return message.isEmpty() ? description : message;
        }

        public String getDetails() {
            return details;
        }

        public String getFullName() {
            return fullName;
        }

        public String getIsdn() {
            return isdn;
        }

        public String getDepartment() {
            return department;
        }

        public String getProvince() {
            return province;
        }

        public String getDistrict() {
            return district;
        }
    }

    /**
     * Null until the first return element opens; a document without one leaves it null for the
     * caller.
     */
    private ValidateInformationRegisterItem item;
    private final StringBuilder text = new StringBuilder();
    private int depth;
    /**
     * Depth of the first return element, or -1 before it opens; it is set once, so a later return
     * element neither resets the item nor is read.
     */
    private int returnDepth = -1;

    public ValidateInformationRegisterItem getItem() {
        return item;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        // Cleared at each start, so a parent's buffer never carries the text of the children
        // before it.
        text.setLength(0);
        if (returnDepth < 0 && "return".equals(name(localName, qName))) {
            returnDepth = depth;
            item = new ValidateInformationRegisterItem();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // A child named like a field but nested deeper than returnDepth + 1 is skipped; a repeated
        // child overwrites the earlier value.
        if (item != null && depth == returnDepth + 1) {
            String name = name(localName, qName);
            String value = text.toString().trim();
            if ("errorCode".equals(name)) {
                item.code = value;
            } else if ("message".equals(name)) {
                item.message = value;
            } else if ("description".equals(name)) {
                item.description = value;
            } else if ("details".equals(name)) {
                item.details = value;
            } else if ("fullName".equals(name)) {
                item.fullName = value;
            } else if ("isdn".equals(name)) {
                item.isdn = value;
            } else if ("department".equals(name)) {
                item.department = value;
            } else if ("province".equals(name)) {
                item.province = value;
            } else if ("district".equals(name)) {
                item.district = value;
            }
        }
        // Also cleared after every end, so text between a closing child and its parent's end
        // starts fresh.
        text.setLength(0);
        depth--;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // The parser may deliver one element's text in several pieces, so they are appended and
        // read only at the element's end.
        text.append(ch, start, length);
    }

    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        // Strips any prefix before the colon; a name with no colon is kept whole.
        return name.substring(name.indexOf(':') + 1);
    }
}
