/*
 * A read-only fee line filled from lstReqOrderFeeDetail elements. The amount is kept as text, so
 * any sum must parse it first.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/** A fee of an order: its type (MAIN, ADD, DELIVER), name and amount. */
@XStreamAlias("lstReqOrderFeeDetail")
public class ReqOrderFeeDetail implements Serializable {
    private String type;
    private String name;
    private String amount;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
