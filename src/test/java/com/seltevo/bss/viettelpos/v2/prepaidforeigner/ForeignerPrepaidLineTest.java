/*
 * Runs the foreign customer's prepaid-line request under Robolectric against the test's back
 * office object. setUp seeds a staff member's SIM, plan and balance, two countries and three
 * nested areas, turns location on, installs a camera app and switches spinners to real selection.
 * Helpers fill steps 1 to 5 in order, each screen built by next from the intent the previous one
 * started, and answer each camera intent with a JPEG written to the file the screen named. Tests
 * check the stored request, its images and status, and the step 1 list, where requests are
 * activated, cancelled or corrected and sent again.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ActivePrepaidForeignerStep1Activity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ActivePrepaidForeignerStep2Activity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ActivePrepaidForeignerStep3Activity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ActivePrepaidForeignerStep4Activity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ActivePrepaidForeignerStep5Activity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ListDocumentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import backoffice.Foreigners;
import backoffice.SimRegistration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J09 from the main menu's drawer: a prepaid line requested for a foreign customer (the document,
 * the customer's data, the SIM and its plan, the address and consents, the photos of the document
 * and the contract) and the request list of step 1, where an approved request is activated and a
 * rejected one corrected and sent again. The areas come through the app's synchronisation.
 */
public class ForeignerPrepaidLineTest extends AppTest {
    /**
     * The passport number typed in step 1 and stored as idNo; after activation it is also the
     * subscriber's idNo.
     */
    private static final String PASSPORT = "P1234567";
    /**
     * SERIAL and ISDN are one SIM given to the staff member's stock with plan PRE10; the request
     * stores both, and activation registers the subscriber under ISDN.
     */
    private static final String SERIAL = "8951000000000000123";
    private static final String ISDN = "51987654321";

    /**
     * The system property Robolectric reads to choose real spinner selection; setUp sets it and
     * tearDown clears it.
     */
    private static final String REAL_SPINNER_SELECTION = "robolectric.useRealSpinnerSelection";

    private Foreigners foreigners;
    private SimRegistration sims;
    /**
     * The main menu of this test, created by the first open call and reused by later ones; JUnit
     * builds a new instance per test, so each test starts with it null.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        foreigners = backOffice.foreigners;
        sims = backOffice.simRegistration;
        // The user name, password and function key that the sign-in in open uses.
        backOffice.addUser("ana", "secret1", "menu.channel.system");
        // Two countries, so step 2's nationality spinner has two entries once loaded.
        foreigners.addCountry("US", "United States");
        foreigners.addCountry("CO", "Colombia");
        sims.addPlan("PRE10", "Prepaid 10");
        sims.giveSim("ana", SERIAL, ISDN, "PRE10");
        // The balance "150" is what step 3 shows in its balance line.
        sims.setAnypayBalance("ana", "150");
        synchronized (backOffice) {
            // A15, A1501 and A150122 are row keys; the request stores the province, district and
            // precinct columns instead, giving "15 1501 150122" for Lima, Lima, Miraflores.
            backOffice.rows("area").add(row("area_code", "A15", "parent_code", null, "province", "15", "district", null,
                    "precinct", null, "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "A1501", "parent_code", "A15", "province", "15",
                    "district", "1501", "precinct", null, "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "A150122", "parent_code", "A1501", "province", "15",
                    "district", "1501", "precinct", "150122", "name", "Miraflores", "status", 1));
            backOffice.changed("area");
        }
        // the phone: location on with a fix, a camera app
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both the location setting and the GPS provider are on; the refusal test turns the
        // setting off to get the location message.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-12.12);
        fix.setLongitude(-77.03);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // A camera activity is installed so step 5's ACTION_IMAGE_CAPTURE intent resolves.
        installCamera();
        // Robolectric's own spinner calls the selection listener at once on setSelection, even on an
        // empty list (step 3 selects the first plan of a list not yet loaded): a device calls it
        // when the spinner is laid out with the item there, as this setting does.
        System.setProperty(REAL_SPINNER_SELECTION, "true");
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps real selection mode from reaching other test classes in the
        // same JVM.
        System.clearProperty(REAL_SPINNER_SELECTION);
    }

    // ---- the steps ---------------------------------------------------------------------------

    /** The drawer's entry (signed in and the local database synchronised first, once): step 1. */
    private ActivePrepaidForeignerStep1Activity open() throws Exception {
        // Sign-in and synchronisation run only on the first call, so a second open goes straight
        // to the drawer of the same main menu.
        if (main == null) {
            main = openMainMenu("ana", "secret1");
            synchronise(main);
        }
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Walks the drawer adapter's items from 0 until it reaches the label of the foreigner
        // entry.
        while (!main.getString(R.string.title_active_prepaid_foreigner).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        // next waits for the activity the drawer started and builds step 1 from its intent.
        return next(main, ActivePrepaidForeignerStep1Activity.class);
    }

    /** Step 1: the document's type and number typed; step 2. */
    private ActivePrepaidForeignerStep2Activity document(String type, String number) throws Exception {
        ActivePrepaidForeignerStep1Activity step1 = open();
        // The type is the label as the spinner lists it, "PP" or "CE"; they are stored as idType
        // "4" and "2".
        choose(step1.findViewById(R.id.sp_doc_type), type);
        ((EditText) step1.findViewById(R.id.edt_doc_no)).setText(number);
        step1.findViewById(R.id.btn_next).performClick();
        return next(step1, ActivePrepaidForeignerStep2Activity.class);
    }

    /** Step 2: Maria Gomez, Colombian woman born 12/05/1990, document issued 01/02/2020 valid to 01/02/2035. */
    private void customer(ActivePrepaidForeignerStep2Activity step2) throws Exception {
        // Colombia, Femenino and the three dates are stored as CO, F and day/month/year strings;
        // for instance 1990, 5, 12 becomes "12/05/1990".
        choose(step2.findViewById(R.id.sp_national), "Colombia");
        ((EditText) step2.findViewById(R.id.edt_name)).setText("Maria");
        ((EditText) step2.findViewById(R.id.edt_father_name)).setText("Gomez");
        choose(step2.findViewById(R.id.sp_sex), "Femenino");
        pickDate(step2, R.id.edt_birthday, 1990, 5, 12);
        pickDate(step2, R.id.edt_date_of_issue, 2020, 2, 1);
        pickDate(step2, R.id.edt_expiration_date, 2035, 2, 1);
    }

    /** Step 3: the SIM's serial typed, its plan shown. */
    private void line(ActivePrepaidForeignerStep3Activity step3) throws Exception {
        Spinner plans = step3.findViewById(R.id.product_code_spinner);
        // With one plan in the back office the list holds two entries, so this waits for the plans
        // to load before the serial is typed.
        waitFor(() -> plans.getCount() == 2);
        ((EditText) step3.findViewById(R.id.serial_sim_input)).setText(SERIAL);
        // Typing the serial looks up its SIM and shows its plan PRE10 as "Prepaid 10".
        waitFor(() -> "Prepaid 10".equals(text(step3, R.id.currentPlanValue)));
    }

    /** Step 4: the address (Lima, Lima, Miraflores, a populated center) and the two consents. */
    private void address(ActivePrepaidForeignerStep4Activity step4) throws Exception {
        // Each choose waits for its spinner to list the name, since a level is only filled after
        // its parent is chosen.
        choose(step4.findViewById(R.id.sp_department), "Lima");
        choose(step4.findViewById(R.id.sp_province), "Lima");
        choose(step4.findViewById(R.id.sp_district), "Miraflores");
        ((EditText) step4.findViewById(R.id.edt_populated_center)).setText("Centro Poblado Sur");
        // Accepts the first advertising consent and declines the second, stored as "1" and "0".
        click(step4, R.id.cb_accept_author_receive);
        click(step4, R.id.cb_not_accept_author_receive_2);
    }

    /** Steps 1 to 5 for Maria Gomez's passport: the screen of the photos. */
    private ActivePrepaidForeignerStep5Activity upToThePhotos() throws Exception {
        // The happy path's steps in order, each Next answered by next, ending on the photo screen.
        ActivePrepaidForeignerStep2Activity step2 = document("PP", PASSPORT);
        customer(step2);
        step2.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep3Activity step3 = next(step2, ActivePrepaidForeignerStep3Activity.class);
        line(step3);
        step3.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep4Activity step4 = next(step3, ActivePrepaidForeignerStep4Activity.class);
        address(step4);
        step4.findViewById(R.id.btn_next).performClick();
        return next(step4, ActivePrepaidForeignerStep5Activity.class);
    }

    /**
     * A photo taken with the camera app for the button: the camera writes the picture where the
     * screen asks it to (EXTRA_OUTPUT) and answers OK. Hands back the picture's bytes.
     */
    private static byte[] photo(ActivePrepaidForeignerStep5Activity step5, int button, int colour) throws Exception {
        // The click starts the camera for a result; the started intent's action must be
        // ACTION_IMAGE_CAPTURE.
        step5.findViewById(button).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(step5).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(step5).getNextStartedActivity().getAction());
        // A 64 by 48 picture in one colour, compressed as JPEG at quality 90; the same bytes are
        // written to the file and returned, so the test can compare them with the back office's
        // copy.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // the app's FileProvider names the file of its pictures folder (res/xml: "pictures")
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must be the app's FileProvider authority with the pictures path, ending
        // in the file name the screen chose.
        assertEquals("content://com.seltevo.bss.viettelpos.v2.provider/pictures/" + output.getLastPathSegment(),
                output.toString());
        // The pictures path maps to the external pictures folder, so writing there is what a
        // camera writing to the URI would do.
        File file = new File(step5.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg.toByteArray());
        }
        // The result comes back OK with no data intent, so the screen has to read the picture from
        // the file it named; idling lets it handle the result.
        shadowOf(step5).receiveResult(shot.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return jpeg.toByteArray();
    }

    /** The two photos of the document and the three of the contract, each of its own colour; their bytes. */
    private static byte[][] fivePhotos(ActivePrepaidForeignerStep5Activity step5) throws Exception {
        byte[][] photos = new byte[5][];
        for (int i = 0; i < 5; i++) {
            // Photos 0 and 1 go through the document button and 2 to 4 through the contract
            // button; colours are rgb(40*i, 200, 100), so photo 1 is rgb(40, 200, 100).
            photos[i] = photo(step5, i < 2 ? R.id.btn_take_doc_pic : R.id.btn_take_contract_pic, Color.rgb(40 * i, 200, 100));
        }
        return photos;
    }

    /** The request sent with its five photos: the back office's copy. */
    private Foreigners.ForeignRequest sendRequest() throws Exception {
        ActivePrepaidForeignerStep5Activity step5 = upToThePhotos();
        fivePhotos(step5);
        // After sending, OK returns to the main menu and the back office holds exactly this one
        // request.
        assertEquals("The request was sent to the back office", messageAfterClick(step5.findViewById(R.id.btn_send_request)));
        pressOk();
        assertEquals(MainActivity.class.getName(), waitForNextActivity(step5).getComponent().getClassName());
        assertEquals(1, foreigners.requests().size());
        return foreigners.requests().get(0);
    }

    /** Step 1's button: the requests sent, listed. */
    private ListDocumentsActivity requestList() throws Exception {
        ActivePrepaidForeignerStep1Activity step1 = open();
        step1.findViewById(R.id.btn_request_list).performClick();
        ListDocumentsActivity list = next(step1, ListDocumentsActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_requests);
        // Waits until the list has rows or shows its empty view, whichever the loaded answer
        // gives.
        waitFor(() -> rows.getAdapter().getItemCount() > 0 || list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The row of the list, laid out. */
    private static View row(RecyclerView rows, int position) {
        // Measures and lays out at 1080x1920 so the row at the position has a child view that
        // findViewByPosition can return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getLayoutManager().findViewByPosition(position);
    }

    // ---- the tests ---------------------------------------------------------------------------

    @Test
    public void aForeignersPrepaidLineIsRequestedWithThePhotosOfTheDocumentAndTheContract() throws Exception {
        ActivePrepaidForeignerStep2Activity step2 = document("PP", PASSPORT);
        // The step 2 title confirms the right screen was built.
        assertEquals("Customer's data", step2.getSupportActionBar().getTitle());
        customer(step2);
        assertEquals("12/05/1990", text(step2, R.id.edt_birthday));
        step2.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep3Activity step3 = next(step2, ActivePrepaidForeignerStep3Activity.class);
        // Step 3 shows the document's type label and number.
        assertEquals("PP " + PASSPORT, text(step3, R.id.dni_textview));
        line(step3);
        // No dialog shows after the line is filled, so the balance check found an account.
        assertNull(shownMessage());
        assertEquals("Your Anypay balance: 150", text(step3, R.id.inform_anypay_balance));
        step3.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep4Activity step4 = next(step3, ActivePrepaidForeignerStep4Activity.class);
        assertEquals("Maria Gomez", text(step4, R.id.tv_name));
        assertEquals("PP " + PASSPORT, text(step4, R.id.tv_doc_number));
        assertEquals("Prepaid 10", text(step4, R.id.tv_plan));
        assertEquals(ISDN, text(step4, R.id.tv_isdn));
        address(step4);
        step4.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep5Activity step5 = next(step4, ActivePrepaidForeignerStep5Activity.class);

        byte[][] photos = fivePhotos(step5);
        // Both camera buttons are disabled once the two document photos and three contract photos
        // are taken.
        assertFalse(step5.findViewById(R.id.btn_take_doc_pic).isEnabled());
        assertFalse(step5.findViewById(R.id.btn_take_contract_pic).isEnabled());
        assertEquals("The request was sent to the back office", messageAfterClick(step5.findViewById(R.id.btn_send_request)));

        Foreigners.ForeignRequest stored = foreigners.requests().get(0);
        assertEquals("ana", stored.userName);
        assertEquals(Foreigners.NEW, stored.status);
        // The passport type is stored as "4".
        assertEquals("4 " + PASSPORT, stored.data.get("idType") + " " + stored.data.get("idNo"));
        assertEquals("Maria Gomez F CO", stored.data.get("name") + " " + stored.data.get("fatherName") + " "
                + stored.data.get("gender") + " " + stored.data.get("nationality"));
        assertEquals("12/05/1990 01/02/2020 01/02/2035", stored.data.get("birthDate") + " "
                + stored.data.get("issueDate") + " " + stored.data.get("expireDate"));
        assertEquals(SERIAL + " " + ISDN + " PRE10", stored.data.get("serial") + " " + stored.data.get("isdn") + " "
                + stored.data.get("productCode"));
        assertEquals("15 1501 150122 Centro Poblado Sur", stored.data.get("department") + " " + stored.data.get("province")
                + " " + stored.data.get("district") + " " + stored.data.get("populatedCenter"));
        assertEquals("1 0", stored.data.get("allowReceiveAdvertisingSeltevo") + " " + stored.data.get("allowReceiveAdvertising"));
        // Slot names in the order the photos were taken; each stored image must equal the bytes
        // written for it.
        String[] slots = {"documentFile1", "documentFile2", "contractFile1", "contractFile2", "contractFile3"};
        for (int i = 0; i < 5; i++) {
            assertArrayEquals(slots[i], photos[i], foreigners.image(stored.images.get(slots[i])));
        }
        // the photos of the customer's document do not stay on the phone
        assertEquals(0, step5.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
        pressOk();
        Intent home = waitForNextActivity(step5);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The main menu is started with FLAG_ACTIVITY_CLEAR_TOP, so the step screens above it
        // leave the back stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // the request list of step 1: the request, new, waiting for the back office
        RecyclerView rows = requestList().findViewById(R.id.rv_requests);
        // A new request is listed with its name, number, type and status, and with no action
        // buttons.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = row(rows, 0);
        assertEquals("Maria", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(ISDN, ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("PP", ((TextView) row.findViewById(R.id.tv_doc_type)).getText().toString());
        assertEquals("New", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ln_buttons).getVisibility());
    }

    @Test
    public void aStaffMemberWithoutAnypayIsToldOnTheLinesStep() throws Exception {
        // A null balance means the staff member has no balance account, which step 3 reports in a
        // dialog as soon as it opens.
        sims.setAnypayBalance("ana", null);
        ActivePrepaidForeignerStep2Activity step2 = document("PP", PASSPORT);
        customer(step2);
        step2.findViewById(R.id.btn_next).performClick();
        next(step2, ActivePrepaidForeignerStep3Activity.class);
        assertEquals("The staff member has no Anypay account", waitForDialogMessage(null));
    }

    @Test
    public void anApprovedRequestIsActivatedFromTheList() throws Exception {
        Foreigners.ForeignRequest stored = sendRequest();
        // Approved in the back office before the list is opened, so the list loads it as Approved.
        foreigners.approve(stored.requestId);

        ListDocumentsActivity list = requestList();
        RecyclerView rows = list.findViewById(R.id.rv_requests);
        View row = row(rows, 0);
        assertEquals("Approved", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // An approved request cannot be edited; its activate button asks for confirmation first.
        assertFalse(row.findViewById(R.id.btn_edit).isEnabled());
        row.findViewById(R.id.btn_active).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Register the customer?", shownMessage());
        Dialog confirmation = pressOk();

        // Confirming activates the line: the request becomes ACTIVATED and the subscriber under
        // ISDN carries the SIM, passport, full name, plan and the staff member who registered it.
        assertEquals("The line was activated", waitForDialogMessage(confirmation));
        assertEquals(Foreigners.ACTIVATED, stored.status);
        SimRegistration.Subscriber subscriber = sims.subscriber(ISDN);
        assertEquals(SERIAL, subscriber.serial);
        assertEquals(PASSPORT, subscriber.idNo);
        assertEquals("Maria Gomez", subscriber.fullName);
        assertEquals("PRE10", subscriber.productCode);
        assertEquals("ana", subscriber.registeredBy);
        pressOk();
        // After the result dialog the row is laid out again, now Activated with its buttons
        // hidden.
        row = row(rows, 0);
        assertEquals("Activated", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ln_buttons).getVisibility());
    }

    @Test
    public void aRejectedRequestIsCorrectedAndSentAgain() throws Exception {
        Foreigners.ForeignRequest stored = sendRequest();
        // A copy of the image ids taken before the rejection, to check later which slots kept
        // their stored image.
        Map<String, Long> images = new HashMap<>(stored.images);
        // The note passed to reject is shown on the row.
        foreigners.reject(stored.requestId, "The photo of the document is blurred");

        ListDocumentsActivity list = requestList();
        View row = row(list.findViewById(R.id.rv_requests), 0);
        assertEquals("Rejected", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("The photo of the document is blurred", ((TextView) row.findViewById(R.id.tv_reject_note)).getText().toString());
        // A rejected request cannot be activated; edit reopens step 1 with the data that was sent.
        assertFalse(row.findViewById(R.id.btn_active).isEnabled());
        row.findViewById(R.id.btn_edit).performClick();

        // each step shows what was sent
        ActivePrepaidForeignerStep1Activity step1 = next(list, ActivePrepaidForeignerStep1Activity.class);
        assertEquals(PASSPORT, text(step1, R.id.edt_doc_no));
        assertEquals("PP", ((Spinner) step1.findViewById(R.id.sp_doc_type)).getSelectedItem());
        step1.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep2Activity step2 = next(step1, ActivePrepaidForeignerStep2Activity.class);
        Spinner nationalities = step2.findViewById(R.id.sp_national);
        // Nationalities load asynchronously; the sent nationality is selected once both countries
        // are listed.
        waitFor(() -> nationalities.getCount() == 2);
        assertEquals("Colombia", nationalities.getSelectedItem());
        assertEquals("Femenino", ((Spinner) step2.findViewById(R.id.sp_sex)).getSelectedItem());
        assertEquals("Gomez", text(step2, R.id.edt_father_name));
        assertEquals("01/02/2035", text(step2, R.id.edt_expiration_date));
        ((EditText) step2.findViewById(R.id.edt_name)).setText("Maria Jose");
        // Only the name is changed; the other steps are passed with what was sent.
        step2.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep3Activity step3 = next(step2, ActivePrepaidForeignerStep3Activity.class);
        Spinner plans = step3.findViewById(R.id.product_code_spinner);
        // Step 3 selects the sent plan once its list loads, with the sent serial already typed.
        waitFor(() -> "Prepaid 10".equals(plans.getSelectedItem()));
        assertEquals(SERIAL, text(step3, R.id.serial_sim_input));
        step3.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep4Activity step4 = next(step3, ActivePrepaidForeignerStep4Activity.class);
        Spinner districts = step4.findViewById(R.id.sp_district);
        // Step 4 restores the department, district and populated center from the request.
        waitFor(() -> "Miraflores".equals(String.valueOf(districts.getSelectedItem())));
        assertEquals("Lima", String.valueOf(((Spinner) step4.findViewById(R.id.sp_department)).getSelectedItem()));
        assertEquals("Centro Poblado Sur", text(step4, R.id.edt_populated_center));
        step4.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep5Activity step5 = next(step4, ActivePrepaidForeignerStep5Activity.class);

        // the images the back office keeps: the blurred one deleted, the other one looked at, the first taken again
        RecyclerView documents = step5.findViewById(R.id.rv_doc_imgs);
        // The two stored document images fill their slots, so the document button stays disabled
        // until one is deleted.
        assertEquals(2, documents.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) step5.findViewById(R.id.rv_contract_imgs)).getAdapter().getItemCount());
        assertFalse(step5.findViewById(R.id.btn_take_doc_pic).isEnabled());
        // Deleting the first document image frees a slot, and the former second image moves to
        // position 0.
        row(documents, 0).findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step5.findViewById(R.id.btn_take_doc_pic).isEnabled());
        // Tapping the item loads its picture; its pixel colour rgb(40, 200, 100) is that of photo
        // 1, so the remaining image is documentFile2's.
        row(documents, 0).findViewById(R.id.tv_item).performClick();
        waitFor(() -> thumbnail(documents, 0) != null);
        assertEquals(Color.rgb(40, 200, 100), thumbnail(documents, 0).getPixel(5, 5));
        // The new picture takes the freed slot and is sent as documentFile1.
        byte[] again = photo(step5, R.id.btn_take_doc_pic, Color.MAGENTA);
        assertEquals("The request was sent to the back office", messageAfterClick(step5.findViewById(R.id.btn_send_request)));

        // Sending again updates the same request: still one request, sent count 2, status back to
        // NEW, with the changed name.
        assertEquals(1, foreigners.requests().size());
        assertEquals(2, stored.sent);
        assertEquals(Foreigners.NEW, stored.status);
        assertEquals("Maria Jose", stored.data.get("name"));
        assertEquals("PRE10 150122 1 0", stored.data.get("productCode") + " " + stored.data.get("district") + " "
                + stored.data.get("allowReceiveAdvertisingSeltevo") + " " + stored.data.get("allowReceiveAdvertising"));
        // Only documentFile1 gets a new image; the other four slots keep the image ids copied
        // before the rejection.
        assertArrayEquals(again, foreigners.image(stored.images.get("documentFile1")));
        for (String slot : new String[]{"documentFile2", "contractFile1", "contractFile2", "contractFile3"}) {
            assertEquals(slot, images.get(slot), stored.images.get(slot));
        }
    }

    @Test
    public void anApprovedRequestWhoseSimWasSoldMeanwhileIsNotActivatedAndIsCancelled() throws Exception {
        Foreigners.ForeignRequest stored = sendRequest();
        foreigners.approve(stored.requestId);
        // The SIM is registered to another customer after approval, so the back office refuses the
        // activation.
        sims.addSubscriber(ISDN, SERIAL, "41234567", "Ana Ruiz", "PRE10");

        RecyclerView rows = requestList().findViewById(R.id.rv_requests);
        row(rows, 0).findViewById(R.id.btn_active).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirmation = pressOk();
        assertEquals("The SIM " + SERIAL + " is already registered", waitForDialogMessage(confirmation));
        pressOk();
        // The refused activation leaves the row Approved, and cancel is still offered.
        assertEquals("Approved", ((TextView) row(rows, 0).findViewById(R.id.tv_status)).getText().toString());

        row(rows, 0).findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancel this request?", shownMessage());
        confirmation = pressOk();
        assertEquals("The request was cancelled", waitForDialogMessage(confirmation));
        // A confirmed cancellation sets CANCELLED and hides the row's buttons.
        assertEquals(Foreigners.CANCELLED, stored.status);
        pressOk();
        assertEquals("Cancelled", ((TextView) row(rows, 0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.ln_buttons).getVisibility());
    }

    @Test
    public void aHandsetProgramWantsAHandsetOfTheStockAndGoesWithTheRequest() throws Exception {
        // A program HS1 offered with plan PRE10, and a handset in the staff member's stock whose
        // IMEI the test types.
        sims.addProgram("PRE10", "HS1", "Handset offer", "A handset at half price");
        backOffice.sales.addHandsets(backOffice.user("ana"), "A10", "Galaxy A10", 500, "356938035643809");
        ActivePrepaidForeignerStep2Activity step2 = document("PP", PASSPORT);
        customer(step2);
        step2.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep3Activity step3 = next(step2, ActivePrepaidForeignerStep3Activity.class);
        line(step3);
        Spinner programs = step3.findViewById(R.id.program_code_input);
        // The program list has two entries once loaded; the IMEI field stays invisible until a
        // program is chosen.
        waitFor(() -> programs.getCount() == 2);
        assertEquals(View.INVISIBLE, step3.findViewById(R.id.imei_handset_view).getVisibility());
        choose(programs, "Handset offer");
        assertEquals("A handset at half price", text(step3, R.id.productDescriptionTextView));
        assertEquals(View.VISIBLE, step3.findViewById(R.id.imei_handset_view).getVisibility());

        // With the handset program chosen, Next refuses until the IMEI is given.
        assertEquals("The program HS1 needs the handset's IMEI", messageAfterClick(step3.findViewById(R.id.btn_next)));
        pressOk();
        ((EditText) step3.findViewById(R.id.imei_handset_input)).setText("356938035643809");
        step3.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep4Activity step4 = next(step3, ActivePrepaidForeignerStep4Activity.class);
        // The IMEI found in stock brings its model name to step 4, and both go into the request
        // with the program code.
        assertEquals("356938035643809", text(step4, R.id.tv_imei));
        assertEquals("Galaxy A10", text(step4, R.id.tv_model));
        address(step4);
        step4.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep5Activity step5 = next(step4, ActivePrepaidForeignerStep5Activity.class);
        fivePhotos(step5);
        assertEquals("The request was sent to the back office", messageAfterClick(step5.findViewById(R.id.btn_send_request)));
        Foreigners.ForeignRequest stored = foreigners.requests().get(0);
        assertEquals("HS1 356938035643809 Galaxy A10", stored.data.get("programCode") + " " + stored.data.get("imei")
                + " " + stored.data.get("stockModelName"));
    }

    @Test
    public void theStepsStopADocumentOrCustomerLeftIncomplete() throws Exception {
        ActivePrepaidForeignerStep1Activity step1 = open();
        // An empty document number stops step 1.
        assertEquals("Enter the document number", messageAfterClick(step1.findViewById(R.id.btn_next)));
        ((EditText) step1.findViewById(R.id.edt_doc_no)).setText(PASSPORT);
        step1.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep2Activity step2 = next(step1, ActivePrepaidForeignerStep2Activity.class);
        // The nationality list must be loaded before step 2's checks run.
        waitFor(() -> ((Spinner) step2.findViewById(R.id.sp_national)).getCount() == 2);

        View next = step2.findViewById(R.id.btn_next);
        // Step 2 checks the name, then a surname, then the dates; one surname of either kind is
        // enough.
        assertEquals("Enter the customer's name", messageAfterClick(next));
        ((EditText) step2.findViewById(R.id.edt_name)).setText("Maria");
        assertEquals("Enter the father's or the mother's surname", messageAfterClick(next));
        ((EditText) step2.findViewById(R.id.edt_mother_name)).setText("Ruiz");
        // the dates start at today: a document that expires today
        assertEquals("The expiry date must be after today", messageAfterClick(next));
        pickDate(step2, R.id.edt_expiration_date, 2035, 2, 1);
        // Tomorrow as the issue date: Calendar months start at 0, hence the +1 for pickDate's 1 to
        // 12.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(step2, R.id.edt_date_of_issue, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
                tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("The issue date cannot be after today", messageAfterClick(next));
        // None of the refusals starts step 3.
        assertNull(shadowOf(step2).getNextStartedActivity());
    }

    @Test
    public void theStepsStopAnAddressOrPhotosLeftIncomplete() throws Exception {
        // A CE document, stored as idType "2".
        ActivePrepaidForeignerStep2Activity step2 = document("CE", "000123456");
        customer(step2);
        step2.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep3Activity step3 = next(step2, ActivePrepaidForeignerStep3Activity.class);
        assertEquals("CE 000123456", text(step3, R.id.dni_textview));
        line(step3);
        step3.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep4Activity step4 = next(step3, ActivePrepaidForeignerStep4Activity.class);

        View next = step4.findViewById(R.id.btn_next);
        Spinner departments = step4.findViewById(R.id.sp_department);
        waitFor(() -> departments.getCount() == 2);
        // Step 4 checks department, province and district in order, each only after the previous
        // one is chosen.
        assertEquals("Select the department", messageAfterClick(next));
        choose(departments, "Lima");
        Spinner provinces = step4.findViewById(R.id.sp_province);
        waitFor(() -> provinces.getCount() == 2);
        assertEquals("Select the province", messageAfterClick(next));
        choose(provinces, "Lima");
        Spinner districts = step4.findViewById(R.id.sp_district);
        waitFor(() -> districts.getCount() == 2);
        assertEquals("Select the district", messageAfterClick(next));
        choose(districts, "Miraflores");
        // The populated center can be replaced by checking that there is none, stored as
        // noPopulatedCenter "1".
        assertEquals("Enter the populated center, or check that the customer has none", messageAfterClick(next));
        click(step4, R.id.cb_not_have_cpuf);
        // Declining the operator's advertising and accepting the other companies' gives "0" and
        // "1".
        assertEquals("Choose whether the customer accepts advertising from the operator", messageAfterClick(next));
        click(step4, R.id.cb_not_accept_author_receive);
        assertEquals("Choose whether the customer accepts advertising from other companies", messageAfterClick(next));
        click(step4, R.id.cb_accept_author_receive_2);
        next.performClick();
        ActivePrepaidForeignerStep5Activity step5 = next(step4, ActivePrepaidForeignerStep5Activity.class);

        View send = step5.findViewById(R.id.btn_send_request);
        // One document photo is not enough; with both document photos and two contract photos the
        // third contract photo is still asked for, and nothing is sent.
        photo(step5, R.id.btn_take_doc_pic, Color.RED);
        assertEquals("Take the 2 images of the document", messageAfterClick(send));
        photo(step5, R.id.btn_take_doc_pic, Color.GREEN);
        photo(step5, R.id.btn_take_contract_pic, Color.BLUE);
        photo(step5, R.id.btn_take_contract_pic, Color.YELLOW);
        assertEquals("Take the 3 images of the contract", messageAfterClick(send));
        assertTrue(foreigners.requests().isEmpty());

        photo(step5, R.id.btn_take_contract_pic, Color.CYAN);
        assertEquals("The request was sent to the back office", messageAfterClick(send));
        Foreigners.ForeignRequest stored = foreigners.requests().get(0);
        assertEquals("2 000123456", stored.data.get("idType") + " " + stored.data.get("idNo"));
        assertEquals("1 0 1", stored.data.get("noPopulatedCenter") + " " + stored.data.get("allowReceiveAdvertisingSeltevo")
                + " " + stored.data.get("allowReceiveAdvertising"));
    }

    @Test
    public void refusalsOfTheBackOfficeAndLocationOffKeepTheStepAndAnExpiredSessionEndsAtSignIn() throws Exception {
        // A SIM with the same plan in another staff member's stock.
        sims.giveSim("luis", "8951000000000000999", "51900000999", "PRE10");
        ActivePrepaidForeignerStep2Activity step2 = document("PP", PASSPORT);
        customer(step2);
        step2.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep3Activity step3 = next(step2, ActivePrepaidForeignerStep3Activity.class);
        Spinner plans = step3.findViewById(R.id.product_code_spinner);
        waitFor(() -> plans.getCount() == 2);

        // a SIM of another staff member's stock
        ((EditText) step3.findViewById(R.id.serial_sim_input)).setText("8951000000000000999");
        // Its plan is still shown; the stock check refuses it only on Next, and no step 4 starts.
        waitFor(() -> "Prepaid 10".equals(text(step3, R.id.currentPlanValue)));
        assertEquals("The SIM 8951000000000000999 is not in the stock of ana", messageAfterClick(step3.findViewById(R.id.btn_next)));
        pressOk();
        assertNull(shadowOf(step3).getNextStartedActivity());

        // the phone's location turned off
        LocationManager locations = (LocationManager) step3.getSystemService(Context.LOCATION_SERVICE);
        // With the location setting off, Next is refused until the setting is turned on again.
        shadowOf(locations).setLocationEnabled(false);
        ((EditText) step3.findViewById(R.id.serial_sim_input)).setText(SERIAL);
        assertEquals("Location is turned off. Turn on location to continue", messageAfterClick(step3.findViewById(R.id.btn_next)));
        pressOk();
        shadowOf(locations).setLocationEnabled(true);
        step3.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep4Activity step4 = next(step3, ActivePrepaidForeignerStep4Activity.class);
        address(step4);
        step4.findViewById(R.id.btn_next).performClick();
        ActivePrepaidForeignerStep5Activity step5 = next(step4, ActivePrepaidForeignerStep5Activity.class);
        fivePhotos(step5);

        // meanwhile the SIM was sold to another customer
        sims.addSubscriber(ISDN, SERIAL, "41234567", "Ana Ruiz", "PRE10");
        // The SIM sold after the photos were taken makes sending fail: nothing is stored and step
        // 5 stays open.
        assertEquals("The SIM " + SERIAL + " is already registered", messageAfterClick(step5.findViewById(R.id.btn_send_request)));
        pressOk();
        assertTrue(foreigners.requests().isEmpty());
        assertFalse(step5.isFinishing());

        // the session expired: back to sign-in
        Session.token = "expired";
        // An unknown session token makes the send end at the sign-in screen.
        assertEquals("Your session has expired, please sign in again", messageAfterClick(step5.findViewById(R.id.btn_send_request)));
        assertBackToSignIn(step5);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static <T extends Activity> T next(Activity screen, Class<T> type) throws Exception {
        // Waits for the intent the screen started, checks its class and builds that activity with
        // setup.
        Intent next = waitForNextActivity(screen);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The item of the spinner that shows the text, chosen once the spinner lists it. */
    private static void choose(Spinner spinner, String item) throws Exception {
        // The wait only confirms the item is listed; position is looked up again for setSelection.
        waitFor(() -> position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String item) {
        // A null adapter counts as not listed, so waitFor keeps polling rather than failing.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            // Items are compared through String.valueOf, so an adapter of labels and one of
            // objects whose toString is the label both match.
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** The date field tapped, the date chosen in its picker (month 1 to 12). */
    private static void pickDate(Activity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 5 becomes 4 for May.
        picker.updateDate(year, month - 1, day);
        // The positive button hands the date to the field's listener; idling lets the field
        // update.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picture the row of the list shows, null when it shows none. */
    private static Bitmap thumbnail(RecyclerView rows, int position) {
        Drawable picture = ((ImageView) row(rows, position).findViewById(R.id.iv_thumb)).getDrawable();
        // Null while the image view shows no bitmap, which the caller's waitFor polls through.
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap() : null;
    }

    /** The message of the dialog shown, null when none is. */
    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A ProgressDialog is not counted, so a progress indicator shown while loading reads as no
        // message.
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
