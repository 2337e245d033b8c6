package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.commons.handlers.CommonOutputReturnHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.TotalMoneyBean;

import org.xml.sax.Attributes;

/**
 * Reads the money of the sale transactions to invoice (or of the invoice made): the
 * totalMoneyBill element (moneyAfterTax), absent when there is nothing, besides the result
 * (errorCode, description, token).
 */
public class TotalMoneyBillHandler extends CommonOutputReturnHandler {
    private final StringBuilder text = new StringBuilder();
    private TotalMoneyBean totalMoneyBill;
    private boolean inBill;

    public TotalMoneyBean getTotalMoneyBill() {
        return totalMoneyBill;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        text.setLength(0);
        if ("totalMoneyBill".equals(name(localName, qName))) {
            totalMoneyBill = new TotalMoneyBean();
            inBill = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        if (inBill) {
            if ("totalMoneyBill".equals(name)) {
                inBill = false;
            } else if ("moneyAfterTax".equals(name)) {
                totalMoneyBill.setMoneyAfterTax(text.toString().trim());
            }
        }
        text.setLength(0);
        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);
        text.append(ch, start, length);
    }

    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name.substring(name.indexOf(':') + 1);
    }
}
