/*
 * Maps each item element field by field onto a BankReceipt and appends it in answer order; the
 * result fields are handled by the inherited code, and the list is read through getLstBankReceipt
 * after parsing.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.sale.object.BankReceipt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads a list of bank receipts, or of the sale transactions a receipt can cover: one
 * lstBankReceipt element each, besides the result (errorCode, description, token).
 */
public class ListBankReceiptHandler extends ReturnItemsHandler {
    private final List<BankReceipt> lstBankReceipt = new ArrayList<>();

    public ListBankReceiptHandler() {
        super("lstBankReceipt");
    }

    public List<BankReceipt> getLstBankReceipt() {
        return lstBankReceipt;
    }

    @Override
    protected void onItem(Map<String, String> item) {
        BankReceipt receipt = new BankReceipt();
        // transId, transType and amount become null when missing or not numeric; every other field
        // keeps its trimmed text, or null when its element is absent.
        receipt.setTransId(toLong(item.get("transId")));
        receipt.setTransType(toLong(item.get("transType")));
        receipt.setSaleTransCode(item.get("saleTransCode"));
        receipt.setAmount(toDouble(item.get("amount")));
        receipt.setAmountStr(item.get("amountStr"));
        receipt.setIsdnContractNo(item.get("isdnContractNo"));
        receipt.setReceiptNo(item.get("receiptNo"));
        receipt.setReceiptStatus(item.get("receiptStatus"));
        receipt.setInvoiceNo(item.get("invoiceNo"));
        receipt.setShopReceiptCode(item.get("shopReceiptCode"));
        // Dates stay as the text received: createdDate and paymentDate fill the ...Str fields and
        // are not parsed here.
        receipt.setCreatedDateStr(item.get("createdDate"));
        receipt.setStaffCode(item.get("staffCode"));
        receipt.setShopCode(item.get("shopCode"));
        receipt.setPaymentDateStr(item.get("paymentDate"));
        receipt.setUserUpdatePayment(item.get("userUpdatePayment"));
        receipt.setIdNo(item.get("idNo"));
        receipt.setRuc(item.get("ruc"));
        // checked is never set here, so every receipt starts unchecked.
        lstBankReceipt.add(receipt);
    }
}
