/*
 * Holds one number's lookup result as PackagePresenterImpl.parse builds it. The scalar fields come
 * from direct children of the return element, lstVas comes from every lstVas child in document
 * order, and commonPolicies comes from every commonPolicies child. The class is Serializable and
 * VASDetail is too, so the whole object, packages included, can be serialized together.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A number as getVasByIsdn answers it: the owner's name and document, the number, its plan,
 * status, cycle and activation date, the add-on packages it can take (lstVas) and the policies
 * common to them.
 */
public class VAS implements Serializable {
    /**
     * After parse, each of these is "" when the answer lacks that child, never null.
     */
    private String name;
    private String idNo;
    private String isdn;
    private String product;
    private String actStatus;
    private String cycle;
    private String staDatetime;
    /**
     * Starts as an empty list, so a VAS built without a lookup has no packages rather than null.
     * parse always replaces it with its own list, which may be empty.
     */
    private List<VASDetail> lstVas = new ArrayList<>();
    /**
     * Null rather than empty when the answer has no commonPolicies child, because parse sets it
     * that way; readers must check for null.
     */
    private List<String> commonPolicies;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getActStatus() {
        return actStatus;
    }

    public void setActStatus(String actStatus) {
        this.actStatus = actStatus;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getStaDatetime() {
        return staDatetime;
    }

    public void setStaDatetime(String staDatetime) {
        this.staDatetime = staDatetime;
    }

    public List<VASDetail> getLstVas() {
        return lstVas;
    }

    public void setLstVas(List<VASDetail> lstVas) {
        this.lstVas = lstVas;
    }

    public List<String> getCommonPolicies() {
        return commonPolicies;
    }

    public void setCommonPolicies(List<String> commonPolicies) {
        this.commonPolicies = commonPolicies;
    }
}
