/*
 * Plain serializable holder with a getter and setter per field and no checks, so any field may be
 * null. UpdateClientInfoAsyncTask sends isdn and DNI with the e-mail.
 */
package com.seltevo.bss.viettelpos.v2.customerinfo.entities;

import java.io.Serializable;

/**
 * A subscriber's client as the back office knows it (pos2_getClientInfoByIsdn): the number, the
 * identity document, the name and the e-mail; phone is the number the user typed. Travels between
 * the screens as the Serializable extra "INFO".
 */
public class ClientInfo implements Serializable {
    private String isdn;
    /**
     * Kept apart from isdn, so what the user typed is not overwritten by the number the back
     * office returns.
     */
    private String phone;
    private String DNI;
    private String generalName;
    private String email;

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDNI() {
        return DNI;
    }

    public void setDNI(String DNI) {
        this.DNI = DNI;
    }

    public String getGeneralName() {
        return generalName;
    }

    public void setGeneralName(String generalName) {
        this.generalName = generalName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
