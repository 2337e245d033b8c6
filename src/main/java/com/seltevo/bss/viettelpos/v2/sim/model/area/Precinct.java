/*
 * Holds a precinct code and name with its place in the spinner list; it is the lowest level of the
 * area chain.
 */
package com.seltevo.bss.viettelpos.v2.sim.model.area;

/**
 * A precinct (district) of a district. position is its place in the spinner list, whose
 * placeholder stands at 0.
 */
public class Precinct {
    private String code;
    private String name;
    /**
     * 0 for the placeholder, and from 1 upward in name order for rows from AreaDAL.findPrecint.
     */
    private int position;

    public Precinct(String code, String name, int position) {
        this.code = code;
        this.name = name;
        this.position = position;
    }

    /** The placeholder of the precinct list, showing name. */
    public static Precinct getDefault(String name) {
        return new Precinct(Province.DEFAULT_CODE, name, 0);
    }

    /** True for no precinct or the placeholder. */
    public static boolean isPrecintDefault(Precinct precinct) {
        // Null-safe, and decided by code alone, so a changed code changes the result.
        return precinct == null || Province.DEFAULT_CODE.equals(precinct.getCode());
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

    @Override
    public String toString() {
        return name;
    }
}
