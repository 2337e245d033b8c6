/*
 * Tests the number portability flow reached from the main menu's drawer. setUp stages the back
 * office with two operators, and a foreign prepaid and a foreign postpaid number to port. It also
 * adds a citizen enrolled with a finger, plans and SIMs for each kind of line, and three area rows
 * to synchronise, and gives the phone a device id and a recent GPS fix. Tests walk the activities
 * by hand: waitForNextActivity yields the Intent a screen started, and next asserts its target
 * class and builds that activity with Robolectric. So each screen is a separate instance fed only
 * by the previous Intent's extras. consultedAndValidating brings a test, OTP bypassed, to the
 * customer validation screen.
 */
package com.seltevo.bss.viettelpos.v2.mnp;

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
import com.seltevo.bss.viettelpos.v2.portability.activities.CreateNewPortingRequestActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.PreviewDocumentMNPActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.InputSubcriber.NewMnpInputSubcriberActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.ConsultaActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.inputinfor.NewMNPInputInforActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.signcontract.NewMNPSignContract;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.viewcontract.NewMNPViewContractActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.prepaid.NewMNPPrepaidActivity;
import com.seltevo.bss.viettelpos.v2.promotion.PromotionActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.validate.ValidateCusActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backoffice.Portability;
import backoffice.PortingUpdates;
import backoffice.Postpaid;
import backoffice.SimRegistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11 to J13 in the MNP-update flow, from the main menu's drawer ("Portability consultation"): the
 * consultation of a number of another operator (with the OTP it receives) and its MNP document,
 * then the customer validated with the finger and the number ported in to a prepaid line or, through
 * the customer's data, the subscriber's plan, the contract and its signing, to a postpaid line,
 * back to the consultation; and the refusals on the way.
 */
public class PortabilityConsultationTest extends FingerprintScreenTest {
    /**
     * The customer's document number; setUp enrols it with FINGER, so validations with FINGER
     * succeed.
     */
    private static final String DNI = "45678912";
    /**
     * The finger enrolled for DNI; a different FakeReader finger is used where a refusal is
     * expected.
     */
    private static final byte[] FINGER = FakeReader.finger(3);
    /**
     * Staged in setUp with 400, which the prepaid screen's time_used_value must start with.
     */
    private static final String PREPAID_NUMBER = "976111222";
    private static final String POSTPAID_NUMBER = "976111333";
    /**
     * SIM serials given to the signed-in user for the prepaid and postpaid lines, typed in the
     * port-in screens.
     */
    private static final String PREPAID_SERIAL = "8951300000000000001";
    private static final String POSTPAID_SERIAL = "8951300000000000002";

    /**
     * Shortcut to backOffice.portability, set in setUp for every test.
     */
    private Portability portability;
    /**
     * Null until a test or open signs in; open signs in only while it is null, so one sign-in
     * serves each test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        portability = backOffice.portability;
        // Exactly two operators, which is the spinner count open waits for; the foreign numbers
        // below refer to their codes.
        backOffice.portingUpdates.addOperator("2", "Claro");
        backOffice.portingUpdates.addOperator("3", "Movistar");
        portability.addForeignNumber(PREPAID_NUMBER, "2", "Claro", Portability.PREPAID, 400);
        portability.addForeignNumber(POSTPAID_NUMBER, "3", "Movistar", Portability.POSTPAID, 250);
        backOffice.fingerprints.addCitizen(DNI, 7, 3, FINGER);
        portability.addReason("R1", "PORT", "Portability", false);
        backOffice.simRegistration.addPlan("PRE20", "Prepaid 20");
        backOffice.simRegistration.giveSim("ana", PREPAID_SERIAL, "900000001", "PRE20");
        // The postpaid plan's 49.90 is the total the subscriber screen must show.
        backOffice.postpaid.addPlan("POST49", "Postpaid 49.90", 49.90, 1);
        backOffice.postpaid.giveSim("ana", POSTPAID_SERIAL, "900000002");
        // The inherited user also gets the system menu key, so the port-in tests can run
        // synchronise to fetch the areas.
        ana.functionKeys.add("menu.channel.system");
        // Each row's parent_code points at the one above, forming a department, province and
        // district chain. Each cascading spinner thus gets one entry after its placeholder, which
        // chooseArea picks.
        synchronized (backOffice) {
            backOffice.rows("area").add(row("area_code", "15", "province", "15", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "1501", "parent_code", "15", "province", "15",
                    "district", "1501", "name", "Lima", "status", 1));
            backOffice.rows("area").add(row("area_code", "150101", "parent_code", "1501", "province", "15",
                    "district", "1501", "precinct", "150101", "name", "Cercado de Lima", "status", 1));
            backOffice.changed("area");
        }
        // the phone: its id, location on with a fix
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // GPS is enabled and a fix is simulated, timed now, so any location the screens ask for is
        // available and recent.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.05);
        here.setLongitude(-77.04);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void aConsultationIsMadeWithTheOtpAndItsDocumentPreviewed() throws Exception {
        ConsultaActivity consultation = openConsultation();
        type(consultation, DNI, PREPAID_NUMBER);
        choose(consultation, R.id.spnOperator, "Claro");
        choose(consultation, R.id.spPrePaidSeltevo, "Prepaid");
        consultation.findViewById(R.id.btnGetOtp).performClick();
        // The OTP is produced asynchronously, so the test waits until the back office holds one
        // for the number and types that code.
        waitFor(() -> backOffice.recharges.otp(PREPAID_NUMBER) != null);
        ((EditText) consultation.findViewById(R.id.txt_pin_entry)).setText(backOffice.recharges.otp(PREPAID_NUMBER));
        consultation.findViewById(R.id.btnSubmit).performClick();

        // Submit opens the document preview and stores one porting request for the DNI, accepted
        // with the chosen operator and plan type.
        PreviewDocumentMNPActivity preview = next(waitForNextActivity(consultation), PreviewDocumentMNPActivity.class);
        Portability.PortRequest request = portability.requestsOf(DNI).get(0);
        assertEquals(PREPAID_NUMBER, request.portNumber);
        assertEquals("Claro", request.operatorName);
        assertEquals(Portability.PREPAID, request.portabilityType);
        assertEquals("01_ACCEPTED", request.status);
        // Accept is enabled only once the document is ready: one page, and a non-empty PDF written
        // to the cache directory.
        waitFor(() -> preview.findViewById(R.id.btnAcceptContract).isEnabled());
        assertEquals("1/1", text(preview, R.id.tvPageNumber));
        assertTrue(new File(preview.getCacheDir(), "MNP_Document.pdf").length() > 0);

        // accepted: no promotion for the customer, on to the customer's validation
        preview.findViewById(R.id.btnAcceptContract).performClick();
        Intent validation = waitForNextActivity(preview);
        assertEquals(ValidateCusActivity.class.getName(), validation.getComponent().getClassName());
        // The request travels as a serializable extra whose id must match the back office's stored
        // request.
        PortingRequest porting = (PortingRequest) validation.getSerializableExtra("PORTING_REQUEST");
        assertEquals(request.portingRequestId, porting.getPortingRequestId());
        assertEquals(DNI, porting.getDni());
    }

    @Test
    public void aNewPortingRequestIsMadeWithTheScannedDniAndTheOtp() throws Exception {
        CreateNewPortingRequestActivity form = open(R.string.text_new_porting, CreateNewPortingRequestActivity.class);
        form.findViewById(R.id.ivRucDni).performClick();
        Intent scan = waitForNextActivity(form);
        assertEquals(FullScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's result is fed back by hand; the form keeps only the digits, so "DNI
        // 4567-8912" becomes 45678912.
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT_ACTIVITY_DNI", "DNI 4567-8912"));
        assertEquals(DNI, text(form, R.id.etRucDni));
        ((EditText) form.findViewById(R.id.etPortNumber)).setText(POSTPAID_NUMBER);
        choose(form, R.id.spnOperator, "Movistar");
        choose(form, R.id.spnPayment, "Postpaid");
        // Payment feeds serviceType and the plan type feeds portabilityType, as the stored values
        // below show: Postpaid and Prepaid respectively.
        choose(form, R.id.spPrePaidSeltevo, "Prepaid");
        form.findViewById(R.id.btnGetOtp).performClick();
        waitFor(() -> backOffice.recharges.otp(POSTPAID_NUMBER) != null);
        ((EditText) form.findViewById(R.id.txt_pin_entry)).setText(backOffice.recharges.otp(POSTPAID_NUMBER));

        assertEquals(form.getString(R.string.sucess), messageAfterClick(form.findViewById(R.id.btnSubmit)));
        Portability.PortRequest request = portability.requestsOf(DNI).get(0);
        assertEquals(POSTPAID_NUMBER, request.portNumber);
        assertEquals("Movistar", request.operatorName);
        assertEquals(Portability.PREPAID, request.portabilityType);
        assertEquals(Portability.POSTPAID, request.serviceType);
        pressOk();
        // Answering the success dialog finishes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void aNumberIsPortedInToAPrepaidLine() throws Exception {
        main = openMainMenu("ana", "secret1");
        // The area spinners are filled from the local database, which only the synchronisation
        // fills.
        synchronise(main); // the areas
        ValidateCusActivity validation = consultedAndValidating(PREPAID_NUMBER, "Claro", "Prepaid");
        assertEquals(DNI, text(validation, R.id.edit_ruc_dni));
        NewMNPPrepaidActivity prepaid = next(validate(validation, FINGER), NewMNPPrepaidActivity.class);
        // Exactly one plan: the single prepaid plan staged.
        waitFor(() -> ((Spinner) prepaid.findViewById(R.id.spinnerPlan)).getCount() == 1);
        assertTrue(text(prepaid, R.id.time_used_value).startsWith("400"));
        chooseArea(prepaid);
        ((EditText) prepaid.findViewById(R.id.etSerialSim)).setText(PREPAID_SERIAL);
        // click idles after each tap, so the consent state is applied before Finish.
        click(prepaid, R.id.checkBoxAcceptReceive_Ads);
        click(prepaid, R.id.checkBoxNotAcceptReceive_Other);

        assertEquals(prepaid.getString(R.string.sign_contract_success), messageAfterClick(prepaid.findViewById(R.id.btnFinish)));
        // pressOk on the prepaid screen yields the Intent it started: back to the consultation
        // with CLEAR_TOP, while this screen finishes.
        Intent back = pressOk(prepaid);
        assertEquals(ConsultaActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(prepaid.isFinishing());
        // The request is connected and moved to processing, and the subscriber holds the DNI, the
        // typed serial and the staged plan code.
        Portability.PortRequest request = portability.requestsOf(DNI).get(0);
        assertTrue(request.connected);
        assertEquals("02_PROCESSING", request.status);
        SimRegistration.Subscriber subscriber = backOffice.simRegistration.subscriber(PREPAID_NUMBER);
        assertEquals(DNI, subscriber.idNo);
        assertEquals(PREPAID_SERIAL, subscriber.serial);
        assertEquals("PRE20", subscriber.productCode);
    }

    @Test
    public void aNumberIsPortedInToAPostpaidLineThroughTheContract() throws Exception {
        main = openMainMenu("ana", "secret1");
        synchronise(main); // the areas
        ValidateCusActivity validation = consultedAndValidating(POSTPAID_NUMBER, "Movistar", "Postpaid");
        // A postpaid port goes through the customer data screen rather than the prepaid screen.
        NewMNPInputInforActivity customer = next(validate(validation, FINGER), NewMNPInputInforActivity.class);
        ((EditText) customer.findViewById(R.id.editAddress)).setText("Av. Arequipa 100");
        chooseArea(customer);
        // no populated center: the line goes without the coverage check
        customer.findViewById(R.id.btnNext).performClick();

        NewMnpInputSubcriberActivity subscriber = next(waitForNextActivity(customer), NewMnpInputSubcriberActivity.class);
        // Exactly one plan: the single postpaid plan staged.
        waitFor(() -> ((Spinner) subscriber.findViewById(R.id.spinner_plan)).getCount() == 1);
        ((EditText) subscriber.findViewById(R.id.edit_serial_sim)).setText(POSTPAID_SERIAL);
        // Four consent boxes, each tapped through click so it is applied before submit.
        for (int id : new int[]{R.id.checkBox_accept_receiveByEmail, R.id.checkBox_not_accept_receiveAdsFromSeltevo,
                R.id.checkBox_not_accept_receiveAdsFromOthers, R.id.checkBox_accept_useSensitiveData}) {
            click(subscriber, id);
        }
        subscriber.findViewById(R.id.btnSubmit).performClick();
        // Submit enables the contract button once the back office answers; the total is the plan's
        // 49.90.
        waitFor(() -> subscriber.findViewById(R.id.btnViewContract).isEnabled());
        assertEquals("49.90", text(subscriber, R.id.tv_totalValue));

        subscriber.findViewById(R.id.btnViewContract).performClick();
        NewMNPViewContractActivity contract = next(waitForNextActivity(subscriber), NewMNPViewContractActivity.class);
        waitFor(() -> contract.findViewById(R.id.btnAcceptContract).isEnabled());
        contract.findViewById(R.id.btnAcceptContract).performClick();
        NewMNPSignContract sign = next(waitForNextActivity(contract), NewMNPSignContract.class);
        assertEquals(DNI, text(sign, R.id.tvSignDni));
        // The customer's enrolled finger signs the contract; a success leads back to the
        // consultation.
        capture(sign, R.id.btnCapture, FINGER);
        assertEquals(sign.getString(R.string.sign_contract_success), messageAfterClick(sign.findViewById(R.id.btnSignContract)));
        assertEquals(ConsultaActivity.class.getName(), pressOk(sign).getComponent().getClassName());
        Portability.PortRequest request = portability.requestsOf(DNI).get(0);
        assertTrue(request.connected);
        Postpaid.Line line = backOffice.postpaid.lineOfSerial(POSTPAID_SERIAL);
        assertTrue(line.connected);
        assertEquals(POSTPAID_NUMBER, line.sim.isdn);
        assertEquals("Av. Arequipa 100", backOffice.postpaid.customer(DNI).address);
        // With no populated center chosen, the request records coverage as "0".
        assertEquals("0", request.data.get("coverage"));
    }

    // ---- refusals and checks on the way ------------------------------------------------------

    @Test
    public void anInvalidDniIsRefusedWithTheBackOfficesMessage() throws Exception {
        // The bypass hides the PIN field, so the wait confirms the OTP is skipped before typing.
        backOffice.recharges.allowOtpBypass("ana", PortingUpdates.OTP_FUNCTION);
        ConsultaActivity consultation = openConsultation();
        waitFor(() -> !consultation.findViewById(R.id.txt_pin_entry).isShown());
        // A four-digit document is refused by the back office, whose message names the number.
        type(consultation, "1234", PREPAID_NUMBER);
        choose(consultation, R.id.spPrePaidSeltevo, "Prepaid");
        assertEquals("The document number 1234 is not a valid DNI or RUC",
                messageAfterClick(consultation.findViewById(R.id.btnSubmit)));
        // The refusal stores no request and starts no screen.
        assertTrue(portability.requests().isEmpty());
        assertNull(shadowOf(consultation).getNextStartedActivity());
    }

    @Test
    public void theConsultationWantsItsFieldsAndTheRightOtp() throws Exception {
        ConsultaActivity consultation = openConsultation();
        View submit = consultation.findViewById(R.id.btnSubmit);
        // Checks run in order: document, then number, then plan type; each refusal is a toast.
        assertEquals("Enter the RUC/DNI", toastAfterClick(submit));
        type(consultation, DNI, "");
        assertEquals("Enter the number to port", toastAfterClick(submit));
        // The OTP button applies the same number check, and no OTP is generated.
        assertEquals("Enter the number to port", toastAfterClick(consultation.findViewById(R.id.btnGetOtp)));
        assertNull(backOffice.recharges.otp(PREPAID_NUMBER));
        type(consultation, DNI, PREPAID_NUMBER);
        assertEquals("Select the payment method", toastAfterClick(submit)); // the plan type not chosen, as the code words it
        choose(consultation, R.id.spPrePaidSeltevo, "Prepaid");

        // an OTP not the one the number received
        consultation.findViewById(R.id.btnGetOtp).performClick();
        waitFor(() -> backOffice.recharges.otp(PREPAID_NUMBER) != null);
        String otp = backOffice.recharges.otp(PREPAID_NUMBER);
        ((EditText) consultation.findViewById(R.id.txt_pin_entry)).setText(otp.equals("0000") ? "1111" : "0000");
        assertEquals("The OTP is wrong or expired", messageAfterClick(submit));
        assertTrue(portability.requests().isEmpty());
        assertNull(shadowOf(consultation).getNextStartedActivity());
    }

    @Test
    public void aFingerNotTheCustomersIsRefusedAtTheValidation() throws Exception {
        ValidateCusActivity validation = consultedAndValidating(PREPAID_NUMBER, "Claro", "Prepaid");
        // A finger other than the enrolled one.
        capture(validation, R.id.btnCapture, FakeReader.finger(1));
        assertEquals("The identity registry does not recognise the finger of the document " + DNI, messageAfterClick(validation.findViewById(R.id.btnSubmit)));
        assertNull(shadowOf(validation).getNextStartedActivity());
        // A refused validation leaves the request without a trace code.
        assertEquals(null, portability.requestsOf(DNI).get(0).traceCode);
    }

    @Test
    public void aPromotionOfTheCustomerIsChosenAfterTheDocumentAndGoesOnToTheValidation() throws Exception {
        // A promotion for this DNI with id 77 and coupon CUP1, so accepting the document leads to
        // the promotion screen first.
        backOffice.simRegistration.addPromotion(DNI, "77", "PROMO77", "Double data", "Twice the data for 3 months", "CUP1");
        backOffice.recharges.allowOtpBypass("ana", PortingUpdates.OTP_FUNCTION);
        ConsultaActivity consultation = openConsultation();
        waitFor(() -> !consultation.findViewById(R.id.txt_pin_entry).isShown());
        type(consultation, DNI, PREPAID_NUMBER);
        choose(consultation, R.id.spPrePaidSeltevo, "Prepaid");
        consultation.findViewById(R.id.btnSubmit).performClick();
        PreviewDocumentMNPActivity preview = next(waitForNextActivity(consultation), PreviewDocumentMNPActivity.class);
        waitFor(() -> preview.findViewById(R.id.btnAcceptContract).isEnabled());
        preview.findViewById(R.id.btnAcceptContract).performClick();

        Intent promotions = waitForNextActivity(preview);
        PromotionActivity promotion = next(promotions, PromotionActivity.class);
        assertEquals(DNI, promotions.getStringExtra("DNI"));
        RecyclerView list = promotion.findViewById(R.id.recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The RecyclerView creates view holders only once measured and laid out; without this,
        // position 0 has no holder to tap.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) promotion.findViewById(R.id.etPromoCode)).setText("CUP1");
        promotion.findViewById(R.id.buttonNext).performClick();
        waitFor(promotion::isFinishing);
        // The promotion screen was built on its own, so its result intent is delivered to the
        // preview by hand with the intent that started it.
        shadowOf(preview).receiveResult(promotions, Activity.RESULT_OK, shadowOf(promotion).getResultIntent());

        Intent validation = waitForNextActivity(preview);
        assertEquals(ValidateCusActivity.class.getName(), validation.getComponent().getClassName());
        // The chosen promotion id and coupon ride to the validation as extras, along with the same
        // porting request.
        assertEquals("77", validation.getStringExtra("INTENT_PROMOTION_ID"));
        assertEquals("CUP1", validation.getStringExtra("INTENT_PROMOTION_COUPON_CODE"));
        assertEquals(portability.requestsOf(DNI).get(0).portingRequestId,
                ((PortingRequest) validation.getSerializableExtra("PORTING_REQUEST")).getPortingRequestId());
    }

    @Test
    public void anExpiredSessionAtTheConsultationEndsAtSignIn() throws Exception {
        backOffice.recharges.allowOtpBypass("ana", PortingUpdates.OTP_FUNCTION);
        ConsultaActivity consultation = openConsultation();
        waitFor(() -> !consultation.findViewById(R.id.txt_pin_entry).isShown());
        type(consultation, DNI, PREPAID_NUMBER);
        choose(consultation, R.id.spPrePaidSeltevo, "Prepaid");
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again",
                messageAfterClick(consultation.findViewById(R.id.btnSubmit)));
        // The refusal stores no request.
        assertBackToSignIn(consultation);
        assertTrue(portability.requests().isEmpty());
    }

    // ---- the screens -------------------------------------------------------------------------

    /** Signs in as ana and opens the drawer's "Portability consultation", its operators loaded. */
    private ConsultaActivity openConsultation() throws Exception {
        return open(R.string.text_data_portability, ConsultaActivity.class);
    }

    /** Signs in as ana (once) and opens the drawer's entry: its screen, the operators loaded. */
    private <T extends CreateNewPortingRequestActivity> T open(int entry, Class<T> screen) throws Exception {
        if (main == null) {
            main = openMainMenu("ana", "secret1");
        }
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // Scans the drawer adapter for the item equal to the entry's string resource.
        while (!main.getString(entry).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        // The click needs only the position; no row view is passed.
        drawer.performItemClick(null, position, position);
        T form = next(waitForNextActivity(main), screen);
        // The form is ready once both staged operators are in its spinner.
        waitFor(() -> ((Spinner) form.findViewById(R.id.spnOperator)).getCount() == 2);
        return form;
    }

    /**
     * The consultation of the number made (the user goes without the OTP), its document accepted:
     * the customer's validation, the reader's best fingers shown.
     */
    private ValidateCusActivity consultedAndValidating(String number, String operator, String plan) throws Exception {
        backOffice.recharges.allowOtpBypass("ana", PortingUpdates.OTP_FUNCTION);
        ConsultaActivity consultation = openConsultation();
        waitFor(() -> !consultation.findViewById(R.id.txt_pin_entry).isShown());
        type(consultation, DNI, number);
        choose(consultation, R.id.spnOperator, operator);
        choose(consultation, R.id.spnPayment, plan);
        // The same plan text goes to both the payment and the plan type spinners.
        choose(consultation, R.id.spPrePaidSeltevo, plan);
        consultation.findViewById(R.id.btnSubmit).performClick();
        PreviewDocumentMNPActivity preview = next(waitForNextActivity(consultation), PreviewDocumentMNPActivity.class);
        waitFor(() -> preview.findViewById(R.id.btnAcceptContract).isEnabled());
        preview.findViewById(R.id.btnAcceptContract).performClick();
        ValidateCusActivity validation = next(waitForNextActivity(preview), ValidateCusActivity.class);
        // The capture button is enabled only once the reader is ready.
        waitFor(() -> validation.findViewById(R.id.btnCapture).isEnabled());
        return validation;
    }

    /** The customer's finger captured and the request validated: the screen that follows. */
    private Intent validate(ValidateCusActivity validation, byte[] finger) throws Exception {
        // The captured finger is checked by the back office on submit; on success the screen
        // starts the next activity.
        capture(validation, R.id.btnCapture, finger);
        validation.findViewById(R.id.btnSubmit).performClick();
        return waitForNextActivity(validation);
    }

    /** Department, province and district: the first entry after the placeholder. */
    private static void chooseArea(Activity screen) throws Exception {
        // The spinners cascade: each is enabled and filled only after the one above is chosen, so
        // each is waited for in turn. Position 1 skips the placeholder at 0.
        for (int id : new int[]{R.id.spinnerDepartment, R.id.spinnerProvince, R.id.spinnerDistrict}) {
            Spinner spinner = screen.findViewById(id);
            waitFor(() -> spinner.isEnabled() && spinner.getCount() > 1);
            choose(screen, id, spinner.getItemAtPosition(1).toString());
        }
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and hands back the toast it shows. */
    private static String toastAfterClick(View view) {
        // Reset first so an earlier toast is not returned; with no toast shown the result is null.
        ShadowToast.reset();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(CreateNewPortingRequestActivity consultation, String dni, String number) {
        ((EditText) consultation.findViewById(R.id.etRucDni)).setText(dni);
        ((EditText) consultation.findViewById(R.id.etPortNumber)).setText(number);
    }

    /** The spinner's entry of that text, chosen as a touch would. */
    private static void choose(Activity screen, int id, String entry) throws Exception {
        Spinner spinner = screen.findViewById(id);
        int position = 0;
        while (!entry.equals(spinner.getItemAtPosition(position).toString())) {
            position++;
        }
        // A down event is dispatched before setSelection, so the selection follows a touch as it
        // would on a device; idling then delivers the selection callback.
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views and loads begin
        // before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
