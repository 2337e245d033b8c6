/*
 * Carries a customer's name and three area codes. They are filled from a prepaid subscriber's
 * Customer, or left empty by the no-argument constructor, and afterwards only the area codes can
 * be changed, through their setters.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response;

import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.Customer;

import java.io.Serializable;

/**
 * The customer of a port-in request as the back office knows him (pos2_getCustInformation): his
 * name and the codes of the area he lives in (department, province, district), which the customer
 * screens preselect in their area spinners.
 */
public class CustomerInformation implements Serializable {
    private String fullName;
    private String department;
    private String province;
    private String district;

    public CustomerInformation() {
    }

    /** The owner of a prepaid line (the migration to postpaid): his name and the codes of his area. */
    public CustomerInformation(Customer customer) {
        // A null customer gives an object with every field null, the same as the no-argument
        // constructor.
        if (customer != null) {
            fullName = customer.getFullName();
            // The Customer's area levels are taken one name down: its province becomes department,
            // its district becomes province and its precinct becomes district.
            department = customer.getProvince();
            province = customer.getDistrict();
            district = customer.getPrecinct();
        }
    }

    public String getFullName() {
        return fullName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
