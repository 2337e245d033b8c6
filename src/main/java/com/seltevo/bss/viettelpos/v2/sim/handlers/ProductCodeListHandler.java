/*
 * A SAX handler that starts a ProductCode at each lstProduct start tag and fills it from the
 * children's trimmed text. It appends the ProductCode to the list at the lstProduct end tag. Tags
 * outside a lstProduct are ignored because current is null there.
 */
package com.seltevo.bss.viettelpos.v2.sim.handlers;

import com.seltevo.bss.viettelpos.v2.domain.model.ProductCode;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the plans of pos2_getProduct: one lstProduct element (id, parType, parName, parValue,
 * status) per plan.
 */
public class ProductCodeListHandler extends DefaultHandler {
    private final List<ProductCode> list = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    /**
     * Non-null only between a lstProduct start tag and its end tag.
     */
    private ProductCode current;

    public List<ProductCode> getList() {
        return list;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if ("lstProduct".equals(name(localName, qName))) {
            current = new ProductCode();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        String value = text.toString().trim();
        if (current != null) {
            if ("id".equals(name)) {
                current.setId(value);
            } else if ("parType".equals(name)) {
                current.setParType(value);
            } else if ("parName".equals(name)) {
                current.setParName(value);
            } else if ("parValue".equals(name)) {
                current.setParValue(value);
            } else if ("status".equals(name)) {
                current.setStatus(value);
            } else if ("lstProduct".equals(name)) {
                list.add(current);
                // Clearing current means a field tag after this lstProduct cannot change the item
                // already added.
                current = null;
            }
        }
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    static String name(String localName, String qName) {
        // Uses the local name when the parser supplies one, otherwise the qualified name, and
        // drops any prefix: "ns:lstProduct" gives "lstProduct". With no colon, indexOf returns -1
        // and substring(0) keeps the whole name.
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name.substring(name.indexOf(':') + 1);
    }
}
