/*
 * A plain holder set through setters, with every field a string. It is not Serializable, unlike
 * the channel objects.
 */
package com.seltevo.bss.viettelpos.v2.charge.object;

/**
 * One area of the local table area (filled by the synchronisation): a province, a district or a
 * precinct, with the codes of the levels above it and its name.
 */
public class AreaObj {
    private String areaCode;
    /**
     * The code of the area one level up.
     */
    private String parentCode;
    /**
     * Codes of the province, district and precinct above this area, as described above.
     */
    private String province;
    private String district;
    private String precinct;
    private String name;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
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

    public String getPrecinct() {
        return precinct;
    }

    public void setPrecinct(String precinct) {
        this.precinct = precinct;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
