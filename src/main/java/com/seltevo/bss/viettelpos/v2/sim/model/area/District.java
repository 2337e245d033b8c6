/*
 * Holds a district code and name, its spinner position and the precinct chosen under it;
 * Page2Service.updateInfo reads that precinct through the province's district.
 */
package com.seltevo.bss.viettelpos.v2.sim.model.area;

/**
 * A district (province) of a province, with the precinct chosen below it. position is its place in
 * the spinner list, whose placeholder stands at 0.
 */
public class District {
    private String code;
    private String name;
    /**
     * Placeholders have 0; AreaDAL numbers real rows from 1 in name order.
     */
    private int position;
    /**
     * Null until setPrecinct is called, and updateInfo dereferences it without a check.
     */
    private Precinct precinct;

    public District(String code, String name, int position) {
        this.code = code;
        this.name = name;
        this.position = position;
    }

    /** The placeholder of the district list, showing name. */
    public static District getDefault(String name) {
        return new District(Province.DEFAULT_CODE, name, 0);
    }

    /** True for no district or the placeholder. */
    public static boolean isDistrictDefault(District district) {
        // Compares by code alone, so setCode(DEFAULT_CODE) turns any district into the
        // placeholder.
        return district == null || Province.DEFAULT_CODE.equals(district.getCode());
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The code the back office knows the area by (the code of the local area table). */
    public String getCodeForAPI() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public Precinct getPrecinct() {
        return precinct;
    }

    public void setPrecinct(Precinct precinct) {
        this.precinct = precinct;
    }

    @Override
    public String toString() {
        return name;
    }
}
