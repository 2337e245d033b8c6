/*
 * Immutable pair of a sale transaction's type code and label. Both fields are final and set only
 * by the constructor, so an entry offered for choice cannot change afterward.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * A kind of sale transaction offered in a spinner (sale, debt collection): its type code and its
 * label.
 */
public class SaleTrans {
    private final String saleTransType;
    private final String saleTransName;

    public SaleTrans(String saleTransType, String saleTransName) {
        this.saleTransType = saleTransType;
        this.saleTransName = saleTransName;
    }

    public String getSaleTransType() {
        return saleTransType;
    }

    public String getSaleTransName() {
        return saleTransName;
    }
}
