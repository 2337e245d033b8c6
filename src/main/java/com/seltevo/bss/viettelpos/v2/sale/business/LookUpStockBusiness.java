/*
 * Reads sellable stock from the local database for the sale screens. The three lookupStockFor
 * methods only choose an owner id and a channel type, then share lookup. lookup joins stock_total
 * with stock_model, picks one price per model and, for serial-tracked models, loads the owner's
 * serials through serials. lookUpStockForBankplus and lookupSerial read single models, and
 * updateStockTotal subtracts a finished sale so the next lookup reflects it. Every query fixes the
 * owner type to staff, and each method opens and closes its own DBOpenHelper.
 */
package com.seltevo.bss.viettelpos.v2.sale.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.sale.object.Serial;
import com.seltevo.bss.viettelpos.v2.sale.object.StockModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stock the user can sell, from the local copy of the back office's stock tables (brought by
 * the synchronisation): stock_model (models, and which serial table holds a model's serials),
 * price (per model, price type and channel type; a price with no channel type holds for every
 * type), stock_total (quantity on hand per owner) and the serial tables stock_card, stock_kit,
 * stock_handset and stock_sim. The seller is the signed-in staff member (owner type 2). The buyer,
 * the transaction type and the programme flag narrow nothing here: the back office checks them
 * when the sale is made.
 */
public class LookUpStockBusiness {
    public static final long OWNER_TYPE_SHOP = 1L;
    public static final long OWNER_TYPE_STAFF = 2L;
    /**
     * Table names cannot be bound as SQL parameters, so only a name in this list is ever put into
     * a serial query or update. Any other table_name yields no serials and no serial update.
     */
    private static final List<String> SERIAL_TABLES = Arrays.asList("stock_card", "stock_kit", "stock_handset", "stock_sim");

    /** The user's stock of the telecom service with a price of priceType for the buyer's channel type. */
    public static ArrayList<StockModel> lookupStockForSale(Context context, Long collId, Long priceType,
                                                           Long transType, Long telecomServiceId,
                                                           boolean isSaleProgram, Long channelTypeId) {
        // collId, transType and isSaleProgram do not reach the query; only the signed-in staff
        // member's stock is read.
        return lookup(context, ownStaffId(), priceType, telecomServiceId, channelTypeId);
    }

    /**
     * As lookupStockForSale, for a director: the stock of the staff member whose code is userCode
     * (in the local staff table), else of the buyer collId, else the user's own.
     */
    public static ArrayList<StockModel> lookupStockForSaleWithUserCode(Context context, Long collId, Long priceType,
                                                                       Long transType, Long telecomServiceId,
                                                                       boolean isSaleProgram, String userCode,
                                                                       Long channelTypeId) {
        // Owner precedence: a found userCode beats collId, which beats the signed-in user, and an
        // unknown userCode keeps the earlier choice. For example, collId 7 with a userCode whose
        // staff_id is 12 reads owner 12, while a code not in the table reads owner 7.
        Long ownerId = collId != null ? collId : ownStaffId();
        if (userCode != null && !userCode.isEmpty()) {
            DBOpenHelper helper = new DBOpenHelper(context);
            Cursor cursor = helper.getReadableDatabase().query("staff", new String[]{"staff_id"},
                    "staff_code = ?", new String[]{userCode}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    ownerId = cursor.getLong(0);
                }
            } finally {
                cursor.close();
                helper.close();
            }
        }
        // The owner type stays staff, so collId is looked up as a staff id.
        return lookup(context, ownerId, priceType, telecomServiceId, channelTypeId);
    }

    /** The user's stock for a sale to the dealer shop shopId, at the prices of its channel type. */
    public static ArrayList<StockModel> lookupStockForDealerShop(Context context, Long shopId, Long priceType,
                                                                 Long transType, Long telecomServiceId,
                                                                 boolean isSaleProgram, long shopChannelTypeId) {
        // shopId is not used; only the dealer shop's channel type changes which prices are picked.
        return lookup(context, ownStaffId(), priceType, telecomServiceId, shopChannelTypeId);
    }

    /**
     * For the models of a BankPlus order: the quantity the user has on hand, the serial table and
     * whether they have serials.
     */
    public static ArrayList<StockModel> lookUpStockForBankplus(Context context, List<StockModel> models) {
        ArrayList<StockModel> found = new ArrayList<>();
        DBOpenHelper helper = new DBOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        try {
            for (StockModel model : models) {
                // The stock filter sits in the LEFT JOIN condition rather than in WHERE, so a
                // model the user holds none of still gives a row with quantity 0. Only an id
                // missing from stock_model gives no row, which makes the result shorter than the
                // input.
                Cursor cursor = database.rawQuery("SELECT m.check_serial, m.table_name, IFNULL(t.quantity_issue, 0)"
                                + " FROM stock_model m LEFT JOIN stock_total t ON t.stock_model_id = m.stock_model_id"
                                + " AND t.owner_type = ? AND t.owner_id = ? AND t.status = 1"
                                + " WHERE m.stock_model_id = ?",
                        new String[]{String.valueOf(OWNER_TYPE_STAFF), String.valueOf(ownStaffId()),
                                String.valueOf(model.getStockModelId())});
                try {
                    if (cursor.moveToFirst()) {
                        // The returned models are new objects holding only the id, serial flag,
                        // table name and quantity on hand; the caller's models are not changed.
                        StockModel stock = new StockModel();
                        stock.setStockModelId(model.getStockModelId());
                        stock.setCheckSerial(cursor.getLong(0));
                        stock.setTableName(cursor.getString(1));
                        stock.setQuantityIssue(cursor.getLong(2));
                        found.add(stock);
                    }
                } finally {
                    cursor.close();
                }
            }
        } finally {
            helper.close();
        }
        return found;
    }

    /** The serials of the model the user has on hand, in order. */
    public static ArrayList<Serial> lookupSerial(Context context, StockModel model) {
        DBOpenHelper helper = new DBOpenHelper(context);
        try {
            // Reads the signed-in user's serials; a table name outside SERIAL_TABLES gives an
            // empty list.
            return serials(helper.getReadableDatabase(), model.getTableName(), model.getStockModelId(), ownStaffId());
        } finally {
            helper.close();
        }
    }

    /**
     * After a sale: the quantities sold leave the user's stock_total and the serials sold leave the
     * user's serial tables, until the next synchronisation brings the back office's figures.
     */
    public static void updateStockTotal(Context context, List<StockModel> models) {
        DBOpenHelper helper = new DBOpenHelper(context);
        SQLiteDatabase database = helper.getWritableDatabase();
        String owner = String.valueOf(ownStaffId());
        // The updates run without a transaction, so an exception part way through leaves the
        // earlier models already subtracted.
        try {
            for (StockModel model : models) {
                // Models not in the sale are skipped, and a null quantity counts as none.
                if (model.getQuantitySaling() == null || model.getQuantitySaling() <= 0) {
                    continue;
                }
                String sold = String.valueOf(model.getQuantitySaling());
                // MAX(..., 0) floors both counts at zero when the local copy holds less than was
                // sold: quantity_issue 2 with 5 sold leaves 0, not -3.
                database.execSQL("UPDATE stock_total SET quantity = MAX(quantity - ?, 0),"
                                + " quantity_issue = MAX(quantity_issue - ?, 0)"
                                + " WHERE owner_type = ? AND owner_id = ? AND stock_model_id = ?",
                        new Object[]{sold, sold, OWNER_TYPE_STAFF, owner, model.getStockModelId()});
                // Sold serials get status 0, which takes them out of serials(), because that query
                // keeps only status 1.
                if (model.isCheckSerial() && SERIAL_TABLES.contains(model.getTableName())) {
                    for (Serial serial : model.getSelectedSerial()) {
                        ContentValues values = new ContentValues();
                        values.put("status", 0);
                        database.update(model.getTableName(), values,
                                "serial = ? AND stock_model_id = ? AND owner_type = ? AND owner_id = ?",
                                new String[]{serial.getFromSerial(), String.valueOf(model.getStockModelId()),
                                        String.valueOf(OWNER_TYPE_STAFF), owner});
                    }
                }
            }
        } finally {
            helper.close();
        }
    }

    private static ArrayList<StockModel> lookup(Context context, Long ownerId, Long priceType,
                                                Long telecomServiceId, Long channelTypeId) {
        ArrayList<StockModel> models = new ArrayList<>();
        DBOpenHelper helper = new DBOpenHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        // A null channel type is bound as -1, so the price subquery falls back to rows without a
        // channel type unless a row has channel_type_id -1.
        String channelType = String.valueOf(channelTypeId == null ? -1L : channelTypeId);
        // The subquery orders by channel_type_id IS NULL, which is 0 for a channel-specific price
        // and 1 for a general one, so a price for the buyer's channel type wins. For example,
        // prices 100 for channel 5 and 120 for no channel give 100 when channelTypeId is 5 and 120
        // when it is 8. Only active rows for the service with quantity_issue above zero are
        // listed, sorted by name.
        Cursor cursor = database.rawQuery("SELECT m.stock_model_id, m.stock_model_code, m.name, m.check_serial,"
                        + " m.table_name, t.quantity_issue,"
                        + " (SELECT p.price FROM price p WHERE p.stock_model_id = m.stock_model_id AND p.type = ?"
                        + " AND p.status = 1 AND (p.channel_type_id = ? OR p.channel_type_id IS NULL)"
                        + " ORDER BY p.channel_type_id IS NULL LIMIT 1)"
                        + " FROM stock_total t JOIN stock_model m ON m.stock_model_id = t.stock_model_id"
                        + " WHERE t.owner_type = ? AND t.owner_id = ? AND t.status = 1 AND t.quantity_issue > 0"
                        + " AND m.status = 1 AND m.telecom_service_id = ? ORDER BY m.name",
                new String[]{String.valueOf(priceType), channelType, String.valueOf(OWNER_TYPE_STAFF),
                        String.valueOf(ownerId), String.valueOf(telecomServiceId)});
        try {
            while (cursor.moveToNext()) {
                if (cursor.isNull(6)) {
                    // no price of this type: not for sale
                    continue;
                }
                StockModel model = new StockModel();
                model.setStockModelId(cursor.getLong(0));
                model.setStockModelCode(cursor.getString(1));
                model.setName(cursor.getString(2));
                model.setCheckSerial(cursor.getLong(3));
                model.setTableName(cursor.getString(4));
                model.setQuantityIssue(cursor.getLong(5));
                model.setPrice(cursor.getDouble(6));
                // Serials are read through the same open database before the finally closes the
                // helper, using the owner that lookup was given.
                if (model.isCheckSerial()) {
                    model.setLstSerial(serials(database, model.getTableName(), model.getStockModelId(), ownerId));
                }
                models.add(model);
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return models;
    }

    private static ArrayList<Serial> serials(SQLiteDatabase database, String table, Long stockModelId, Long ownerId) {
        ArrayList<Serial> serials = new ArrayList<>();
        if (!SERIAL_TABLES.contains(table)) {
            return serials;
        }
        // Only status 1 rows of the staff owner are read, sorted as text, so a serial 100 comes
        // before 99.
        Cursor cursor = database.query(table, new String[]{"serial"},
                "stock_model_id = ? AND owner_type = ? AND owner_id = ? AND status = 1",
                new String[]{String.valueOf(stockModelId), String.valueOf(OWNER_TYPE_STAFF), String.valueOf(ownerId)},
                null, null, "serial");
        try {
            while (cursor.moveToNext()) {
                serials.add(new Serial(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return serials;
    }

    private static Long ownStaffId() {
        // With nobody signed in the id is -1, so the queries match only rows whose owner_id is -1.
        return Session.loginUser == null ? -1L : Session.loginUser.getStaffId();
    }
}
