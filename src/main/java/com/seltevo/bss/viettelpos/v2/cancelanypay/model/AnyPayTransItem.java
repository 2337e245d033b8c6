/*
 * Immutable value holding one transaction row exactly as the back office sent it. Every field is a
 * string set once through the constructor and read back through a getter. It is Serializable so
 * the whole row can travel inside an Intent extra from the list screen to the cancel screen.
 */
package com.seltevo.bss.viettelpos.v2.cancelanypay.model;

import java.io.Serializable;

/**
 * An Anypay transaction of the staff member as pos2_getAnypayTransactions lists it: amount, date,
 * status (3 created, 5 cancelled) with its name, code and the name of its type. Handed to
 * CancelTransactionActivity in the extra "trans_object".
 */
public class AnyPayTransItem implements Serializable {
    private final String amount;
    private final String createDate;
    /**
     * The status stays a code string, so compare it as text ("3", "5") rather than parsing it as a
     * number.
     */
    private final String status;
    private final String statusName;
    private final String transCode;
    private final String transType;

    /**
     * Arguments are stored as given, with no checks, so a null or empty value reaches the getters
     * unchanged.
     */
    public AnyPayTransItem(String amount, String createDate, String status, String statusName, String transCode,
                           String transType) {
        this.amount = amount;
        this.createDate = createDate;
        this.status = status;
        this.statusName = statusName;
        this.transCode = transCode;
        this.transType = transType;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTransCode() {
        return transCode;
    }

    /** The name of the transaction's type. */
    public String getTransType() {
        return transType;
    }
}
