/*
 * Robolectric tests for the screen that registers a biometric reader's serial for the signed-in
 * user, driven from the main menu through the back office and reader set up by
 * FingerprintScreenTest. Each test reaches the screen with open(), which finds the drawer and grid
 * entries by their labels, then clicks views and checks dialog messages, the visible layouts and
 * the serials the back office stores. On the success path the reader's serial must be known before
 * the add button is clicked, which is why readerOpen() runs first. The refusal path detaches the
 * reader, so the serial is typed by hand.
 */
package com.seltevo.bss.viettelpos.v2.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.fingerprint.FingerprintScreenTest;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;
import com.seltevo.bss.viettelpos.v2.registerbiometric.activity.RegisterBiometricActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageManagementActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backoffice.Subscribers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20 from the utility grid (drawer "Utility", "Register biometric reader"): the serial of the
 * attached reader read and registered for the user, then listed; and the refusals of a serial.
 */
public class BiometricSerialTest extends FingerprintScreenTest {
    private Subscribers subscribers;

    @Before
    public void allowTheEntry() {
        subscribers = backOffice.subscribers;
        // Gives ana the function key for the grid entry; every test here needs it to reach the
        // screen.
        ana.functionKeys.add("m.utility.register.bio");
    }

    @Test
    public void theReadersSerialIsRegisteredAndListed() throws Exception {
        RegisterBiometricActivity screen = open();
        // The update button showing marks the screen as ready; ana has no serial yet, so the list
        // layout stays hidden.
        waitFor(() -> screen.findViewById(R.id.updateButton).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.listBiometricLayout).getVisibility());
        assertEquals(ana.staffCode, text(screen, R.id.codeText));

        // The screen keeps only the digits of the reader's serial, so the expected value drops
        // everything else; a serial "AB-12 34" would be expected as "1234".
        String serial = reader.serial().replaceAll("[^0-9]", "");
        // The screen opens the reader in the background; clicking add before its serial is known
        // would read an empty serial.
        readerOpen();
        click(screen, R.id.addImage);
        assertEquals(serial, text(screen, R.id.serialEdiText));
        assertEquals("The reader serial was registered", messageAfterClick(screen.findViewById(R.id.updateButton)));
        pressOk();
        // After a registration the list replaces the update button, and the serial is checked both
        // on screen and in the back office.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listBiometricLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.updateButton).getVisibility());
        assertEquals(Collections.singletonList(serial), listed(screen));
        assertEquals(Collections.singletonList(serial), subscribers.serials("ana"));
    }

    // ---- the rules and error paths -----------------------------------------------------------

    @Test
    public void withoutAReaderASerialIsTypedAndOnlyANewSerialOfDigitsIsSent() throws Exception {
        // bob already holds 123456, so ana typing it reaches the refusal for another user's
        // reader.
        subscribers.registerSerial("bob", "123456");
        // With no reader attached, add only reports that none is connected, and the serial has to
        // be typed.
        reader.detach(RuntimeEnvironment.getApplication());
        RegisterBiometricActivity screen = open();
        waitFor(() -> screen.findViewById(R.id.updateButton).getVisibility() == View.VISIBLE);
        assertEquals("No biometric reader is connected", messageAfterClick(screen.findViewById(R.id.addImage)));
        pressOk();

        // An empty field is refused before the digits check.
        assertEquals("Enter the reader serial", messageAfterClick(screen.findViewById(R.id.updateButton)));
        pressOk();
        ((EditText) screen.findViewById(R.id.serialEdiText)).setText("12a");
        assertEquals("The reader serial must have digits only", messageAfterClick(screen.findViewById(R.id.updateButton)));
        pressOk();
        // another user's reader
        ((EditText) screen.findViewById(R.id.serialEdiText)).setText("123456");
        assertEquals("The reader 123456 is already registered to another user",
                messageAfterClick(screen.findViewById(R.id.updateButton)));
        pressOk();
        // After every refusal the update button still shows and nothing is stored for ana.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.updateButton).getVisibility());
        assertTrue(subscribers.serials("ana").isEmpty());
    }

    // ---- the screens -------------------------------------------------------------------------

    /** Signs in as ana, opens the drawer's "Utility" and its grid entry "Register biometric reader". */
    private RegisterBiometricActivity open() throws Exception {
        MainActivity main = openMainMenu("ana", "secret1");
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = 0;
        // The scan has no upper bound, so it relies on the label being in the drawer.
        while (!"Utility".equals(drawer.getAdapter().getItem(position))) {
            position++;
        }
        drawer.performItemClick(null, position, position);
        SalePackageManagementActivity utility = next(SalePackageManagementActivity.class, main);
        GridView grid = utility.findViewById(R.id.gridView);
        position = 0;
        // The grid's items are Manager objects, matched by getName().
        while (!"Register biometric reader".equals(((Manager) grid.getAdapter().getItem(position)).getName())) {
            position++;
        }
        grid.performItemClick(null, position, position);
        return next(RegisterBiometricActivity.class, utility);
    }

    /** Waits for the reader, which the screen opens in the background, to tell its serial. */
    private static void readerOpen() throws Exception {
        waitFor(() -> !FingerScannerFactory.getDeviceSerial().isEmpty());
    }

    /** The screen the activity started, running. */
    private static <T extends Activity> T next(Class<T> screen, Activity from) throws Exception {
        // Waits for the intent the screen started, checks its target, then builds that activity
        // from the same intent so its extras reach the new screen.
        Intent next = waitForNextActivity(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so the caller's assertions see its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The serials the list shows. */
    private static List<String> listed(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.listBankCodeRV);
        // A RecyclerView has no children until it is measured and laid out; a 1080 by 1920 area is
        // enough for the short lists here, and only the rows that fit are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> serials = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            serials.add(((TextView) list.getChildAt(i).findViewById(R.id.serialText)).getText().toString());
        }
        return serials;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
