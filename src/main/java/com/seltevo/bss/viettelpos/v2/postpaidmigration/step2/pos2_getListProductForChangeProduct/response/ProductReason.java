/*
 * Holds one reason read from the plan list answer, or a placeholder row made with the name-only
 * constructor, whose id and code stay null.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.response;

import java.io.Serializable;

/**
 * A reason a plan change is made for: its id (sent with the change), its code and its name (what
 * the reason spinner shows). The spinner's "select" row is one with a name only.
 */
public class ProductReason implements Serializable {
    private String reasonId;
    private String code;
    private String name;

    public ProductReason(String name) {
        this.name = name;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getCode() {
        return code;
    }

    /**
     * Spinner adapters label rows by toString, so the name is what the user sees.
     */
    @Override
    public String toString() {
        return name;
    }
}
