/*
 * Serializable bean that pairs a numeric source operator with a payment method string, with plain
 * accessors and no validation.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input;

import java.io.Serializable;

public class OperatorPayment implements Serializable {
    /**
     * Primitive int, so an operator that was never set reads as 0, not null.
     */
    private int fromOperator;
    private String paymentMethod;

    public int getFromOperator() {
        return fromOperator;
    }

    public void setFromOperator(int fromOperator) {
        this.fromOperator = fromOperator;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
