/*
 * Reads the active telecom services from the local database with one query on telecom_service,
 * keeping rows with status 1, sorted by name, and turns each row into an object holding an id and
 * a name.
 */
package com.seltevo.bss.viettelpos.v2.sale.business;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;
import com.seltevo.bss.viettelpos.v2.sale.object.TelecomServiceObject;

import java.util.ArrayList;

/**
 * The telecom services of the local database (table telecom_service, brought by the
 * synchronisation).
 */
public class TelecomServiceBusiness {

    /** The active services, by name. */
    public static ArrayList<TelecomServiceObject> getAllTelecomService(Context context) {
        ArrayList<TelecomServiceObject> services = new ArrayList<>();
        DBOpenHelper helper = new DBOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        // The projection's column order fixes the cursor indexes read below: index 0 is the id,
        // read as a long, and index 1 is the name.
        Cursor cursor = database.query("telecom_service", new String[]{"telecom_service_id", "name"},
                "status = 1", null, null, null, "name");
        try {
            while (cursor.moveToNext()) {
                services.add(new TelecomServiceObject(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            // The cursor and the helper are closed even when reading a row throws. An empty table
            // gives an empty list, never null.
            cursor.close();
            helper.close();
        }
        return services;
    }
}
