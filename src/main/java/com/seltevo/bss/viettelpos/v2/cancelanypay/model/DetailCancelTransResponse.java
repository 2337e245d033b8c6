/*
 * Immutable value holding the detail of one transaction as the cancel screen needs it. Every field
 * is a string filled once by the constructor and read back through plain getters. Nothing here
 * computes or checks anything. Fee, refund and percentage are stored as delivered, so any
 * arithmetic on them has to parse them first.
 */
package com.seltevo.bss.viettelpos.v2.cancelanypay.model;

/**
 * The detail of an Anypay transaction (pos2_getAnypayTransactionDetail) as its cancellation sees
 * it: who sent how much to whom, the target's balance now, the fee the cancellation keeps (and its
 * percentage), what it gives back, the status (3 created, 5 cancelled) and when it was cancelled.
 * Amounts come as the back office displays them.
 */
public class DetailCancelTransResponse {
    private final String transCode;
    private final String transType;
    private final String sourceMsisdn;
    private final String targetMsisdn;
    private final String transAmount;
    private final String targetBalance;
    /**
     * Kept as text next to refund and feePercentage, so these three values stay consistent with
     * each other only as far as the back office made them so.
     */
    private final String fee;
    private final String refund;
    private final String status;
    private final String cancelDate;
    private final String feePercentage;

    /**
     * All eleven parameters are Strings, so swapping two of them still compiles. Keep the argument
     * order of every caller in line with this parameter list.
     */
    public DetailCancelTransResponse(String transCode, String transType, String sourceMsisdn, String targetMsisdn,
                                     String transAmount, String targetBalance, String fee, String refund,
                                     String status, String cancelDate, String feePercentage) {
        this.transCode = transCode;
        this.transType = transType;
        this.sourceMsisdn = sourceMsisdn;
        this.targetMsisdn = targetMsisdn;
        this.transAmount = transAmount;
        this.targetBalance = targetBalance;
        this.fee = fee;
        this.refund = refund;
        this.status = status;
        this.cancelDate = cancelDate;
        this.feePercentage = feePercentage;
    }

    public String getTransCode() {
        return transCode;
    }

    public String getTransType() {
        return transType;
    }

    public String getSourceMsisdn() {
        return sourceMsisdn;
    }

    public String getTargetMsisdn() {
        return targetMsisdn;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getTargetBalance() {
        return targetBalance;
    }

    public String getFee() {
        return fee;
    }

    public String getRefund() {
        return refund;
    }

    public String getStatus() {
        return status;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public String getFeePercentage() {
        return feePercentage;
    }
}
