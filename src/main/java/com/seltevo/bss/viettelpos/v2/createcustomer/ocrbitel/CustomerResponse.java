/*
 * A holder with getters only: nothing in the class sets its fields. They stay false and null
 * unless the converter that builds it from the response fills them, so their names matter to that
 * mapping.
 */
package com.seltevo.bss.viettelpos.v2.createcustomer.ocrbitel;

/**
 * The OCR service's answer (JSON): whether the document was read; result is the JSON of the
 * fields read (see CustomerInfo), errorMessage what went wrong otherwise.
 */
public class CustomerResponse {
    private boolean successful;
    private String result;
    private String[] errorMessage;

    public boolean isSuccessful() {
        return successful;
    }

    public String getResult() {
        return result;
    }

    public String[] getErrorMessage() {
        return errorMessage;
    }
}
