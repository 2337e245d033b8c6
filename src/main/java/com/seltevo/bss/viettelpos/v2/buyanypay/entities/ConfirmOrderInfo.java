/*
 * Carries one order both ways. The order screen fills the request fields, and the answer fields
 * are read back in onConfirmOrderSuccessful. Every field is a plain mutable property with no
 * checks of its own.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.entities;

/**
 * An order of Anypay e-money (pos2_confirmOrderAnyPay). Sent: the session token, the trace code,
 * the amount ordered, the e-mail the confirmation goes to and the SMS code. Answered: the error
 * code and description, the staff member's code, document (type and number), name and Anypay
 * number, the amount, the discount, the total to pay, the code the order is paid with at the bank
 * and the date of the order.
 */
public class ConfirmOrderInfo {
    private String token;
    private String traceCode;
    /**
     * This is a boxed Long, so it is null until set. BuyAnyPayActivity only ever sets a value
     * above zero.
     */
    private Long amountOrdered;
    private String email;
    /**
     * The order screen always sends an empty SMS code.
     */
    private String smsCode;
    private String errorCode;
    private String description;
    private String codigo;
    private String document;
    /**
     * The ID type is held apart from the document number. The order screen shows only the
     * document.
     */
    private String idType;
    private String fullName;
    /**
     * BuyAnyPayActivity shows simMulti in its number field.
     */
    private String simMulti;
    /**
     * The discount and total are primitive doubles, so they read 0.0 when the answer does not set
     * them. The screen formats both with Utilities.formatSol.
     */
    private double discount;
    private double total;
    /**
     * The payment code is shown in the result panel and repeated in the confirmation message.
     */
    private String bankCode;
    /**
     * The date is kept as text and shown unchanged.
     */
    private String dateTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public Long getAmountOrdered() {
        return amountOrdered;
    }

    public void setAmountOrdered(Long amountOrdered) {
        this.amountOrdered = amountOrdered;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSimMulti() {
        return simMulti;
    }

    public void setSimMulti(String simMulti) {
        this.simMulti = simMulti;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
