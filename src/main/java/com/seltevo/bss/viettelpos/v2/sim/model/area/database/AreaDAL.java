/*
 * Reads the provinces, districts and precincts of the local "area" table through one shared
 * DBOpenHelper, and builds Province, District, Precinct and Area objects from the rows. Which
 * level a row belongs to depends on which of its province, district and precinct columns are
 * filled, with null and empty treated alike through ifnull. Every public method is static and
 * synchronized on the class, so queries and closeDB never overlap. The helper is created lazily by
 * database and replaced when the application context changes.
 */
package com.seltevo.bss.viettelpos.v2.sim.model.area.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.sim.model.area.District;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Precinct;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the provinces, districts and precincts of the local area table (filled by the
 * synchronisation): a province row has only province set, a district row province and district,
 * a precinct row all three. The lists are by name; each item's position counts from 1, the
 * callers putting their placeholder at 0. The database stays open until closeDB.
 */
public class AreaDAL {
    /**
     * Null before the first query and after closeDB; the next query opens a new one.
     */
    private static DBOpenHelper helper;
    /** The application the open helper belongs to (a new one opens its own database). */
    private static Context helperContext;

    /**
     * Reuses the helper while it belongs to the same application context, and otherwise closes the
     * old one before opening another, so at most one helper is ever held.
     */
    private static synchronized SQLiteDatabase database(Context context) {
        if (helper == null || helperContext != context.getApplicationContext()) {
            closeDB();
            helper = new DBOpenHelper(context);
            helperContext = context.getApplicationContext();
        }
        // Called for each query rather than kept in a field, so closeDB leaves no stale database
        // behind.
        return helper.getReadableDatabase();
    }

    public static synchronized void closeDB() {
        if (helper != null) {
            helper.close();
            // Clearing the reference makes the next database call build a new helper.
            helper = null;
        }
    }

    /** The active provinces. */
    public static synchronized List<Province> findProvince(Context context) {
        List<Province> provinces = new ArrayList<>();
        // Selects only rows with status 1, returned in name order.
        Cursor cursor = database(context).query("area", new String[]{"province", "name"},
                "status = 1 and ifnull(province, '') != '' and ifnull(district, '') = '' and ifnull(precinct, '') = ''",
                null, null, null, "name");
        try {
            while (cursor.moveToNext()) {
                // position is the list size before the add plus 1, so the first row gets 1 and the
                // third gets 3, leaving 0 for the caller's placeholder.
                provinces.add(new Province(cursor.getString(0), cursor.getString(1), provinces.size() + 1));
            }
        } finally {
            // Closed in finally, so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return provinces;
    }

    /** The active districts of the province. */
    public static synchronized List<District> findDistrict(Context context, Province province) {
        List<District> districts = new ArrayList<>();
        // A null or placeholder province returns an empty list without opening the database.
        if (Province.isProvinceDefault(province)) {
            return districts;
        }
        // The province code is passed as a bound argument, so its characters are never read as
        // SQL.
        Cursor cursor = database(context).query("area", new String[]{"district", "name"},
                "status = 1 and province = ? and ifnull(district, '') != '' and ifnull(precinct, '') = ''",
                new String[]{province.getCode()}, null, null, "name");
        try {
            while (cursor.moveToNext()) {
                districts.add(new District(cursor.getString(0), cursor.getString(1), districts.size() + 1));
            }
        } finally {
            cursor.close();
        }
        return districts;
    }

    /** The active precincts of the district of the province. */
    public static synchronized List<Precinct> findPrecint(Context context, Province province, District district) {
        List<Precinct> precincts = new ArrayList<>();
        // Either a missing province or a missing district level gives an empty list, with no query
        // made.
        if (Province.isProvinceDefault(province) || District.isDistrictDefault(district)) {
            return precincts;
        }
        Cursor cursor = database(context).query("area", new String[]{"precinct", "name"},
                "status = 1 and province = ? and district = ? and ifnull(precinct, '') != ''",
                new String[]{province.getCode(), district.getCode()}, null, null, "name");
        try {
            while (cursor.moveToNext()) {
                precincts.add(new Precinct(cursor.getString(0), cursor.getString(1), precincts.size() + 1));
            }
        } finally {
            cursor.close();
        }
        return precincts;
    }

    /**
     * The active precincts whose full name ("precinct, district, province") contains keySearch,
     * ignoring case.
     */
    public static synchronized List<Area> findAreaList(Context context, String keySearch) {
        List<Area> areas = new ArrayList<>();
        // The text searched is "precinct, district, province"; a missing parent name is replaced
        // by '' so the search still runs, though the comma stays.
        String fullName = "c.name || ', ' || ifnull(d.name, '') || ', ' || ifnull(p.name, '')";
        // c is the precinct row, d the district row with no precinct, and p the province row with
        // neither; the left joins keep precincts whose parents are missing.
        Cursor cursor = database(context).rawQuery("select c.area_code, c.province, c.district, c.precinct, c.name, d.name, p.name"
                + " from area c"
                + " left join area d on d.province = c.province and d.district = c.district and ifnull(d.precinct, '') = ''"
                + " left join area p on p.province = c.province and ifnull(p.district, '') = '' and ifnull(p.precinct, '') = ''"
                + " where c.status = 1 and ifnull(c.precinct, '') != '' and " + fullName + " like ?"
                + " order by c.name", new String[]{"%" + keySearch.trim() + "%"});
        try {
            while (cursor.moveToNext()) {
                areas.add(new Area(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
        } finally {
            cursor.close();
        }
        return areas;
    }

    /** The area of that code, or null when there is none (or no code). */
    public static synchronized Area queryAreaByCode(Context context, String areaCode) {
        // Null or blank codes return null without any query.
        if (areaCode == null || areaCode.trim().isEmpty()) {
            return null;
        }
        // Loads every active precinct and scans them, so only precinct rows can ever be found; a
        // province or district code returns null.
        for (Area area : findAreaList(context, "")) {
            if (areaCode.trim().equals(area.getAreaCode())) {
                return area;
            }
        }
        return null;
    }
}
