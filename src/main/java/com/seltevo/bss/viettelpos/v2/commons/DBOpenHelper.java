/*
 * Creates the local database on first use by running the statements of an SQL script read from the
 * app's assets, one statement at a time. SQLiteOpenHelper calls onCreate only when the file does
 * not exist yet. It calls onUpgrade only when DATABASE_VERSION is raised above the stored version.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's local SQLite database. Its tables are created from the schema shipped in the assets
 * (database/schema.sql); the synchronisation fills them.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "viettelpos.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * does nothing, so a schema change also needs code there.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String SCHEMA = "database/schema.sql";

    private final Context context;

    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The application context is kept, so the helper holds no screen and can outlive the one
        // that built it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(SCHEMA), StandardCharsets.UTF_8));
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines that begin with "--" in the first column are skipped; an indented
                // comment line is kept as part of the statement.
                if (line.startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                // A statement ends at a line whose trimmed text ends with ';', because execSQL
                // runs one statement per call. Any text after the last ';' is never run.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            reader.close();
        } catch (IOException e) {
            // Throwing aborts creation; SQLiteOpenHelper runs onCreate in a transaction, so
            // nothing is kept and the next open tries again.
            throw new IllegalStateException("Cannot read " + SCHEMA, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
