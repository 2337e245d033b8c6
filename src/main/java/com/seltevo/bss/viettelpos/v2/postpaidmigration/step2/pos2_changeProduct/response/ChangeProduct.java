/*
 * Carries the priced change back to the screens in two uses: as the quote from the advance-payment
 * call and as the result of the change itself. In both uses XStream reads the answer straight into
 * these fields by name. The amounts are boxed Doubles so that an absent element can be told apart
 * from zero.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Answer of pos2_getAdvancePaymentForChangeProduct and pos2_changeProduct, read from the whole
 * return element (WS_TYPE.LIST): what changing the line's plan or device costs (the total to pay,
 * the advance payment, the previous debt, the hot charge, the bill not used, the penalty, the
 * device price, the discount paid with bonus points, what is actually paid), when the change
 * takes effect (changeDate, and the day told to the customer, changeDateNotify), how the plan
 * change is made (changeProductType: "1", "2" or "3", the screen that shows it), the promotion
 * that goes with it and the address of the contract PDF the customer reads (link). An amount
 * the answer leaves out stays null.
 */
@XStreamAlias("return")
public class ChangeProduct implements Serializable {
    /**
     * Any of these getters may return null; unboxing one into a double without a check throws a
     * NullPointerException.
     */
    private Double total;
    private Double advancePayment;
    private Double previousDebt;
    private Double hotCharge;
    private Double bilNotUse;
    private Double penalty;
    private Double devicePrice;
    private Double discountBpoint;
    private Double actualPayment;
    /**
     * Dates stay as the strings sent; nothing here parses them, so their format is whatever the
     * service uses.
     */
    private String changeDate;
    private String changeDateNotify;
    private String changeProductType;
    private String promotionInfo;
    private String link;

    public Double getTotal() {
        return total;
    }

    public Double getAdvancePayment() {
        return advancePayment;
    }

    public Double getPreviousDebt() {
        return previousDebt;
    }

    public Double getHotCharge() {
        return hotCharge;
    }

    public Double getBilNotUse() {
        return bilNotUse;
    }

    public Double getPenalty() {
        return penalty;
    }

    public Double getDevicePrice() {
        return devicePrice;
    }

    public Double getDiscountBpoint() {
        return discountBpoint;
    }

    public Double getActualPayment() {
        return actualPayment;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public String getChangeDateNotify() {
        return changeDateNotify;
    }

    public String getChangeProductType() {
        return changeProductType;
    }

    public String getPromotionInfo() {
        return promotionInfo;
    }

    /**
     * May be null like any field here; it is only a string address, and this class never fetches
     * it.
     */
    public String getLink() {
        return link;
    }
}
