package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.commons.handlers.CommonOutputReturnHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.BankReceipt;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list of bank receipts, or of the sale transactions a receipt can cover: one
 * lstBankReceipt element each, besides the result (errorCode, description, token).
 */
public class ListBankReceiptHandler extends CommonOutputReturnHandler {
    private final List<BankReceipt> lstBankReceipt = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private BankReceipt current;

    public List<BankReceipt> getLstBankReceipt() {
        return lstBankReceipt;
    }

    public String getToken() {
        return getItem() == null ? null : getItem().getToken();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        text.setLength(0);
        if ("lstBankReceipt".equals(name(localName, qName))) {
            current = new BankReceipt();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        String value = text.toString().trim();
        if (current != null) {
            if ("lstBankReceipt".equals(name)) {
                lstBankReceipt.add(current);
                current = null;
            } else if ("transId".equals(name)) {
                current.setTransId(toLong(value));
            } else if ("transType".equals(name)) {
                current.setTransType(toLong(value));
            } else if ("saleTransCode".equals(name)) {
                current.setSaleTransCode(value);
            } else if ("amount".equals(name)) {
                current.setAmount(toDouble(value));
            } else if ("amountStr".equals(name)) {
                current.setAmountStr(value);
            } else if ("isdnContractNo".equals(name)) {
                current.setIsdnContractNo(value);
            } else if ("receiptNo".equals(name)) {
                current.setReceiptNo(value);
            } else if ("receiptStatus".equals(name)) {
                current.setReceiptStatus(value);
            } else if ("invoiceNo".equals(name)) {
                current.setInvoiceNo(value);
            } else if ("shopReceiptCode".equals(name)) {
                current.setShopReceiptCode(value);
            } else if ("createdDate".equals(name)) {
                current.setCreatedDateStr(value);
            } else if ("staffCode".equals(name)) {
                current.setStaffCode(value);
            } else if ("shopCode".equals(name)) {
                current.setShopCode(value);
            } else if ("paymentDate".equals(name)) {
                current.setPaymentDateStr(value);
            } else if ("userUpdatePayment".equals(name)) {
                current.setUserUpdatePayment(value);
            } else if ("idNo".equals(name)) {
                current.setIdNo(value);
            } else if ("ruc".equals(name)) {
                current.setRuc(value);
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

    private static Long toLong(String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double toDouble(String value) {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name.substring(name.indexOf(':') + 1);
    }
}
