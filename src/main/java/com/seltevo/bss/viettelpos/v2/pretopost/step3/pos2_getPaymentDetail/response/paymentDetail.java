/*
 * Is filled from the answer and only read. Every amount is a boxed Double, so any may be null when
 * its element is missing, and the activity shows a null amount as empty text. service and prepaid
 * form the two rows of the detail list, which is built only when both are present.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getPaymentDetail.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * What the customer pays for the line moved to a postpaid plan (pos2_getPaymentDetail, the
 * paymentDetail element of the answer): the monthly rent of the plan (service) and the rents paid
 * in advance (prepaid), each with its label, the handset (equipment, and its model when one is
 * sold), the advance payment, the total to pay now, and the seller's commission (bonus).
 */
@XStreamAlias("paymentDetail")
public class paymentDetail implements Serializable {
    private Charge service;
    private Charge prepaid;
    private Double prepaidFee;
    private Double equipment;
    /**
     * Plain text. The activity shows the model row only when this is a valid string, and passes
     * the same text on to the handset agreement.
     */
    private String model;
    private Double total;
    private Double bonus;

    /** One line of the payment: what it is for and its amount. */
    public static class Charge implements Serializable {
        private String label;
        private Double total;

        public String getLabel() {
            return label;
        }

        public Double getTotal() {
            return total;
        }
    }

    public Charge getService() {
        return service;
    }

    public Charge getPrepaid() {
        return prepaid;
    }

    public Double getPrepaidFee() {
        return prepaidFee;
    }

    public Double getEquipment() {
        return equipment;
    }

    public String getModel() {
        return model;
    }

    public Double getTotal() {
        return total;
    }

    public Double getBonus() {
        return bonus;
    }
}
