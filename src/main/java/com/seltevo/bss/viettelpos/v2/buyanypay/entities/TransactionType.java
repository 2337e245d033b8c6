/*
 * An immutable code-and-name pair for one spinner entry. The code is what the search sends, and
 * the name is the entry's label.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.entities;

/**
 * A choice of the spinner of the Anypay orders' search: the status code sent to
 * pos2_listAnyPayForUser ("" every status) and its name.
 */
public class TransactionType {
    private final String code;
    private final String name;

    public TransactionType(String code, String name) {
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
