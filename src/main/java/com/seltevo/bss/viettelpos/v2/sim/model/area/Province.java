/*
 * Top of the chain Province, then District, then Precinct, each holding the choice below it;
 * DEFAULT_CODE marks the placeholder entry at every level.
 */
package com.seltevo.bss.viettelpos.v2.sim.model.area;

/**
 * A province (department) of the local area table, with the district chosen below it. position
 * is its place in the spinner list, whose placeholder (code DEFAULT_CODE) stands at 0.
 */
public class Province {
    /** The code of the placeholders "select ..." of the province, district and precinct lists. */
    public static final String DEFAULT_CODE = "-1";

    private String code;
    private String name;
    /**
     * 0 for the placeholder; rows from AreaDAL.findProvince count from 1 in name order.
     */
    private int position;
    /**
     * The chosen district; null until setDistrict is called, and updateInfo reads it without a
     * check.
     */
    private District district;

    public Province(String code, String name, int position) {
        this.code = code;
        this.name = name;
        this.position = position;
    }

    /** The placeholder of the province list, showing name. */
    public static Province getDefault(String name) {
        return new Province(DEFAULT_CODE, name, 0);
    }

    /** True for no province or the placeholder. */
    public static boolean isProvinceDefault(Province province) {
        // True for null as well, which lets AreaDAL.findDistrict and findPrecint return an empty
        // list without querying.
        return province == null || DEFAULT_CODE.equals(province.getCode());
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

    public District getDistrict() {
        return district;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    @Override
    public String toString() {
        return name;
    }
}
