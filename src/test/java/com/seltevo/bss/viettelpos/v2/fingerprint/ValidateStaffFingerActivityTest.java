/*
 * Tests staff fingerprint validation, reached from the second item of the main menu's drawer.
 * openAndScanDni builds the scanner from the intent the screen started for a result and feeds it a
 * PDF_417 result holding the document number. It then hands the scanner's result intent back to
 * the screen, which fills the document number field. With an enrolment stored under DNI-41234567
 * the screen shows the user's info, and a matching capture validates. When the capture differs
 * from the enrolled finger but matches the identity registry's finger for the same document,
 * validation still succeeds.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.ValidateStaffFingerActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ValidateStaffFingerActivityTest extends FingerprintScreenTest {

    /** From the main menu's drawer; the DNI comes from the scanner, as the camera reads it. */
    private ValidateStaffFingerActivity openAndScanDni() throws Exception {
        // No fingerprint flag is set, so sign-in's intent is built straight as MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("ana", "secret1")).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Position 1 is passed as both position and id; the assertion below fails if that item no
        // longer opens the validation screen.
        drawer.performItemClick(null, 1, 1);
        Intent next = waitForNextActivity(main);
        assertEquals(ValidateStaffFingerActivity.class.getName(), next.getComponent().getClassName());
        ValidateStaffFingerActivity screen = Robolectric.buildActivity(ValidateStaffFingerActivity.class, next).setup().get();

        screen.findViewById(R.id.dni_button).performClick();
        // The dni button starts the scanner for a result. The recorded intent is used both to
        // build the scanner and, as the request, to deliver its result back.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        FullScannerActivity scanner = Robolectric.buildActivity(FullScannerActivity.class, scan).setup().get();
        scanner.handleResult(new Result("41234567", null, null, BarcodeFormat.PDF_417));
        // The scanner must finish after a single result and leave a result intent. receiveResult
        // passes that intent to the screen with RESULT_OK, and the screen must fill the document
        // field from it.
        assertTrue(scanner.isFinishing());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("41234567", ((EditText) screen.findViewById(R.id.edt_document_no)).getText().toString());
        return screen;
    }

    @Test
    public void enrolledFingerIsValidatedAndLeadsToTheMenu() throws Exception {
        // The enrolment is stored under a key made of the document code and number, with finger 3.
        // Once the scan has run, the test waits for the info panel before capturing.
        backOffice.fingerprints.enrol("DNI-41234567", 3, "Ana Ruiz", "912345678",
                FakeReader.finger(3), FakeReader.finger(3), FakeReader.finger(3));
        final ValidateStaffFingerActivity screen = openAndScanDni();
        waitForVisible(screen, R.id.ll_user_info);
        assertEquals("Ana Ruiz", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        capture(screen, R.id.btnCapture, FakeReader.finger(3));
        // The confirm button is pressed only after it becomes enabled, which follows the captured
        // image.
        waitFor(() -> screen.findViewById(R.id.button_right).isEnabled());
        screen.findViewById(R.id.button_right).performClick();

        assertEquals("The fingerprint was validated", waitForDialogMessage(null));
        assertEquals(MainActivity.class.getName(), pressOk(screen).getComponent().getClassName());
        // Here the flag is asserted immediately after the dialog is accepted, whereas the fallback
        // test waits for it.
        assertTrue(backOffice.fingerprints.isValidatedToConnect("ana"));
    }

    @Test
    public void aFingerThatDoesNotMatchFallsBackToTheIdentityRegistry() throws Exception {
        backOffice.fingerprints.enrol("DNI-41234567", 3, "Ana Ruiz", "912345678",
                FakeReader.finger(3), FakeReader.finger(3), FakeReader.finger(3));
        // For the same document, the registry holds finger 5, which differs from the enrolled
        // finger 3.
        backOffice.fingerprints.addCitizen("41234567", 1, 5, FakeReader.finger(5));
        final ValidateStaffFingerActivity screen = openAndScanDni();
        waitForVisible(screen, R.id.ll_user_info);

        // Finger 5 does not match the enrolment, so the success below can only come from the
        // registry's record.
        capture(screen, R.id.btnCapture, FakeReader.finger(5));
        waitFor(() -> screen.findViewById(R.id.button_right).isEnabled());
        screen.findViewById(R.id.button_right).performClick();

        assertEquals("The fingerprint was validated", waitForDialogMessage(null));
        waitFor(() -> backOffice.fingerprints.isValidatedToConnect("ana"));
    }
}
