/*
 * A plain mutable holder of two strings, both empty rather than null until set; the setters take
 * any value, null included.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities;

/**
 * A nationality a foreign customer may have, as pos2_getNationalities lists it: the country's code
 * (what the request carries) and its name (what the spinner shows).
 */
public class Country {
    private String countryCode = "";
    private String countryName = "";

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
