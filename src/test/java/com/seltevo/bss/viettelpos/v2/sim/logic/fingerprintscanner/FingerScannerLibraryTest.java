/*
 * Checks that when the driver's native library cannot be loaded, the factory falls back to an
 * EmptyFingerPrintScanner with status LOAD_LIBRARY_ERROR whose capture only reports an error. No
 * driver shadows are configured, so the driver's real library load runs and fails.
 */
package com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner;

import android.app.Activity;

import com.seltevo.bss.viettelpos.v2.device.FakeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A reader whose driver library is missing (here the driver is not instrumented, so its
 * System.loadLibrary really runs and fails, as on a phone without the library).
 */
@RunWith(RobolectricTestRunner.class)
public class FingerScannerLibraryTest {
    /**
     * JUnit creates a new instance per test, so each test gets a fresh activity; teardown destroys
     * it and the static factory.
     */
    private final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
        FingerScannerFactory.destroy();
        Timber.uprootAll();
    }

    @Test
    public void aDriverThatCannotLoadGivesTheLibraryErrorStandIn() {
        FakeReader.attach(screen.get(), true);

        FingerScannerFactory.getFingerPrintScanner(screen.get(), true);
        FingerScannerFactory.createInstance();

        FingerPrintScannerBase scanner = FingerScannerFactory.fingerPrintScannerImp;
        assertTrue(scanner instanceof EmptyFingerPrintScanner);
        assertEquals(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR, ((EmptyFingerPrintScanner) scanner).getStatus());
        // A one-element array lets the anonymous listener store the message; the empty scanner
        // calls back before onCapture returns, so it is read right away with no waiting.
        final String[] error = new String[1];
        scanner.onCapture(new FingerPrintScannerBase.CaptureFingerListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint fingerPrint) {
            }

            @Override
            public void onErrorExecute(String message) {
                error[0] = message;
            }
        });
        assertEquals("The fingerprint reader could not be started", error[0]);
    }
}
