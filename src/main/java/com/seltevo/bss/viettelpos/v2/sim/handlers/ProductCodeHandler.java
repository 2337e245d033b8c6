/*
 * A SAX handler that keeps the trimmed text of the last errorCode and productCode elements,
 * matched by name without prefix. After parsing, it turns them into a ProductCode that carries
 * only parValue.
 */
package com.seltevo.bss.viettelpos.v2.sim.handlers;

import com.seltevo.bss.viettelpos.v2.domain.model.ProductCode;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the plan of a SIM serial (pos2_getProductCodeForSerial): errorCode and productCode. The
 * product code is null when the back office refused the serial (errorCode not 0).
 */
public class ProductCodeHandler extends DefaultHandler {
    private final StringBuilder text = new StringBuilder();
    /**
     * Starts empty, so a response without errorCode makes getProductCode return null.
     */
    private String errorCode = "";
    private String productCode = "";

    public ProductCode getProductCode() {
        if (!"0".equals(errorCode)) {
            return null;
        }
        ProductCode code = new ProductCode();
        code.setParValue(productCode);
        return code;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Text is cleared at every start and end tag, so a value holds only the characters just
        // before its own end tag.
        text.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = ProductCodeListHandler.name(localName, qName);
        if ("errorCode".equals(name)) {
            errorCode = text.toString().trim();
        } else if ("productCode".equals(name)) {
            productCode = text.toString().trim();
        }
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }
}
