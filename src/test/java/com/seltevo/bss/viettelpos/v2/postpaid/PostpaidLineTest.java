/*
 * A Robolectric test drives PostPaidActivity through its five pages against the fake back office
 * and fake fingerprint reader it inherits from FingerprintScreenTest, then opens
 * BillingInformation from the intent the last page starts. setUp seeds the areas, the populated
 * center, the registered finger, the single plan, the SIM in ana's stock and a GPS fix. The page
 * helpers share the screen field and must run in the order connectALine shows: openPostpaid,
 * identify, fillCustomer, choosePlan, calculate, viewContract, acceptContract, then capture and
 * connect. Each helper ends by waiting for a view or state of the next step, so the next helper
 * starts from a settled page.
 */
package com.seltevo.bss.viettelpos.v2.postpaid;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.BillingInformation;
import com.seltevo.bss.viettelpos.v2.sim.postpaid.PostPaidActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import backoffice.Postpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J07: a postpaid line connected from the drawer's "Connect a postpaid line" through its five
 * pages (the customer's finger, the customer's data, plan and SIM, the contract's OTP, the
 * connection with the customer's finger) to its billing cycle; and the refusals on the way.
 */
public class PostpaidLineTest extends FingerprintScreenTest {
    /**
     * The DNI typed on page 1, shown on page 2, and the key of both the sale and the customer
     * record the tests read back.
     */
    private static final String DNI = "45678912";
    /**
     * Matches the serial given to ana in setUp, so calculate finds it in stock; the refusal test
     * types a serial that was never given.
     */
    private static final String SERIAL = "8951100000000000001";
    private static final String ISDN = "912000111";
    /**
     * FINGER is the one registered for DNI in setUp; OTHER_FINGER is not, so the registry refuses
     * it both on page 1 and at the connection.
     */
    private static final byte[] FINGER = FakeReader.finger(4);
    private static final byte[] OTHER_FINGER = FakeReader.finger(1);

    private Postpaid postpaid;
    /**
     * Set only by openPostpaid; every page helper reads it, so openPostpaid has to run first in
     * each test.
     */
    private PostPaidActivity screen;

    @Before
    public void setUp() {
        postpaid = backOffice.postpaid;
        // Added in setUp so it is already in ana's keys when any test signs in through
        // openPostpaid.
        ana.functionKeys.add("menu.channel.system");
        // the departments, provinces and districts the app copies at its synchronisation
        backOffice.rows("area").add(row("area_code", "15", "province", "15", "name", "Lima", "status", 1));
        backOffice.rows("area").add(row("area_code", "1501", "parent_code", "15", "province", "15",
                "district", "1501", "name", "Lima", "status", 1));
        backOffice.rows("area").add(row("area_code", "150101", "parent_code", "1501", "province", "15",
                "district", "1501", "precinct", "150101", "name", "Cercado de Lima", "status", 1));
        // Marks the table changed so the synchronise call in openPostpaid copies these rows into
        // the app.
        backOffice.changed("area");
        // Registered under the same 15/1501/150101 codes and the same name fillCustomer types; the
        // first test expects this name and coverage "1" on the sale.
        postpaid.addPopulatedCenter("15", "1501", "150101", "Ttio Sur", true);
        backOffice.fingerprints.addCitizen(DNI, 6, 4, FINGER);
        // The only plan, so index 1 after the placeholder in choosePlan picks it; its 49.90
        // reappears as the page 3 amount and the advance payment row.
        postpaid.addPlan("POST49", "Postpaid 49.90", 49.90, 1);
        postpaid.giveSim("ana", SERIAL, ISDN);
        // the phone's position, which the connection sends
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enabling the provider and simulating a fix gives the connection a position to send; the
        // first test expects latitude "-12.05" on the line.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.05);
        here.setLongitude(-77.04);
        shadowOf(locations).simulateLocation(here);
    }

    @Test
    public void connectsAPostpaidLineThroughToItsBillingCycle() throws Exception {
        openPostpaid();
        assertEquals("1/5", pageNumber());
        identify(FINGER);
        assertEquals("2/5", pageNumber());
        assertEquals(DNI, text(R.id.fragment_post_paid_2_dni_tv));
        fillCustomer();
        assertEquals("3/5", pageNumber());
        choosePlan();
        calculate(SERIAL);
        assertEquals(ISDN, text(R.id.fragment_post_paid_3_phone_number_tv));
        assertEquals("S/ 49.90", text(R.id.fragment_post_paid_3_amount_tv));
        Postpaid.Line line = viewContract();
        assertEquals("4/5", pageNumber());
        assertEquals("An OTP was sent to 987654321", text(R.id.fragment_post_paid_4_otp_message));
        acceptContract(line.otp);
        assertEquals("5/5", pageNumber());

        // The left button on page 5 captures a finger for the connection itself; the check is made
        // again, not carried over from page 1.
        capture(screen, R.id.button_left, FINGER);
        assertEquals("The postpaid line was connected", connect());
        assertTrue(line.connected);
        assertTrue(postpaid.sim(SERIAL).used);
        assertEquals("POST49", line.plan.code);
        assertEquals("-12.05", line.latitude);
        Postpaid.Customer customer = postpaid.customer(DNI);
        assertEquals("Juan Perez", customer.fullName);
        assertEquals("Av. Arequipa 100", customer.address);
        assertEquals("150101", customer.precinct);
        assertEquals("juan@example.pe", customer.email);
        assertEquals("Ttio Sur", line.sale.populatedCenter);
        assertEquals("1", line.sale.coverage);

        // pressOk returns the intent the dialog's OK starts; Robolectric does not launch it, so
        // the test builds BillingInformation from it by hand.
        Intent next = pressOk(screen);
        assertEquals(BillingInformation.class.getName(), next.getComponent().getClassName());
        final BillingInformation billing = Robolectric.buildActivity(BillingInformation.class, next).setup().get();
        // The message is filled in after a back office call, so the assertion waits for non-empty
        // text.
        waitFor(() -> ((TextView) billing.findViewById(R.id.firstMessage)).getText().length() > 0);
        assertEquals("The line " + ISDN + " of Juan Perez was connected with the plan Postpaid 49.90",
                ((TextView) billing.findViewById(R.id.firstMessage)).getText().toString());
        // The visible image is chosen from the line's billCycleFrom: 6 picks img_bill_cycle, 16
        // picks img_bill_cycle_16, any other value picks img_bill_cycle_26.
        int cycleImage = line.billCycleFrom == 6 ? R.id.img_bill_cycle : line.billCycleFrom == 16 ? R.id.img_bill_cycle_16 : R.id.img_bill_cycle_26;
        assertEquals(View.VISIBLE, billing.findViewById(cycleImage).getVisibility());
        // the two periods of the back office, the advance payment and the total
        RecyclerView rows = billing.findViewById(R.id.list_bill_cycle);
        // Idling the main looper lets the RecyclerView lay out its rows; without it
        // findViewHolderForAdapterPosition in rowText may return null.
        shadowOf(Looper.getMainLooper()).idle();
        // Two back office periods at positions 0 and 1, the advance payment at 2 and the total at
        // 3.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("(3) Advance payment (1 months)", rowText(rows, 2, R.id.item_bill_value));
        // Formatted with the default locale and two spaces to match the row, so 49.90 becomes "S/
        // 49.90" where the decimal mark is a dot.
        assertEquals(String.format(Locale.getDefault(), "S/  %.2f", 49.90), rowText(rows, 2, R.id.item_bill_quantity));
        assertEquals("Total = (1) + (2) - (3) ", rowText(rows, 3, R.id.item_bill_value));
        assertTrue(rowText(rows, 3, R.id.item_bill_quantity).startsWith("S/ "));
    }

    @Test
    public void anUnknownFingerAStrangeSerialAndAWrongOtpAreRefusedAndAnExpiredSessionEndsAtSignIn() throws Exception {
        openPostpaid();
        assertEquals("The identity registry does not recognise the finger", refusedIdentity(OTHER_FINGER));
        // After the registry's refusal the flow stays on page 1, and the same page accepts the
        // registered finger next.
        pressOk();
        assertEquals("1/5", pageNumber());
        identify(FINGER);
        fillCustomer();
        choosePlan();

        // a serial that is not in the staff member's stock: no number, no contract
        ((EditText) screen.findViewById(R.id.fragment_post_paid_3_serial_input)).setText("8951100000000000999");
        // messageAfterClick returns the text of the dialog the click raises; the left button on
        // page 3 is the calculation.
        String refused = messageAfterClick(screen.findViewById(R.id.button_left));
        assertTrue(refused, refused.startsWith("The SIM serial 8951100000000000999 is not in your stock"));
        pressOk();
        // A refused serial leaves no number and keeps the contract button disabled, so the flow
        // cannot move to page 4.
        assertEquals("", text(R.id.fragment_post_paid_3_phone_number_tv));
        assertFalse(screen.findViewById(R.id.button_right).isEnabled());
        calculate(SERIAL);
        Postpaid.Line line = viewContract();

        // an OTP that is not the one sent to the customer
        String wrong = String.format(Locale.US, "%06d", (Integer.parseInt(line.otp) + 1) % 1000000);
        ((EditText) screen.findViewById(R.id.fragment_post_paid_4_otp_input)).setText(wrong);
        refused = messageAfterClick(screen.findViewById(R.id.button_right));
        assertTrue(refused, refused.startsWith("The OTP is wrong"));
        pressOk();
        // The wrong OTP leaves the line unverified and the screen on page 4, so acceptContract can
        // still submit the right one.
        assertFalse(line.otpVerified);
        assertEquals("4/5", pageNumber());
        acceptContract(line.otp);

        // the finger at the connection is checked again
        capture(screen, R.id.button_left, OTHER_FINGER);
        String connectRefused = connect();
        assertTrue(connectRefused, connectRefused.startsWith("The identity registry does not recognise the finger"));
        pressOk();
        // A refused finger at the connection leaves the line unconnected and the SIM unused.
        assertFalse(line.connected);
        assertFalse(postpaid.sim(SERIAL).used);

        // connected with the customer's finger; the session expires before the billing cycle
        capture(screen, R.id.button_left, FINGER);
        assertEquals("The postpaid line was connected", connect());
        assertTrue(line.connected);
        // Replacing the token after the connection makes only the billing call fail, which must
        // send the user back to sign-in.
        Session.token = "expired"; // a session the back office no longer knows
        BillingInformation billing = Robolectric.buildActivity(BillingInformation.class, pressOk(screen)).setup().get();
        assertEquals("Your session has expired, please sign in again", waitForDialogMessage(null).trim());
        assertBackToSignIn(billing);
    }

    @Test
    public void aBillingCycleTheBackOfficeRefusesIsShownAsAnError() throws Exception {
        Postpaid.Line line = connectALine();
        Intent next = pressOk(screen);
        // Flipped after pressOk but before BillingInformation is built, so the billing call finds
        // no connected line in the transaction.
        line.connected = false; // the back office undid the connection meanwhile

        BillingInformation billing = Robolectric.buildActivity(BillingInformation.class, next).setup().get();
        assertEquals("No line was connected in the transaction " + line.transId, waitForDialogMessage(null));
        assertEquals("Error", title(ShadowDialog.getLatestDialog()));
        pressOk();
        billing.findViewById(R.id.btn_back_home).performClick();
        assertEquals(MainActivity.class.getName(), waitForNextActivity(billing).getComponent().getClassName());
    }

    // ---- the pages ---------------------------------------------------------------------------

    /** Signs in, synchronises, and opens "Connect a postpaid line" from the drawer. */
    private void openPostpaid() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        synchronise(main);
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Searches the drawer's entries by label rather than a fixed index, so the order of the
        // menu does not matter.
        while (!"Connect a postpaid line".equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // The position is passed as both position and id of the clicked item.
        drawer.performItemClick(null, position, position);
        Intent next = waitForNextActivity(main);
        assertEquals(PostPaidActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(PostPaidActivity.class, next).setup().get();
        // Lets the first page finish its posted work before any helper reads its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Page 1: the customer's DNI, the finger the registry asks for, captured and submitted. */
    private void submitIdentity(byte[] finger) throws Exception {
        ((EditText) screen.findViewById(R.id.dni_input)).setText(DNI);
        screen.findViewById(R.id.btn_search_dni).performClick();
        // The capture button is enabled only once the DNI search answers.
        waitFor(() -> screen.findViewById(R.id.button_left).isEnabled());
        capture(screen, R.id.button_left, finger);
        ((CheckBox) screen.findViewById(R.id.checkBoxAcceptUseFinger)).setChecked(true);
        screen.findViewById(R.id.button_right).performClick();
    }

    private void identify(byte[] finger) throws Exception {
        submitIdentity(finger);
        // identify waits for page 2 to appear; refusedIdentity instead waits for a dialog newer
        // than the one recorded before submitting.
        waitFor(() -> screen.findViewById(R.id.fragment_post_paid_2_address_tv) != null);
    }

    private String refusedIdentity(byte[] finger) throws Exception {
        // Recorded so waitForDialogMessage ignores any dialog left over from earlier steps.
        Dialog before = ShadowDialog.getLatestDialog();
        submitIdentity(finger);
        return waitForDialogMessage(before);
    }

    /** Page 2: the customer's data and address, in a populated center with coverage. */
    private void fillCustomer() throws Exception {
        ((EditText) screen.findViewById(R.id.fragment_post_paid_2_full_name_tv)).setText("Juan Perez");
        ((EditText) screen.findViewById(R.id.fragment_post_paid_2_address_tv)).setText("Av. Arequipa 100");
        ((EditText) screen.findViewById(R.id.fragment_post_paid_2_mail_tv)).setText("juan@example.pe");
        ((EditText) screen.findViewById(R.id.fragment_post_paid_2_telephone_tv)).setText("987654321");
        // The order matters: each spinner is waited on until enabled and filled, which happens
        // after the previous choice.
        choose(R.id.fragment_post_paid_2_spinner_department);
        choose(R.id.fragment_post_paid_2_spinner_province);
        choose(R.id.fragment_post_paid_2_spinner_district);
        ((EditText) screen.findViewById(R.id.fragment_post_paid_2_center_tv)).setText("Ttio Sur");
        screen.findViewById(R.id.button_right).performClick();
        waitFor(() -> screen.findViewById(R.id.fragment_post_paid_3_plan_spinner) != null);
    }

    /** Picks the first entry after the placeholder, as a touch would. */
    private void choose(int spinnerId) throws Exception {
        final Spinner spinner = screen.findViewById(spinnerId);
        // A count above one means entries exist beyond the placeholder at index 0.
        waitFor(() -> spinner.isEnabled() && spinner.getCount() > 1);
        long now = SystemClock.uptimeMillis();
        // The down event precedes setSelection, so a listener that reacts only to selections made
        // after a touch treats this one as the user's.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Page 3: the plan of the back office's list. */
    private void choosePlan() throws Exception {
        final Spinner plan = screen.findViewById(R.id.fragment_post_paid_3_plan_spinner);
        // The plan list arrives from the back office, so the spinner is waited on before picking
        // index 1.
        waitFor(() -> plan.getCount() > 1);
        plan.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Page 3: the serial calculated with the plan; the contract button opens. */
    private void calculate(String serial) throws Exception {
        ((EditText) screen.findViewById(R.id.fragment_post_paid_3_serial_input)).setText(serial);
        screen.findViewById(R.id.button_left).performClick();
        // The contract button is enabled only when the calculation succeeded, which viewContract
        // relies on.
        waitFor(() -> screen.findViewById(R.id.button_right).isEnabled());
    }

    /** Page 3 -> 4: the SIM locked for the sale, the contract downloaded and the OTP sent. */
    private Postpaid.Line viewContract() throws Exception {
        screen.findViewById(R.id.button_right).performClick();
        // Both checks are needed: page 4's view appears with the swap, while the button is enabled
        // only once the contract and OTP steps finish.
        waitFor(() -> screen.findViewById(R.id.fragment_post_paid_4_otp_input) != null
                && screen.findViewById(R.id.button_right).isEnabled());
        // The line is read from the fake back office by serial, which gives the OTP actually sent
        // so acceptContract can type it.
        Postpaid.Line line = postpaid.lineOfSerial(SERIAL);
        assertEquals(DNI, line.sale.dni);
        assertEquals("987654321", line.otpSentTo);
        return line;
    }

    /** Page 4 -> 5: the OTP the customer received. */
    private void acceptContract(String otp) throws Exception {
        ((EditText) screen.findViewById(R.id.fragment_post_paid_4_otp_input)).setText(otp);
        screen.findViewById(R.id.button_right).performClick();
        // Page 5 is reached when the connect message is visible and its consent box exists.
        waitFor(() -> screen.findViewById(R.id.confirmConnectMessage).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.checkBoxAcceptUseFinger) != null);
    }

    /** Page 5: the customer accepts the use of the finger captured; the connection's message. */
    private String connect() throws Exception {
        ((CheckBox) screen.findViewById(R.id.checkBoxAcceptUseFinger)).setChecked(true);
        return messageAfterClick(screen.findViewById(R.id.button_right));
    }

    /**
     * The whole happy path of the first test without its intermediate assertions, leaving screen
     * on page 5 after a successful connection.
     */
    private Postpaid.Line connectALine() throws Exception {
        openPostpaid();
        identify(FINGER);
        fillCustomer();
        choosePlan();
        calculate(SERIAL);
        Postpaid.Line line = viewContract();
        acceptContract(line.otp);
        capture(screen, R.id.button_left, FINGER);
        assertEquals("The postpaid line was connected", connect());
        return line;
    }

    private String pageNumber() {
        // The page counter sits in the action bar's custom view, not in the activity's layout, so
        // findViewById on screen would not reach it.
        return ((TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_page_number)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView rows, int position, int id) {
        // Works only after the main looper was idled, as the holder exists only for laid-out rows.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String title(Dialog dialog) {
        // The title view uses the appcompat alert id, as the dialogs of this app are appcompat
        // alerts.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }
}
