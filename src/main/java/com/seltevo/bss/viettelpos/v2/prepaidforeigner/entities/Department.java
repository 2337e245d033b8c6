/*
 * Holds one department row as an immutable code, name and position, plus the province chosen under
 * it, which is the only field that changes. getDefault and isDepartmentDefault share the area
 * model's placeholder code, so a placeholder made here is recognised there. AreaDBHelper skips its
 * queries for such a placeholder.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities;

/**
 * A department of the local area table (its top level), with the province chosen below it.
 * position is its place in the spinner list, whose placeholder (code Province.DEFAULT_CODE of the
 * area model) stands at 0.
 */
public class Department {
    private final String code;
    private final String name;
    private final int position;
    /**
     * Null until a province is chosen; setProvince replaces it.
     */
    private Province province;

    public Department(String code, String name, int position) {
        this.code = code;
        this.name = name;
        this.position = position;
    }

    /** The placeholder of the department list, showing name. */
    public static Department getDefault(String name) {
        return new Department(com.seltevo.bss.viettelpos.v2.sim.model.area.Province.DEFAULT_CODE, name, 0);
    }

    /** True for no department or the placeholder. */
    public static boolean isDepartmentDefault(Department department) {
        // Compares by code alone, so any department with the placeholder code counts, whatever its
        // name or position.
        return department == null
                || com.seltevo.bss.viettelpos.v2.sim.model.area.Province.DEFAULT_CODE.equals(department.getCode());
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

    public Province getProvince() {
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    @Override
    public String toString() {
        // An ArrayAdapter shows items through toString, so a spinner of departments shows their
        // names.
        return name;
    }
}
