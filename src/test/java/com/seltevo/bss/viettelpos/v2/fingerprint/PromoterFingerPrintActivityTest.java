/*
 * Exercises the promoter fingerprint screen, reached by signing in a user flagged both as needing
 * a fingerprint and as a promoter. The first test submits fingers 1, 2 and 3 in turn. After one
 * finger the screen asks for more, and the back office holds one record under the user's document
 * type and number; after three it reports success and holds three. The second test opens the
 * screen from a fresh Intent after sign-in instead of the intent sign-in returned. It expects the
 * no-account text and the screen finishing.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.promoter.fingerprint.PromoterFingerPrintActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromoterFingerPrintActivityTest extends FingerprintScreenTest {

    @Test
    public void signInStoresThePromotersFingerprintsUntilThereAreEnough() throws Exception {
        ana.fingerprintRequired = true;
        ana.promoter = true;
        Intent next = signIn("ana", "secret1");
        assertEquals(PromoterFingerPrintActivity.class.getName(), next.getComponent().getClassName());
        final PromoterFingerPrintActivity screen = Robolectric.buildActivity(PromoterFingerPrintActivity.class, next).setup().get();
        final TextView account = screen.findViewById(R.id.promoter_finger_print_account);
        // The account view shows the user name once the screen has loaded it; capturing before
        // that would run against a screen with no account.
        waitFor(() -> "ana".equals(account.getText().toString()));

        capture(screen, R.id.btnCapture, FakeReader.finger(1));
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Capture more fingers", waitForDialogMessage(null));
        // Stored records are keyed by id type "1" and number 41234567 from the base setup, not by
        // the user name, so one submit adds exactly one record.
        assertEquals(1, backOffice.fingerprints.stored("1", "41234567").size());

        capture(screen, R.id.btnCapture, FakeReader.finger(2));
        screen.findViewById(R.id.btnSubmit).performClick();
        // The reply to the second submit is waited on but not checked. The third submit's success
        // appears in txtMessage rather than in a dialog, which is why the wait below reads that
        // view.
        waitForDialogMessage(ShadowDialog.getLatestDialog());
        capture(screen, R.id.btnCapture, FakeReader.finger(3));
        screen.findViewById(R.id.btnSubmit).performClick();
        final TextView message = screen.findViewById(R.id.txtMessage);
        waitFor(() -> "The fingerprints were stored".equals(message.getText().toString()));
        assertEquals(3, backOffice.fingerprints.stored("1", "41234567").size());
    }

    @Test
    public void openedBeforeTheUsersDataIsLoadedTheScreenShowsNoAccountAndCloses() throws Exception {
        // sign-in clears the user's data; the menu's entry opens the screen before it is loaded again
        signIn("ana", "secret1");
        PromoterFingerPrintActivity screen = Robolectric.buildActivity(PromoterFingerPrintActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PromoterFingerPrintActivity.class)).setup().get();
        // idleFor advances the main looper's clock by 200 ms and runs the work scheduled in that
        // window, so a delayed finish has happened before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Without loaded user data, the account view shows the no-account string instead of a user
        // name.
        assertEquals(screen.getString(R.string.txt_no_acc),
                ((TextView) screen.findViewById(R.id.promoter_finger_print_account)).getText().toString());
        assertTrue(screen.isFinishing());
    }
}
