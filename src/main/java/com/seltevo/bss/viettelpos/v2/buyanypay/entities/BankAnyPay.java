/*
 * An immutable pair of a bank's code and display name. It is built from one settings row (par_name
 * and par_value) and listed after a confirmed order.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.entities;

/**
 * A bank where an Anypay order is paid with its payment code (the app's settings, ap_param of
 * type ANYPAY_BANK: code and name).
 */
public class BankAnyPay {
    private final String code;
    private final String name;

    public BankAnyPay(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
