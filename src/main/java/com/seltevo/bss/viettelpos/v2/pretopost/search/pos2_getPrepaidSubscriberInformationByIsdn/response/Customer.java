/*
 * Read-only bean: it has no setters, so every field comes from the parsed answer and stays null
 * when the answer omits it. All values, the birth date and the document type included, are kept as
 * strings and are never parsed here. It travels to later screens inside
 * PrepaidSubscriberInformation by Java serialization.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response;

import java.io.Serializable;

/**
 * The owner of a prepaid line as the back office knows him: his document, names, birth date
 * (yyyy-MM-dd), address and e-mail, and the codes of the area he lives in (province, district,
 * precinct of the app's area table).
 */
public class Customer implements Serializable {
    private String custId;
    private String idNo;
    private String idType;
    private String name;
    private String fullName;
    /**
     * Text in the yyyy-MM-dd form; parse it before comparing or reformatting it.
     */
    private String birthDate;
    private String address;
    private String email;
    private String province;
    private String district;
    private String precinct;

    public String getCustId() {
        return custId;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getIdType() {
        return idType;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getPrecinct() {
        return precinct;
    }
}
