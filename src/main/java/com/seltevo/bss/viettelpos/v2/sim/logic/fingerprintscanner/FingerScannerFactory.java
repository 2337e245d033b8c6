/*
 * Keeps one scanner at a time in the static fingerPrintScannerImp, along with the screens that
 * asked for one, held weakly so a finished activity can be collected. getFingerPrintScanner
 * registers the caller as the newest screen and builds a fresh scanner for it, releasing the
 * previous one; createInstance must follow to open it. onResume picks the newest live screen and
 * rebuilds when the scanner belongs to another screen or, for screens that follow attachment, when
 * a reader appeared or vanished. onStop and destroy release the scanner once its screen is
 * leaving.
 */
package com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fingerprint reader of the screen in front, shared by the screens as fingerPrintScannerImp:
 * a NewFingerPrintScanner when a supported reader is attached, else an EmptyFingerPrintScanner
 * saying why there is none. One reader serves one screen at a time: a screen that sets up its
 * scanner releases the one before, and a screen coming back (onResume) gets its own again.
 */
public class FingerScannerFactory {
    /**
     * Null after release until the next setUp or createEmptyFingerPrint, and after destroy;
     * callers read it directly.
     */
    public static FingerPrintScannerBase fingerPrintScannerImp;

    /** The screens that use the reader, the newest last. */
    private static final List<Screen> screens = new ArrayList<>();
    /** The screen fingerPrintScannerImp was set up for. */
    private static Screen current;

    private static final class Screen {
        final WeakReference<Activity> activity;
        /**
         * Whether onResume rebuilds this screen's scanner when a reader is plugged in or out.
         */
        final boolean followAttach;

        Screen(Activity activity, boolean followAttach) {
            this.activity = new WeakReference<>(activity);
            this.followAttach = followAttach;
        }

        /** Gone, or on its way out. */
        boolean isLeaving() {
            Activity screen = activity.get();
            // isDestroyed exists only from API 17; older versions rely on isFinishing alone.
            return screen == null || screen.isFinishing()
                    || (Build.VERSION.SDK_INT >= 17 && screen.isDestroyed());
        }
    }

    private FingerScannerFactory() {
    }

    public static FingerPrintScannerBase getFingerPrintScanner(Activity activity) {
        return getFingerPrintScanner(activity, false);
    }

    public static FingerPrintScannerBase getFingerPrintScanner(Fragment fragment) {
        return getFingerPrintScanner(fragment.getActivity(), false);
    }

    /**
     * Sets up the scanner of the screen; the caller opens it with createInstance() (or
     * fingerPrintScannerImp.onCreate()).
     *
     * @param followAttach true: onResume() follows the USB attachment, taking up (and opening) a
     *                     reader attached since and dropping one detached since
     */
    public static FingerPrintScannerBase getFingerPrintScanner(Activity activity, boolean followAttach) {
        // Drops dead screens and any earlier entry for this activity, so an activity is listed
        // once, at the end, and becomes the front screen.
        for (Iterator<Screen> it = screens.iterator(); it.hasNext(); ) {
            Screen screen = it.next();
            if (screen.isLeaving() || screen.activity.get() == activity) {
                it.remove();
            }
        }
        Screen screen = new Screen(activity, followAttach);
        screens.add(screen);
        setUp(screen);
        return fingerPrintScannerImp;
    }

    private static void setUp(Screen screen) {
        // The previous scanner is destroyed before the new one is built, so only one scanner ever
        // holds the reader.
        release();
        current = screen;
        Activity activity = screen.activity.get();
        // findReader compares ids only, so no driver is loaded here; a NewFingerPrintScanner
        // touches the device only from onCreate.
        UsbDevice reader = NewFingerPrintScanner.findReader(activity);
        if (reader != null) {
            fingerPrintScannerImp = new NewFingerPrintScanner(activity, reader);
        } else {
            fingerPrintScannerImp = new EmptyFingerPrintScanner(activity, EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND);
        }
    }

    private static void release() {
        if (fingerPrintScannerImp != null) {
            try {
                fingerPrintScannerImp.onDestroy();
            } catch (Throwable ignored) {
                // a reader that failed to start has nothing to release
            }
        }
        fingerPrintScannerImp = null;
    }

    /** Opens the reader; one whose driver cannot load gives way to an EmptyFingerPrintScanner. */
    public static void createInstance() {
        // Nothing to open after destroy, or after createEmptyFingerPrint found no live screen.
        if (fingerPrintScannerImp == null) {
            return;
        }
        try {
            fingerPrintScannerImp.onCreate();
        } catch (Throwable e) {
            createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);
        }
    }

    /** Puts the stand-in saying why there is no reader in place of the current scanner. */
    public static void createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS status) {
        // The activity is read before release clears the scanner; with no current screen, or a
        // collected activity, the result is no scanner at all.
        Activity activity = current == null ? null : current.activity.get();
        release();
        if (activity != null) {
            fingerPrintScannerImp = new EmptyFingerPrintScanner(activity, status);
        }
    }

    /**
     * Called by a screen coming to the front: when it is not the screen of the current scanner (the
     * user came back from another reader screen), it gets its own again, opened; a screen that
     * follows the attachment takes up a reader attached since and drops one detached since.
     */
    public static void onResume() {
        Screen front = null;
        for (Iterator<Screen> it = screens.iterator(); it.hasNext(); ) {
            Screen screen = it.next();
            if (screen.isLeaving()) {
                it.remove();
            } else {
                front = screen;
            }
        }
        // With no live screen there is nothing to set up, and the current scanner is left as it
        // is.
        if (front == null) {
            return;
        }
        // front is the newest live screen. For example, when screen B finishes on top of A, B is
        // dropped in the loop above, front becomes A, and A gets a new scanner, opened.
        if (front != current) {
            setUp(front);
            createInstance();
            return;
        }
        if (!front.followAttach) {
            return;
        }
        Activity activity = front.activity.get();
        UsbDevice attached = NewFingerPrintScanner.findReader(activity);
        // missing means no reader was found, as opposed to a failed library, which a newly
        // attached reader would not fix. detached means the open reader is gone or a different
        // device is now attached. A LOAD_LIBRARY_ERROR scanner is therefore never rebuilt here.
        boolean missing = fingerPrintScannerImp instanceof EmptyFingerPrintScanner
                && ((EmptyFingerPrintScanner) fingerPrintScannerImp).getStatus() == EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND;
        boolean detached = fingerPrintScannerImp instanceof NewFingerPrintScanner
                && (attached == null || !attached.equals(((NewFingerPrintScanner) fingerPrintScannerImp).getDevice()));
        if ((missing && attached != null) || detached) {
            setUp(front);
            createInstance();
        }
    }

    /** Called by a screen leaving the front: a screen that is finishing releases its reader now. */
    public static void onStop() {
        if (fingerPrintScannerImp != null) {
            fingerPrintScannerImp.onStop();
        }
        // A finishing screen releases the reader already at onStop instead of waiting for destroy.
        if (current != null && current.isLeaving()) {
            destroy();
        }
    }

    /**
     * Called by a screen that ends: releases the reader, unless it serves another screen (the one
     * the user came back to).
     */
    public static void destroy() {
        // The reader is kept while the current screen is alive and not being recreated, so a
        // destroy from another, older screen cannot release the front screen's reader; a
        // configuration change does release it.
        if (current != null && !current.isLeaving() && !isChangingConfigurations(current)) {
            return;
        }
        release();
        if (current != null) {
            screens.remove(current);
        }
        current = null;
    }

    private static boolean isChangingConfigurations(Screen screen) {
        Activity activity = screen.activity.get();
        return activity != null && activity.isChangingConfigurations();
    }

    /** The serial of the attached reader, "" when there is none (or it is not open yet). */
    public static String getDeviceSerial() {
        return fingerPrintScannerImp == null ? "" : fingerPrintScannerImp.getSerial();
    }
}
