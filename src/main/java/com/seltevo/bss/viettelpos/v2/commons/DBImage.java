/*
 * Wraps the image_offline table through DBOpenHelper. A screen builds a DBImage, calls open(),
 * then uses createData to store a registration, getListISDN and getData to read them, delete to
 * drop one, and close() at the end. Every data method uses the database field set by open(), so
 * calling one before open() throws a NullPointerException.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline registrations whose images are still to be uploaded (local table image_offline):
 * a registration sent by SMS keeps its three images here until the upload screen sends them.
 * open() before use and close() after; the screens create it before they are attached, so the
 * database is reached only in open().
 */
public class DBImage {
    private static final String TABLE = "image_offline";

    private final Context context;
    private DBOpenHelper helper;
    private SQLiteDatabase database;

    public DBImage(Context context) {
        this.context = context;
    }

    public void open() {
        if (helper == null) {
            helper = new DBOpenHelper(context);
        }
        // The first call creates the database file and its tables through DBOpenHelper.onCreate;
        // later calls return the connection the helper already holds.
        database = helper.getWritableDatabase();
    }

    public void close() {
        if (helper != null) {
            // Closing the helper also closes the database that open() returned, so a data call
            // after close() needs open() again.
            helper.close();
        }
    }

    /** Keeps the registration of the number (a second one of the same number replaces it). */
    public void createData(String isdn, String custName, String idNo, String path1, String path2, String path3,
                           int type1, int type2, int type3) {
        ContentValues values = new ContentValues();
        values.put("isdn", isdn);
        values.put("cust_name", custName);
        values.put("id_no", idNo);
        values.put("path1", path1);
        values.put("path2", path2);
        values.put("path3", path3);
        values.put("type1", type1);
        values.put("type2", type2);
        values.put("type3", type3);
        // CONFLICT_REPLACE deletes any row that clashes on a unique key and then inserts this one,
        // instead of failing the insert.
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The numbers of the registrations waiting, oldest first. */
    public List<String> getListISDN() {
        List<String> numbers = new ArrayList<>();
        // Sorting by rowid gives insertion order, because each insert normally takes the next
        // higher rowid; a replaced registration therefore moves to the end.
        Cursor cursor = database.query(TABLE, new String[]{"isdn"}, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return numbers;
    }

    /** The registration of the number, or null. */
    public ImageBean getData(String isdn) {
        Cursor cursor = database.query(TABLE, new String[]{"isdn", "cust_name", "id_no", "path1", "path2", "path3",
                "type1", "type2", "type3"}, "isdn = ?", new String[]{isdn}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are read by position, in the order of the projection above and of
            // ImageBean's constructor; the two lists must change together.
            return new ImageBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8));
        } finally {
            cursor.close();
        }
    }

    /** Drops the registration of the number once its images are uploaded. */
    public void delete(String isdn) {
        // Deleting a number that is not in the table removes nothing and raises no error.
        database.delete(TABLE, "isdn = ?", new String[]{isdn});
    }
}
