/*
 * Tests the synchronisation screen. Rows staged and marked changed at the back office are copied
 * into the app's SQLite database, and sync_table records the change value and status of each
 * table. A second run with nothing changed must leave the same state, and an expired session ends
 * at sign-in. The app update is refused until a version is published and the data directory has
 * room; then the file is saved to the public Downloads folder and an install intent is started.
 * local reads results through a fresh DBOpenHelper on the same activity.
 */
package com.seltevo.bss.viettelpos.v2.menus;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Home -> Synchronisation: the local database copied from the back office, and the app's update. */
public class SynchronizationTest extends AppTest {

    @Test
    public void synchronisationCopiesTheBackOfficeTablesAndASecondOneWithNothingChangedKeepsThem() throws Exception {
        backOffice.addUser("rosa", "secret1", "menu.channel.system");
        // Staging and the change mark happen under the back office's lock, so other code
        // synchronised on it never sees the new rows without their mark.
        synchronized (backOffice) {
            // ap_param, the table the app always asks for, changed first at the back office
            backOffice.rows("ap_param").add(row("par_id", 1, "par_type", "FINGER_PRINT", "par_name", "quality",
                    "par_value", "50", "description", null, "status", 1));
            backOffice.changed("ap_param");
            // The name mixes an apostrophe, an ampersand and angle brackets; the later query
            // expects it back unchanged, so any quoting or escaping on the way must round-trip.
            backOffice.rows("task").add(row("task_id", 7, "task_type_id", 10, "name", "Visit O'Brien & <Co>", "status", 1));
            backOffice.changed("task");
        }
        MainActivity main = openMainMenu("rosa", "secret1");

        // Two passes: the second runs with nothing changed at the back office and must keep both
        // tables and their sync_table rows exactly as the first left them.
        for (int sync = 1; sync <= 2; sync++) {
            synchronise(main);

            assertEquals(Arrays.asList("FINGER_PRINT quality 50"),
                    local(main, "select par_type || ' ' || par_name || ' ' || par_value from ap_param"));
            assertEquals(Arrays.asList("7 Visit O'Brien & <Co>"), local(main, "select task_id || ' ' || name from task"));
            // Each sync_table row holds the back office's last change value and status 1; area,
            // never changed here, holds 0. The order by makes the list read ap_param, area, task.
            assertEquals(Arrays.asList("ap_param " + backOffice.lastChange("ap_param") + " 1",
                    "area 0 1", "task " + backOffice.lastChange("task") + " 1"),
                    local(main, "select table_name || ' ' || max_ora_rowscn || ' ' || status from sync_table"
                            + " where table_name in ('ap_param', 'area', 'task') order by table_name"));
        }
    }

    @Test
    public void anExpiredSessionDuringTheSynchronisationGoesBackToSignIn() throws Exception {
        backOffice.addUser("rosa", "secret1", "menu.channel.system");
        MainActivity main = openMainMenu("rosa", "secret1");
        // The screen is reached before the token is replaced, so sign-in and the menu used a valid
        // session.
        View screen = openEntry(main, "Synchronisation").getView();
        Session.token = "expired"; // a session the back office no longer knows

        assertEquals("Your session has expired, please sign in again",
                messageAfterClick(screen.findViewById(R.id.btnSynData)));
        assertBackToSignIn(main);
    }

    @Test
    public void theUpdateNeedsAPublishedVersionAndRoomOnThePhoneThenDownloadsItAndAsksToInstallIt() throws Exception {
        // the public Download folder inside the external storage, as on a device
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // registerStats takes the path, the block count, then free and available blocks: ample
        // room here and for the last attempt.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        backOffice.addUser("rosa", "secret1", "menu.channel.system");
        MainActivity main = openMainMenu("rosa", "secret1");
        View update = openEntry(main, "Synchronisation").getView().findViewById(R.id.btnUpdateVersion);

        // With room but no published version, the download fails.
        assertEquals("The new version could not be downloaded", messageAfterClick(update));
        // Dismissed so the next messageAfterClick reads the dialog of the next attempt.
        ShadowDialog.getLatestDialog().dismiss();

        byte[] apk = "the new version".getBytes(StandardCharsets.UTF_8);
        backOffice.synchronization.publishVersion(apk);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0); // the phone is full
        assertEquals("The new version could not be downloaded", messageAfterClick(update));
        ShadowDialog.getLatestDialog().dismiss();
        // Zero downloads: with the phone full, the attempt is refused before the back office
        // serves the file.
        assertEquals(0, backOffice.synchronization.downloads());

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        update.performClick();
        // Once downloaded, the app starts an install activity whose data URI uses the app's own
        // content provider authority, checked below.
        Intent install = waitForNextActivity(main);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("com.seltevo.bss.viettelpos.v2.provider", install.getData().getAuthority());
        // The file lands in the public Downloads folder, placed under the external storage
        // directory set at the start of the test.
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "ViettelPOSv2.apk");
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        assertEquals(1, backOffice.synchronization.downloads());
    }

    /** The first column of the rows the query finds in the app's local database. */
    private static List<String> local(MainActivity main, String query) {
        // A new helper on the activity's context opens the app's database. It is closed in the
        // finally, after try-with-resources has closed the cursor, so no query leaves a connection
        // open.
        DBOpenHelper helper = new DBOpenHelper(main);
        SQLiteDatabase database = helper.getReadableDatabase();
        List<String> values = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                // Only column 0 is read, so each query concatenates its fields into one column
                // with SQL string concatenation.
                values.add(cursor.getString(0));
            }
        } finally {
            helper.close();
        }
        return values;
    }
}
