/*
 * A Serializable bean for one row of pos2_searchInactiveSubByStaff, filled by the presenter
 * through its setters and handed whole to the view's navigateToViewContract. Every field holds the
 * answer's text unchanged, issueDatetime included, and stays null until it is set.
 */
package com.seltevo.bss.viettelpos.v2.confirmcontract.step1_search.pos2_searchInactiveSubByStaff.respone;

import java.io.Serializable;

/** A subscriber of the customer's DNI whose contract waits for confirmation (pos2_searchInactiveSubByStaff). */
public class LstSubscriber implements Serializable {
    /**
     * Identifies the subscriber in the getContractPDF request.
     */
    private String subId;
    private String contractId;
    private String custName;
    private String isdn;
    /**
     * Kept as the answer's text; no date parsing is done here.
     */
    private String issueDatetime;
    private String productCode;
    /**
     * A row is kept whatever its status says; nothing here filters rows by status.
     */
    private String status;

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getIssueDatetime() {
        return issueDatetime;
    }

    public void setIssueDatetime(String issueDatetime) {
        this.issueDatetime = issueDatetime;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
