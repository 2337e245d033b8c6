/*
 * Plain holder of one receipt or transaction row as ListBankReceiptHandler fills it: each field
 * has a getter and setter, and nothing is derived or checked. Ids and the amount are boxed, so
 * they are null when the answer lacks them or they do not parse, while text fields keep the
 * trimmed text. checked is the only field the answer never sets.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * A bank receipt of a shop, or one of the sale transactions a bank receipt covers (the same
 * fields: the back office lists both in this form, and a receipt is made from the transactions
 * sent back as they came). checked marks a transaction chosen for a new receipt.
 */
public class BankReceipt {
    /**
     * Null when transId is absent or not a whole number.
     */
    private Long transId;
    private Long transType;
    private String saleTransCode;
    /**
     * The parsed amount; amountStr keeps it as the answer wrote it, and the two are never compared
     * here.
     */
    private Double amount;
    private String amountStr;
    private String isdnContractNo;
    private String receiptNo;
    private String receiptStatus;
    private String invoiceNo;
    private String shopReceiptCode;
    /**
     * createdDateStr and paymentDateStr hold the date text taken from the createdDate and
     * paymentDate elements; nothing here parses it.
     */
    private String createdDateStr;
    private String staffCode;
    private String shopCode;
    private String paymentDateStr;
    private String userUpdatePayment;
    /**
     * idNo and ruc are stored as given, under those names.
     */
    private String idNo;
    private String ruc;
    /**
     * Defaults to false for every new row; only setChecked changes it.
     */
    private boolean checked;

    public Long getTransId() {
        return transId;
    }

    public void setTransId(Long transId) {
        this.transId = transId;
    }

    public Long getTransType() {
        return transType;
    }

    public void setTransType(Long transType) {
        this.transType = transType;
    }

    public String getSaleTransCode() {
        return saleTransCode;
    }

    public void setSaleTransCode(String saleTransCode) {
        this.saleTransCode = saleTransCode;
    }

    /**
     * Returns null when the amount did not parse, so unboxing it directly would throw
     * NullPointerException.
     */
    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public String getIsdnContractNo() {
        return isdnContractNo;
    }

    public void setIsdnContractNo(String isdnContractNo) {
        this.isdnContractNo = isdnContractNo;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getReceiptStatus() {
        return receiptStatus;
    }

    public void setReceiptStatus(String receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getShopReceiptCode() {
        return shopReceiptCode;
    }

    public void setShopReceiptCode(String shopReceiptCode) {
        this.shopReceiptCode = shopReceiptCode;
    }

    public String getCreatedDateStr() {
        return createdDateStr;
    }

    public void setCreatedDateStr(String createdDateStr) {
        this.createdDateStr = createdDateStr;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getPaymentDateStr() {
        return paymentDateStr;
    }

    public void setPaymentDateStr(String paymentDateStr) {
        this.paymentDateStr = paymentDateStr;
    }

    public String getUserUpdatePayment() {
        return userUpdatePayment;
    }

    public void setUserUpdatePayment(String userUpdatePayment) {
        this.userUpdatePayment = userUpdatePayment;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Marks or unmarks this row; no other field depends on it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
