/*
 * Reads the active identity documents from the local table promoter_paper and turns each row into
 * a PromoterPaper, ordered by id_type. open must be called before any query, since the query uses
 * the database field it sets. close releases the helper when the caller is done.
 */
package com.seltevo.bss.viettelpos.v2.promoter.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterPaper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The identity documents of the local database (table promoter_paper, filled by the
 * synchronisation), by the kind of person they serve: 1 internal staff, 2 exception, 3 promoter.
 */
public class PromoterDal {
    private final DBOpenHelper helper;
    /**
     * This is null until open runs, and a query before that throws a NullPointerException.
     */
    private SQLiteDatabase database;

    public PromoterDal(Context context) {
        helper = new DBOpenHelper(context);
    }

    public void open() {
        database = helper.getReadableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** The active documents for the given kinds of person; with none given, all of them. */
    public List<PromoterPaper> getListPaperByIdType(String... objectTypes) {
        List<PromoterPaper> papers = new ArrayList<>();
        // With objectTypes {"1","3"} the loop builds "status = 1 and object_type in (?, ?)", with
        // the values going in as bound arguments. With no argument only the status filter remains
        // and the argument array passed is null, keeping the placeholders and the arguments equal
        // in count.
        StringBuilder where = new StringBuilder("status = 1");
        if (objectTypes.length > 0) {
            where.append(" and object_type in (");
            for (int i = 0; i < objectTypes.length; i++) {
                where.append(i == 0 ? "?" : ", ?");
            }
            where.append(')');
        }
        Cursor cursor = database.query("promoter_paper", new String[]{"id_type", "code", "value_display"},
                where.toString(), objectTypes.length > 0 ? objectTypes : null, null, null, "id_type");
        // The cursor is closed in finally, so a failure while reading rows does not leave it open.
        try {
            while (cursor.moveToNext()) {
                papers.add(new PromoterPaper(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return papers;
    }
}
