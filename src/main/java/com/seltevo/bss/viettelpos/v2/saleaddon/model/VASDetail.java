/*
 * Holds one package as parse reads it from an lstVas child, plus choice, the only field the screen
 * writes. SalePackageAdapter reads checked and choice to decide whether a row starts checked and
 * whether it can be changed, and it sets choice whenever a box is toggled.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.model;

import java.io.Serializable;

/**
 * One add-on (VAS) package a number can take, as getVasByIsdn lists it: its id and code, name,
 * group (one package of a group at a time), price and own policy text; checked is "true" when the
 * number already has it, choice whether the seller chose it on this screen.
 */
public class VASDetail implements Serializable {
    /**
     * Null when the answer gives no id. A non-numeric id makes parse throw, so such a package
     * never reaches this field.
     */
    private Long id;
    private String code;
    private String name;
    private String group;
    private String price;
    /**
     * Compared only with the exact text "true"; any other value, including "" or "TRUE", counts as
     * not owned.
     */
    private String checked;
    /**
     * Null, not "", when the answer has no policies text.
     */
    private String policies;
    private boolean choice;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getPolicies() {
        return policies;
    }

    public void setPolicies(String policies) {
        this.policies = policies;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
