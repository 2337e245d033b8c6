/*
 * Mutable carrier for one SIM change. The steps fill it through setters and read it through
 * getters. It is Serializable so it can ride in the CHANGE_SIM extra from activity to activity. It
 * does no validation, so every step has to trust whatever the earlier steps set.
 */
package com.seltevo.bss.viettelpos.v2.changesim.entities;

import java.io.Serializable;

/**
 * The SIM change under way, passed from step to step as the extra CHANGE_SIM: the subscriber found
 * in step 1 (line, plan, owner's document) and the serial of the new SIM.
 */
public class ChangeSim implements Serializable {
    /**
     * Sent to the back office to identify the subscriber when the change is validated.
     */
    private String subId;
    private String productCode;
    private String idNo;
    /**
     * A primitive, so it reads 0 until set, unlike the String fields, which read null.
     */
    private int idType;
    private String isdn;
    /**
     * Kept as text, while ValidateChangeSimAsyncTask takes the service type code as a long, so it
     * has to be converted before that call.
     */
    private String serviceType;
    private String custName;
    /**
     * Step 2 shows this serial and sends it with the preview request together with the document
     * number and line number.
     */
    private String serialSim;

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getSerialSim() {
        return serialSim;
    }

    public void setSerialSim(String serialSim) {
        this.serialSim = serialSim;
    }
}
