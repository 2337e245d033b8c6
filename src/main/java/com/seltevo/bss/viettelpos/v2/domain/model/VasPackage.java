package com.seltevo.bss.viettelpos.v2.domain.model;

import java.io.Serializable;

/**
 * A value added service package that can be added to a new line: its code, name and description.
 */
public class VasPackage implements Serializable {
    private String vasCode;
    private String vasName;
    private String descrption;

    public String getVasCode() {
        return vasCode;
    }

    public void setVasCode(String vasCode) {
        this.vasCode = vasCode;
    }

    public String getVasName() {
        return vasName;
    }

    public void setVasName(String vasName) {
        this.vasName = vasName;
    }

    public String getDescrption() {
        return descrption;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    @Override
    public String toString() {
        return vasName;
    }
}
