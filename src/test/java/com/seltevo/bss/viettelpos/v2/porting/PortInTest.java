/*
 * Runs the port-in screens end to end under Robolectric against the test's back office object.
 * setUp seeds three nested areas, a citizen's registered finger, two foreign numbers, plans and
 * SIMs in the staff member's stock, and a GPS fix. Each test creates a port request in the back
 * office, reaches it through the drawer and the porting-request list, submits a captured finger,
 * and walks the prepaid or postpaid screens. next checks the intent each screen starts and builds
 * that activity from it, so state passes only through intents and the back office, whose request,
 * subscriber and line records the assertions read.
 */
package com.seltevo.bss.viettelpos.v2.porting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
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
import com.seltevo.bss.viettelpos.v2.portability.activities.InputCustomerInforActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.InputInformationPrepaidActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.InputSubcriberInformationActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.PortingRequestManagementActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.SignContractActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.ValidateCustomerActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backoffice.Portability;
import backoffice.Postpaid;
import backoffice.SimRegistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12 and J13, the legacy port-in: a number of another operator ported in to a prepaid line
 * (the customer validated with the finger, plan and SIM, connected) and to a postpaid line (the
 * customer validated, customer data, subscriber information and price, the contract read, signed
 * with the finger, the billing of the line); and the refusals on the way.
 */
public class PortInTest extends FingerprintScreenTest {
    /**
     * The document number of the citizen and of every request here; the RUC test also builds its
     * RUC by prefixing this value.
     */
    private static final String DNI = "45678912";
    /**
     * Registered for DNI in setUp, so a capture of it passes both validation and signing.
     */
    private static final byte[] FINGER = FakeReader.finger(3);
    /**
     * Registered for no document here, so submitting it yields the registry's refusal message for
     * DNI.
     */
    private static final byte[] OTHER_FINGER = FakeReader.finger(1);
    /**
     * Each number is registered as foreign in setUp; the prepaid one with 400, which the prepaid
     * screen shows back as the days the number has been in use.
     */
    private static final String PREPAID_NUMBER = "987111222";
    private static final String POSTPAID_NUMBER = "987111333";
    /**
     * PREPAID_SERIAL goes to the SIM registration stock with plan PRE20 and POSTPAID_SERIAL to the
     * postpaid stock; the refusal tests type serials that are in neither stock.
     */
    private static final String PREPAID_SERIAL = "8951200000000000001";
    private static final String POSTPAID_SERIAL = "8951200000000000002";

    /**
     * Shortcut to the back office's portability part, assigned in setUp before any test uses it.
     */
    private Portability portability;

    @Before
    public void setUp() {
        portability = backOffice.portability;
        // Adds this function key to the staff member before any test signs in.
        ana.functionKeys.add("menu.channel.system");
        // The three area rows are added and marked changed inside one synchronized block on
        // backOffice. Each level has exactly one child, so chooseArea finds one entry after the
        // placeholder on every spinner, and the request stores department 15 and district 150101.
        synchronized (backOffice) {
            backOffice.rows("area").add(row("area_code", "15", "province", "15", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "1501", "parent_code", "15", "province", "15",
                    "district", "1501", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "150101", "parent_code", "1501", "province", "15",
                    "district", "1501", "precinct", "150101", "name", "Cercado de Lima", "status", 1));
            // Marks the area table changed so the synchronise call in openValidation brings these
            // rows to the app.
            backOffice.changed("area");
        }
        // Gives the identity registry the citizen DNI with FINGER as the finger to match.
        backOffice.fingerprints.addCitizen(DNI, 7, 3, FINGER);
        portability.addForeignNumber(PREPAID_NUMBER, "2", "Claro", "01", 400);
        portability.addForeignNumber(POSTPAID_NUMBER, "2", "Claro", "02", 250);
        portability.addReason("R1", "PORT", "Portability", false);
        backOffice.simRegistration.addPlan("PRE20", "Prepaid 20");
        backOffice.simRegistration.giveSim("ana", PREPAID_SERIAL, "900000001", "PRE20");
        // The postpaid plan priced 49.90, which the subscriber screen later shows as the total.
        backOffice.postpaid.addPlan("POST49", "Postpaid 49.90", 49.90, 1);
        backOffice.postpaid.giveSim("ana", POSTPAID_SERIAL, "900000002");
        // the phone: its id, location on with a fix
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // GPS is enabled and given a simulated fix, so the screens that read the location find
        // one.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.05);
        here.setLongitude(-77.04);
        // The fix is stamped with the current time, so it reads as a recent location.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
    }

    @Test
    public void portsANumberInToAPrepaidLine() throws Exception {
        // The request is created straight in the back office; its code "01" is the one registered
        // for PREPAID_NUMBER, as "02" is for the postpaid number.
        Portability.PortRequest request = portability.create(ana, DNI, "Juan Perez", "912000111", "juan@example.pe",
                PREPAID_NUMBER, Portability.PREPAID, "01");
        ValidateCustomerActivity validation = openValidation(request);
        // The validation screen arrives with the request's document already filled in.
        assertEquals(DNI, text(validation, R.id.edit_ruc_dni));
        // validate captures FINGER and submits; next asserts the started screen is the prepaid one
        // and builds it from that intent.
        InputInformationPrepaidActivity prepaid = next(validate(validation, FINGER), InputInformationPrepaidActivity.class);
        // The plan spinner is loaded asynchronously; one entry means the single prepaid plan PRE20
        // has arrived.
        waitFor(() -> ((Spinner) prepaid.findViewById(R.id.spinnerPlan)).getCount() == 1);
        assertTrue(text(prepaid, R.id.time_used_value).startsWith("400")); // the days the number is in use
        chooseArea(prepaid);
        ((EditText) prepaid.findViewById(R.id.etSerialSim)).setText(PREPAID_SERIAL);
        // Accepting the first advertising consent and declining the second is stored as "1" and
        // "0" in the request data, checked at the end.
        click(prepaid, R.id.checkBoxAcceptReceive_Ads);
        click(prepaid, R.id.checkBoxNotAcceptReceive_Other);

        // Finishing connects the line; messageAfterClick hands back the text of the dialog the
        // click brings up.
        assertEquals(prepaid.getString(R.string.sign_contract_success), messageAfterClick(prepaid.findViewById(R.id.btnFinish)));
        // Confirming the success dialog sends the staff member back to the main menu.
        assertEquals(MainActivity.class.getName(), pressOk(prepaid).getComponent().getClassName());
        assertTrue(request.connected);
        // After connection the request carries the status 02_PROCESSING.
        assertEquals("02_PROCESSING", request.status);
        // The subscriber under the ported number holds the customer's document, the typed serial
        // and the plan.
        SimRegistration.Subscriber subscriber = backOffice.simRegistration.subscriber(PREPAID_NUMBER);
        assertEquals(DNI, subscriber.idNo);
        assertEquals(PREPAID_SERIAL, subscriber.serial);
        assertEquals("PRE20", subscriber.productCode);
        // Department "15" and district "150101" are the codes of the entries chooseArea picked.
        assertEquals("15", request.data.get("department"));
        assertEquals("150101", request.data.get("district"));
        assertEquals("1", request.data.get("allowReceiveAdvertisingSeltevo"));
        assertEquals("0", request.data.get("allowReceiveAdvertising"));
    }

    @Test
    public void portsANumberInToAPostpaidLineThroughSigningAndBilling() throws Exception {
        // A covered populated center matching the name typed later; its coverage shows as "Si" and
        // is stored as "1".
        backOffice.postpaid.addPopulatedCenter("15", "1501", "150101", "Huaycan", true);
        Portability.PortRequest request = portability.create(ana, DNI, "Juan Perez", "912000111", "juan@example.pe",
                POSTPAID_NUMBER, Portability.POSTPAID, "02");
        // A postpaid request leads from validation to the customer-data screen, prefilled with
        // name, email and phone from the request.
        InputCustomerInforActivity customer = next(validate(openValidation(request), FINGER), InputCustomerInforActivity.class);
        assertEquals("Juan Perez", text(customer, R.id.tvName));
        assertEquals("juan@example.pe", text(customer, R.id.editCustEmail));
        assertEquals("912000111", text(customer, R.id.etPhone));
        ((EditText) customer.findViewById(R.id.editAddress)).setText("Av. Arequipa 100");
        chooseArea(customer);
        ((EditText) customer.findViewById(R.id.editPopCenter)).setText("Huaycan");
        // Next runs the coverage check before the subscriber screen is started.
        customer.findViewById(R.id.btnNext).performClick();

        // the populated center's coverage checked, then the subscriber's plan, SIM and price
        InputSubcriberInformationActivity subscriber = next(waitForNextActivity(customer), InputSubcriberInformationActivity.class);
        // The coverage label is read on the customer screen after it has moved on, showing the
        // check finished before the next screen started.
        assertEquals("Si", text(customer, R.id.activity_input_customer_infor_coverage_tv));
        waitFor(() -> ((Spinner) subscriber.findViewById(R.id.spinner_plan)).getCount() == 1);
        ((EditText) subscriber.findViewById(R.id.edit_serial_sim)).setText(POSTPAID_SERIAL);
        // Accepts receiving by email and the use of sensitive data, and declines both advertising
        // consents.
        for (int id : new int[]{R.id.checkBox_accept_receiveByEmail, R.id.checkBox_not_accept_receiveAdsFromSeltevo,
                R.id.checkBox_not_accept_receiveAdsFromOthers, R.id.checkBox_accept_useSensitiveData}) {
            click(subscriber, id);
        }
        // Submit prices the line; the contract button is enabled only once the price has come
        // back.
        subscriber.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> subscriber.findViewById(R.id.btnViewContract).isEnabled());
        // The total equals the price of plan POST49 given in setUp.
        assertEquals("49.90", text(subscriber, R.id.tv_totalValue));
        // The request is marked priced and carries the coverage, the typed address and the chosen
        // district.
        assertTrue(request.priced);
        assertEquals("1", request.data.get("coverage"));
        assertEquals("Av. Arequipa 100", request.data.get("address"));
        assertEquals("150101", request.data.get("district"));

        // the contract read to its last page, then signed with the customer's finger
        subscriber.findViewById(R.id.btnViewContract).performClick();
        ViewContractActivity contract = next(waitForNextActivity(subscriber), ViewContractActivity.class);
        // Accept stays disabled until the contract is shown; a one-page contract reads "1/1".
        waitFor(() -> contract.findViewById(R.id.btnAcceptContract).isEnabled());
        assertEquals("1/1", text(contract, R.id.tvPageNumber));
        contract.findViewById(R.id.btnAcceptContract).performClick();
        // Accepting the contract opens the signing screen for the request's document.
        SignContractActivity sign = next(waitForNextActivity(contract), SignContractActivity.class);
        assertEquals(DNI, text(sign, R.id.tvSignDni));
        // The customer's registered finger is captured before signing.
        capture(sign, R.id.btnCapture, FINGER);
        assertEquals(sign.getString(R.string.sign_contract_success), messageAfterClick(sign.findViewById(R.id.btnSignContract)));
        // Signing connects both the request and the postpaid line of POSTPAID_SERIAL; the line
        // shares the request's transId and takes the ported number as its ISDN.
        assertTrue(request.connected);
        Postpaid.Line line = backOffice.postpaid.lineOfSerial(POSTPAID_SERIAL);
        assertTrue(line.connected);
        assertEquals(request.transId, line.transId);
        assertEquals(POSTPAID_NUMBER, line.sim.isdn);
        // The customer record of DNI takes the address typed on the customer screen.
        assertEquals("Av. Arequipa 100", backOffice.postpaid.customer(DNI).address);

        // Confirming the signing dialog leads on to the billing screen.
        BillingInformation billing = next(pressOk(sign), BillingInformation.class);
        // The billing message is filled asynchronously, so the test waits for any text before
        // comparing.
        waitFor(() -> text(billing, R.id.firstMessage).length() > 0);
        assertEquals("The line " + POSTPAID_NUMBER + " of Juan Perez was connected with the plan Postpaid 49.90",
                text(billing, R.id.firstMessage));
    }

    @Test
    public void theCustomerDataScreenTurnedKeepsTheCustomer() throws Exception {
        Portability.PortRequest request = portability.create(ana, DNI, "Juan Perez", "912000111", "juan@example.pe",
                POSTPAID_NUMBER, Portability.POSTPAID, "02");
        // Builds the customer screen straight from the intent validation started, keeping the
        // controller so recreate can run on it.
        Intent intent = validate(openValidation(request), FINGER);
        ActivityController<InputCustomerInforActivity> customer =
                Robolectric.buildActivity(InputCustomerInforActivity.class, intent).setup();
        // recreate destroys and rebuilds the activity as a configuration change does; the
        // customer's name must still show afterwards.
        customer.recreate();
        assertEquals("Juan Perez", text(customer.get(), R.id.tvName));
    }

    @Test
    public void theValidationRefusesNoFingerAnotherFingerAndAnExpiredSession() throws Exception {
        Portability.PortRequest request = portability.create(ana, DNI, "Juan Perez", "912000111", "juan@example.pe",
                PREPAID_NUMBER, Portability.PREPAID, "01");
        ValidateCustomerActivity validation = openValidation(request);
        // Submitting with no finger captured yields finger_not_capture.
        assertEquals(validation.getString(R.string.finger_not_capture), messageAfterClick(validation.findViewById(R.id.btnSubmit)));
        pressOk();

        // OTHER_FINGER is rejected by the registry: no trace code is stored on the request and no
        // screen is started.
        capture(validation, R.id.btnCapture, OTHER_FINGER);
        validation.findViewById(R.id.btnSubmit).performClick();
        waitForMessage("The identity registry does not recognise the finger of the document " + DNI);
        pressOk();
        assertNull(request.traceCode);
        assertNull(shadowOf(validation).getNextStartedActivity());

        capture(validation, R.id.btnCapture, FINGER);
        // Replaces the session token with one the back office does not know, so the next submit
        // gets the expired-session answer.
        Session.token = "expired"; // a session the back office no longer knows
        validation.findViewById(R.id.btnSubmit).performClick();
        waitForMessage("Your session has expired, please sign in again");
        // The screen sends the staff member back to sign-in, and the request still has no trace
        // code.
        assertBackToSignIn(validation);
        assertNull(request.traceCode);
    }

    @Test
    public void aRucStartingWith21TypedAgainGivesTheRepresentativesWholeDni() throws Exception {
        // With DNI 45678912 the RUC is "21045678912"; typing it should fill the representative's
        // DNI with the eight digits after "210".
        String ruc = "210" + DNI;
        // The RUC is registered with the same FINGER, so validation with it passes.
        backOffice.fingerprints.addCitizen(ruc, 7, 3, FINGER); // the registry's best fingers of the RUC's holder
        Portability.PortRequest request = portability.create(ana, ruc, "Juan Perez", "912000111", "juan@example.pe",
                PREPAID_NUMBER, Portability.PREPAID, "01");
        ValidateCustomerActivity validation = openValidation(request);
        EditText document = validation.findViewById(R.id.edit_ruc_dni);
        // Clearing the field first makes the RUC arrive as a fresh edit rather than as the
        // prefilled value.
        document.setText("");
        document.setText(ruc);
        assertEquals(DNI, text(validation, R.id.editRepDni));
        // With the representative's DNI shown, validation still reaches the prepaid screen.
        next(validate(validation, FINGER), InputInformationPrepaidActivity.class);
    }

    @Test
    public void thePrepaidLineRefusesMissingConsentsAShortPopulatedCenterAndAnUnknownSimThenGoesOnWithTheCenter() throws Exception {
        // The covered center that the later valid entry matches.
        backOffice.postpaid.addPopulatedCenter("15", "1501", "150101", "Huaycan", true);
        Portability.PortRequest request = portability.create(ana, DNI, "Juan Perez", "912000111", "juan@example.pe",
                PREPAID_NUMBER, Portability.PREPAID, "01");
        InputInformationPrepaidActivity prepaid = next(validate(openValidation(request), FINGER), InputInformationPrepaidActivity.class);
        waitFor(() -> ((Spinner) prepaid.findViewById(R.id.spinnerPlan)).getCount() == 1);
        chooseArea(prepaid);
        // Finish with no consent chosen is refused first, with text_require_option_portalbility.
        assertEquals(prepaid.getString(R.string.text_require_option_portalbility), messageAfterClick(prepaid.findViewById(R.id.btnFinish)));
        pressOk();
        click(prepaid, R.id.checkBoxAcceptReceive_Ads);
        click(prepaid, R.id.checkBoxAcceptReceive_Other);
        // With both consents chosen, the empty serial is refused next.
        assertEquals(prepaid.getString(R.string.warning_empty_serial_sim), messageAfterClick(prepaid.findViewById(R.id.btnFinish)));
        pressOk();
        ((EditText) prepaid.findViewById(R.id.etSerialSim)).setText("8951200000000000999");
        ((EditText) prepaid.findViewById(R.id.editPopCenter)).setText("Hua");
        // With a serial typed, the three-letter center "Hua" is refused before the serial is
        // looked up.
        assertEquals(prepaid.getString(R.string.please_enter_a_valid_populated_center), messageAfterClick(prepaid.findViewById(R.id.btnFinish)));
        pressOk();

        // the populated center's coverage checked before the line is asked for
        ((EditText) prepaid.findViewById(R.id.editPopCenter)).setText("Huaycan");
        // Once the center is valid, its coverage is checked and shown before the unknown serial is
        // refused, and nothing is connected or registered.
        assertEquals("The serial 8951200000000000999 is not known by the back office", messageAfterClick(prepaid.findViewById(R.id.btnFinish)));
        pressOk();
        assertEquals("Si", text(prepaid, R.id.activity_input_customer_infor_coverage_tv));
        assertFalse(request.connected);
        assertNull(backOffice.simRegistration.subscriber(PREPAID_NUMBER));

        ((EditText) prepaid.findViewById(R.id.etSerialSim)).setText(PREPAID_SERIAL);
        // With the stocked serial the same screen connects the request and stores the center's
        // name and coverage.
        assertEquals(prepaid.getString(R.string.sign_contract_success), messageAfterClick(prepaid.findViewById(R.id.btnFinish)));
        assertTrue(request.connected);
        assertEquals("Huaycan", request.data.get("ccpp"));
        assertEquals("1", request.data.get("coverage"));
    }

    @Test
    public void thePostpaidLineKeepsAKnownCustomersAreaAndRefusesMissingDataASimNotInStockAndAnotherFinger() throws Exception {
        // a customer the back office knows: the area of the customer's data comes chosen
        Postpaid.Customer known = backOffice.postpaid.addCustomer(DNI, "Juan Perez");
        // The known customer's province, district and precinct codes make the customer screen
        // preselect Lima and Cercado de Lima.
        known.province = "15";
        known.district = "1501";
        known.precinct = "150101";
        // The request has an empty email, so once the address is typed the screen refuses the
        // missing email.
        Portability.PortRequest request = portability.create(ana, DNI, "Juan Perez", "912000111", "",
                POSTPAID_NUMBER, Portability.POSTPAID, "02");
        InputCustomerInforActivity customer = next(validate(openValidation(request), FINGER), InputCustomerInforActivity.class);
        // Waits until the district spinner has moved to the preselected entry, index 1 after the
        // placeholder.
        waitFor(() -> ((Spinner) customer.findViewById(R.id.spinnerDistrict)).getSelectedItemPosition() == 1);
        assertEquals("Lima", ((Spinner) customer.findViewById(R.id.spinnerDepartment)).getSelectedItem().toString());
        assertEquals("Cercado de Lima", ((Spinner) customer.findViewById(R.id.spinnerDistrict)).getSelectedItem().toString());
        // The address is checked before the email.
        assertEquals(customer.getString(R.string.warning_empty_address), messageAfterClick(customer.findViewById(R.id.btnNext)));
        pressOk();
        ((EditText) customer.findViewById(R.id.editAddress)).setText("Av. Arequipa 100");
        assertEquals(customer.getString(R.string.warning_empty_mail), messageAfterClick(customer.findViewById(R.id.btnNext)));
        pressOk();
        ((EditText) customer.findViewById(R.id.editCustEmail)).setText("juan@example.pe");
        customer.findViewById(R.id.btnNext).performClick();
        InputSubcriberInformationActivity subscriber = next(waitForNextActivity(customer), InputSubcriberInformationActivity.class);
        waitFor(() -> ((Spinner) subscriber.findViewById(R.id.spinner_plan)).getCount() == 1);

        // another staff member's SIM: no price, no contract
        backOffice.postpaid.giveSim("bob", "8951200000000000003", "900000003");
        ((EditText) subscriber.findViewById(R.id.edit_serial_sim)).setText("8951200000000000003");
        // All four choices are accepted here, the opposite of the happy path's advertising
        // choices.
        for (int id : new int[]{R.id.checkBox_accept_receiveByEmail, R.id.checkBox_accept_receiveAdsFromSeltevo,
                R.id.checkBox_accept_receiveAdsFromOthers, R.id.checkBox_accept_useSensitiveData}) {
            click(subscriber, id);
        }
        // The SIM is in another staff member's stock, so pricing is refused, the contract stays
        // disabled and the request is not priced; trim drops whitespace around the message.
        assertEquals("The SIM 8951200000000000003 is not in the stock of ana", messageAfterClick(subscriber.findViewById(R.id.btnSubmit)).trim());
        pressOk();
        assertFalse(subscriber.findViewById(R.id.btnViewContract).isEnabled());
        assertFalse(request.priced);

        // priced with the staff member's SIM; a change of the serial takes the contract back
        ((EditText) subscriber.findViewById(R.id.edit_serial_sim)).setText(POSTPAID_SERIAL);
        subscriber.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> subscriber.findViewById(R.id.btnViewContract).isEnabled());
        ((EditText) subscriber.findViewById(R.id.edit_serial_sim)).setText(POSTPAID_SERIAL + "0");
        // Any change of the serial after pricing disables the contract again until the line is
        // priced anew.
        assertFalse(subscriber.findViewById(R.id.btnViewContract).isEnabled());
        ((EditText) subscriber.findViewById(R.id.edit_serial_sim)).setText(POSTPAID_SERIAL);
        // Priced again with the stocked serial before moving on to the contract.
        subscriber.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> subscriber.findViewById(R.id.btnViewContract).isEnabled());
        subscriber.findViewById(R.id.btnViewContract).performClick();
        ViewContractActivity contract = next(waitForNextActivity(subscriber), ViewContractActivity.class);
        waitFor(() -> contract.findViewById(R.id.btnAcceptContract).isEnabled());
        contract.findViewById(R.id.btnAcceptContract).performClick();
        SignContractActivity sign = next(waitForNextActivity(contract), SignContractActivity.class);

        // Signing refuses no capture and then OTHER_FINGER; the request stays unconnected, the SIM
        // unused and the screen open for another try.
        assertEquals(sign.getString(R.string.finger_not_capture), messageAfterClick(sign.findViewById(R.id.btnSignContract)));
        pressOk();
        capture(sign, R.id.btnCapture, OTHER_FINGER);
        assertEquals("The identity registry does not recognise the finger of the document " + DNI,
                messageAfterClick(sign.findViewById(R.id.btnSignContract)).trim());
        pressOk();
        assertFalse(request.connected);
        assertFalse(backOffice.postpaid.sim(POSTPAID_SERIAL).used);
        assertFalse(sign.isFinishing());
    }

    // ---- the screens ------------------------------------------------------------------------

    /**
     * Drawer -> "Porting requests": the request of the number searched for, its "input request":
     * the customer's validation, with the customer's best fingers shown.
     */
    private ValidateCustomerActivity openValidation(Portability.PortRequest request) throws Exception {
        // Signs in and synchronises, so the area rows from setUp reach the app before any area
        // spinner is used.
        MainActivity main = openMainMenu("ana", "secret1");
        synchronise(main);
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Finds the drawer position of the porting-requests label by walking the adapter's items
        // from 0.
        while (!main.getString(R.string.text_porting_requests).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // performItemClick with a null view is enough to run the drawer's item listener at that
        // position.
        drawer.performItemClick(null, position, position);
        PortingRequestManagementActivity requests = next(waitForNextActivity(main), PortingRequestManagementActivity.class);
        ((EditText) requests.findViewById(R.id.edtIsdn)).setText(request.portNumber);
        // Searching by the request's number must give exactly one row.
        requests.findViewById(R.id.btnSearch).performClick();
        RecyclerView rows = requests.findViewById(R.id.rvPortingRequest);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The row is clicked first, then its input-request button, which starts the validation
        // screen.
        row(rows).performClick();
        row(rows).findViewById(R.id.btnInputRequest).performClick();
        ValidateCustomerActivity validation = next(waitForNextActivity(requests), ValidateCustomerActivity.class);
        // The capture button is enabled once the screen is ready, after the customer's best
        // fingers are shown.
        waitFor(() -> validation.findViewById(R.id.btnCapture).isEnabled());
        return validation;
    }

    /** The first row of the list, laid out. */
    private static View row(RecyclerView rows) {
        // Runs pending main-looper work so the adapter's rows are bound, then measures and lays
        // out at 1080x1920; without a layout pass findViewByPosition has no child view to return.
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getLayoutManager().findViewByPosition(0);
    }

    /** The customer's finger captured and the request validated: the screen that follows. */
    private Intent validate(ValidateCustomerActivity validation, byte[] finger) throws Exception {
        // Captures, submits and hands back the intent the screen started, leaving the caller to
        // check which screen it is.
        capture(validation, R.id.btnCapture, finger);
        validation.findViewById(R.id.btnSubmit).performClick();
        return waitForNextActivity(validation);
    }

    private static <T extends Activity> T next(Intent intent, Class<T> screen) {
        // setup runs create, start and resume, so the returned screen is visible and its loads
        // have begun.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Department, province and district: the first entry after the placeholder, as a touch would. */
    private static void chooseArea(Activity screen) throws Exception {
        // Department, province and district in order, since each level is filled only after its
        // parent is chosen.
        for (int id : new int[]{R.id.spinnerDepartment, R.id.spinnerProvince, R.id.spinnerDistrict}) {
            final Spinner spinner = screen.findViewById(id);
            // Waits until the spinner is enabled and lists more than the placeholder.
            waitFor(() -> spinner.isEnabled() && spinner.getCount() > 1);
            long now = SystemClock.uptimeMillis();
            // A touch down at (1,1) comes before setSelection so the selection reaches the screen
            // the way a tap would; the idle then runs the listener that fills the next level.
            spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            spinner.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the message to show in the dialog shown last. */
    private static void waitForMessage(String message) throws Exception {
        // Polls the newest dialog until it shows a message view whose trimmed text equals the
        // expected one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().trim()));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main thread before the
        // caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
