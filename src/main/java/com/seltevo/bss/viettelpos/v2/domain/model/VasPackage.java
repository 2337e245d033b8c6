/*
 * Serializable holder with a getter and setter per field, so it can travel in an Intent or Bundle.
 * The amounts are kept as the text received, and nothing here parses them.
 */
package com.seltevo.bss.viettelpos.v2.domain.model;

import java.io.Serializable;

/**
 * A value added service package that can be added to a new line: its code, name and description,
 * and the Anypay and recharge amounts it costs (sent with a port-in line that takes it).
 */
public class VasPackage implements Serializable {
    private String vasCode;
    private String vasName;
    private String descrption;
    private String amountAnypay;
    private String amountRecharge;

    public String getVasCode() {
        return vasCode;
    }

    public void setVasCode(String vasCode) {
        this.vasCode = vasCode;
    }

    public String getVasName() {
        return vasName;
    }

    public void setVasName(String vasName) {
        this.vasName = vasName;
    }

    public String getDescrption() {
        return descrption;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    public String getAmountAnypay() {
        return amountAnypay;
    }

    public void setAmountAnypay(String amountAnypay) {
        this.amountAnypay = amountAnypay;
    }

    public String getAmountRecharge() {
        return amountRecharge;
    }

    public void setAmountRecharge(String amountRecharge) {
        this.amountRecharge = amountRecharge;
    }

    /**
     * Returns the name alone, so anything that shows the object through toString, such as an
     * ArrayAdapter, displays the name. It returns null when no name was set.
     */
    @Override
    public String toString() {
        return vasName;
    }
}
