/*
 * Reads policy texts from the local ap_param table through DBOpenHelper. Each getter runs a fixed
 * query for active rows (status 1) of one par_type. It returns the par_value of the first row, or
 * an empty string when no row matches or an error occurs.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;

public class PortingDal {
    private static final String PAPER_COLUMN_PAR_NAME = "par_name";
    private static final String PAPER_COLUMN_PAR_VALUE = "par_value";

    private SQLiteDatabase database;
    private DBOpenHelper dal;

    public PortingDal(Context context) {
        dal = new DBOpenHelper(context);
    }

    /**
     * Keeps a writable handle that the getters never use. They ask the helper for a readable
     * database themselves, so they work without open.
     */
    public void open() throws SQLException {
        database = dal.getWritableDatabase();
    }

    public void close() throws Exception {
        dal.close();
    }

    public String getPersonalDataPolicyInfo() {
        try {
            SQLiteDatabase db = dal.getReadableDatabase();
            String query = "select * from ap_param where status = 1 and par_type = 'PERSONAL_DATA_POLICY_INFO'";
            Cursor cursor = db.rawQuery(query, null);
            String value = "";
            // Only the first matching row is read, and any further rows of the same type are
            // ignored.
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(PAPER_COLUMN_PAR_VALUE);
                value = cursor.getString(index);
                cursor.close();
            }
            return value;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAdvertisementPolicyInfo() {
        try {
            SQLiteDatabase db = dal.getReadableDatabase();
            String query = "select * from ap_param where status = 1 and par_type = 'ADVERTISEMENT_POLICY_INFO'";
            Cursor cursor = db.rawQuery(query, null);
            String value = "";
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(PAPER_COLUMN_PAR_VALUE);
                value = cursor.getString(index);
                cursor.close();
            }
            return value;
        } catch (Exception e) {
            // Any failure yields an empty string, the same as no matching row.
            return "";
        }
    }
}
