package com.seltevo.bss.viettelpos.v2.infrastructure.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the settings and area lists of the local database.
 */
public class InfrastructureDB {
    private final DBOpenHelper helper;

    public InfrastructureDB(Context context) {
        helper = new DBOpenHelper(context);
    }

    /** The active settings of ap_param. */
    public List<ApParamObj> getListParam() {
        List<ApParamObj> params = new ArrayList<>();
        SQLiteDatabase database = helper.getReadableDatabase();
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
}
