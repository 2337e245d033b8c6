/*
 * Holds the filters of one order search as text. ListOrderAnyPayActivity.search() sets every field
 * before passing the object to the list task.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.entities;

/**
 * The search of the staff member's Anypay orders (pos2_listAnyPayForUser): the session token, the
 * bank, the dates and the status of the orders looked for.
 */
public class GeneralInformationBuyAnyPay {
    private String token;
    /**
     * The order screen always sends an empty bank code.
     */
    private String bankCode;
    /**
     * Both dates are dd/MM/yyyy text copied from the screen, already checked so that the start is
     * not after the end.
     */
    private String dateFrom;
    private String dateTo;
    /**
     * "" asks for every status. Otherwise this is the code of the chosen spinner entry.
     */
    private String status;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
