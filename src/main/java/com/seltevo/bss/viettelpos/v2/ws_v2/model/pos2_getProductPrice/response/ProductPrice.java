/*
 * Holds the price answer for display. Every amount is kept as a string as received, with no
 * parsing, rounding or currency handling here. Being Serializable, it can be put in a Bundle or
 * Intent as an extra.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.response;

import java.io.Serializable;

/**
 * The price of a postpaid line (pos2_getProductPrice), as the amounts the subscriber screen shows:
 * the service charge and the prepaid charge with their labels, the handset, the advance payment
 * and the total, and the trace code the next request carries.
 */
public class ProductPrice implements Serializable {
    /**
     * Only getters exist, so no method of this class assigns any field.
     */
    private String serviceChargeLabel;
    private String serviceChargeFee;
    private String prepaidChargeLabel;
    private String prepaidChargeFee;
    private String equimentPrice;
    private String advancePayment;
    private String total;
    /**
     * Returned together with the price so that a later request can send it back through
     * ProductPriceRawInput.setTraceCode.
     */
    private String traceCode;

    public String getServiceChargeLabel() {
        return serviceChargeLabel;
    }

    public String getServiceChargeFee() {
        return serviceChargeFee;
    }

    public String getPrepaidChargeLabel() {
        return prepaidChargeLabel;
    }

    public String getPrepaidChargeFee() {
        return prepaidChargeFee;
    }

    public String getEquimentPrice() {
        return equimentPrice;
    }

    public String getAdvancePayment() {
        return advancePayment;
    }

    public String getTotal() {
        return total;
    }

    public String getTraceCode() {
        return traceCode;
    }
}
