/*
 * Reads and writes staff rows in the local SQLite database through one DBOpenHelper. Each query
 * method builds a WHERE clause from its filters and turns each row into a Staff. Each Staff gets
 * an image URL built from Session.token and the staff id, and a distance in metres from the
 * caller's location, or -1 when none can be computed. The list methods return staff with both
 * coordinates ahead of staff without. The write methods collect only the fields that are set, then
 * call open() so that the database field is ready. The read methods and updateLocation ask the
 * helper for a database on every call instead.
 */
package com.seltevo.bss.viettelpos.v2.channel.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;

import java.util.ArrayList;

/**
 * Keeps one helper for the whole object. The update and insert methods write through the database
 * field, which open() fills, so that field depends on open() having run first.
 */
public class ChannelDAL {
    /**
     * Every method, including close(), reaches the SQLite file through this helper.
     */
    private final DBOpenHelper channelDAL;
    private final Context mcontext;
    /**
     * Stays null until open() runs. updateStaffInfo and insertStaffInfo call open() themselves
     * before they use it.
     */
    private SQLiteDatabase database;

    public ChannelDAL(Context context) {
        channelDAL = new DBOpenHelper(context);
        mcontext = context;
    }

    /**
     * Points database at the helper's writable database and replaces any earlier reference. Throws
     * SQLException if the file cannot be opened for writing.
     */
    public void open() throws SQLException {
        database = channelDAL.getWritableDatabase();
    }

    /**
     * Closing the helper also closes the databases it has handed out, both the one in database and
     * the ones the query methods got.
     */
    public void close() throws Exception {
        channelDAL.close();
    }

    /**
     * Writes x and y, stored as the given strings, to every staff row whose code matches without
     * regard to case. Both sides are upper-cased, so "ab12" finds a stored "Ab12".
     * staffCodeSelected must be non-null because it is upper-cased.
     */
    public void updateLocation(String location, String x, String y, String staffCodeSelected) throws SQLException {
        SQLiteDatabase slqDB = channelDAL.getReadableDatabase();
        String[] staffCodeSelectedAr = {staffCodeSelected.toUpperCase()};
        ContentValues args = new ContentValues();
        args.put("x", x);
        args.put("y", y);
        slqDB.update("staff", args, "upper(staff_code) = ?", staffCodeSelectedAr);
    }

    /**
     * Looks up staff by exact, case-sensitive staff_code in the table named by tblStaff. If
     * several rows match, each one replaces mStaff, so the last row returned wins. If none match,
     * the caller gets the blank Staff from the no-argument constructor. The cursor and the
     * database are both closed before returning.
     */
    public Staff getStaffByStaffCode(String tblStaff, String staffCode, Location currentLocation ) {
        SQLiteDatabase slqDB;
        Cursor cursor;
        Staff mStaff = new Staff();
        // The order of these columns sets the cursor indexes read below, from 0 for staff_id to 16
        // for status. Reordering or inserting a column means changing every getter index.
        String[] colums = new String[]{"staff_id","name","address","id_no","id_issue_date","birthday","staff_code","x","y","channel_type_id","tel","isdn_agent","province","district","precinct","staff_owner_id", "status"};
        String[] staffCodeSelectedAr = {staffCode};

        slqDB = channelDAL.getReadableDatabase();
        cursor = slqDB.query(tblStaff, colums, " staff_code = ? " , staffCodeSelectedAr, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Long staffId = cursor.getLong(0);
                String name = cursor.getString(1);
                String address = cursor.getString(2);
                String idNo = cursor.getString(3);
                String idIssueDate = cursor.getString(4);
                String birthday = cursor.getString(5);
                String staffCodeAr = cursor.getString(6);
                Double x = cursor.getDouble(7);
                Double y = cursor.getDouble(8);
                Long channelTypeId = cursor.getLong(9);
                String tel = cursor.getString(10);
                String isdnAgent = cursor.getString(11);
                String province = cursor.getString(12);
                String district = cursor.getString(13);
                String precinct = cursor.getString(14);
                Long staffOwnerId = cursor.getLong(15);
                String status = "";
                // If reading column 16 fails, status stays the empty string and the lookup carries
                // on.
                try {
                     status = cursor.getString(16);
                } catch (Exception e) {

                }
                Location locationSatff = new Location("location Satff");
                // The photo URL is built from Session.token and the staff id, so it changes
                // whenever the session token changes.
                String url_image = "http://203.0.113.10:8870/SmartphoneV2WS/webresources/syncDatabase/image/" + Session.token + "/UPDATE_STAFF_" + staffId + ".jpg";
                // x is used as latitude and y as longitude. Every distance in this class depends
                // on that mapping.
                locationSatff.setLatitude(x);
                locationSatff.setLongitude(y);
                // A distance is computed only when there is a current fix and neither coordinate
                // is 0. A zero in either one marks the staff as having no position.
                boolean isLoc = (currentLocation != null) & (x != 0) & (y != 0 );
                if (isLoc) {
                    // distanceTo gives metres. Staff without a usable position get -1 instead, so
                    // callers can tell the two cases apart.
                    float distance = currentLocation.distanceTo(locationSatff);
                    mStaff = new Staff(staffId, name, address, url_image, idNo, idIssueDate, birthday, staffCodeAr, distance, channelTypeId, x, y, tel, isdnAgent, province, district, precinct, staffOwnerId);
                } else {
                    mStaff = new Staff(staffId, name, address, url_image, idNo, idIssueDate, birthday, staffCodeAr, -1, channelTypeId, x, y, tel, isdnAgent, province, district, precinct, staffOwnerId);
                }

                mStaff.setStatus(status);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
        slqDB.close();
        return mStaff;
    }


    /**
     * Returns one page of staff filtered by channel type, keyword, an excluded code, a
     * missing-location flag and status. When currentLocation is given, rows are first sorted by
     * squared distance. Then at most max rows, starting at row start, become Staff objects. Within
     * the page, staff with both coordinates come before staff without. The database is not closed
     * here.
     */
    public ArrayList<Staff> getListStaff(String tblStaff, Long channelTypeId, String keySearch, Location currentLocation, String staffCode, int start, int max, Boolean checkLocation,int status ) {
        ArrayList<Staff> Arr_Tasks_Staff = new ArrayList<>();
        ArrayList<Staff> Arr_Tasks_Staff_NoLoc = new ArrayList<>();
        SQLiteDatabase slqDB;
        Cursor cursor;
        // The loop below reads indexes 0 to 12. Index 13 exists only in the variant with location.
        String[] colums = new String[]{"st.staff_id","st.name", "st.address", "st.id_no", "st.id_issue_date", "st.birthday", "st.staff_code", "st.x", "st.y","st.channel_type_id", "st.tel","st.isdn_agent","sh.shop_code"};
        // Adds a distance column: the squared difference in degrees, used only for ORDER BY. For
        // example, current (21.0, 105.8) and staff (21.1, 105.9) give 0.01 + 0.01 = 0.02. It ranks
        // nearer rows first but is not a distance in metres.
        if (currentLocation != null)
            colums = new String[]{"st.staff_id","st.name", "st.address", "st.id_no", "st.id_issue_date", "st.birthday", "st.staff_code", "st.x", "st.y", "st.channel_type_id","st.tel","st.isdn_agent","sh.shop_code", "((" + currentLocation.getLatitude() + "-st.x)*(" + currentLocation.getLatitude() + "-st.x)) + (("
                    + currentLocation.getLongitude() + "-st.y)*(" + currentLocation.getLongitude() + "-st.y)) as distance"};


        String[] tmpArgStaffCode = null;
        // The always-true 1=1 lets every later condition be added the same way, as " and ...".
        String where = " 1=1 ";
        // Leaves out one staff code, compared without case through NOCASE. When this applies, its
        // value is the first bound argument.
        if ((staffCode != null) && !staffCode.isEmpty()) {
            where = where + " and st.staff_code <> ?  COLLATE NOCASE";
            tmpArgStaffCode = new String[]{staffCode.toUpperCase()};
        }

        slqDB = channelDAL.getReadableDatabase();
        // channelTypeId is unboxed here, so it must be non-null. A positive value filters to that
        // channel type. Zero and negative values add no type filter, and their keyword search also
        // needs a non-null staffCode.
        if (channelTypeId >= 0) {
            if (channelTypeId == 0) {
                if ((keySearch != null) && !keySearch.isEmpty() && !keySearch.isEmpty() && (staffCode != null)) {
                        where = where + " and ( st.name like ? COLLATE NOCASE or st.staff_code like ? COLLATE NOCASE  or st.isdn_agent like ? COLLATE NOCASE) ";

                    // The excluded code goes first to line up with the exclusion placeholder. Then
                    // comes one %keyword% pattern each for name, staff_code and isdn_agent. For
                    // example, keySearch "an" gives "%an%" three times.
                    tmpArgStaffCode = new String[]{staffCode, "%" + keySearch + "%", "%" + keySearch + "%", "%" + keySearch + "%"};
                    if(keySearch.contains("%")){
                        keySearch.replace("%", "\\%");
                            tmpArgStaffCode = new String[]{staffCode, "%" + keySearch + "% ESCAPE \\", "%" + keySearch + "% ESCAPE \\", "%" + keySearch + "% ESCAPE \\"};
                    }
                }
            } else {
                where = where + " and st.channel_type_id = " +  Long.toString(channelTypeId);
                    if ((keySearch != null) && !keySearch.isEmpty()) {
                            where = where + " and ( st.name like ? COLLATE NOCASE or st.staff_code like ? COLLATE NOCASE or st.isdn_agent like ? COLLATE NOCASE) ";

                        // Same argument layout as the zero-type branch. Here the keyword applies
                        // whether or not staffCode is null.
                        tmpArgStaffCode = new String[]{staffCode, "%" + keySearch + "%", "%" + keySearch + "%", "%" + keySearch + "%"};
                        if(keySearch.contains("%")){
                            keySearch.replace("%", "\\%");
                                tmpArgStaffCode = new String[]{staffCode, "%" + keySearch + "% ESCAPE \\", "%" + keySearch + "% ESCAPE \\", "%" + keySearch + "% ESCAPE \\"};
                        }
                    }
            }
        } else {
            if ((keySearch != null) && !keySearch.isEmpty() && !keySearch.isEmpty() && (staffCode != null)) {
                    where = where + " and ( st.name like ? COLLATE NOCASE or st.staff_code like ? COLLATE NOCASE or st.isdn_agent like ? COLLATE NOCASE) ";

                tmpArgStaffCode = new String[]{staffCode, "%" + keySearch + "%", "%" + keySearch + "%", "%" + keySearch + "%"};
                if(keySearch.contains("%")){
                    keySearch.replace("%", "\\%");
                        tmpArgStaffCode = new String[]{staffCode, "%" + keySearch + "% ESCAPE \\", "%" + keySearch + "% ESCAPE \\", "%" + keySearch + "% ESCAPE \\"};
                }
            }
        }

        // When checkLocation is true, only staff without a position come back. Both x and y must
        // be NULL, 0 or the empty string.
        if(checkLocation){
            where += " and ((st.x is null) or st.x = 0 or (st.x = '')) and ((st.y is null) or st.y = 0 or st.y = '') ";
        }

        // A positive status must match exactly. Zero or a negative value accepts status 1 or 2.
        if(status > 0){
            where += " and st.status = " + status;
        } else {
            where += " and (st.status = 1 or st.status = 2)";
        }
        // The LEFT JOIN keeps staff that have no matching shop. For them sh.shop_code comes back
        // null.
        String table = tblStaff + " st LEFT JOIN shop sh ON st.shop_id = sh.shop_id";

        // Sorting by the distance alias works only when currentLocation added that column. Without
        // it, rows come back in whatever order the database returns.
        if (currentLocation != null)
            cursor = slqDB.query(table, colums, where, tmpArgStaffCode, null, null, "distance asc");
        else
            cursor = slqDB.query(table, colums, where, tmpArgStaffCode, null, null, null);

        // Counts the rows turned into Staff so far, for comparison with max.
        int count = 0;
        // Caps max at the row count. Example: 25 rows, start 20, max 10. max stays 10, the cursor
        // jumps to row 20, and rows 20 to 24 are read before moveToNext fails, giving 5 staff.
        if (cursor.getCount()< max)
            max = cursor.getCount();

        if (cursor != null && cursor.getCount() > 0) {
            // Jumps straight to the first row of the page. A start at or past the row count makes
            // this fail, and the list comes back empty.
            if (cursor.moveToPosition(start)) {
                do {
                    Long staffId = cursor.getLong(0);
                    String name = cursor.getString(1);
                    String address = cursor.getString(2);
                    String idNo = cursor.getString(3);
                    String idIssueDate = cursor.getString(4);
                    String birthday = cursor.getString(5);
                    String staffCodeAr = cursor.getString(6);
                    Double x = cursor.getDouble(7);
                    Double y = cursor.getDouble(8);
                    Long channelTypeIdAr = cursor.getLong(9);
                    String tel = cursor.getString(10);
                    String isdnAgent = cursor.getString(11);
                    Staff staff ;
                    Location locationSatff = new Location("location Satff");
                    String url_image = "http://203.0.113.10:8870/SmartphoneV2WS/webresources/syncDatabase/image/" + Session.token + "/UPDATE_STAFF_" + staffId + ".jpg";
                    locationSatff.setLatitude(x);
                    locationSatff.setLongitude(y);
                    // Same test as in getStaffByStaffCode. Without a fix or with a zero
                    // coordinate, distance is -1.
                    boolean isLoc = (currentLocation != null) & (x != 0) & (y != 0 );
                    if (isLoc) {
                        // The SQL distance read here is then replaced by the value from
                        // distanceTo, so the distance stored on the Staff is in metres.
                        float distance = cursor.getFloat(13);
                        distance = currentLocation.distanceTo(locationSatff);

                        staff = new Staff(staffId, name, address, url_image, idNo, idIssueDate, birthday, staffCodeAr, distance,channelTypeIdAr, x, y, tel, isdnAgent);
                    } else {
                        staff = new Staff(staffId, name, address, url_image, idNo, idIssueDate, birthday, staffCodeAr, -1, channelTypeIdAr, x, y, tel, isdnAgent);
                    }
                    String shopCode="";
                    // shop_code at index 12 is added with setShopCode after the Staff is built. It
                    // is null when the LEFT JOIN found no shop.
                    shopCode = cursor.getString(12);
                    staff.setShopCode(shopCode);
                    // The split happens after paging, so rows are regrouped only within this page.
                    // A row with one zero coordinate moves behind the located rows even if the SQL
                    // order put it near the top.
                    if (x == 0 || y == 0) {
                        Arr_Tasks_Staff_NoLoc.add(staff);
                    } else {
                        Arr_Tasks_Staff.add(staff);
                    }
                    // The loop stops when count reaches max or when the cursor runs out of rows,
                    // whichever comes first.
                    count++;
                } while (cursor.moveToNext() && count < max);
            }

        }

        if (cursor != null)
            cursor.close();

        // staff with coordinates first, then those without
        ArrayList<Staff> tmp = new ArrayList<Staff>();
        // Each group keeps the order the query returned.
        tmp.addAll(Arr_Tasks_Staff);
        tmp.addAll(Arr_Tasks_Staff_NoLoc);
        return tmp;
    }


    /**
     * Filters and maps rows like getListStaff, but with no paging and no checkLocation filter. The
     * keyword search covers only name and staff_code, not isdn_agent. Every matching row becomes a
     * Staff.
     */
    public ArrayList<Staff> getAllStaff(String tblStaff, Long channelTypeId, String keySearch, Location currentLocation, String staffCode, int status) {
        ArrayList<Staff> Arr_Tasks_Staff = new ArrayList<>();
        ArrayList<Staff> Arr_Tasks_Staff_NoLoc = new ArrayList<>();
        SQLiteDatabase slqDB;
        Cursor cursor;
        String[] colums = new String[]{"st.staff_id","st.name", "st.address", "st.id_no", "st.id_issue_date", "st.birthday", "st.staff_code", "st.x", "st.y","st.channel_type_id", "st.tel","st.isdn_agent","sh.shop_code"};
        // The extra column at index 13 is the squared-degree value used only for ORDER BY. The
        // distance stored on each Staff is computed again in metres below.
        if (currentLocation != null)
            colums = new String[]{"st.staff_id","st.name", "st.address", "st.id_no", "st.id_issue_date", "st.birthday", "st.staff_code", "x", "st.y", "st.channel_type_id","st.tel","st.isdn_agent","sh.shop_code", "((" + currentLocation.getLatitude() + "-st.x)*(" + currentLocation.getLatitude() + "-st.x)) + (("
                    + currentLocation.getLongitude() + "-st.y)*(" + currentLocation.getLongitude() + "-st.y)) as distance"};


        String[] tmpArgStaffCode = null;
        String where = " 1 = 1 ";
        if ((staffCode != null) && !staffCode.isEmpty()) {
            where = where + " and st.staff_code <> ?  COLLATE NOCASE";
            tmpArgStaffCode = new String[]{staffCode.toUpperCase()};
        }

        slqDB = channelDAL.getReadableDatabase();
        // Same channel-type rules as getListStaff: positive values filter, and 0 or negative
        // values do not filter but need a non-null staffCode for the keyword.
        if (channelTypeId >= 0) {
            if (channelTypeId == 0) {
                if ((keySearch != null) && !keySearch.isEmpty() && !keySearch.isEmpty() && (staffCode != null)) {
                        where = where + " and ( st.name like ? COLLATE NOCASE or st.staff_code like ? COLLATE NOCASE) ";

                    // The excluded code comes first, then %keyword% for name and for staff_code:
                    // two patterns instead of three.
                    tmpArgStaffCode = new String[]{staffCode, "%" + keySearch + "%", "%" + keySearch + "%"};
                }
            } else {
                where = where + " and st.channel_type_id = " + Long.toString(channelTypeId);
                    if ((keySearch != null) && !keySearch.isEmpty()) {
                            where = where + " and ( st.name like ? COLLATE NOCASE or st.staff_code like ? COLLATE NOCASE) ";

                        tmpArgStaffCode = new String[]{staffCode, "%" + keySearch + "%", "%" + keySearch + "%"};
                    }
            }
        } else {
            if ((keySearch != null) && !keySearch.isEmpty() && !keySearch.isEmpty() && (staffCode != null)) {
                    where = where + " and ( st.name like ? COLLATE NOCASE or st.staff_code like ? COLLATE NOCASE) ";

                tmpArgStaffCode = new String[]{staffCode, "%" + keySearch + "%", "%" + keySearch + "%"};
            }
        }

        // A positive status must match exactly. Otherwise status 1 or 2 is accepted.
        if(status > 0){
            where += " and st.status = " + status;
        } else {
            where += " and (st.status = 1 or st.status = 2)";
        }

        String table = tblStaff + " st LEFT JOIN shop sh ON st.shop_id = sh.shop_id";
        if (currentLocation != null)
            cursor = slqDB.query(table, colums, where, tmpArgStaffCode, null, null, "distance asc");
        else
            cursor = slqDB.query(table, colums, where, tmpArgStaffCode, null, null, null);

        // Reads from the first row to the last, with no start or max limit.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Long staffId = cursor.getLong(0);
                    String name = cursor.getString(1);
                    String address = cursor.getString(2);
                    String idNo = cursor.getString(3);
                    String idIssueDate = cursor.getString(4);
                    String birthday = cursor.getString(5);
                    String staffCodeAr = cursor.getString(6);
                    Double x = cursor.getDouble(7);
                    Double y = cursor.getDouble(8);
                    Long channelTypeIdAr = cursor.getLong(9);
                    String tel = cursor.getString(10);
                    String isdnAgent = cursor.getString(11);
                    Staff staff ;
                    Location locationSatff = new Location("location Satff");
                    String url_image = "http://203.0.113.10:8870/SmartphoneV2WS/webresources/syncDatabase/image/" + Session.token + "/UPDATE_STAFF_" + staffId + ".jpg";
                    locationSatff.setLatitude(x);
                    locationSatff.setLongitude(y);
                    // A distance in metres only when there is a fix and both coordinates are
                    // non-zero. Otherwise -1.
                    boolean isLoc = (currentLocation != null) & (x != 0) & (y != 0 );
                    if (isLoc) {
                        float distance = currentLocation.distanceTo(locationSatff);
                        staff = new Staff(staffId, name, address, url_image, idNo, idIssueDate, birthday, staffCodeAr, distance,channelTypeIdAr, x, y, tel, isdnAgent);
                    } else {
                        staff = new Staff(staffId, name, address, url_image, idNo, idIssueDate, birthday, staffCodeAr, -1, channelTypeIdAr, x, y, tel, isdnAgent);
                    }
                    String shopCode="";
                    shopCode = cursor.getString(12);
                    staff.setShopCode(shopCode);
                    // Staff with either coordinate at 0 go into the second group, which is added
                    // after the located staff.
                    if (x == 0 || y == 0) {
                        Arr_Tasks_Staff_NoLoc.add(staff);
                    } else {
                        Arr_Tasks_Staff.add(staff);
                    }

                } while (cursor.moveToNext());
            }

        }

        if (cursor != null)
            cursor.close();

        // Located staff first, then staff without a position, each group in query order.
        ArrayList<Staff> tmp = new ArrayList<Staff>();
        tmp.addAll(Arr_Tasks_Staff);
        tmp.addAll(Arr_Tasks_Staff_NoLoc);
        return tmp;
    }

    /**
     * Lists staff who are the targets of the logged-in user's open tasks. Such a task has type 10
     * and status 1 and is linked through a task_road row with status 1, whose object_id is the
     * staff id and whose staff_id is the session user. Unless allProgress is true, only task_road
     * rows with progress 1 count. Keyword matching upper-cases both sides instead of using NOCASE.
     */
    public ArrayList<Staff> getTasksToArray_(Long channelTypeId, String keySearch, Location curLocation,String staffCode, int status, boolean allProgress) {
        ArrayList<Staff> Arr_Tasks_Staff = new ArrayList<>();
        ArrayList<Staff> Arr_ArrayListNoLoc = new ArrayList<>();

        SQLiteDatabase slqDB;
        Cursor cursor;
        String where = "";
        // With no location the column is the constant '', so index 10 and the ORDER BY distance
        // clause still exist.
        String distanceColumn = "'' as distance";

        // The same squared-degree formula as the other list methods, used here for sorting.
        if (curLocation != null)
            distanceColumn = "((" + curLocation.getLatitude() + "-st.x)*(" + curLocation.getLatitude() + "-st.x)) + ((" + curLocation.getLongitude() + "-st.y)*(" + curLocation.getLongitude() + "-st.y)) as distance";

        String[] arg = null;
        // Both sides are upper-cased, so the excluded code is compared without case.
        if ((staffCode != null) && !staffCode.isEmpty()) {
            where = where + " upper(st.staff_code) <> ?  ";
            arg = new String[]{staffCode.toUpperCase()};
        }
        // Here distance is at index 10, between channel_type_id and tel. In the other list methods
        // it is the last column.
        String[] cols = new String[]{"st.staff_id","st.name", "st.address", "st.id_no", "st.id_issue_date", "st.birthday", "st.staff_code", "st.x", "st.y","st.channel_type_id",
                distanceColumn, "st.tel","st.isdn_agent"};

        slqDB = channelDAL.getReadableDatabase();
        // Only 0 skips the type filter here. Negative values are filtered like any other type id.
        if (channelTypeId == 0l) {
            if ((keySearch != null) && !keySearch.isEmpty() && !keySearch.isEmpty() && (staffCode != null)) {
                where = where + " and ( upper(st.name) like ?  or upper(st.staff_code) like ? ) ";
                // Both patterns are upper-cased to match upper(st.name) and upper(st.staff_code).
                // For example, "an" becomes "%AN%".
                arg = new String[]{staffCode.toUpperCase(), "%" + keySearch.toUpperCase() + "%", "%" + keySearch.toUpperCase() + "%"};
            }
        } else {
            where = where + " and st.channel_type_id = " + Long.toString(channelTypeId);
            if ((keySearch != null) && !keySearch.isEmpty()) {
                where = where + " and ( upper(st.name) like ? or upper(st.staff_code) like ? ) ";
                // This branch upper-cases staffCode, so a keyword search here needs a non-null
                // staffCode.
                arg = new String[]{staffCode.toUpperCase(), "%" + keySearch.toUpperCase() + "%", "%" + keySearch.toUpperCase() + "%"};
            }
        }

        where += " and t.status = 1 and t.task_id = tr.task_id and t.task_type_id = 10 and tr.object_id = st.staff_id and tr.status = 1 and tr.staff_id = "+com.seltevo.bss.viettelpos.v2.commons.Session.loginUser.getStaffId();

        if(!allProgress) {
            where += " and tr.progress = 1";
        }
        // The first argument, true, makes the query DISTINCT. A staff reached through several task
        // rows appears once, as long as the selected columns agree.
        cursor = slqDB.query(true, "task t, task_road tr, staff st", cols, where, arg, null, null, "distance asc", null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Long staffId;
                    String name;
                    String address;
                    String idNo;
                    String idIssueDate;
                    Double x, y;
                    float distance = 0;
                    String staffCodeAr;
                    Long channelTypeId1;
                    staffId = cursor.getLong(0);
                    name = cursor.getString(1);
                    address = cursor.getString(2);
                    idNo = cursor.getString(3);
                    idIssueDate = cursor.getString(4);
                    String birthday = cursor.getString(5);
                    staffCodeAr = cursor.getString(6);
                    x = cursor.getDouble(7);
                    y = cursor.getDouble(8);
                    channelTypeId1 = cursor.getLong(9);
                    // First read as the SQL value. Whenever curLocation is known it is replaced by
                    // metres from distanceTo, even for a staff at (0,0), so no row gets -1 here.
                    distance = cursor.getFloat(10);
                    String tel = cursor.getString(11);
                    String isdnAgent = cursor.getString(12);

                    Staff staff ;
                    Location locationSatff = new Location("location Satff");
                    locationSatff.setLatitude(x);
                    locationSatff.setLongitude(y);
                    if (curLocation != null) {
                        distance = curLocation.distanceTo(locationSatff);
                    }
                    String url_image = "http://203.0.113.10:8870/SmartphoneV2WS/webresources/syncDatabase/image/" + Session.token + "/UPDATE_STAFF_" + staffId + ".jpg";
                    staff = new Staff(staffId, name, address, url_image, idNo, idIssueDate, birthday, staffCodeAr, distance,channelTypeId1, x, y, tel, isdnAgent);
                    // A staff counts as located when both coordinates are non-zero. This is the
                    // same rule as the other lists, written the other way round.
                    if (x != 0 && y != 0) {
                        //add item vi tri
                        Arr_Tasks_Staff.add(staff);
                    } else {
                        //add cac item khong co to do
                        Arr_ArrayListNoLoc.add(staff);
                    }
                } while (cursor.moveToNext());
            }
        }

        ArrayList<Staff> tmp = new ArrayList<Staff>();
        tmp.addAll(Arr_Tasks_Staff);
        tmp.addAll(Arr_ArrayListNoLoc);
        // The cursor is closed after the lists are merged. The database is left open.
        if (cursor != null)
            cursor.close();

        return tmp;
    }

    /**
     * Updates the STAFF row whose staff_code matches exactly and case-sensitively. Only fields
     * that are set are written; null fields keep the stored value.
     */
    public void updateStaffInfo(Staff staff) {
        ContentValues values = new ContentValues();
        if (staff.getNameStaff() != null) values.put("name", staff.getNameStaff());
        if (staff.getProvince() != null) values.put("province", staff.getProvince());
        if (staff.getIdUser_no() != null) values.put("id_no", staff.getIdUser_no());
        if (staff.getDistrict() != null) values.put("district", staff.getDistrict());
        if (staff.getPrecinct() != null) values.put("precinct", staff.getPrecinct());
        if (staff.getAddressStaff() != null) values.put("address", staff.getAddressStaff());
        if (staff.getTel() != null) values.put("tel", staff.getTel());
        if (staff.getStaffOwnerId() != null)
            values.put("staff_owner_id", staff.getStaffOwnerId());
        // A coordinate of 0 is skipped, so this method cannot clear a stored position. Example: x
        // = 0.0 is not written, x = 21.03 is.
        if ((staff.getX() != null) && (staff.getX().compareTo(Double.valueOf(0)) != 0))
            values.put("x", staff.getX());
        if ((staff.getY() != null) && (staff.getY().compareTo(Double.valueOf(0)) != 0))
            values.put("y", staff.getY());
        // status is written only when StringUtils.validString accepts it.
        if(StringUtils.validString(staff.getStatus())){
            values.put("status", staff.getStatus());
        }
        // Sets database to the helper's writable database right before the write.
        open();
        database.update("STAFF", values, "staff_code = ?", new String[]{String.valueOf(staff.getStaffCode())});
    }

    /**
     * Inserts a STAFF row. staff_id is always written and the other fields only when set. A
     * channel_type_id of 0 and coordinates of 0 are left out of the row values.
     */
    public void insertStaffInfo(Staff staff) {
        ContentValues values = new ContentValues();
        values.put("staff_id", staff.getStaffId());
        if (staff.getStaffCode() != null) values.put("staff_code", staff.getStaffCode());
        if (staff.getNameStaff() != null) values.put("name", staff.getNameStaff());
        if (staff.getProvince() != null) values.put("province", staff.getProvince());
        if (staff.getChannelTypeId() != null && staff.getChannelTypeId()!=0L) values.put("channel_type_id", staff.getChannelTypeId());
        if (staff.getIdUser_no() != null) values.put("id_no", staff.getIdUser_no());
        if (staff.getDistrict() != null) values.put("district", staff.getDistrict());
        if (staff.getPrecinct() != null) values.put("precinct", staff.getPrecinct());
        if (staff.getAddressStaff() != null) values.put("address", staff.getAddressStaff());
        if (staff.getTel() != null) values.put("tel", staff.getTel());
        if (staff.getStaffOwnerId() != null) values.put("staff_owner_id", staff.getStaffOwnerId());
        if ((staff.getX() != null) && (staff.getX().compareTo(Double.valueOf(0)) != 0))
            values.put("x", staff.getX());
        if ((staff.getY() != null) && (staff.getY().compareTo(Double.valueOf(0)) != 0))
            values.put("y", staff.getY());
        if(StringUtils.validString(staff.getStatus())){
            values.put("status", staff.getStatus());
        }
        // getShopId is compared with 0L, so shop_id goes into the row only when it is non-zero.
        if(staff.getShopId()!=0L)values.put("shop_id", staff.getShopId());
        // Opens the writable database the same way updateStaffInfo does, so database is set before
        // the insert.
        open();
        database.insert("STAFF", null, values);
    }

}
