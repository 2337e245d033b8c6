/*
 * Checks the capture path of FingerScannerFactory on Robolectric, with FakeReader's shadows
 * standing for the USB connection and the driver natives. Each test attaches a reader or none,
 * sets the scanner up as the screens do, captures, and then inspects the Outcome and the shared
 * static FINGER_PRINT. The factory, FINGER_PRINT and the required quality are static, so every
 * test resets them: setup fixes the quality at 80 and builds a fresh activity, and teardown
 * destroys the activity and the factory and removes the Timber trees.
 */
package com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.seltevo.bss.viettelpos.v2.device.FakeReader;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;

import timber.log.Timber;

import static com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase.FINGER_PRINT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules a capture rests on, with the reader as a screen sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeReader.Connection.class, FakeReader.Fdu06Natives.class},
        instrumentedPackages = "ValdaTor.Driver")
public class FingerScannerFactoryTest {
    private ActivityController<Activity> screen;

    /** What the capture handed to its listener. */
    private static class Outcome implements FingerPrintScannerBase.CaptureFingerListener {
        volatile boolean done;
        FingerPrint fingerPrint;
        String error;

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(FingerPrint fingerPrint) {
            this.fingerPrint = fingerPrint;
            done = true;
        }

        @Override
        public void onErrorExecute(String message) {
            error = message;
            done = true;
        }
    }

    @Before
    public void openScreen() {
        // With 80 required, the striped image (quality 16) fails and FakeReader.finger(2) passes.
        FingerPrint.IMAGE_QUALITY = 80;
        screen = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
        FingerScannerFactory.destroy();
        Timber.uprootAll();
    }

    /** As the screens do: set up, clear the last capture, open. */
    private FingerPrintScannerBase setUpReader() {
        // The order matters: the factory is first given the activity, FINGER_PRINT is cleared so
        // that an earlier capture cannot pass as this one, and only then does createInstance pick
        // the scanner for the attached reader.
        FingerScannerFactory.getFingerPrintScanner(screen.get(), true);
        FINGER_PRINT.reset();
        FingerScannerFactory.createInstance();
        return FingerScannerFactory.fingerPrintScannerImp;
    }

    private static Outcome capture(FingerPrintScannerBase scanner) throws InterruptedException {
        Outcome outcome = new Outcome();
        scanner.onCapture(outcome);
        // Polls every 20 ms for up to 20 s, idling the main looper each round so that callbacks
        // posted there run; if no callback comes in time, the assertion fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!outcome.done) {
            assertTrue("no answer from the reader", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void withoutAReaderTheCaptureSaysNoneIsAttached() throws Exception {
        FingerPrintScannerBase scanner = setUpReader();

        assertTrue(scanner instanceof EmptyFingerPrintScanner);
        assertEquals(EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND, ((EmptyFingerPrintScanner) scanner).getStatus());
        assertEquals("No fingerprint reader is attached", capture(scanner).error);
        assertEquals("", FingerScannerFactory.getDeviceSerial());
    }

    @Test
    public void aReaderTheUserDidNotAllowFailsTheCaptureWithThatReason() throws Exception {
        // false attaches the reader without the user's permission, so the capture fails even
        // though a finger image is on it.
        FakeReader reader = FakeReader.attach(screen.get(), false);
        reader.putFinger(FakeReader.finger(1));
        FingerPrintScannerBase scanner = setUpReader();

        assertTrue(scanner instanceof NewFingerPrintScanner);
        assertEquals("The fingerprint reader was not allowed", capture(scanner).error);
        assertFalse(FINGER_PRINT.isHaveFingerImage());
    }

    @Test
    public void aPoorImageFailsWithItsQualityAndLeavesNoFingerPrint() throws Exception {
        FakeReader reader = FakeReader.attach(screen.get(), true);
        byte[] faint = new byte[FakeReader.WIDTH * FakeReader.HEIGHT];
        for (int i = 0; i < faint.length; i++) {
            // Pixels 0 to 6 are 120, pixels 7 to 13 are 140, and so on, giving a low-contrast
            // image that the quality check scores 16.
            faint[i] = (byte) (120 + (i / 7) % 2 * 20);    // stripes 20 grey levels apart
        }
        reader.putFinger(faint);

        Outcome outcome = capture(setUpReader());

        assertEquals("The fingerprint is not clear enough (quality 16, at least 80); capture it again", outcome.error);
        assertFalse(FINGER_PRINT.isHaveFingerImage());
        assertNull(FINGER_PRINT.getPk());
    }

    @Test
    public void aClearImageFillsTheFingerPrintWithImageTemplateAndSerial() throws Exception {
        FakeReader reader = FakeReader.attach(screen.get(), true);
        byte[] finger = FakeReader.finger(2);
        reader.putFinger(finger);

        Outcome outcome = capture(setUpReader());

        assertNull(outcome.error);
        // The listener gets the shared instance itself, filled with the raw image in Base64, its
        // SHA-256 as pk, and the reader's serial, which the factory also reports.
        assertTrue(outcome.fingerPrint == FINGER_PRINT);
        assertEquals(Base64.encodeToString(finger, Base64.NO_WRAP), FINGER_PRINT.getEncodeBase64());
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(finger), FINGER_PRINT.getPk());
        assertEquals(reader.serial(), FINGER_PRINT.getSerial());
        assertEquals(reader.serial(), FingerScannerFactory.getDeviceSerial());
        assertEquals(FakeReader.WIDTH, FINGER_PRINT.getFingerPrintBmp().getWidth());
    }
}
