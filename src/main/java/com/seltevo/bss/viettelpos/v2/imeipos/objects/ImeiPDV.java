/*
 * Holds one IMEI row as plain strings. The four values passed to the constructor are final and
 * never change; every other value starts null and is filled one at a time through its own setter,
 * so a row can exist and be shown before its detail is known. Nothing is parsed or checked, so
 * dates and amounts keep whatever form the caller gives them.
 */
package com.seltevo.bss.viettelpos.v2.imeipos.objects;

/**
 * An IMEI of a handset of the point of sale: as pos2_findIMEIInList lists it (IMEI, date it came
 * in, model, status) and, from pos2_getDetailIMEIPoS, the line used in it (number, service, plan,
 * activation date), its recharge (date and value), the commissions of the point of sale for the
 * registration and the recharge (and their dates) and the registrations of this month (N) and of
 * the two before (N1, N2).
 */
public class ImeiPDV {
    /**
     * Final like the three fields after it, and these four getters have no setters: an instance
     * keeps the values it was built with.
     */
    private final String imei;
    private final String createDate;
    private final String model;
    private final String status;
    /**
     * This and every field below stays null until its setter runs, so a getter called before the
     * detail is set returns null.
     */
    private String isdn;
    private String serviceType;
    private String activeDate;
    private String commisionDate;
    /**
     * Commission and recharge amounts are strings. No arithmetic or formatting happens here, so a
     * caller that sums or compares them must parse them itself.
     */
    private String commisionRecharge;
    private String commisionRegister;
    private String rechargeComDate;
    private String rechargeDate;
    private String rechargeValue;
    private String productName;
    /**
     * Each of the three registration values has its own setter and is kept as set; nothing here
     * checks that N, N1 and N2 agree with one another.
     */
    private String registerN;
    private String registerN1;
    private String registerN2;

    /**
     * Stores the four values as given, nulls included, with no validation.
     */
    public ImeiPDV(String imei, String createDate, String model, String status) {
        this.imei = imei;
        this.createDate = createDate;
        this.model = model;
        this.status = status;
    }

    public String getImei() {
        return imei;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getModel() {
        return model;
    }

    public String getStatus() {
        return status;
    }

    public String getIsdn() {
        return isdn;
    }

    /**
     * Like every setter here, this overwrites the earlier value without checks; calling it again
     * replaces the value.
     */
    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    public String getCommisionDate() {
        return commisionDate;
    }

    public void setCommisionDate(String commisionDate) {
        this.commisionDate = commisionDate;
    }

    public String getCommisionRecharge() {
        return commisionRecharge;
    }

    public void setCommisionRecharge(String commisionRecharge) {
        this.commisionRecharge = commisionRecharge;
    }

    public String getCommisionRegister() {
        return commisionRegister;
    }

    public void setCommisionRegister(String commisionRegister) {
        this.commisionRegister = commisionRegister;
    }

    public String getRechargeComDate() {
        return rechargeComDate;
    }

    public void setRechargeComDate(String rechargeComDate) {
        this.rechargeComDate = rechargeComDate;
    }

    public String getRechargeDate() {
        return rechargeDate;
    }

    public void setRechargeDate(String rechargeDate) {
        this.rechargeDate = rechargeDate;
    }

    public String getRechargeValue() {
        return rechargeValue;
    }

    public void setRechargeValue(String rechargeValue) {
        this.rechargeValue = rechargeValue;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRegisterN() {
        return registerN;
    }

    public void setRegisterN(String registerN) {
        this.registerN = registerN;
    }

    public String getRegisterN1() {
        return registerN1;
    }

    public void setRegisterN1(String registerN1) {
        this.registerN1 = registerN1;
    }

    public String getRegisterN2() {
        return registerN2;
    }

    public void setRegisterN2(String registerN2) {
        this.registerN2 = registerN2;
    }
}
