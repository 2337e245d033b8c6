/*
 * Holds the three values of the vasPackage element that Simple XML writes into a request. The
 * class has setters only, so callers fill it and the serializer reads the private fields directly.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The VAS package a prepaid line ported in takes: its code and the Anypay and recharge amounts it
 * costs. A null field is left out.
 */
@Root(name = "vasPackage")
@XStreamAlias("vasPackage")
public class VasPackageRawInput {
    /**
     * All three values are strings, so the amounts are written exactly as the caller formatted
     * them, with no numeric conversion.
     */
    @Element(name = "vasCode", required = false)
    private String vasCode;

    @Element(name = "amountAnypay", required = false)
    private String amountAnypay;

    @Element(name = "amountRecharge", required = false)
    private String amountRecharge;

    public void setVasCode(String vasCode) {
        this.vasCode = vasCode;
    }

    public void setAmountAnypay(String amountAnypay) {
        this.amountAnypay = amountAnypay;
    }

    public void setAmountRecharge(String amountRecharge) {
        this.amountRecharge = amountRecharge;
    }
}
