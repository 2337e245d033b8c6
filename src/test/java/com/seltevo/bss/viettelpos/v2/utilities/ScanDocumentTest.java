/*
 * Exercises the flow that creates a client from an identity document. The scan screen starts the
 * camera app for result with an output Uri, and takePhoto plays the camera by writing a JPEG with
 * the MRZ text appended to the file that Uri names, then answering OK. The scan screen then starts
 * ConfirmScanInformationActivity, whose fields and confirm button are checked against the
 * customers and detection logs the back office keeps. setUp calls installCamera before each test,
 * and every test signs in through the grid helper.
 */
package com.seltevo.bss.viettelpos.v2.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.createcustomer.activity.ConfirmScanInformationActivity;
import com.seltevo.bss.viettelpos.v2.createcustomer.activity.ScanDocumentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import backoffice.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19 from the utility grid ("Create client from document"): the photo of an identity document
 * taken with the camera app, its machine-readable zone read by the OCR service, the fields
 * confirmed and the client created with the photo.
 */
public class ScanDocumentTest extends UtilityGridTest {
    /** The passport of Maria Gomez, Colombian, born 12/05/1990, valid to 01/02/2035. */
    private static final String PASSPORT_MRZ = "P<COLGOMEZ<<MARIA<<<<<<<<<<<<<<<<<<<<<<<<<<<\n"
            + "AB12345670COL9005120F3502010<<<<<<<<<<<<<<00\n";
    /** The CE (foreigner's card) of the same woman, number 123456789. */
    private static final String CE_MRZ = "I<PER1234567890<<<<<<<<<<<<<<<\n"
            + "9005120F3502010COL<<<<<<<<<<<0\n"
            + "GOMEZ<<MARIA<<<<<<<<<<<<<<<<<<\n";

    @Before
    public void setUp() throws Exception {
        // The permission string given to the account these tests sign in with.
        backOffice.addUser("ana", "secret1", "m.utility.create.new.cust");
        installCamera();
    }

    @Test
    public void createsTheClientOfAScannedPassport() throws Exception {
        ScanDocumentActivity scan = open();
        ((Spinner) scan.findViewById(R.id.documentSpinner)).setSelection(1);
        // The two-line passport zone, written after the JPEG bytes in the photo file.
        takePhoto(scan, PASSPORT_MRZ);

        ConfirmScanInformationActivity confirm = next(scan, ConfirmScanInformationActivity.class);
        assertEquals("PP", text(confirm, R.id.documentTypeText));
        assertEquals("MARIA", text(confirm, R.id.nameText));
        assertEquals("GOMEZ", text(confirm, R.id.surnamesText));
        // The nine-character number, without the check digit that follows it in the second MRZ
        // line.
        assertEquals("AB1234567", text(confirm, R.id.documentNumberText));
        assertEquals("COL", text(confirm, R.id.nationalText));
        // The MRZ's 900512 shows as 12/05/1990.
        assertEquals("12/05/1990", text(confirm, R.id.brithdayText));
        // The expiry 350201 shows as 01/02/2035, so the two dates fall in different centuries.
        assertEquals("01/02/2035", text(confirm, R.id.expirationDateText));
        assertEquals("The client was created", messageAfterClick(confirm.findViewById(R.id.confirmInfoButton)));
        pressOk();
        assertTrue(confirm.isFinishing());

        // Customers are keyed by a type code and number; the passport is stored under "4", while
        // the CE test reads "2".
        Utilities.Customer customer = backOffice.utilities.customer("4", "AB1234567");
        assertEquals("MARIA", customer.firstName);
        assertEquals("GOMEZ", customer.lastName);
        // Sex is the F that follows the birth date in the MRZ.
        assertEquals("F", customer.sex);
        // The stored birthday is year-month-day, unlike the displayed form.
        assertEquals("1990-05-12", customer.birthday);
        // A passport needs only the document photo; the CE test stores two.
        assertEquals(1, customer.images);
        assertEquals("ana", customer.createdBy);
        // The second column of the first log entry records the OCR outcome.
        assertEquals("SUCCESS", backOffice.utilities.detectionLogs().get(0)[1]);
        // the confirmation hands OK back: the scan screen closes
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aCardNeedsThePhotoOfTheClientToo() throws Exception {
        ScanDocumentActivity scan = open();
        ((Spinner) scan.findViewById(R.id.documentSpinner)).setSelection(2);
        takePhoto(scan, CE_MRZ);

        ConfirmScanInformationActivity confirm = next(scan, ConfirmScanInformationActivity.class);
        assertEquals("CE", text(confirm, R.id.documentTypeText));
        assertEquals("123456789", text(confirm, R.id.documentNumberText));
        // For a CE, the client is not created until the client's own photo is taken.
        assertEquals("Take a photo of the client first", messageAfterClick(confirm.findViewById(R.id.confirmInfoButton)));
        pressOk();
        // The client's photo comes from the confirmation's own camera button; an empty suffix
        // leaves a plain JPEG.
        takePhoto(confirm, R.id.cameraButton, "");
        assertEquals("The client was created", messageAfterClick(confirm.findViewById(R.id.confirmInfoButton)));
        // Two images: the document photo and the client's photo.
        assertEquals(2, backOffice.utilities.customer("2", "123456789").images);
    }

    @Test
    public void refusesAScanWithoutTypeAndAPhotoWithoutTheZoneOfItsType() throws Exception {
        ScanDocumentActivity scan = open();
        // With no type selected, the scan button shows a message and starts no camera app.
        assertEquals("Select the type of the client's document", messageAfterClick(scan.findViewById(R.id.scanButton)));
        assertNull(shadowOf(scan).getNextStartedActivity());
        pressOk();

        // a CE chosen, the passport photographed
        ((Spinner) scan.findViewById(R.id.documentSpinner)).setSelection(2);
        // The dialog already showing, handed to waitForDialogMessage so it can tell the new
        // message from older ones.
        Dialog before = ShadowDialog.getLatestDialog();
        takePhoto(scan, PASSPORT_MRZ);
        // A passport zone does not satisfy the CE type chosen, so no confirmation starts.
        assertEquals("No machine-readable zone of a CE was found in the photo", waitForDialogMessage(before));
        assertNull(shadowOf(scan).getNextStartedActivity());
        // The log entry may appear after the dialog, so the test waits for it before reading it.
        waitFor(() -> !backOffice.utilities.detectionLogs().isEmpty());
        assertEquals("ERROR", backOffice.utilities.detectionLogs().get(0)[1]);
    }

    /** Signs in and opens the grid's entry. */
    private ScanDocumentActivity open() throws Exception {
        return openUtility("ana", "secret1", "Create client from document", ScanDocumentActivity.class);
    }

    /**
     * Scan: the camera app writes a photo of the document (a JPEG followed by the document's
     * machine-readable zone) where the screen asks it to, and answers OK.
     */
    private static void takePhoto(ScanDocumentActivity scan, String mrz) throws Exception {
        takePhoto(scan, R.id.scanButton, mrz);
    }

    /** The camera app started by the screen's button writes a photo, with that text after the image. */
    private static void takePhoto(Activity scan, int button, String mrz) throws Exception {
        scan.findViewById(button).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(scan).getNextStartedActivityForResult();
        // The capture intent sits in both queues: the for-result entry gives the output Uri, and
        // taking it off the plain queue keeps later next-activity checks from seeing it.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(scan).getNextStartedActivity().getAction());
        // The file written is named by the last segment of this Uri and placed in the activity's
        // external pictures folder.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(120, 160, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compressed into memory first so the MRZ bytes can follow the complete JPEG in the same
        // file.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File file = new File(scan.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg.toByteArray());
            // US-ASCII covers MRZ text, which uses only capitals, digits, '<' and newlines.
            out.write(mrz.getBytes(StandardCharsets.US_ASCII));
        }
        // No result data is sent; the screen reads the photo from the file it named.
        shadowOf(scan).receiveResult(shot.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
