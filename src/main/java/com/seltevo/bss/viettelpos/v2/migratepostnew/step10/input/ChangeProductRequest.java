/*
 * Carries the plan change across the steps as one Serializable bean of text fields, each with a
 * getter and setter. It can be written as XML both ways the code uses: by Simple XML through the
 * @Root and @Element names, and by XStream through the class alias. Nothing here checks, converts
 * or formats a value; each is sent exactly as a step set it.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * The change of a postpaid line's plan as the steps fill it in and hand it on (extra
 * "change_product_request"): the line and its customer (search), the new plan and what the change
 * costs (plan step), the populated center and the customer's consents (town center step). It is
 * sent with the contract and the change itself (changeProductRequest element); a field not filled
 * in is left out.
 */
@XStreamAlias("changeProductRequest")
@Root(name = "changeProductRequest")
public class ChangeProductRequest implements Serializable {
    @Element(name = "isdn", required = false)
    private String isdn;

    @Element(name = "custId", required = false)
    private String custId;

    @Element(name = "customerName", required = false)
    private String customerName;

    @Element(name = "contractNo", required = false)
    private String contractNo;

    /**
     * Held as text, while the search answer gives offerId as a Long, so a step copying it from
     * there has to turn the number into text.
     */
    @Element(name = "oldOfferId", required = false)
    private String oldOfferId;

    /**
     * PostNewMigrationPresenter also sends this value as newOfferId in the change input; a null
     * planId makes that null too.
     */
    @Element(name = "planId", required = false)
    private String planId;

    @Element(name = "planName", required = false)
    private String planName;

    /**
     * Penalty and the two notices are plain strings, so any amount or date in them is already
     * formatted by whoever sets them.
     */
    @Element(name = "penalty", required = false)
    private String penalty;

    @Element(name = "changeDateNotify", required = false)
    private String changeDateNotify;

    @Element(name = "chargeNotice", required = false)
    private String chargeNotice;

    @Element(name = "ccpp", required = false)
    private String ccpp;

    @Element(name = "coverage", required = false)
    private String coverage;

    @Element(name = "coveragreAgreement1", required = false)
    private String coveragreAgreement1;

    @Element(name = "coveragreAgreement2", required = false)
    private String coveragreAgreement2;

    /**
     * The consent fields are strings, not booleans, so whatever text a step stores, such as a
     * flag, is sent unchanged.
     */
    @Element(name = "allowReceiveAdvertisingSeltevo", required = false)
    private String allowReceiveAdvertisingSeltevo;

    @Element(name = "allowReceiveAdvertising", required = false)
    private String allowReceiveAdvertising;

    @Element(name = "allowReceiveWebProtection", required = false)
    private String allowReceiveWebProtection;

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getOldOfferId() {
        return oldOfferId;
    }

    public void setOldOfferId(String oldOfferId) {
        this.oldOfferId = oldOfferId;
    }

    /**
     * Read by PostNewMigrationPresenter when it builds the change input, where it becomes
     * newOfferId.
     */
    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPenalty() {
        return penalty;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public String getChangeDateNotify() {
        return changeDateNotify;
    }

    public void setChangeDateNotify(String changeDateNotify) {
        this.changeDateNotify = changeDateNotify;
    }

    public String getChargeNotice() {
        return chargeNotice;
    }

    public void setChargeNotice(String chargeNotice) {
        this.chargeNotice = chargeNotice;
    }

    public String getCcpp() {
        return ccpp;
    }

    public void setCcpp(String ccpp) {
        this.ccpp = ccpp;
    }

    public String getCoverage() {
        return coverage;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public String getCoveragreAgreement1() {
        return coveragreAgreement1;
    }

    public void setCoveragreAgreement1(String coveragreAgreement1) {
        this.coveragreAgreement1 = coveragreAgreement1;
    }

    public String getCoveragreAgreement2() {
        return coveragreAgreement2;
    }

    public void setCoveragreAgreement2(String coveragreAgreement2) {
        this.coveragreAgreement2 = coveragreAgreement2;
    }

    public String getAllowReceiveAdvertisingSeltevo() {
        return allowReceiveAdvertisingSeltevo;
    }

    public void setAllowReceiveAdvertisingSeltevo(String allowReceiveAdvertisingSeltevo) {
        this.allowReceiveAdvertisingSeltevo = allowReceiveAdvertisingSeltevo;
    }

    public String getAllowReceiveAdvertising() {
        return allowReceiveAdvertising;
    }

    public void setAllowReceiveAdvertising(String allowReceiveAdvertising) {
        this.allowReceiveAdvertising = allowReceiveAdvertising;
    }

    public String getAllowReceiveWebProtection() {
        return allowReceiveWebProtection;
    }

    public void setAllowReceiveWebProtection(String allowReceiveWebProtection) {
        this.allowReceiveWebProtection = allowReceiveWebProtection;
    }
}
