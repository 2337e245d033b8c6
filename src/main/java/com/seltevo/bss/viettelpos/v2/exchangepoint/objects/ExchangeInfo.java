/*
 * Serializable holder for one loyalty account, passed between the points-for-cash screens and
 * tasks as an intent extra. Fields start at null or zero and are filled group by group as the flow
 * advances. Nothing here checks ranges or the consistency between fields.
 */
package com.seltevo.bss.viettelpos.v2.exchangepoint.objects;

import java.io.Serializable;

/**
 * A loyalty account of the points-for-cash screens (extra Constant.EXCHANGE_POINT_INFO_KEY): its
 * holder, number, points and the exchange rules the back office gave (soles per point, most points
 * per exchange), then the points chosen and, once exchanged, the transaction.
 */
public class ExchangeInfo implements Serializable {
    private String customerName;
    private String documentType;
    private String documentNo;
    private String isdn;
    /**
     * Before the exchange this is the account's balance. After a successful exchange the task
     * overwrites it with the reply's totalPoint, the points left.
     */
    private long totalPoint;
    /**
     * Money per point. The success screen multiplies it by pointExchange, so 150 points at 0.1
     * show 15.0 before formatting.
     */
    private double exchangeRate;
    /**
     * Upper bound for pointExchange as the back office gave it; this class does not enforce it.
     */
    private long maxExchangePoints;
    /**
     * The number of points chosen; it is sent in both the OTP request and the exchange request.
     */
    private long pointExchange;
    /**
     * Null until a successful exchange reply sets it.
     */
    private String transactionCode;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public long getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(long totalPoint) {
        this.totalPoint = totalPoint;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public long getMaxExchangePoints() {
        return maxExchangePoints;
    }

    public void setMaxExchangePoints(long maxExchangePoints) {
        this.maxExchangePoints = maxExchangePoints;
    }

    public long getPointExchange() {
        return pointExchange;
    }

    public void setPointExchange(long pointExchange) {
        this.pointExchange = pointExchange;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }
}
