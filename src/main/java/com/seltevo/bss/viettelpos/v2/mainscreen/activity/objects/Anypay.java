/*
 * Holds one transaction as the server sent it. Every field is text rather than a number or a date,
 * and starts as an empty string, so a field the answer leaves out reads as empty, not null. There
 * are no setters here.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

/**
 * An Anypay (electronic money) transaction the staff member made: its code, type, the number it
 * went to, the amount and when (date and time, ISO form). Read from the lstAnypay elements of
 * pos2_getListAnypayTransaction.
 */
public class Anypay {
    private String transCode = "";
    private String transType = "";
    private String targetMsisdn = "";
    /**
     * Kept as text, so any sum or sort must parse it first.
     */
    private String amount = "";
    /**
     * Kept as text; nothing here checks that it is a date.
     */
    private String createDate = "";

    public String getTransCode() {
        return transCode;
    }

    public String getTransType() {
        return transType;
    }

    public String getTargetMsisdn() {
        return targetMsisdn;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }
}
