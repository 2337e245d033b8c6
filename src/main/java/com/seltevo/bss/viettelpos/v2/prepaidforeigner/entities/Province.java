/*
 * Spinner item of the province list: code, name and position are fixed at construction, and the
 * chosen district is the only mutable part, null until set. getDefault builds the placeholder with
 * the area model's DEFAULT_CODE and position 0, and isDistrictDefault recognises it by that code
 * alone, so a real province must not carry that code. toString returns the name, so a list that
 * shows its items by toString shows the name.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities;

/**
 * A province of a department (the middle level of the local area table), with the district chosen
 * below it. position is its place in the spinner list, whose placeholder stands at 0.
 */
public class Province {
    private final String code;
    private final String name;
    private final int position;
    private District district;

    public Province(String code, String name, int position) {
        this.code = code;
        this.name = name;
        this.position = position;
    }

    /** The placeholder of the province list, showing name. */
    public static Province getDefault(String name) {
        // Position 0 matches the placeholder's place at the head of the spinner list.
        return new Province(com.seltevo.bss.viettelpos.v2.sim.model.area.Province.DEFAULT_CODE, name, 0);
    }

    /** True for no province or the placeholder (the province list sits where the area model's districts are). */
    public static boolean isDistrictDefault(Province province) {
        // A null province counts as the placeholder, so callers need no null check of their own.
        return province == null
                || com.seltevo.bss.viettelpos.v2.sim.model.area.Province.DEFAULT_CODE.equals(province.getCode());
    }

    public String getCode() {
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
