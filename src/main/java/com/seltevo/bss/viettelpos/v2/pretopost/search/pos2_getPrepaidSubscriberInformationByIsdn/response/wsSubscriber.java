/*
 * All values stay strings as the answer gives them: serviceType is compared as text, and
 * startDatetime and actStatusBit are never parsed here. Only newPlan and modelo have setters;
 * every other field comes from the answer and is read-only. Because the object travels inside
 * PrepaidSubscriberInformation by Java serialization, the notes set on it reach the later screens.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response;

import java.io.Serializable;

/**
 * The line of a prepaid subscriber: its id, number and SIM serial, the kind of service ("2"
 * prepaid, "1" postpaid), its plan, since when it is active and its activation status (bits and
 * text), how it was connected. Once a new plan is chosen the screens note it here (newPlan, and
 * modelo for the handset sold with it) for the success screen.
 */
public class wsSubscriber implements Serializable {
    private String subId;
    private String isdn;
    private String serial;
    /**
     * The search presenter compares this with "2" to offer the conversion; any other value, null
     * included, hides the button.
     */
    private String serviceType;
    private String productCode;
    private String startDatetime;
    private String actStatus;
    private String actStatusBit;
    private String connectionType;
    private String newPlan;
    private String modelo;

    public String getSubId() {
        return subId;
    }

    public String getIsdn() {
        return isdn;
    }

    public String getSerial() {
        return serial;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getActStatus() {
        return actStatus;
    }

    public String getActStatusBit() {
        return actStatusBit;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getNewPlan() {
        return newPlan;
    }

    public void setNewPlan(String newPlan) {
        this.newPlan = newPlan;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }
}
