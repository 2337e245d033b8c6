/*
 * Robolectric tests that drive the prepaid-to-postpaid screens from the main menu to the end,
 * against the back office fixture that the tests seed and then inspect. Each step reads the intent
 * the current screen started, checks its target with next(), and builds that screen from it, so a
 * test moves forward only through the screens the app itself opened. Assertions cover both the
 * texts on screen and the back office's Migration record for the line, whose flags (priced,
 * signed, done) and data map show how far a move got. setUp seeds the shared data: an area tree,
 * the fingerprints, a prepaid subscriber, a plan, a SIM in stock, a reason, and the device's
 * location. The search helpers share the captchaSent field, so every search waits for a newly
 * shown captcha before typing it.
 */
package com.seltevo.bss.viettelpos.v2.pretopost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.ValidateFingerActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.migrationcommon.activity.MigrationActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.BillingInformation;
import com.seltevo.bss.viettelpos.v2.pretopost.search.PreToPostSearchActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.step1.PreToPostValidateCusActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.step2.PreToPostInputCusInforActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.PreToPostInputSubInfoActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.step4.PreToPostViewContractActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.step5.PreToPostSignContractActivity;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.activity.ClientDataActivity;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.activity.PreToPostBillingCycleActivity;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.activity.PreToPostLineInfoActivity;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.activity.PreToPostMigrationContractActivity;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.activity.PreToPostMigrationSignActivity;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.activity.PreToPostSuccessfulOperationActivity;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.activity.SearchLineActivity;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.activity.TownCenterAdvertisingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backoffice.PrepaidToPostpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14: a prepaid line moved to postpaid, from the drawer's "Change a prepaid line to postpaid"
 * (the search behind the captcha, the staff member's finger, the customer's finger, data, plan and
 * SIM, the contract signed with the finger, the billing) and from "Migrations" (the customer's
 * data, populated center, the new line, the contract signed, the billing cycle, the success
 * screen); and the refusals on the way.
 */
public class PreToPostTest extends FingerprintScreenTest {
    /**
     * The customer's document number; setUp ties it to the citizen fingerprint, the person record
     * and the prepaid subscriber, so a search by ISDN leads back to it.
     */
    private static final String DNI = "12345678";
    private static final String ISDN = "51987654321";
    /**
     * The SIM already on the prepaid line; a reason that keeps the SIM shows this serial.
     */
    private static final String OLD_SERIAL = "8951300000000000001";
    /**
     * Put in the staff account's stock by setUp; the successful flows lock this serial to the new
     * postpaid line.
     */
    private static final String NEW_SERIAL = "8951300000000000002";
    /**
     * Registered as the customer's finger; STAFF_FINGER is enrolled only for the staff member, so
     * offering it for the customer is the wrong-finger case.
     */
    private static final byte[] FINGER = FakeReader.finger(3);
    private static final byte[] STAFF_FINGER = FakeReader.finger(5);

    /**
     * The last captcha image that captcha() accepted, compared by reference so the next call waits
     * for a different drawable; it starts null because JUnit builds a new instance for each test
     * method.
     */
    private Drawable captchaSent;

    @Before
    public void setUp() {
        // These two function keys make the drawer and the migrations list offer the entries the
        // tests open; the migrations list then shows exactly one item.
        ana.functionKeys.add("menu.channel.system");
        ana.functionKeys.add("m.migration.pre.to.post");
        // The three rows and the changed mark are made while holding backOffice's monitor, so any
        // other code that locks the same object sees them as one step.
        synchronized (backOffice) {
            // A three-level tree: department 15, province 1501 under it, district 150101 under
            // that; the district autocompletion later renders the leaf with its parents' names.
            backOffice.rows("area").add(row("area_code", "15", "province", "15", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "1501", "parent_code", "15", "province", "15",
                    "district", "1501", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "150101", "parent_code", "1501", "province", "15",
                    "district", "1501", "precinct", "150101", "name", "Cercado de Lima", "status", 1));
            backOffice.changed("area");
        }
        // The staff enrolment; the validation screen later shows only the digits after the prefix,
        // 41234567.
        backOffice.fingerprints.enrol("DNI-41234567", 5, "Ana Ruiz", "912345678", STAFF_FINGER, STAFF_FINGER, STAFF_FINGER);
        backOffice.fingerprints.addCitizen(DNI, 7, 3, FINGER);
        backOffice.simRegistration.addPerson(DNI, "Juan Perez", "01/02/1990");
        backOffice.simRegistration.addSubscriber(ISDN, OLD_SERIAL, DNI, "Juan Perez", "PRE10");
        // Plan code POST50 is listed by its name "Plan 50" at price 50, which the spinners pick
        // and the totals show.
        backOffice.postpaid.addPlan("POST50", "Plan 50", 50, 1);
        // The only free SIM in the staff account's stock, so it is the serial that pricing and
        // locking accept.
        backOffice.postpaid.giveSim("ana", NEW_SERIAL, null);
        // The reason the successful flows choose; unlike the KEEP_SIM reason added in one test, it
        // leaves the serial field open for typing.
        backOffice.prepaidToPostpaid.addReason("R1", "090111", "New SIM", false);
        // the phone: its id, location on with a fix
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // GPS is enabled and a fix is simulated with its time set to now, so the screens that read
        // the location find a current fix.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.05);
        here.setLongitude(-77.04);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
    }

    @Test
    public void movesAPrepaidLineToPostpaidThroughSigningAndBilling() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        synchronise(main);
        PreToPostSearchActivity search = next(drawer(main, R.string.change_to_postpaid), PreToPostSearchActivity.class);
        search(search, ISDN);
        // The result table becomes visible only after the search answers; its fields come from the
        // subscriber and person seeded in setUp.
        waitFor(() -> search.findViewById(R.id.tbResult).getVisibility() == View.VISIBLE);
        assertEquals(DNI, text(search, R.id.tvRucDni));
        assertEquals("Juan Perez", text(search, R.id.tvName));
        assertEquals("Prepaid", text(search, R.id.tvServiceType));
        assertEquals("PRE10", text(search, R.id.tvPlan));

        // the staff member's finger first, then the customer's
        validateStaff(search);
        // This second click, made after the staff validation, leads to the customer's validation
        // rather than the staff finger screen.
        search.findViewById(R.id.btnConvertToPostpaid).performClick();
        PreToPostValidateCusActivity validation = next(waitForNextActivity(search), PreToPostValidateCusActivity.class);
        // The capture button is enabled only once the screen has loaded, so capturing any earlier
        // would not take.
        waitFor(() -> validation.findViewById(R.id.btnCapture).isEnabled());
        capture(validation, R.id.btnCapture, FINGER);
        validation.findViewById(R.id.btnSubmit).performClick();
        PreToPostInputCusInforActivity customer = next(waitForNextActivity(validation), PreToPostInputCusInforActivity.class);
        assertEquals("Juan Perez", text(customer, R.id.tvName));
        ((EditText) customer.findViewById(R.id.editAddress)).setText("Av. Arequipa 100");
        ((EditText) customer.findViewById(R.id.editCustEmail)).setText("juan@example.pe");
        // Department, province and district must all be chosen before Next can proceed.
        chooseArea(customer);
        customer.findViewById(R.id.btnNext).performClick();

        PreToPostInputSubInfoActivity line = next(waitForNextActivity(customer), PreToPostInputSubInfoActivity.class);
        choose(line, R.id.spinner_plan, "Plan 50");
        choose(line, R.id.spinner_reason, "New SIM");
        ((EditText) line.findViewById(R.id.edit_serial_sim)).setText(NEW_SERIAL);
        // Each of the four consents is answered with one accept or not-accept box; the last test
        // shows that the price is refused while any consent is unanswered.
        for (int id : new int[]{R.id.checkBox_accept_receiveByEmail, R.id.checkBox_accept_receiveAdsFromSeltevo,
                R.id.checkBox_not_accept_receiveAdsFromOthers, R.id.checkBox_accept_useSensitiveData}) {
            click(line, id);
        }
        line.findViewById(R.id.btnSubmit).performClick();
        // Pricing runs when Submit is pressed; the view-contract button is enabled only after the
        // price has arrived.
        waitFor(() -> line.findViewById(R.id.btnViewContract).isEnabled());
        // The plan's price of 50 is shown as a float, "50.0"; the migrations flow shows the same
        // price as "50".
        assertEquals("50.0", text(line, R.id.tv_totalValue)); // one month in advance
        assertEquals("5.0", text(line, R.id.tv_commission));
        line.findViewById(R.id.btnViewContract).performClick();

        PreToPostViewContractActivity contract = next(waitForNextActivity(line), PreToPostViewContractActivity.class);
        waitFor(() -> contract.findViewById(R.id.btnAcceptContract).isEnabled());
        contract.findViewById(R.id.btnAcceptContract).performClick();
        PreToPostSignContractActivity sign = next(waitForNextActivity(contract), PreToPostSignContractActivity.class);
        capture(sign, R.id.btnCapture, FINGER);
        // The success message comes from the app's own string resource, so the test holds no
        // matter what that text says.
        assertEquals(sign.getString(R.string.sign_contract_success), messageAfterClick(sign.findViewById(R.id.btnSignContract)));

        // The back office keeps one Migration record per ISDN; its fields show the SIM that was
        // locked, the plan chosen and whether the move finished.
        PrepaidToPostpaid.Migration migration = backOffice.prepaidToPostpaid.migration(ISDN);
        assertTrue(migration.done);
        assertEquals(NEW_SERIAL, migration.simSerial);
        assertEquals("POST50", migration.line.plan.code);
        assertTrue(backOffice.postpaid.connectedLines().contains(migration.line));
        // Once the move is made, the line no longer exists as a prepaid subscriber.
        assertNull(backOffice.simRegistration.subscriber(ISDN));
        // Pressing OK on the success dialog starts billing and passes along the same transaction
        // id.
        Intent billing = pressOk(sign);
        assertEquals(BillingInformation.class.getName(), billing.getComponent().getClassName());
        assertEquals(migration.transId, billing.getStringExtra("TRANS_ID"));
    }

    @Test
    public void migratesAPrepaidLineFromTheMigrationsMenuThroughItsBillingCycle() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        synchronise(main);
        MigrationActivity migrations = next(drawer(main, R.string.title_migration), MigrationActivity.class);
        RecyclerView items = migrations.findViewById(R.id.rcv_list_migration);
        assertEquals(1, items.getAdapter().getItemCount()); // ana may not migrate postpaid lines
        // row() lays the list out first, because the RecyclerView creates no item views until it
        // has been measured and laid out.
        TextView item = row(items).findViewById(R.id.tv_migration);
        assertEquals("Migrate a prepaid line to postpaid", item.getText().toString());
        row(items).performClick();
        SearchLineActivity search = next(waitForNextActivity(migrations), SearchLineActivity.class);
        search(search, ISDN);
        waitFor(() -> search.findViewById(R.id.btnConvertToPostpaid).isEnabled());
        validateStaff(search);
        search.findViewById(R.id.btnConvertToPostpaid).performClick();

        // the customer's data: the district found by its name, the address, the e-mail for the bills
        ClientDataActivity client = next(waitForNextActivity(search), ClientDataActivity.class);
        assertEquals("Juan Perez", text(client, R.id.tvName));
        ((EditText) client.findViewById(R.id.districtoAutoComplete)).setText("Cercado");
        // Typing part of a name is completed to district, province, department, in that order; the
        // center screen later uses the reverse order.
        waitFor(() -> "Cercado de Lima, Lima, Lima".equals(text(client, R.id.districtoAutoComplete)));
        ((EditText) client.findViewById(R.id.text_input_direction)).setText("Av. Arequipa 100");
        ((EditText) client.findViewById(R.id.edtEmail)).setText("juan@example.pe");
        ((EditText) client.findViewById(R.id.numeroContactEditext)).setText("912000111");
        // Continue is enabled only once the district, the address, the e-mail and the contact
        // number are all filled.
        assertTrue(client.findViewById(R.id.continueButton).isEnabled());
        client.findViewById(R.id.continueButton).performClick();

        // the populated center (none) and the advertising the customer accepts
        TownCenterAdvertisingActivity center = next(waitForNextActivity(client), TownCenterAdvertisingActivity.class);
        ((EditText) center.findViewById(R.id.area_auto_text_view)).setText("Cercado");
        waitFor(() -> "Lima, Lima, Cercado de Lima".equals(text(center, R.id.area_auto_text_view)));
        // Only this advertising box is ticked; the data map later records it as "1" and the
        // untouched one as "0".
        click(center, R.id.checkBox_accept_receiveAdsFromSeltevo);
        center.findViewById(R.id.continue_button).performClick();

        // the new line: plan, reason and SIM, its price, then the lock
        PreToPostLineInfoActivity line = next(waitForNextActivity(center), PreToPostLineInfoActivity.class);
        assertEquals(ISDN, text(line, R.id.lineaSum_text));
        assertEquals("PRE10", text(line, R.id.tv_plan_actual));
        choose(line, R.id.spinnerPlan, "Plan 50");
        choose(line, R.id.spinnerReason, "New SIM");
        ((EditText) line.findViewById(R.id.serialEditext)).setText(NEW_SERIAL);
        line.findViewById(R.id.btnSubmit).performClick();
        // Continue is enabled only after Submit has priced the line with the chosen plan and SIM.
        waitFor(() -> line.findViewById(R.id.continue_button).isEnabled());
        // Shown here without decimals, unlike the "50.0" of the drawer flow.
        assertEquals("50", text(line, R.id.tv_totalValue));
        line.findViewById(R.id.continue_button).performClick();

        // the contract read to its end and confirmed, then signed with the customer's finger
        PreToPostMigrationContractActivity contract = next(waitForNextActivity(line), PreToPostMigrationContractActivity.class);
        waitFor(() -> contract.findViewById(R.id.confirm_checkbox).isEnabled());
        // Ticking the confirmation is what enables acceptance; the fourth test checks that accept
        // is disabled before it.
        click(contract, R.id.confirm_checkbox);
        contract.findViewById(R.id.btnAcceptContract).performClick();
        PreToPostMigrationSignActivity sign = next(waitForNextActivity(contract), PreToPostMigrationSignActivity.class);
        capture(sign, R.id.btnCapture, FINGER);
        assertEquals("The line is now postpaid", messageAfterClick(sign.findViewById(R.id.btnSignContract)));
        PrepaidToPostpaid.Migration migration = backOffice.prepaidToPostpaid.migration(ISDN);
        // A Migration record marks the signing (signed) and the move (done) separately; the fourth
        // test shows the first can be true while the second is false.
        assertTrue(migration.signed);
        assertTrue(migration.done);
        assertTrue(backOffice.postpaid.connectedLines().contains(migration.line));
        assertNull(backOffice.simRegistration.subscriber(ISDN));
        // The data map keeps the contact details exactly as they were typed on the customer data
        // screen.
        assertEquals("juan@example.pe", migration.data.get("contactEmail"));
        assertEquals("912000111", migration.data.get("contactPhone"));
        // The consents are stored as the strings "1" and "0", not as booleans.
        assertEquals("1", migration.data.get("allowReceiveAdvertisingSeltevo"));
        assertEquals("0", migration.data.get("allowReceiveAdvertising"));

        // the billing cycle of the transaction, the success screen, back to the migrations
        PreToPostBillingCycleActivity billing = next(pressOk(sign), PreToPostBillingCycleActivity.class);
        // The billing cycle screen receives the transaction id of the finished migration.
        assertEquals(migration.transId, billing.getIntent().getStringExtra("TRANS_ID"));
        // The screen fills its message only after loading, so the test waits for non-empty text
        // before comparing it.
        waitFor(() -> text(billing, R.id.firstMessage).length() > 0);
        // The message is built from the ISDN, the customer's name and the name of the new plan.
        assertEquals("The line " + ISDN + " of Juan Perez was connected with the plan Plan 50", text(billing, R.id.firstMessage));
        billing.findViewById(R.id.continue_button).performClick();
        PreToPostSuccessfulOperationActivity done = next(waitForNextActivity(billing), PreToPostSuccessfulOperationActivity.class);
        assertEquals(ISDN, text(done, R.id.number_text));
        assertEquals("Plan 50", text(done, R.id.nuevo_plan_text));
        assertEquals("Juan Perez", text(done, R.id.name_text));
        done.findViewById(R.id.home_button).performClick();
        // Home returns to the migrations list, not to the main menu.
        assertEquals(MigrationActivity.class.getName(), waitForNextActivity(done).getComponent().getClassName());
    }

    @Test
    public void theSearchRefusesAMissingNumberOrCaptchaAWrongCaptchaAndALineAlreadyPostpaid() throws Exception {
        // A line the recharges data reports as postpaid, so the search finds it but must refuse to
        // convert it.
        backOffice.recharges.addLine("51911111111", "Bob", "87654321", "postpaid", "POST1");
        MainActivity main = openMainMenu("ana", "secret1");
        PreToPostSearchActivity search = next(drawer(main, R.string.change_to_postpaid), PreToPostSearchActivity.class);
        View convert = search.findViewById(R.id.btnConvertToPostpaid);
        // Convert stays disabled until a search succeeds.
        assertFalse(convert.isEnabled());
        // The checks run in order: the number first, then the captcha; each shows a dialog that
        // must be dismissed.
        assertEquals("Enter the phone number", messageAfterClick(search.findViewById(R.id.btnSearch)));
        pressOk();
        ((EditText) search.findViewById(R.id.edIsdn)).setText(ISDN);
        assertEquals("Enter the captcha", messageAfterClick(search.findViewById(R.id.btnSearch)));
        pressOk();

        // Appending "x" to the issued text gives a captcha that is certainly wrong.
        String issued = captcha(search);
        ((EditText) search.findViewById(R.id.edCapchaText)).setText(issued + "x");
        assertEquals("The captcha is wrong", messageAfterClick(search.findViewById(R.id.btnSearch)).trim());
        pressOk();
        // A failed search shows the no-result label and leaves convert disabled.
        assertEquals(View.VISIBLE, search.findViewById(R.id.noResultLabel).getVisibility());
        assertFalse(convert.isEnabled());

        // a new captcha is shown: the number already postpaid is refused with the back office's words
        Dialog before = ShadowDialog.getLatestDialog();
        search(search, "51911111111");
        assertEquals("The number 51911111111 is already a postpaid line", waitForDialogMessage(before).trim());
        pressOk();
        assertEquals(View.VISIBLE, search.findViewById(R.id.noResultLabel).getVisibility());
        assertFalse(convert.isEnabled());
        // None of the refused searches created a Migration record.
        assertTrue(backOffice.prepaidToPostpaid.migrations().isEmpty());
    }

    @Test
    public void theMigrationChecksItsDataRefusesASimNotInStockAndAnotherFingerAndEndsAtSignInWhenTheSessionExpires() throws Exception {
        // A reason carrying the KEEP_SIM code: choosing it must fill in the line's current serial
        // and lock the field.
        backOffice.prepaidToPostpaid.addReason("R2", PrepaidToPostpaid.KEEP_SIM, "Keep the SIM", false);
        // A SIM that is free, but in another account's stock, not in the signed-in staff
        // account's.
        backOffice.postpaid.giveSim("bob", "8951300000000000003", null);
        MainActivity main = openMainMenu("ana", "secret1");
        synchronise(main);
        MigrationActivity migrations = next(drawer(main, R.string.title_migration), MigrationActivity.class);
        row(migrations.findViewById(R.id.rcv_list_migration)).performClick();
        SearchLineActivity search = next(waitForNextActivity(migrations), SearchLineActivity.class);
        search(search, ISDN);
        waitFor(() -> search.findViewById(R.id.btnConvertToPostpaid).isEnabled());
        validateStaff(search);
        search.findViewById(R.id.btnConvertToPostpaid).performClick();

        // the customer's data: the e-mail, the contact number's length, an area of the list
        ClientDataActivity client = next(waitForNextActivity(search), ClientDataActivity.class);
        ((EditText) client.findViewById(R.id.districtoAutoComplete)).setText("Cercado");
        // The district is first chosen from the suggestions and then overwritten with free text,
        // so the area is no longer a list entry.
        waitFor(() -> "Cercado de Lima, Lima, Lima".equals(text(client, R.id.districtoAutoComplete)));
        ((EditText) client.findViewById(R.id.districtoAutoComplete)).setText("Nowhere");
        ((EditText) client.findViewById(R.id.text_input_direction)).setText("Av. Arequipa 100");
        ((EditText) client.findViewById(R.id.edtEmail)).setText("juan@");
        // The e-mail is checked first, and its refusal is a toast, not a dialog.
        click(client, R.id.continueButton);
        assertEquals("The e-mail is not valid", ShadowToast.getTextOfLatestToast());
        ((EditText) client.findViewById(R.id.edtEmail)).setText("juan@example.pe");
        ((EditText) client.findViewById(R.id.numeroContactEditext)).setText("91200");
        click(client, R.id.continueButton);
        // "91200" has 5 digits, so it fails the 9-digit rule.
        assertEquals("The phone number has 9 digits", ShadowToast.getTextOfLatestToast());
        ((EditText) client.findViewById(R.id.numeroContactEditext)).setText("");
        // An empty contact number passes; the next check refuses the area "Nowhere", which is not
        // a list entry, and this refusal comes as a dialog.
        assertEquals("Choose the area from the list", messageAfterClick(client.findViewById(R.id.continueButton)));
        pressOk();
        ((EditText) client.findViewById(R.id.districtoAutoComplete)).setText("Cercado");
        waitFor(() -> "Cercado de Lima, Lima, Lima".equals(text(client, R.id.districtoAutoComplete)));
        client.findViewById(R.id.continueButton).performClick();

        TownCenterAdvertisingActivity center = next(waitForNextActivity(client), TownCenterAdvertisingActivity.class);
        // The center screen starts with no area and makes the same list check.
        assertEquals("Choose the area from the list", messageAfterClick(center.findViewById(R.id.continue_button)));
        pressOk();
        ((EditText) center.findViewById(R.id.area_auto_text_view)).setText("Cercado");
        waitFor(() -> "Lima, Lima, Cercado de Lima".equals(text(center, R.id.area_auto_text_view)));
        center.findViewById(R.id.continue_button).performClick();

        // the line: plan, reason and SIM asked for in turn; the reason that keeps the SIM shows the line's own
        PreToPostLineInfoActivity line = next(waitForNextActivity(center), PreToPostLineInfoActivity.class);
        // Plan, reason and serial are asked for one at a time, in that order, each at Submit.
        assertEquals("Choose a plan", messageAfterClick(line.findViewById(R.id.btnSubmit)));
        pressOk();
        choose(line, R.id.spinnerPlan, "Plan 50");
        assertEquals("Choose a reason", messageAfterClick(line.findViewById(R.id.btnSubmit)));
        pressOk();
        choose(line, R.id.spinnerReason, "Keep the SIM");
        EditText serial = line.findViewById(R.id.serialEditext);
        // The KEEP_SIM reason puts in the prepaid SIM's own serial and disables editing.
        assertEquals(OLD_SERIAL, serial.getText().toString());
        assertFalse(serial.isEnabled());
        choose(line, R.id.spinnerReason, "New SIM");
        // Switching back to a reason that needs a new SIM clears the serial and enables the field
        // again.
        assertEquals("", serial.getText().toString());
        assertTrue(serial.isEnabled());
        assertEquals("Enter the SIM serial", messageAfterClick(line.findViewById(R.id.btnSubmit)));
        pressOk();

        // another staff member's SIM: priced, but not locked
        serial.setText("8951300000000000003");
        // Pricing accepts the other account's SIM; the stock check fails only at continue, when
        // the SIM is locked.
        line.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> line.findViewById(R.id.continue_button).isEnabled());
        assertEquals("The SIM serial 8951300000000000003 is not free in the stock of ana",
                messageAfterClick(line.findViewById(R.id.continue_button)).trim());
        pressOk();
        // Fetched once and read again later: signed goes from false to true on this same object,
        // so the back office updates the record in place.
        PrepaidToPostpaid.Migration migration = backOffice.prepaidToPostpaid.migration(ISDN);
        // No transaction id was issued, so the refused lock left no transaction behind.
        assertNull(migration.transId);
        // a new serial asks for the price again
        serial.setText(NEW_SERIAL);
        // Editing the serial disables continue again, until Submit has priced the new serial.
        assertFalse(line.findViewById(R.id.continue_button).isEnabled());
        line.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> line.findViewById(R.id.continue_button).isEnabled());
        line.findViewById(R.id.continue_button).performClick();
        PreToPostMigrationContractActivity contract = next(waitForNextActivity(line), PreToPostMigrationContractActivity.class);
        waitFor(() -> contract.findViewById(R.id.confirm_checkbox).isEnabled());
        // Accept stays disabled until the confirmation is ticked.
        assertFalse(contract.findViewById(R.id.btnAcceptContract).isEnabled());
        click(contract, R.id.confirm_checkbox);
        contract.findViewById(R.id.btnAcceptContract).performClick();

        // the signature: no finger, another finger, then the customer's after the session expired
        PreToPostMigrationSignActivity sign = next(waitForNextActivity(contract), PreToPostMigrationSignActivity.class);
        // Signing with nothing captured is refused before anything reaches the back office.
        assertEquals("The fingerprint has not been captured", messageAfterClick(sign.findViewById(R.id.btnSignContract)));
        pressOk();
        // The staff finger belongs to someone else, so the registry refuses it for the customer's
        // document and the record stays unsigned.
        capture(sign, R.id.btnCapture, STAFF_FINGER);
        assertEquals("The identity registry does not recognise the finger of the document " + DNI,
                messageAfterClick(sign.findViewById(R.id.btnSignContract)).trim());
        pressOk();
        assertFalse(migration.signed);
        capture(sign, R.id.btnCapture, FINGER);
        Session.token = "expired"; // a session the back office no longer knows
        // The expired token is reported as an expired session instead of a general failure.
        assertEquals("Your session has expired, please sign in again", messageAfterClick(sign.findViewById(R.id.btnSignContract)).trim());
        // The app leaves the signing screen for sign-in.
        assertBackToSignIn(sign);
        assertTrue(migration.signed); // the contract is signed with no session; the move needs one
        assertFalse(migration.done);
        // The move did not happen, so the line is still registered as a prepaid subscriber.
        assertEquals(ISDN, backOffice.simRegistration.subscriber(ISDN).isdn);
    }

    @Test
    public void theChangeRefusesAnotherCustomerFingerMissingConsentsAndAnUnsignedTransfer() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        synchronise(main);
        PreToPostSearchActivity search = next(drawer(main, R.string.change_to_postpaid), PreToPostSearchActivity.class);
        search(search, ISDN);
        waitFor(() -> search.findViewById(R.id.btnConvertToPostpaid).isEnabled());
        validateStaff(search);
        search.findViewById(R.id.btnConvertToPostpaid).performClick();

        // the customer's identity: a finger that is not the owner's is refused
        PreToPostValidateCusActivity validation = next(waitForNextActivity(search), PreToPostValidateCusActivity.class);
        waitFor(() -> validation.findViewById(R.id.btnCapture).isEnabled());
        // The customer's document is filled in from the search result.
        assertEquals(DNI, text(validation, R.id.edit_ruc_dni));
        capture(validation, R.id.btnCapture, STAFF_FINGER);
        assertEquals("The identity registry does not recognise the finger",
                messageAfterClick(validation.findViewById(R.id.btnSubmit)).trim());
        pressOk();
        // A refused validation starts no next screen, so the same screen can capture again.
        assertNull(shadowOf(validation).getNextStartedActivity());
        capture(validation, R.id.btnCapture, FINGER);
        validation.findViewById(R.id.btnSubmit).performClick();
        PreToPostInputCusInforActivity customer = next(waitForNextActivity(validation), PreToPostInputCusInforActivity.class);
        ((EditText) customer.findViewById(R.id.editAddress)).setText("Av. Arequipa 100");
        ((EditText) customer.findViewById(R.id.editCustEmail)).setText("juan@example.pe");
        chooseArea(customer);
        customer.findViewById(R.id.btnNext).performClick();

        // each consent is asked for before the price
        PreToPostInputSubInfoActivity line = next(waitForNextActivity(customer), PreToPostInputSubInfoActivity.class);
        choose(line, R.id.spinner_plan, "Plan 50");
        choose(line, R.id.spinner_reason, "New SIM");
        ((EditText) line.findViewById(R.id.edit_serial_sim)).setText(NEW_SERIAL);
        // Only one of the four consents is answered.
        click(line, R.id.checkBox_accept_receiveByEmail);
        assertEquals("Choose whether the customer accepts or not each option", messageAfterClick(line.findViewById(R.id.btnSubmit)));
        pressOk();
        PrepaidToPostpaid.Migration migration = backOffice.prepaidToPostpaid.migration(ISDN);
        // The refusal comes before pricing, so the back office never priced this migration.
        assertFalse(migration.priced);
        // A not-accept box counts as an answer just as an accept box does: declining the own
        // advertising is stored as "0", while accepting the use of sensitive data becomes
        // allowProtectData "1".
        for (int id : new int[]{R.id.checkBox_not_accept_receiveAdsFromSeltevo, R.id.checkBox_not_accept_receiveAdsFromOthers,
                R.id.checkBox_accept_useSensitiveData}) {
            click(line, id);
        }
        line.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> line.findViewById(R.id.btnViewContract).isEnabled());
        line.findViewById(R.id.btnViewContract).performClick();
        PreToPostViewContractActivity contract = next(waitForNextActivity(line), PreToPostViewContractActivity.class);
        // The consents are in the record by the time the contract screen opens, so pricing stored
        // them.
        assertEquals("0", migration.data.get("allowReceiveAdvertisingSeltevo"));
        assertEquals("1", migration.data.get("allowProtectData"));
        waitFor(() -> contract.findViewById(R.id.btnAcceptContract).isEnabled());
        contract.findViewById(R.id.btnAcceptContract).performClick();

        // signed with a finger that is not the owner's: the line stays prepaid
        PreToPostSignContractActivity sign = next(waitForNextActivity(contract), PreToPostSignContractActivity.class);
        capture(sign, R.id.btnCapture, STAFF_FINGER);
        assertEquals("The identity registry does not recognise the finger of the document " + DNI,
                messageAfterClick(sign.findViewById(R.id.btnSignContract)).trim());
        pressOk();
        assertFalse(migration.done);
        assertEquals(ISDN, backOffice.simRegistration.subscriber(ISDN).isdn);
        // The new SIM was not marked as used, so a refused signature leaves the stock unchanged.
        assertFalse(backOffice.postpaid.sim(NEW_SERIAL).used);
        // The signing screen stays open, so another capture can be tried.
        assertFalse(sign.isFinishing());
    }

    // ---- the screens ------------------------------------------------------------------------

    /** The drawer's entry of the title: the screen it starts. */
    private static Intent drawer(MainActivity main, int title) throws Exception {
        // Scans the drawer's adapter from position 0 until the item equals the title's string,
        // clicks that row, and returns the intent that the click started.
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        while (!main.getString(title).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        return waitForNextActivity(main);
    }

    /** The text of the captcha the screen shows, once it shows one it has not sent yet. */
    private String captcha(Activity screen) throws Exception {
        ImageView image = screen.findViewById(R.id.ivCaptcha);
        // Waits for a drawable that is both present and different from the one taken last, so each
        // call gets a freshly loaded captcha.
        waitFor(() -> image.getDrawable() != null && image.getDrawable() != captchaSent);
        captchaSent = image.getDrawable();
        // The text is the one the back office issued to the staff account; the image itself is
        // never read.
        return backOffice.recharges.captcha("ana");
    }

    /** Types the number and the captcha shown, and searches. */
    private void search(Activity screen, String isdn) throws Exception {
        // The captcha is taken first, and this waits for a fresh image, before the number and the
        // text are typed.
        String captcha = captcha(screen);
        ((EditText) screen.findViewById(R.id.edIsdn)).setText(isdn);
        ((EditText) screen.findViewById(R.id.edCapchaText)).setText(captcha);
        screen.findViewById(R.id.btnSearch).performClick();
    }

    /** Convert before the staff member validated the finger: the finger's validation, done. */
    private void validateStaff(Activity search) throws Exception {
        // Before the staff member's finger has been validated, convert leads to the finger
        // validation screen instead of the next step.
        search.findViewById(R.id.btnConvertToPostpaid).performClick();
        ValidateFingerActivity staff = next(waitForNextActivity(search), ValidateFingerActivity.class);
        // The enrolled document, shown without its prefix.
        assertEquals("41234567", text(staff, R.id.edt_document_no));
        capture(staff, R.id.btnCapture, STAFF_FINGER);
        waitFor(() -> staff.findViewById(R.id.button_right).isEnabled());
        staff.findViewById(R.id.button_right).performClick();
        // The back office must record that the staff account is validated before the search's next
        // convert moves on.
        waitFor(() -> backOffice.fingerprints.isValidatedToConnect("ana"));
        // the validation opens the menu again; the search stays behind it
        assertEquals(MainActivity.class.getName(), waitForNextActivity(staff).getComponent().getClassName());
    }

    /** The first row of the list, laid out. */
    private static View row(RecyclerView rows) {
        // Runs the pending main-thread work so the adapter's items are in place before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 1080 by 1920 exact size gives the list room to create its first row, which
        // findViewByPosition(0) then returns.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getLayoutManager().findViewByPosition(0);
    }

    private static <T extends Activity> T next(Intent intent, Class<T> screen) {
        // Fails early if the app started a different screen than the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume to visible, using the app's
        // own intent and its extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks the spinner's entry of the text, once the spinner lists it. */
    private static void choose(Activity screen, int id, String entry) throws Exception {
        Spinner spinner = screen.findViewById(id);
        // The spinner may be filled after data arrives, so this waits until the entry is listed
        // and then looks up its position again.
        waitFor(() -> position(spinner, entry) >= 0);
        spinner.setSelection(position(spinner, entry));
        // Runs the main looper so the selection listeners react before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String entry) {
        // The adapter check sits in the loop condition, so a spinner with no adapter yet simply
        // gives -1.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            // Compares with String.valueOf, so entries that are model objects match by their
            // toString text.
            if (entry.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        // -1 means not listed yet, which keeps choose() waiting.
        return -1;
    }

    /** Department, province and district: the first entry after the placeholder, as a touch would. */
    private static void chooseArea(Activity screen) throws Exception {
        // The order matters: each spinner is waited on until it is enabled and filled, which
        // follows from the choice made in the one before it.
        for (int id : new int[]{R.id.spinnerDepartment, R.id.spinnerProvince, R.id.spinnerDistrict}) {
            final Spinner spinner = screen.findViewById(id);
            // More than one entry means there is a real entry after the placeholder at position 0.
            waitFor(() -> spinner.isEnabled() && spinner.getCount() > 1);
            long now = SystemClock.uptimeMillis();
            // An ACTION_DOWN at (1,1) is dispatched before the selection, so the screen sees the
            // choice follow a touch, as a person's would.
            spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Position 1 is the first real entry, after the placeholder.
            spinner.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles the main looper, so any checks or enabling triggered by the click have run before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        // Works for any TextView, EditText included, and returns its current text as a String.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
