/*
 * SAX handler for the search answer. characters() gathers the text of the element being read, and
 * endElement turns that trimmed text into a field. While inside a lstWarrantyHandset element the
 * text fills the handset being built, and otherwise it fills the token or the error message. The
 * caller parses the whole answer with one instance, then reads getToken, getItem and getList; the
 * handler is not reset, so a second parse would add to the same list.
 */
package com.seltevo.bss.viettelpos.v2.warranty.handlers;

import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyHandset;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answer of the warranty search (pos2_searchWarranty): the token, the result (errorCode,
 * description, errorDetail, traceCode) and one lstWarrantyHandset element per handset.
 */
public class WarrantyHandsetHandler extends DefaultHandler {
    /**
     * Stays "" when the answer has no token element.
     */
    private String token = "";
    private final ServerErrorMessage item = new ServerErrorMessage();
    private final List<WarrantyHandset> list = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    /**
     * Non-null only between the start and the end of a lstWarrantyHandset element; while set,
     * every closing tag is taken as a handset field, so a token or errorCode inside a handset
     * never reaches the answer's fields.
     */
    private WarrantyHandset current;

    public String getToken() {
        return token;
    }

    public ServerErrorMessage getItem() {
        return item;
    }

    public List<WarrantyHandset> getList() {
        return list;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing at each start tag drops the whitespace and text before it, so a field's value
        // is only the text of its own element.
        text.setLength(0);
        if ("lstWarrantyHandset".equals(name(localName, qName))) {
            current = new WarrantyHandset();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        // For <imei> 3520 </imei>, the value is "3520"; an empty element gives "".
        String value = text.toString().trim();
        if (current != null) {
            if ("warrantyRequestId".equals(name)) {
                current.setWarrantRequestId(number(value));
            } else if ("warrantyRequestDetailId".equals(name)) {
                current.setWarrantyRequestDetailId(number(value));
            } else if ("imei".equals(name)) {
                current.setImei(value);
            } else if ("stockModelName".equals(name)) {
                current.setStockModelName(value);
            } else if ("name".equals(name)) {
                current.setName(value);
            } else if ("isdn".equals(name)) {
                current.setIsdn(value);
            } else if ("address".equals(name)) {
                current.setAddress(value);
            } else if ("createDate".equals(name)) {
                current.setCreateDate(value);
            } else if ("status".equals(name)) {
                current.setStatus(value);
            } else if ("staffCode".equals(name)) {
                current.setStaffCode(value);
            } else if ("lstWarrantyHandset".equals(name)) {
                // Closing the handset adds it and clears current, so later tags go back to the
                // answer's own fields; element names not matched here are ignored.
                list.add(current);
                current = null;
            }
        } else if ("token".equals(name)) {
            token = value;
        } else if ("errorCode".equals(name)) {
            item.setErrorCode(value);
        } else if ("description".equals(name)) {
            item.setDescription(value);
        } else if ("errorDetail".equals(name)) {
            item.setErrorDetail(value);
        } else if ("traceCode".equals(name)) {
            item.setTraceCode(value);
        }
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // The parser may hand one element's text in several pieces, so each piece is appended
        // rather than assigned.
        text.append(ch, start, length);
    }

    private static Long number(String value) {
        // Empty text gives null rather than 0; text that is not a long, such as "12a", makes
        // Long.valueOf throw NumberFormatException out of endElement.
        return value.isEmpty() ? null : Long.valueOf(value);
    }

    private static String name(String localName, String qName) {
        // Without namespace processing the parser passes an empty localName, so the qualified name
        // is used instead.
        String name = localName == null || localName.isEmpty() ? qName : localName;
        // Drops a prefix: "ns2:imei" gives "imei"; with no colon indexOf is -1, so substring(0)
        // keeps the whole name.
        return name.substring(name.indexOf(':') + 1);
    }
}
