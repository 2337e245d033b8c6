/*
 * Holds one registration request. AddRegVasPresenterImpl writes every field into the request body,
 * so all of them should be set before addRegVas is called. lstVas and reniecInput are dereferenced
 * there, and a null in either ends in onException.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.model;

import java.util.List;

/**
 * The add-on sale as addRegVas sends it: the number, the transaction of its contract, the codes of
 * the packages sold and the customer's identity check.
 */
public class AddRegVas {
    private ReniecInput reniecInput;
    private String transId;
    private String traceCode;
    private String isdn;
    /**
     * Package codes, each sent as its own lstVas element in list order.
     */
    private List<String> lstVas;

    public ReniecInput getReniecInput() {
        return reniecInput;
    }

    public void setReniecInput(ReniecInput reniecInput) {
        this.reniecInput = reniecInput;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public List<String> getLstVas() {
        return lstVas;
    }

    public void setLstVas(List<String> lstVas) {
        this.lstVas = lstVas;
    }
}
