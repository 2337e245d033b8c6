/*
 * Holds one district row as an immutable code, name and position. Its placeholder uses the same
 * code as the department and province lists, the area model's Province.DEFAULT_CODE imported here.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities;

import com.seltevo.bss.viettelpos.v2.sim.model.area.Province;

/**
 * A district of a province (the lowest level of the local area table). position is its place in
 * the spinner list, whose placeholder stands at 0.
 */
public class District {
    private final String code;
    private final String name;
    private final int position;

    public District(String code, String name, int position) {
        this.code = code;
        this.name = name;
        this.position = position;
    }

    /** The placeholder of the district list, showing name. */
    public static District getDefault(String name) {
        // Position 0 keeps the placeholder at the head of the list, before the real districts
        // numbered from 1.
        return new District(Province.DEFAULT_CODE, name, 0);
    }

    /** True for no district or the placeholder (the district list sits where the area model's precincts are). */
    public static boolean isPrecintDefault(District district) {
        // Goes by code only; null counts as no choice.
        return district == null || Province.DEFAULT_CODE.equals(district.getCode());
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

    @Override
    public String toString() {
        // What a spinner built on toString shows.
        return name;
    }
}
