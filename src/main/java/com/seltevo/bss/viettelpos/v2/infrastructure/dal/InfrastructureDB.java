/*
 * Runs read-only queries on the local SQLite tables ap_param, area and staff through one
 * DBOpenHelper and turns each row into a value object. Each public method gets the readable
 * database, walks its cursor and, in a finally block, closes both the cursor and the helper, so
 * every call stands alone and returns a plain list or string. The area lookups share getListArea
 * and differ only in their WHERE clause: status 1, plus whether the district and precinct columns
 * are filled, decides which level of area a row counts as.
 */
package com.seltevo.bss.viettelpos.v2.infrastructure.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltevo.bss.viettelpos.v2.charge.object.AreaObj;
import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the settings and area lists of the local database.
 */
public class InfrastructureDB {
    /**
     * One helper per instance; every query below closes it when it finishes.
     */
    private final DBOpenHelper helper;

    public InfrastructureDB(Context context) {
        helper = new DBOpenHelper(context);
    }

    /** The active settings of ap_param. */
    public List<ApParamObj> getListParam() {
        List<ApParamObj> params = new ArrayList<>();
        SQLiteDatabase database = helper.getReadableDatabase();
        // Only rows with status 1 are read. Columns are read back by index 0 to 2 in the order
        // listed here, so this array and the getString indexes must change together.
        Cursor cursor = database.query("ap_param", new String[]{"par_type", "par_name", "par_value"},
                "status = 1", null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                params.add(new ApParamObj(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return params;
    }

    /** The districts (communes) of every province, by name: the first level of an address. */
    public ArrayList<AreaObj> getLisDistrictBurundi() {
        // ifnull treats NULL like an empty string, so a row counts when district has text and
        // precinct is NULL or empty, whatever its parent.
        return getListArea("status = 1 and ifnull(district, '') != '' and ifnull(precinct, '') = ''", null);
    }

    /** The precincts below the area of code parentCode, by name. */
    public ArrayList<AreaObj> getListPrecinct(String parentCode) {
        // The parent code is passed as a bound argument, not written into the SQL text. Any row
        // under that parent with a non-empty precinct matches.
        return getListArea("status = 1 and parent_code = ? and ifnull(precinct, '') != ''", new String[]{parentCode});
    }

    /** The province code of the area of code areaCode; "" when there is no such area. */
    public String getProvinceBurundi(String areaCode) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query("area", new String[]{"province"}, "area_code = ?", new String[]{areaCode},
                null, null, null);
        try {
            // moveToFirst is false when nothing matches, and a NULL province also gives an empty
            // string, so this never returns null. When several rows match, the first one wins.
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
            helper.close();
        }
    }

    /** The provinces, by name: the first level of an address. */
    public ArrayList<AreaObj> getLisProvince() {
        // A province is a row whose district and precinct are both NULL or empty; no parent code
        // is asked for.
        return getListArea("status = 1 and ifnull(district, '') = '' and ifnull(precinct, '') = ''", null);
    }

    /** The districts below the province of code parentCode, by name. */
    public ArrayList<AreaObj> getLisDistrict(String parentCode) {
        // Uses the same level test as getLisDistrictBurundi, limited to the children of one
        // parent.
        return getListArea("status = 1 and parent_code = ? and ifnull(district, '') != '' and ifnull(precinct, '') = ''",
                new String[]{parentCode});
    }

    /** The staff who manage channels (the staff rows with no channel type), by name. */
    public ArrayList<com.seltevo.bss.viettelpos.v2.main.object.Staff> getListStaffManager() {
        ArrayList<com.seltevo.bss.viettelpos.v2.main.object.Staff> staffs = new ArrayList<>();
        SQLiteDatabase database = helper.getReadableDatabase();
        // ifnull maps a NULL channel type to 0, so staff with no channel type are included along
        // with those of type 0. SQL sorts them by name.
        Cursor cursor = database.query("staff", new String[]{"staff_id", "staff_code", "name"},
                "ifnull(channel_type_id, 0) = 0 and status = 1", null, null, null, "name");
        try {
            while (cursor.moveToNext()) {
                com.seltevo.bss.viettelpos.v2.main.object.Staff staff = new com.seltevo.bss.viettelpos.v2.main.object.Staff();
                staff.setStaffId(cursor.getLong(0));
                staff.setStaffCode(cursor.getString(1));
                staff.setNameStaff(cursor.getString(2));
                staffs.add(staff);
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return staffs;
    }

    /**
     * Shared by every area lookup. selection and selectionArgs go straight to query, so
     * selectionArgs is null when the selection has no placeholders.
     */
    private ArrayList<AreaObj> getListArea(String selection, String[] selectionArgs) {
        ArrayList<AreaObj> areas = new ArrayList<>();
        SQLiteDatabase database = helper.getReadableDatabase();
        // This column order fixes the indexes 0 to 5 read below, and the rows arrive sorted by
        // name.
        Cursor cursor = database.query("area", new String[]{"area_code", "parent_code", "province", "district",
                "precinct", "name"}, selection, selectionArgs, null, null, "name");
        try {
            while (cursor.moveToNext()) {
                AreaObj area = new AreaObj();
                area.setAreaCode(cursor.getString(0));
                area.setParentCode(cursor.getString(1));
                area.setProvince(cursor.getString(2));
                area.setDistrict(cursor.getString(3));
                area.setPrecinct(cursor.getString(4));
                area.setName(cursor.getString(5));
                areas.add(area);
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return areas;
    }
}
