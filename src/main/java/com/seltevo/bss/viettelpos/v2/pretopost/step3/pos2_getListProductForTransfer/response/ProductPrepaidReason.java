/*
 * Holds one reason of a plan as the answer's XML fills it, and is only read afterwards. The
 * activity takes reasonId for the payment and lock calls, code to spot the reason that keeps the
 * SIM, and hasDevice to decide whether a handset serial is asked.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.response;

import java.io.Serializable;

/**
 * A reason a plan is sold for: its id and code, its name (what the reason spinner shows) and
 * whether a handset is sold with it. The spinner's "select" row is one with a name only.
 */
public class ProductPrepaidReason implements Serializable {
    private String reasonId;
    private String code;
    private String name;
    private boolean hasDevice;

    public ProductPrepaidReason(String name) {
        this.name = name;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getCode() {
        return code;
    }

    public boolean isHasDevice() {
        return hasDevice;
    }

    @Override
    public String toString() {
        return name;
    }
}
