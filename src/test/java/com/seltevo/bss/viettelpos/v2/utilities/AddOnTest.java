/*
 * Drives the utility grid's screens end to end against the in-memory back office of
 * FingerprintScreenTest. Setup seeds three packages in two groups, a common policy, and a
 * subscriber who already owns SMS100 and whose finger is enrolled. open() adds the grid's function
 * keys, signs in, finds the drawer's Utility entry and then the grid entry, and returns the screen
 * that entry starts. On the sale screen, check(), next() and packageBox() walk the steps, each
 * idling the main looper so the next view is present. Tests assert both the dialog message and
 * what the back office stored for sales, registrations and scans.
 */
package com.seltevo.bss.viettelpos.v2.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.bonusmibitel.activity.BonusRegisterMiSeltevoActivity;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;
import com.seltevo.bss.viettelpos.v2.qrcode.activities.ScanRetailInvoiceActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageManagementActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backoffice.AddOns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The utility grid (drawer "Utility") of area 12: J16, an add-on package sold to a number with the
 * owner's finger ("Sell add-on package"), and J26, a number registered for Bono MiSeltevo and a
 * retail invoice's QR code scanned.
 */
public class AddOnTest extends FingerprintScreenTest {
    private static final String NUMBER = "51987654321";
    private static final String DNI = "12345678";
    /**
     * The image enrolled for DNI; FakeReader.finger(1) serves as a finger that does not match it.
     */
    private static final byte[] FINGER = FakeReader.finger(3);

    private AddOns addOns;

    @Before
    public void setUpPackagesAndSubscriber() {
        addOns = backOffice.addOns;
        // DATA1 and DATA3 share the DATA group, and SMS100 is alone in its group; the tests find
        // Data 1GB at list position 0 and SMS 100 at position 1.
        addOns.addPackage("DATA1", "Data 1GB", "DATA", "S/ 5.00", "1GB of data for 30 days");
        addOns.addPackage("SMS100", "SMS 100", "SMS", "S/ 3.00", "100 SMS for 30 days");
        addOns.addPackage("DATA3", "Data 3GB", "DATA", "S/ 12.00", "3GB of data for 30 days");
        addOns.addCommonPolicy("The packages renew each month until cancelled");
        // The subscriber already owns SMS100, so the package list shows it ticked and disabled.
        addOns.addSubscriber(NUMBER, "Luis Perez", DNI, "PRE20", "SMS100");
        backOffice.fingerprints.addCitizen(DNI, 7, 3, FINGER);
    }

    // ---- the jobs ----------------------------------------------------------------------------

    @Test
    public void anAddOnPackageIsSoldWithTheOwnersFinger() throws Exception {
        SalePackageActivity sale = openSale();
        check(sale, NUMBER);
        waitFor(() -> sale.findViewById(R.id.button_right).isEnabled());
        assertEquals("Luis Perez", text(sale, R.id.textViewFullName));
        assertEquals(DNI, text(sale, R.id.textViewDocumentNo));
        assertEquals("PRE20", text(sale, R.id.textViewProduct));
        next(sale);

        // the packages: the one the number has is ticked and can't be changed
        CheckBox sms = packageBox(sale, 1);
        assertEquals("SMS 100", sms.getText().toString());
        assertTrue(sms.isChecked());
        assertFalse(sms.isEnabled());
        packageBox(sale, 0).performClick();
        next(sale);

        // the package chosen, with its policy and the common ones
        assertEquals(1, ((ListView) sale.findViewById(R.id.listViewPackages)).getAdapter().getCount());
        assertEquals("Data 1GB", name(sale));
        assertEquals("1GB of data for 30 days", item(sale, R.id.listViewOtherPolicies));
        assertEquals("The packages renew each month until cancelled", item(sale, R.id.listViewCommonPolicies));
        next(sale);

        // the contract, accepted once read to its last page
        Button accept = sale.findViewById(R.id.btnAcceptContract);
        waitFor(accept::isEnabled);
        assertEquals("1/1", text(sale, R.id.tvPageNumber));
        AddOns.Sale stored = addOns.sales(NUMBER).get(0);
        assertEquals(stored.transId, sale.getTransId());
        accept.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        capture(sale, R.id.button_left, FINGER);
        // With the owner's finger, submit registers the stored sale with DATA1 alone and adds
        // DATA1 to the subscriber's packages.
        assertEquals("The add-on packages were sold", messageAfterClick(sale.findViewById(R.id.button_right)));
        assertTrue(stored.registered);
        assertEquals(Collections.singletonList("DATA1"), stored.codes);
        assertTrue(addOns.subscriber(NUMBER).owned.contains("DATA1"));
        pressOk();
        // Confirming returns to the utility grid and finishes the sale screen.
        assertEquals(SalePackageManagementActivity.class.getName(), waitForNextActivity(sale).getComponent().getClassName());
        assertTrue(sale.isFinishing());
    }

    @Test
    public void aNumberIsRegisteredForBonoMiSeltevoOnce() throws Exception {
        BonusRegisterMiSeltevoActivity bonus = open(BonusRegisterMiSeltevoActivity.class, R.string.bono_mibitel,
                "m.utility.bonus.mibitel");
        EditText isdn = bonus.findViewById(R.id.editIsdn);
        isdn.setText(NUMBER);
        // The registration is recorded under the signed-in user, and the field is cleared; the
        // second attempt below is refused and leaves the number typed.
        assertEquals("The number " + NUMBER + " was registered for Bono MiSeltevo",
                messageAfterClick(bonus.findViewById(R.id.buttonRegister)));
        assertEquals("ana", addOns.bonusRegisteredBy(NUMBER));
        assertEquals("", isdn.getText().toString());

        // a second time: refused
        pressOk();
        isdn.setText(NUMBER);
        assertEquals("The number " + NUMBER + " is registered for Bono MiSeltevo already",
                messageAfterClick(bonus.findViewById(R.id.buttonRegister)));
        assertEquals(NUMBER, isdn.getText().toString());
    }

    @Test
    public void aRetailInvoiceIsRegisteredByItsQrCode() throws Exception {
        addOns.addRetailInvoice("INV-001");
        ScanRetailInvoiceActivity invoice = open(ScanRetailInvoiceActivity.class, R.string.scan_qr_code_for_retail,
                "m.utility.scan.qr.code");
        // The scanned code is shown and recorded with the user; a code the back office never
        // issued is refused and nothing is recorded.
        assertEquals("The invoice INV-001 was registered", scan(invoice, "INV-001"));
        assertEquals("INV-001", text(invoice, R.id.textViewQrCode));
        assertEquals("ana", addOns.invoiceScannedBy("INV-001"));

        // a code the back office never issued: refused
        pressOk();
        assertEquals("The invoice INV-404 was not issued", scan(invoice, "INV-404"));
        assertNull(addOns.invoiceScannedBy("INV-404"));
    }

    // ---- refusals and checks on the way ------------------------------------------------------

    @Test
    public void theNumberIsCheckedBeforeThePackages() throws Exception {
        SalePackageActivity sale = openSale();
        View check = sale.findViewById(R.id.buttonCheck);
        EditText number = sale.findViewById(R.id.editDniNumber);
        // An empty number and a 7-digit one are both refused before any back office call.
        assertEquals("Enter the phone number", messageAfterClick(check));
        number.setText("5198765");
        assertEquals("The number must have 8 to 11 digits", messageAfterClick(check));
        // nothing was asked: no answer comes
        Dialog tooShort = ShadowDialog.getLatestDialog();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(tooShort, ShadowDialog.getLatestDialog());

        // a number the back office does not have: refused, no going on
        number.setText("51900000000");
        // The back office's text, then its code in brackets; Next stays disabled and no name is
        // filled in.
        assertEquals("The number 51900000000 is not a subscriber\n[1]", messageAfterClick(check));
        assertFalse(sale.findViewById(R.id.button_right).isEnabled());
        assertEquals("", text(sale, R.id.textViewFullName));
    }

    @Test
    public void thePackagesChosenAreNewAndOnePerGroup() throws Exception {
        SalePackageActivity sale = openSale();
        check(sale, NUMBER);
        waitFor(() -> sale.findViewById(R.id.button_right).isEnabled());
        next(sale);
        View next = sale.findViewById(R.id.button_right);
        // only the package the number has: nothing new
        assertEquals("Select at least one new package", messageAfterClick(next));
        ShadowDialog.getLatestDialog().dismiss();

        // two data packages
        packageBox(sale, 0).performClick();
        packageBox(sale, 2).performClick();
        assertEquals("Only one package of each group can be selected", messageAfterClick(next));
        ShadowDialog.getLatestDialog().dismiss();
        // The refusal keeps all three packages listed, and unticking position 2 leaves one per
        // group.
        assertEquals(3, ((ListView) sale.findViewById(R.id.listViewPackages)).getAdapter().getCount());

        // one of them: on to the policies
        packageBox(sale, 2).performClick();
        next(sale);
        assertEquals(1, ((ListView) sale.findViewById(R.id.listViewPackages)).getAdapter().getCount());
        assertEquals("Data 1GB", name(sale));
        // Passing the package and policy steps stores no sale; the contract step is what stores
        // it.
        assertTrue(addOns.sales(NUMBER).isEmpty());
    }

    @Test
    public void aFingerNotTheOwnersIsRefusedAndNothingIsAdded() throws Exception {
        SalePackageActivity sale = upToTheFinger();
        View submit = sale.findViewById(R.id.button_right);
        // A submit with no capture is refused on the phone.
        assertEquals("The fingerprint has not been captured", messageAfterClick(submit));
        ShadowDialog.getLatestDialog().dismiss();

        capture(sale, R.id.button_left, FakeReader.finger(1));
        // the back office's refusal, and its code
        assertEquals("The fingerprint does not match the document " + DNI + "\n\n5", messageAfterClick(submit));
        assertFalse(addOns.sales(NUMBER).get(0).registered);
        assertFalse(addOns.subscriber(NUMBER).owned.contains("DATA1"));
        assertTrue(submit.isEnabled());
        assertFalse(sale.isFinishing());
    }

    @Test
    public void anOwnersDocumentOfNeither8Nor11DigitsIsRefusedAtTheFinger() throws Exception {
        // The subscriber is seeded again with a 9-digit document, which passes every step until
        // the finger is submitted.
        addOns.addSubscriber(NUMBER, "Luis Perez", "001234567", "PRE20", "SMS100");
        SalePackageActivity sale = upToTheFinger();
        View submit = sale.findViewById(R.id.button_right);
        capture(sale, R.id.button_left, FINGER);
        assertEquals("The document number must have 8 or 11 digits", messageAfterClick(submit));
        assertFalse(addOns.sales(NUMBER).get(0).registered);
        assertTrue(submit.isEnabled());
    }

    @Test
    public void aPackageTheNumberGotMeanwhileGetsNoContract() throws Exception {
        SalePackageActivity sale = openSale();
        check(sale, NUMBER);
        waitFor(() -> sale.findViewById(R.id.button_right).isEnabled());
        next(sale);
        packageBox(sale, 0).performClick();
        next(sale);
        // The package becomes owned after the policies step, so the check made when entering the
        // contract step meets it.
        addOns.subscriber(NUMBER).owned.add("DATA1"); // sold by another channel in the meantime
        // The earlier dialog is kept so that waitForDialogMessage waits for a newer one.
        Dialog before = ShadowDialog.getLatestDialog();
        next(sale);
        assertEquals("The number " + NUMBER + " has the package Data 1GB already\n[2]", waitForDialogMessage(before));
        // No contract can be accepted and no sale is stored.
        assertFalse(sale.findViewById(R.id.btnAcceptContract).isEnabled());
        assertTrue(addOns.sales(NUMBER).isEmpty());
    }

    @Test
    public void anExpiredSessionAtTheBonusEndsAtSignIn() throws Exception {
        BonusRegisterMiSeltevoActivity bonus = open(BonusRegisterMiSeltevoActivity.class, R.string.bono_mibitel,
                "m.utility.bonus.mibitel");
        ((EditText) bonus.findViewById(R.id.editIsdn)).setText(NUMBER);
        // The static token is replaced, so the next back office call answers with an expired
        // session; the screen returns to sign-in, and nothing is registered.
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again",
                messageAfterClick(bonus.findViewById(R.id.buttonRegister)));
        assertBackToSignIn(bonus);
        assertNull(addOns.bonusRegisteredBy(NUMBER));
    }

    // ---- the screens -------------------------------------------------------------------------

    /** Signs in (as ana, with the grid's keys), opens the drawer's "Utility" and the grid's entry. */
    private <T extends Activity> T open(Class<T> screen, int entry, String... keys) throws Exception {
        // The keys are added before sign-in, and the grid shows one entry per key. Both lookups
        // loop without a bound, so the entries must exist.
        Collections.addAll(ana.functionKeys, keys);
        MainActivity main = openMainMenu("ana", "secret1");
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        while (!main.getString(R.string.utility).equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        SalePackageManagementActivity utility = next(SalePackageManagementActivity.class, main);
        GridView grid = utility.findViewById(R.id.gridView);
        assertEquals("the grid lists the entries of the user's keys", keys.length, grid.getAdapter().getCount());
        position = 0;
        while (!utility.getString(entry).equals(((Manager) grid.getAdapter().getItem(position)).getName())) {
            position++;
        }
        grid.performItemClick(null, position, position);
        return next(screen, utility);
    }

    private SalePackageActivity openSale() throws Exception {
        return open(SalePackageActivity.class, R.string.sale_package, "m.utility.add.on");
    }

    /** "Sell add-on package" up to the owner's finger: the number, Data 1GB, its contract accepted. */
    private SalePackageActivity upToTheFinger() throws Exception {
        SalePackageActivity sale = openSale();
        check(sale, NUMBER);
        waitFor(() -> sale.findViewById(R.id.button_right).isEnabled());
        // Three Next presses: from the number to the packages, to the policies, to the contract.
        next(sale);
        packageBox(sale, 0).performClick();
        next(sale);
        next(sale);
        Button accept = sale.findViewById(R.id.btnAcceptContract);
        waitFor(accept::isEnabled);
        accept.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return sale;
    }

    /** Types the number in the first step and checks it. */
    private static void check(SalePackageActivity sale, String number) {
        ((EditText) sale.findViewById(R.id.editDniNumber)).setText(number);
        sale.findViewById(R.id.buttonCheck).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The step's Next button. */
    private static void next(SalePackageActivity sale) {
        sale.findViewById(R.id.button_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The check box of the package at the position of the second step's list, laid out. */
    private static CheckBox packageBox(SalePackageActivity sale, int position) {
        ListView list = sale.findViewById(R.id.listViewPackages);
        // A ListView creates child views only when laid out, so it is measured and laid out at
        // 1080 by 1920 first. The position is a child index, which equals the adapter position
        // only because the list is not scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position).findViewById(R.id.checkBoxPackage);
    }

    /** The name of the (one) package chosen, as the third step lists it. */
    private static String name(SalePackageActivity sale) {
        ListView list = sale.findViewById(R.id.listViewPackages);
        // Builds row 0 straight from the adapter, so no layout is needed to read its name.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    /** The first line of a list of the third step. */
    private static String item(Activity screen, int list) {
        return (String) ((ListView) screen.findViewById(list)).getAdapter().getItem(0);
    }

    /** Scans the code (the scanner hands it back) and hands back the message of the answer. */
    private static String scan(ScanRetailInvoiceActivity invoice, String code) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.buttonScan).performClick();
        // The scan button starts FullScannerActivity; its result is faked by putting the code
        // under the extra name that the request itself carries in RESULT_DATA.
        Intent scanner = shadowOf(invoice).getNextStartedActivity();
        assertEquals(FullScannerActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(invoice).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra(scanner.getStringExtra(FullScannerActivity.RESULT_DATA), code));
        return waitForDialogMessage(before);
    }

    /** The screen the activity started, running. */
    private static <T extends Activity> T next(Class<T> screen, Activity from) throws Exception {
        // Checks the intent's target class and then builds and starts that screen by hand from the
        // intent.
        Intent next = waitForNextActivity(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
