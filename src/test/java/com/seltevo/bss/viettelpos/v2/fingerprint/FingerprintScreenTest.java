/*
 * Shared setup for the fingerprint screen tests. Before each test it attaches a FakeReader to the
 * application and clears the static FINGER_PRINT holder. It writes two document types both into
 * the app's promoter_paper table and into the back office's copy of that table, then adds a staff
 * user with the identity data the subclasses look up. After each test the scanner factory is
 * destroyed. Subclasses set flags on the seeded user before calling signIn, and they drive
 * captures through capture, which resets the holder, places the finger, clicks the button and
 * waits for an image.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.commons.DBOpenHelper;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import backoffice.BackOffice;

import static com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase.FINGER_PRINT;

/**
 * Base of the fingerprint screens' tests: a reader is attached (the stand-in FDU06), the local
 * database has the document types the synchronisation brings, and "ana" is a staff member.
 */
@Config(shadows = {FakeReader.Connection.class, FakeReader.Fdu06Natives.class},
        instrumentedPackages = "ValdaTor.Driver")
public abstract class FingerprintScreenTest extends AppTest {
    // Reattached in every @Before, so a finger placed in one test never carries over to the next.
    protected FakeReader reader;
    // The user every subclass signs in with password secret1. Its id type 1 and number 41234567
    // are the document that the registry, enrolment and validation tests key their data on.
    protected BackOffice.User ana;

    @Before
    public void attachReaderAndSeed() {
        reader = FakeReader.attach(RuntimeEnvironment.getApplication(), true);
        // FINGER_PRINT is static, so an image left from an earlier test would otherwise satisfy
        // the capture wait at once.
        FINGER_PRINT.reset();
        DBOpenHelper helper = new DBOpenHelper(RuntimeEnvironment.getApplication());
        // Each row holds id_type, code and display text; the user's idType of 1 below refers to
        // the first row.
        String[][] papers = {{"1", "DNI", "DNI"}, {"2", "CE", "Foreigner card"}};
        for (String[] paper : papers) {
            ContentValues values = new ContentValues();
            values.put("id_type", paper[0]);
            values.put("code", paper[1]);
            values.put("value_display", paper[2]);
            values.put("object_type", "3");
            values.put("status", 1);
            // getWritableDatabase is called on every iteration, and the helper is closed once
            // after the loop.
            helper.getWritableDatabase().insert("promoter_paper", null, values);
            // the back office has them too: the synchronisation copies its table over the app's
            Map<String, Object> row = new HashMap<>();
            // Copying every key from the ContentValues keeps the two tables identical, with status
            // stored as the Integer 1 and the other columns as strings.
            for (String column : values.keySet()) {
                row.put(column, values.get(column));
            }
            backOffice.rows("promoter_paper").add(row);
        }
        helper.close();
        ana = backOffice.addUser("ana", "secret1");
        ana.fullName = "Ana Ruiz";
        ana.idType = "1";
        ana.idNo = "41234567";
        ana.tel = "912345678";
    }

    @After
    public void releaseReader() {
        // As an @After method this runs even when a test fails, so a scanner created during one
        // test is destroyed before the next attaches its reader.
        FingerScannerFactory.destroy();
    }

    /** Puts the finger on the reader, presses the screen's capture button and waits for the image. */
    protected void capture(Activity screen, int captureButton, byte[] finger) throws Exception {
        // The holder is reset before the finger is placed; otherwise the previous capture's image
        // would end the wait before this finger is read.
        FINGER_PRINT.reset();
        reader.putFinger(finger);
        screen.findViewById(captureButton).performClick();
        waitFor(FINGER_PRINT::isHaveFingerImage);
    }

    /** Waits for a view of the screen to show. */
    protected static void waitForVisible(final Activity screen, final int id) throws Exception {
        // findViewById is called again on every check, so a view that is inflated or replaced
        // after the call is still found.
        waitFor(() -> screen.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /** Presses OK on the message shown, and hands back the screen that follows. */
    protected static Intent pressOk(Activity screen) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the positive button of the latest dialog is pressed, so that dialog must be an
        // android.support.v7 AlertDialog or the cast fails. The returned intent is the next
        // activity that the given screen started.
        return waitForNextActivity(screen);
    }
}
