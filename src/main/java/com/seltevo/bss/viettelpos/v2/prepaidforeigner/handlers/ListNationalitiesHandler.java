/*
 * SAX handler that builds one CommonOutput and a list of Country objects while the parser walks
 * the answer. depth counts open elements, and returnDepth records the depth of the first return
 * element so that only its direct children fill errorCode, description and token. One text buffer
 * is cleared at every start and end tag, so only a leaf element's own text is read. Read the
 * getters after parsing ends.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.handlers;

import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Country;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answer of pos2_getNationalities: the errorCode, description and token directly in its
 * return element (getItem, null when there is no return element; getToken) and one lstCountry
 * element (countryCode, countryName) per nationality.
 */
public class ListNationalitiesHandler extends DefaultHandler {
    private CommonOutput item;
    private final List<Country> listCountry = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private Country current;
    private int depth;
    /**
     * -1 until the first return element opens; a later return element never replaces it.
     */
    private int returnDepth = -1;

    public CommonOutput getItem() {
        return item;
    }

    public String getToken() {
        return item == null ? null : item.getToken();
    }

    public List<Country> getListCountry() {
        return listCountry;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        text.setLength(0);
        String name = name(localName, qName);
        // Only the first return counts; a lstCountry met before it is ignored because item is
        // still null.
        if (returnDepth < 0 && "return".equals(name)) {
            returnDepth = depth;
            item = new CommonOutput();
        } else if (item != null && "lstCountry".equals(name)) {
            current = new Country();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        String value = text.toString().trim();
        // While a country is open, its own fields take priority over the return children.
        if (current != null) {
            if ("countryCode".equals(name)) {
                current.setCountryCode(value);
            } else if ("countryName".equals(name)) {
                current.setCountryName(value);
            } else if ("lstCountry".equals(name)) {
                // Added only at its closing tag; a country missing fields is still added, with
                // those fields null.
                listCountry.add(current);
                current = null;
            }
        } else if (item != null && depth == returnDepth + 1) {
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
        // SAX may split one element's text across several calls, so the pieces are appended.
        text.append(ch, start, length);
    }

    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        // Drops any namespace prefix: "ns2:return" becomes "return"; with no colon indexOf gives
        // -1 and substring(0) keeps the whole name.
        return name.substring(name.indexOf(':') + 1);
    }
}
