/*
 * Bean that holds the balance as text, with a getter and a setter.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response;

import java.io.Serializable;

/**
 * The staff member's Anypay (electronic money) balance, as pos2_getAnypayBalance tells it.
 */
public class AnypayBalance implements Serializable {
    /**
     * Starts as an empty string, so the getter returns null only after null has been set.
     */
    private String anypayBalance = "";

    public String getAnypayBalance() {
        return anypayBalance;
    }

    public void setAnypayBalance(String anypayBalance) {
        this.anypayBalance = anypayBalance;
    }
}
