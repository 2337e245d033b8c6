/*
 * Stores per-table synchronisation bookmarks in sync_table and applies SQL statements received
 * from the back office. open() must be called before any other method, because database stays null
 * until then, and close() releases the helper afterwards. update2 writes a whole row. update3
 * changes only the status, and creates a row starting from row change 0 when the table has none.
 * getListSyn reads the rows back and turns any table whose status is not 1 into "0", so the next
 * request asks for that table from the start.
 */
package com.seltevo.bss.viettelpos.v2.synchronization;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The synchronisation's state in the local database (table sync_table): per table the highest row
 * change received (max_ora_rowscn) and whether the local copy is up to date (status 1) or must be
 * fetched again (status 0). Also runs the statements the synchronisation brings.
 */
public class GetMaxOraRowScnDal {
    private final DBOpenHelper helper;
    private SQLiteDatabase database;

    public GetMaxOraRowScnDal(Context context) {
        helper = new DBOpenHelper(context);
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** Runs one statement of the synchronisation's answer. */
    public void runquery(String query) {
        // Executes the text as given, with no arguments bound; a failing statement throws
        // SQLException to the caller.
        database.execSQL(query);
    }

    /** The table is up to date with row change oraRowscn. */
    public void update2(String tableName, String oraRowscn, String status) {
        ContentValues values = new ContentValues();
        values.put("table_name", tableName);
        // Long.parseLong and Integer.parseInt throw NumberFormatException on empty or non-numeric
        // text, and nothing here catches it.
        values.put("max_ora_rowscn", Long.parseLong(oraRowscn));
        values.put("status", Integer.parseInt(status));
        // CONFLICT_REPLACE makes a row that clashes with an existing one on a unique key replace
        // it instead of failing the insert.
        database.insertWithOnConflict("sync_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The table's status only (no row change came with it). */
    public void update3(String tableName, String status) {
        ContentValues values = new ContentValues();
        values.put("status", Integer.parseInt(status));
        // update returns the number of rows changed; 0 means the table has no row yet, so one is
        // inserted with max_ora_rowscn 0, meaning the table is fetched whole.
        if (database.update("sync_table", values, "table_name = ?", new String[]{tableName}) == 0) {
            values.put("table_name", tableName);
            values.put("max_ora_rowscn", 0L);
            database.insert("sync_table", null, values);
        }
    }

    /** Marks the tables for a new synchronisation: a sale changed their rows at the back office. */
    public void updateSyncStatus(List<String> tableNames) {
        // Each name goes through update3 with status "0", so a table not yet in sync_table gets a
        // new row instead of being skipped.
        for (String tableName : tableNames) {
            update3(tableName, "0");
        }
    }

    /** The tables known to the synchronisation, each with its highest row change. */
    public ArrayList<OjectSyn> getListSyn() {
        ArrayList<OjectSyn> list = new ArrayList<>();
        // Rows come back sorted by table_name; for example, a row with status 0 and max_ora_rowscn
        // 12345 is reported as "0", and one with status 1 is reported as "12345".
        Cursor cursor = database.query("sync_table", new String[]{"table_name", "max_ora_rowscn", "status"},
                null, null, null, null, "table_name");
        try {
            while (cursor.moveToNext()) {
                // a table marked for resync is fetched whole again
                String rowscn = cursor.getInt(2) == 1 ? String.valueOf(cursor.getLong(1)) : "0";
                list.add(new OjectSyn(cursor.getString(0), rowscn));
            }
        } finally {
            // The cursor is closed in finally so it is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }
}
