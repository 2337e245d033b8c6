/*
 * Holds one precinct row of the local area table, with the province and district codes and the
 * district and province names found above it, and joins those names into display strings through
 * fullNameReverse.
 */
package com.seltevo.bss.viettelpos.v2.sim.model.area;

/**
 * A precinct of the local area table with the codes and names of the levels above it, as the
 * customer's address area.
 */
public class Area {
    /**
     * The key queryAreaByCode compares against the trimmed code it is given.
     */
    private String areaCode;
    private String province;
    private String district;
    private String precinct;
    private String name;
    /**
     * These two names may be null when AreaDAL's left joins find no district or province row;
     * fullNameReverse then leaves them out.
     */
    private String districtName;
    private String provinceName;

    public Area(String areaCode, String province, String district, String precinct, String name,
                String districtName, String provinceName) {
        this.areaCode = areaCode;
        this.province = province;
        this.district = district;
        this.precinct = precinct;
        this.name = name;
        this.districtName = districtName;
        this.provinceName = provinceName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getPrecinct() {
        return precinct;
    }

    public String getName() {
        return name;
    }

    /** The names from the province down: "province, district, precinct". */
    public String getFullName() {
        return fullNameReverse(provinceName, districtName, name);
    }

    /** The names from the precinct up: "precinct, district, province". */
    public String getFullNameReverse() {
        return fullNameReverse(name, districtName, provinceName);
    }

    /** The names from the precinct up, empty ones left out. */
    static String fullNameReverse(String... names) {
        // Joins the parts in the order given, skipping null and empty ones: ("A", "", "C") gives
        // "A, C", and all-empty input gives "".
        StringBuilder fullName = new StringBuilder();
        for (String part : names) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            // Adds the separator only between two kept parts, so there is never a leading or
            // trailing comma.
            if (fullName.length() > 0) {
                fullName.append(", ");
            }
            fullName.append(part);
        }
        return fullName.toString();
    }

    @Override
    public String toString() {
        return getFullNameReverse();
    }
}
