/*
 * Maps the three levels of the area model onto the address levels of a request, one query per
 * level, each called with the choice from the level above. Every method reads AreaDAL afresh and
 * copies code, name and position into this package's entity types. The chosen department and
 * province are turned back into area-model objects (areaProvince and an inline District) to query
 * the next level. A placeholder or null parent returns an empty list without any query.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.database;

import android.content.Context;

import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Department;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.District;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Province;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Precinct;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments, provinces and districts of a foreign customer's address, read from the local
 * area table (filled by the synchronisation) through AreaDAL: its three levels (province,
 * district, precinct there) are the department, province and district here. The lists are by name;
 * each item's position counts from 1, the callers putting their placeholder at 0.
 */
public class AreaDBHelper {

    /** The active departments. */
    public static List<Department> findDepartment(Context context) {
        // Always a new list; it is empty when AreaDAL returns no rows.
        List<Department> departments = new ArrayList<>();
        for (com.seltevo.bss.viettelpos.v2.sim.model.area.Province area : AreaDAL.findProvince(context)) {
            departments.add(new Department(area.getCode(), area.getName(), area.getPosition()));
        }
        return departments;
    }

    /** The active provinces of the department. */
    public static List<Province> findProvince(Context context, Department department) {
        List<Province> provinces = new ArrayList<>();
        // No query while the department is null or the placeholder; the caller gets an empty list.
        if (Department.isDepartmentDefault(department)) {
            return provinces;
        }
        for (com.seltevo.bss.viettelpos.v2.sim.model.area.District area : AreaDAL.findDistrict(context,
                areaProvince(department))) {
            provinces.add(new Province(area.getCode(), area.getName(), area.getPosition()));
        }
        return provinces;
    }

    /** The active districts of the province of the department. */
    public static List<District> findDistrict(Context context, Department department, Province province) {
        List<District> districts = new ArrayList<>();
        // Both levels above must be real choices; Province.isDistrictDefault covers the province
        // placeholder.
        if (Department.isDepartmentDefault(department) || Province.isDistrictDefault(province)) {
            return districts;
        }
        // The province goes back to the area model as a District, its level there, with the same
        // code, name and position.
        for (Precinct area : AreaDAL.findPrecint(context, areaProvince(department),
                new com.seltevo.bss.viettelpos.v2.sim.model.area.District(province.getCode(), province.getName(),
                        province.getPosition()))) {
            districts.add(new District(area.getCode(), area.getName(), area.getPosition()));
        }
        return districts;
    }

    /**
     * Rebuilds the area model's Province from a Department, the same level, carrying its code,
     * name and position.
     */
    private static com.seltevo.bss.viettelpos.v2.sim.model.area.Province areaProvince(Department department) {
        return new com.seltevo.bss.viettelpos.v2.sim.model.area.Province(department.getCode(), department.getName(),
                department.getPosition());
    }
}
