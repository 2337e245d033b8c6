/*
 * Drives customer registration end to end under Robolectric against the back office that AppTest
 * provides, and checks what that back office stored. A test signs in, synchronises the area and
 * document-type rows seeded in setUp, fills the first step's form, and builds the second screen
 * from the Intent it starts. fillForm then completes the dates, serial and three camera images.
 * From there, register sends online, while registerOffline cuts the network, sends by SMS and
 * feeds the back office's reply back in as an incoming SMS. Offline images wait in the phone's
 * DBImage store until the upload screen sends them, and waiting() reads that store. The field main
 * and the saved NetworkInfo are shared by the helpers, so online(false) must run before
 * online(true) can restore the network.
 */
package com.seltevo.bss.viettelpos.v2.customers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DBImage;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.customer.fragments.ManagerCustomerFragment;
import com.seltevo.bss.viettelpos.v2.customer.fragments.RegisterNewFragment;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40: a new customer registered from the customer menu, online or by SMS, and the images sent later. */
public class CustomerRegistrationTest extends AppTest {
    /**
     * The main activity of the latest sign-in. openRegistration and the other-staff test replace
     * it, and online() and waiting() use it as their Context, so both need a sign-in first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The user that openRegistration signs in. It holds cus.register, which the first test
        // leaves out to show the customer menu without entries.
        backOffice.addUser("ana", "secret1", "menu.channel.customer", "menu.channel.system", "cus.register");
        // the address lists and document types the app copies at its synchronisation
        backOffice.rows("area").add(area("BJA", null, "", "", "Bujumbura Mairie"));
        // The three rows nest by parent_code: province, district 01, then precinct 0101. These are
        // the codes the online test expects in the stored province, district and precinct.
        backOffice.rows("area").add(area("BJA01", "BJA", "01", "", "Mukaza"));
        backOffice.rows("area").add(area("BJA0101", "BJA01", "01", "0101", "Rohero"));
        backOffice.changed("area");
        // Two document types. openRegistration selects spinner position 1, and the stored idType
        // is "2", the value of this second row.
        backOffice.rows("ap_param").add(param(1, "ID_TYPE", "1", "National ID"));
        backOffice.rows("ap_param").add(param(2, "ID_TYPE", "2", "Passport"));
        backOffice.changed("ap_param");
        // the media provider the system hands a camera's file:// output to (Robolectric has none)
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // room on the phone for the images to be saved before their upload
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        // Set up before any test sends an SMS, since registerOffline needs it to get its reply.
        smsService();
    }

    /**
     * A user with the customer-menu key but without cus.register still reaches
     * ManagerCustomerFragment, but its menu holds no titles.
     */
    @Test
    public void theCustomerMenuListsItsEntriesOnlyForTheRegistrationKey() throws Exception {
        backOffice.addUser("ben", "secret2", "menu.channel.customer");
        main = openMainMenu("ben", "secret2");
        assertTrue(openEntry(main, "Customers") instanceof ManagerCustomerFragment);
        assertTrue(menuTitles(main).isEmpty());
    }

    /**
     * The online path. Values typed on the first step, the second screen and fillForm all end up
     * in one stored registration.
     */
    @Test
    public void registersANewCustomerOnlineWithItsImages() throws Exception {
        RegisterNewFragment screen = openRegistration("61234567", "Marie Ndayishimiye", "OP123456", "PRE10", false);
        fillForm(screen, "8925700000000000123");

        // Waits for the answer's toast, because the request completes off the main thread.
        register(screen, "The customer was registered");

        // A successful registration closes the second screen.
        assertTrue(screen.isFinishing());
        Map<String, String> stored = backOffice.customers.registration("61234567");
        assertEquals("online", stored.get("channel"));
        assertEquals("ana", stored.get("userName"));
        assertEquals("Marie Ndayishimiye", stored.get("name"));
        assertEquals("2", stored.get("idType"));
        assertEquals("OP123456", stored.get("idNo"));
        // pickDate takes a zero-based month, so index 0 is stored as month "01" and index 4 below
        // as "05".
        assertEquals("20/01/2015", stored.get("idIssueDate"));
        assertEquals("Gitega", stored.get("idIssuePlace"));
        assertEquals("12/05/1990", stored.get("birthDate"));
        // Selecting position 1 in the sex spinner in fillForm yields "F".
        assertEquals("F", stored.get("sex"));
        assertEquals("8925700000000000123", stored.get("serial"));
        assertEquals("PRE10", stored.get("productCode"));
        assertEquals("BJA", stored.get("province"));
        assertEquals("01", stored.get("district"));
        assertEquals("0101", stored.get("precinct"));
        // precinct, district and the first level's name (the district's row, as the form reads it)
        assertEquals("Rohero-Mukaza-Mukaza", stored.get("address"));
        // All three images were uploaded, each with its file present on the back office.
        assertImagesStored("61234567");
    }

    /**
     * Values typed on the second screen replace the misspelt name and number carried over from the
     * first step.
     */
    @Test
    public void registersTheNameAndDocumentNumberAsCorrectedOnTheForm() throws Exception {
        RegisterNewFragment screen = openRegistration("61234572", "Marie Ndayishimiy", "OP12345", "PRE10", false);
        ((TextView) screen.findViewById(R.id.edtTenKH)).setText("Marie Ndayishimiye");
        ((TextView) screen.findViewById(R.id.edtMaGiayTo)).setText("OP123457");
        fillForm(screen, "8925700000000000124");

        register(screen, "The customer was registered");

        Map<String, String> stored = backOffice.customers.registration("61234572");
        assertEquals("Marie Ndayishimiye", stored.get("name"));
        assertEquals("OP123457", stored.get("idNo"));
    }

    /**
     * Sends by SMS while offline, then uploads the images once the network returns.
     */
    @Test
    public void registersOfflineBySmsAndUploadsTheImagesLater() throws Exception {
        RegisterNewFragment screen = openRegistration("61234568", "Jean Hakizimana", "CN778899", "PRE10", false);
        fillForm(screen, "8925700000000000456");

        String sms = registerOffline(screen);

        assertEquals("The customer was registered", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The SMS begins with the number, then the serial, then the province code, separated by
        // semicolons.
        assertTrue(sms.startsWith("RES 61234568;8925700000000000456;BJA;"));
        Map<String, String> stored = backOffice.customers.registration("61234568");
        assertEquals("sms", stored.get("channel"));
        assertEquals("Jean Hakizimana", stored.get("name"));
        assertEquals("CN778899", stored.get("idNo"));
        assertEquals("2", stored.get("idType"));
        assertEquals("Gitega", stored.get("idIssuePlace"));
        assertEquals("12/05/1990", stored.get("birthDate"));
        // Offline, only the data goes by SMS, so the back office has no images yet.
        assertTrue(backOffice.customers.images("61234568").isEmpty());
        // The phone keeps this number as waiting for its images.
        assertEquals(Arrays.asList("61234568"), waiting());

        // back on the network: Customers -> Upload images, the registration waiting with its images
        online(true);
        // Leaves the second screen's flow so the customer menu's upload entry can be opened from
        // main.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View upload = openEntry(main, "Upload images of offline registrations").getView();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner numbers = upload.findViewById(R.id.upload_img_req_spISDN);
        // The upload screen preselects the only waiting number and fills in its customer's name.
        assertEquals("61234568", ((TextView) numbers.getSelectedView()).getText().toString());
        TextView customer = upload.findViewById(R.id.upload_img_req_edtCusName);
        assertEquals("Jean Hakizimana", customer.getText().toString());
        // clickForAlert skips the progress dialog and returns the message of the result dialog.
        assertEquals("The images were uploaded", clickForAlert(upload.findViewById(R.id.upload_img_req_btnRegister)));
        assertImagesStored("61234568");
        // none waits any more: back to the customer menu
        assertTrue(waiting().isEmpty());
        assertTrue(shown(main) instanceof ManagerCustomerFragment);
    }

    @Test
    public void imagesOfARegistrationByAnotherStaffMemberAreRefusedAndStayOnThePhone() throws Exception {
        backOffice.addUser("ben", "secret2", "menu.channel.customer", "cus.register");
        RegisterNewFragment screen = openRegistration("61234569", "Alice Niyonzima", "CN112233", "PRE10", false);
        fillForm(screen, "8925700000000000789");
        registerOffline(screen);
        online(true);

        // another staff member signs in on the same phone and sends the images waiting there
        main = openMainMenu("ben", "secret2");
        openEntry(main, "Customers");
        View upload = openEntry(main, "Upload images of offline registrations").getView();
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal message carries the back office's code in brackets and names the number.
        assertEquals("The images' information could not be updated\n"
                        + "[3] : The number 61234569 was registered by another staff member",
                clickForAlert(upload.findViewById(R.id.upload_img_req_btnRegister)));
        // Nothing was stored remotely, and the number still waits on the phone.
        assertTrue(backOffice.customers.images("61234569").isEmpty());
        assertEquals(Arrays.asList("61234569"), waiting());
    }

    @Test
    public void registersTheSubscriberObjectAndUnitOfASpecialPackage() throws Exception {
        backOffice.customers.addObject("SPE20", "STU", "Students");
        backOffice.customers.addObject("SPE20", "SOL", "Soldiers");
        backOffice.customers.addDepartment("SOL", "CAMP1", "Camp Muha");
        backOffice.customers.addDepartment("SOL", "CAMP2", "Camp Mudubugu");
        RegisterNewFragment screen = openRegistration("61234570", "Eric Ndikumana", "CN445566", "SPE20", true);
        final Spinner objects = screen.findViewById(R.id.spDoiTuong);
        // The object list loads asynchronously. Its two entries come in the order addObject gave
        // them, so position 1 is SOL.
        waitFor(() -> objects.getAdapter() != null && objects.getAdapter().getCount() == 2);
        objects.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping the unit field opens the search dialog.
        screen.findViewById(R.id.tvDonVi).performClick();
        android.app.AlertDialog units = ShadowAlertDialog.getLatestAlertDialog();
        // a search with neither the unit's code nor its name
        units.findViewById(R.id.btnTimKiem).performClick();
        assertEquals("Enter the unit's code or name", ShadowToast.getTextOfLatestToast());
        ((TextView) units.findViewById(R.id.edtTenDonVi)).setText("mudu");
        units.findViewById(R.id.btnTimKiem).performClick();
        final ListView found = units.findViewById(R.id.lvLockBoxInfo);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // a search that finds nothing leaves no unit of the search before to tap
        ((TextView) units.findViewById(R.id.edtTenDonVi)).setText("xyz");
        units.findViewById(R.id.btnTimKiem).performClick();
        waitFor(() -> found.getAdapter().getCount() == 0);
        ((TextView) units.findViewById(R.id.edtTenDonVi)).setText("mudu");
        units.findViewById(R.id.btnTimKiem).performClick();
        waitFor(() -> found.getAdapter().getCount() == 1);
        // Taps the one result; its name is copied into the unit field.
        found.performItemClick(null, 0, 0);
        assertEquals("Camp Mudubugu", ((TextView) screen.findViewById(R.id.tvDonVi)).getText().toString());
        fillForm(screen, "8925700000000000321");
        register(screen, "The customer was registered");

        Map<String, String> stored = backOffice.customers.registration("61234570");
        // The selected object's code and the tapped unit's code are stored.
        assertEquals("SOL", stored.get("objectCode"));
        assertEquals("CAMP2", stored.get("departmentCode"));
    }

    @Test
    public void aWrongSerialIsPointedOutAndAnExpiredSessionGoesBackToSignIn() throws Exception {
        RegisterNewFragment screen = openRegistration("61234571", "Paul Nduwimana", "CN990011", "PRE10", false);
        fillForm(screen, "");

        register(screen, "The SIM serial is wrong: check it");
        // The rejection moves the focus to the serial field.
        assertTrue(screen.findViewById(R.id.edtSerial).hasFocus());
        assertNull(backOffice.customers.registration("61234571"));

        ((TextView) screen.findViewById(R.id.edtSerial)).setText("8925700000000000654");
        // An unknown token makes the back office answer that the session has expired.
        Session.token = "expired";
        register(screen);
        assertEquals("Your session has expired, please sign in again", waitForDialogMessage(null));
        // the result, and under it the notice that leads to sign-in
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        ((AlertDialog) shown.get(shown.size() - 1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) shown.get(shown.size() - 2)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the notice starts LoginActivity, and the registration is still not stored.
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(screen).getComponent().getClassName());
        assertNull(backOffice.customers.registration("61234571"));
    }

    // ---- the steps ------------------------------------------------------------------------

    /** Signs in, synchronises, and goes Customers -> New customer; the first step's form, then the second screen. */
    private RegisterNewFragment openRegistration(String isdn, String name, String idNo, String productCode,
                                                 boolean special) throws Exception {
        // The synchronisation copies the area and document-type rows seeded in setUp into the app.
        main = openMainMenu("ana", "secret1");
        synchronise(main);
        openEntry(main, "Customers");
        View form = openEntry(main, "New customer").getView();
        ((TextView) form.findViewById(R.id.edtIsdnRegister)).setText(isdn);
        ((TextView) form.findViewById(R.id.edtCustNameRegister)).setText(name);
        ((Spinner) form.findViewById(R.id.spDocTypeRegister)).setSelection(1);
        ((TextView) form.findViewById(R.id.edtIdNoRegister)).setText(idNo);
        ((TextView) form.findViewById(R.id.edtProductCodeRegister)).setText(productCode);
        ((CheckBox) form.findViewById(R.id.chkSpecialProduct)).setChecked(special);
        // The next button starts the second screen with an Intent. Robolectric does not start it,
        // so the test builds the activity from that Intent itself.
        form.findViewById(R.id.btnNextRegister).performClick();
        Intent next = waitForNextActivity(main);
        RegisterNewFragment screen = Robolectric.buildActivity(RegisterNewFragment.class, next).setup().get();
        // Runs the main looper's pending tasks before the screen is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The document's issue date and place, the birth date, sex, SIM serial and the three images,
     * each taken with the camera and cropped (each of its own colour and size: Robolectric's
     * bitmaps read back from a file differ by their size only).
     */
    private void fillForm(RegisterNewFragment screen, String serial) {
        // Same zero-based month convention as the DatePicker.
        pickDate(screen, R.id.edtNgayCap, 2015, 0, 20);
        ((TextView) screen.findViewById(R.id.edtNoiCap)).setText("Gitega");
        pickDate(screen, R.id.edtNgaySinh, 1990, 4, 12);
        ((Spinner) screen.findViewById(R.id.spGioiTinh)).setSelection(1);
        ((TextView) screen.findViewById(R.id.edtSerial)).setText(serial);
        // One colour per image. The heights 180, 170 and 160 make the three saved files differ,
        // since Robolectric tells read-back bitmaps apart by size.
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        ViewGroup images = screen.findViewById(R.id.lnUploadImage);
        // Each of the three children of lnUploadImage has the clickable view at index 1. Clicking
        // it opens a choice dialog, and item 0 leads to the camera.
        for (int i = 0; i < 3; i++) {
            ((ViewGroup) images.getChildAt(i)).getChildAt(1).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
            // The camera result comes back without data, and the screen then asks for a crop of
            // the taken picture.
            shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
            ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            Bitmap photo = Bitmap.createBitmap(180, 180 - 10 * i, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            // The crop result carries the bitmap in its "data" extra.
            shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        }
        // Lets the screen finish saving the images before the form is used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the field's date dialog, sets the date, and confirms with the positive button.
     */
    private static void pickDate(Activity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Register, and yes to the question. */
    private void register(RegisterNewFragment screen) {
        // Runs the main looper so the confirmation question is shown before its yes is clicked.
        screen.findViewById(R.id.btnDangKy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued by the yes click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Register, yes to the question, and wait for the toast of the answer. */
    private void register(RegisterNewFragment screen, final String toast) throws Exception {
        register(screen);
        // Polls, because the toast only appears once the asynchronous request has answered.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The three images of the number's registration, each a file uploaded to the back office. */
    private void assertImagesStored(String isdn) {
        // Exactly three images must be listed for the number.
        List<String> images = backOffice.customers.images(isdn);
        assertEquals(3, images.size());
        for (String image : images) {
            assertNotNull(backOffice.customers.file(image));
        }
    }

    /** Answers the media scan of a file that a camera intent names, with the file's media URI. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The id comes from the path's hash, so the same path always maps to the same URI.
            Uri media = MediaStore.Files.getContentUri("external", Math.abs(arg.hashCode()));
            out.putParcelable(Intent.EXTRA_STREAM, media);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Register with no network: yes to sending it by SMS; the stand-in's SMS service answers the
     * message the app sent, and its reply comes back by SMS to the app's SMS receiver.
     * Hands back the SMS sent.
     */
    private String registerOffline(RegisterNewFragment screen) {
        // With no active network, the app offers to send the registration by SMS.
        online(false);
        register(screen);
        // The yes to the SMS question, shown after the registration's own confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextMultipartParams sent =
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("1001", sent.getDestinationAddress());
        // The app may split a long message, so its parts are joined back into one text.
        String sms = String.join("", sent.getParts());
        // The back office answers as the signed-in session, then that answer arrives as an
        // incoming SMS from the same address.
        String reply = backOffice.customers.sms(Session.token, sms);
        receiveSms("1001", reply);
        return sms;
    }

    /**
     * The network saved by online(false). online(true) sets it back, and is null if no
     * online(false) ran before it.
     */
    private NetworkInfo network;

    private void online(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the active network only when going offline, so that going back online restores it.
        if (!on) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    /** The numbers whose images wait on the phone for their upload. */
    private List<String> waiting() {
        // The store is closed in finally, even when reading the list throws.
        DBImage images = new DBImage(main);
        images.open();
        try {
            return images.getListISDN();
        } finally {
            images.close();
        }
    }

    /** Clicks, then waits for a new message dialog of the platform's kind and hands back its message. */
    private static String clickForAlert(View button) throws Exception {
        // The previous dialog is captured so it is not mistaken for the new one.
        final android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        button.performClick();
        waitFor(() -> {
            android.app.AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so the request's progress dialog is excluded
            // here.
            return latest != before && latest.isShowing() && !(latest instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * An area row. Every row has province BJA and status 1, and the LinkedHashMap keeps the column
     * order.
     */
    private static Map<String, Object> area(String code, String parent, String district, String precinct, String name) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("area_code", code);
        row.put("parent_code", parent);
        row.put("province", "BJA");
        row.put("district", district);
        row.put("precinct", precinct);
        row.put("name", name);
        row.put("status", 1);
        return row;
    }

    /**
     * A parameter row with status 1, in the column order of the ap_param table.
     */
    private static Map<String, Object> param(int id, String type, String name, String value) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("par_id", id);
        row.put("par_type", type);
        row.put("par_name", name);
        row.put("par_value", value);
        row.put("status", 1);
        return row;
    }
}
