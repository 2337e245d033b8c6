/*
 * Drives the Motokar client screen end to end under Robolectric: it signs in through the utility
 * grid, plays the scanner screen by answering its start-for-result with a barcode string and a
 * JPEG written to the pictures folder, then checks the record the back office stored. scan presses
 * the camera button and hands the started intent to answerScan, the only place a frame file is
 * written. The second test calls answerScan directly, because it has already taken the scanner's
 * intent after the permission round. Camera and storage must be granted before the camera button
 * starts the scanner instead of a permission request.
 */
package com.seltevo.bss.viettelpos.v2.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.motokar.activities.MotokarActivity;
import com.seltevo.bss.viettelpos.v2.motokar.activities.MotokarScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backoffice.Utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25 from the utility grid ("Motokar client"): the back of the vehicle licence scanned (its PDF417
 * barcode, sixteen '!'-separated fields, and the camera's frame), the client's DNI typed, the
 * client registered.
 */
public class MotokarTest extends UtilityGridTest {
    /** Zone, province, plate ABC-123, owner's DNI, holder JUAN PEREZ, index, make, motor, serial. */
    private static final String LICENCE = "A!B!LIMA!ABC-123!12345678!x!x!TIT!JUAN PEREZ!x!x!IDX!HONDA!x!MOT1!SER1";

    @Before
    public void setUp() {
        // Registers the account both tests sign in with, together with the permission string given
        // to it.
        backOffice.addUser("ana", "secret1", "m.utility.motokar");
    }

    @Test
    public void registersTheClientOfAScannedLicence() throws Exception {
        // Granted before the first click, so the camera button goes straight to the scanner; the
        // second test takes the path without them.
        grantCameraAndStorage();
        MotokarActivity motokar = open();
        // The full sixteen-field LICENCE: the holder in field nine and the plate in field four are
        // what the two labels must show.
        scan(motokar, LICENCE);
        assertEquals("JUAN PEREZ", text(motokar, R.id.tv_titular));
        assertEquals("ABC-123", text(motokar, R.id.tv_plate_no));

        ((TextView) motokar.findViewById(R.id.dni_input)).setText("87654321");
        // Eight digits; the second test shows that seven are refused.
        assertEquals("The registration was saved", messageAfterClick(motokar.findViewById(R.id.btn_submit)));
        pressOk();
        assertTrue(motokar.isFinishing());
        // The record is looked up by the plate, field four of the barcode.
        Utilities.MotokarClient client = backOffice.utilities.motokarClient("ABC-123");
        assertEquals("87654321", client.customerDni);
        // The owner's DNI comes from field five of the barcode, while customerDni is the one
        // typed, so the two values differ to tell them apart.
        assertEquals("12345678", client.ownerDni);
        assertEquals("JUAN PEREZ", client.tituda);
        // The whole barcode is kept unchanged, separators included.
        assertEquals(LICENCE, client.rawData);
        // The only image the screen received is the JPEG that answerScan wrote, so a positive
        // count shows the frame file was taken along.
        assertTrue(client.imageBytes > 0);
        assertEquals("ana", client.userName);
    }

    @Test
    public void asksForThePermissionsAndRefusesALicenceWithTooFewFields() throws Exception {
        // No permissions are granted here, unlike the first test.
        MotokarActivity motokar = open();
        // no camera yet: the permissions are asked, the scanner opens once they are granted
        motokar.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(motokar).getLastRequestedPermission();
        // Both permissions are asked in one request, camera first.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(motokar).getNextStartedActivity().getAction());
        // The request is also queued as started-for-result, and dropping it here lets the read
        // after the grant find the scanner's intent.
        shadowOf(motokar).getNextStartedActivityForResult();
        grantCameraAndStorage();
        // The callback is invoked by hand with the request's own code and permission list, both
        // granted, as the system would after the dialog.
        motokar.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scanner = shadowOf(motokar).getNextStartedActivityForResult();
        assertEquals(MotokarScanActivity.class.getName(), scanner.intent.getComponent().getClassName());

        // fifteen fields: the licence is not read, and Register sends nothing
        answerScan(motokar, scanner, LICENCE.substring(0, LICENCE.lastIndexOf('!')));
        assertEquals("The data of the licence could not be read", text(motokar, R.id.txt_error));
        // The plate label stays empty, so nothing from the rejected barcode is kept for the
        // submit.
        assertEquals("", text(motokar, R.id.tv_plate_no));
        ((TextView) motokar.findViewById(R.id.dni_input)).setText("87654321");
        // A valid DNI is typed so that the refusal can only come from the missing scan.
        assertEquals("Scan the back side of the licence first", messageAfterClick(motokar.findViewById(R.id.btn_submit)));
        pressOk();
        assertNull(backOffice.utilities.motokarClient("ABC-123"));

        // scanned again, sixteen fields, but a DNI too short
        scan(motokar, LICENCE);
        // A good scan clears the earlier read error.
        assertEquals("", text(motokar, R.id.txt_error));
        ((TextView) motokar.findViewById(R.id.dni_input)).setText("8765432");
        // Seven digits is refused before anything is sent.
        assertEquals("The DNI is not valid", messageAfterClick(motokar.findViewById(R.id.btn_submit)));
        assertNull(backOffice.utilities.motokarClient("ABC-123"));
    }

    private MotokarActivity open() throws Exception {
        return openUtility("ana", "secret1", "Motokar client", MotokarActivity.class);
    }

    private static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Scan licence: the scanner opens and reads the barcode. */
    private static void scan(MotokarActivity motokar, String barcode) throws Exception {
        motokar.findViewById(R.id.btn_camera).performClick();
        // The click must have started MotokarScanActivity for result; the result is answered to
        // this intent.
        ShadowActivity.IntentForResult scanner = shadowOf(motokar).getNextStartedActivityForResult();
        assertEquals(MotokarScanActivity.class.getName(), scanner.intent.getComponent().getClassName());
        answerScan(motokar, scanner, barcode);
    }

    /** The scanner's answer: the barcode's text and the JPEG of the camera's frame it was read in. */
    private static void answerScan(MotokarActivity motokar, ShadowActivity.IntentForResult scanner, String barcode) throws Exception {
        // A small bitmap of one colour gives a valid, nonempty JPEG; its pixels are never checked.
        Bitmap frame = Bitmap.createBitmap(96, 54, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(200, 180, 60));
        // A fixed name in the activity's external pictures folder, so a second scan overwrites the
        // first frame.
        File file = new File(motokar.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "motokar_1.jpg");
        // Makes the folder before the stream opens on it.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent result = new Intent();
        // The text and the path travel under the extras keys that MotokarScanActivity declares.
        result.putExtra(MotokarScanActivity.SCAN_RESULT_DATA, barcode);
        result.putExtra(MotokarScanActivity.SCAN_RESULT_FILE_PATH, file.getPath());
        shadowOf(motokar).receiveResult(scanner.intent, Activity.RESULT_OK, result);
        // Runs what the result posted to the main looper, so the labels are filled before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
