/*
 * Drives an attached USB fingerprint reader for one screen through the Reader interface, with
 * FduReader and BioMiniReader adapting the two driver families. reader holds the current driver
 * instance and opened says whether it is usable. Every driver call is queued on the shared
 * READER_THREAD, and each queued task first checks that its reader is still current, so a task
 * queued before onDestroy finds reader null and neither opens nor captures. A granted permission
 * arrives through onActivityResult or is noticed in onResume, and a capture can also open the
 * reader late or ask for permission again.
 */
package com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.biomini.BioMiniAndroid;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import ValdaTor.Driver.DeviceInfoParam;
import ValdaTor.Driver.Fdu06ISensor;
import ValdaTor.Driver.Fdu07ISensor;
import ValdaTor.Driver.Fdu08ISensor;
import ValdaTor.Driver.ISensor;

/**
 * The USB fingerprint reader attached to the phone: an FDU reader (UPx, U10, U20A, U20AP; driven by
 * ValdaTor.Driver) or a BioMini (com.android.biomini). onCreate loads the reader's driver (a driver
 * whose native library is missing throws here, and the factory puts an EmptyFingerPrintScanner in
 * its place), asks for the USB permission when the app lacks it and opens the reader. A capture
 * takes one image, checks its quality against FingerPrint.IMAGE_QUALITY, makes its template and
 * fills FINGER_PRINT.
 * <p>
 * The reader is one device and its drivers keep the USB connection in static fields, so the work
 * of every scanner (open, capture, close) runs in turn on one background thread; the listener is
 * called on the main thread.
 */
public class NewFingerPrintScanner extends FingerPrintScannerBase {
    private static final String TAG = "NewFingerPrintScanner";

    /** Vendor id of the FDU readers. */
    public static final int FDU_VENDOR_ID = 4450;
    /** Vendor id of the BioMini readers. */
    public static final int BIOMINI_VENDOR_ID = 5841;
    /** FDU product ids and the driver of each: UPx (FDU06), U10 (FDU07), U20A and U20AP (FDU08). */
    private static final int PID_UPX = 8705;
    private static final int PID_U10 = 8707;
    private static final int PID_U20A = 8768;
    private static final int PID_U20AP = 8736;

    /**
     * Request code of the USB permission answer: the system sends it to the screen's
     * onActivityResult, which hands it to {@link #onActivityResult}.
     */
    public static final int REQUEST_USB_PERMISSION = 0x5553;

    /**
     * One daemon thread serves every scanner. Tasks run one at a time in submission order, so a
     * close queued by a released scanner finishes before an open queued by its successor, and the
     * thread never keeps the process alive.
     */
    private static final ExecutorService READER_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "fingerprint-reader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final UsbManager usbManager;
    private final UsbDevice device;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the main thread and read on the reader thread; volatile makes the null set by
     * onDestroy visible to tasks already queued.
     */
    private volatile Reader reader;
    private volatile boolean opened;
    /**
     * Stays "" until an open succeeds; getSerial reads it from the main thread.
     */
    private volatile String serial = "";

    public NewFingerPrintScanner(Activity activity, UsbDevice device) {
        super(activity);
        this.usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        this.device = device;
    }

    /** The first attached reader of a kind this class drives, or null. */
    public static UsbDevice findReader(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // No USB service, or no device list, means no reader.
        if (manager == null || manager.getDeviceList() == null) {
            return null;
        }
        // getDeviceList is a map keyed by device name, so "first" follows that map's iteration
        // order, not the order in which readers were plugged in.
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (isSupported(device)) {
                return device;
            }
        }
        return null;
    }

    /** By vendor and product id only: loading a driver class here would load its native library. */
    static boolean isSupported(UsbDevice device) {
        int productId = device.getProductId();
        if (device.getVendorId() == FDU_VENDOR_ID) {
            return productId == PID_UPX || productId == PID_U10 || productId == PID_U20A || productId == PID_U20AP;
        }
        // Any other vendor, or a BioMini with another product id, is unsupported.
        return device.getVendorId() == BIOMINI_VENDOR_ID && (productId == 1030 || productId == 1031 || productId == 1033);
    }

    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public void onCreate() {
        // The driver is built here rather than in the constructor, so a missing native library
        // throws from onCreate, where FingerScannerFactory.createInstance catches it.
        reader = createReader();
        if (usbManager.hasPermission(device)) {
            open();
        } else {
            // Without permission, the open waits for onActivityResult or the next onResume.
            requestPermission();
        }
    }

    /** A reader whose permission was granted while the screen was away (the dialog) is opened now. */
    @Override
    public void onResume() {
        // !opened avoids a second open; open() checks again on the reader thread because an
        // earlier queued open may still be pending.
        if (reader != null && !opened && usbManager.hasPermission(device)) {
            open();
        }
    }

    @Override
    public void onDestroy() {
        final Reader closing = reader;
        // reader is cleared at once so already queued tasks see the change and stop; the close is
        // queued behind them, so it never runs in the middle of a capture.
        reader = null;
        if (closing != null) {
            READER_THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    closing.close();
                }
            });
        }
    }

    /** The answer to the USB permission request: a granted reader is opened. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers with another request code, or arriving after onDestroy, are ignored.
        if (requestCode != REQUEST_USB_PERMISSION || data == null || reader == null) {
            return;
        }
        if (data.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            open();
        } else {
            // A refusal is only logged; the next capture finds the reader unopened, reports the
            // denial and asks again.
            Log.w(TAG, "USB permission refused for " + device.getDeviceName());
        }
    }

    @Override
    public String getSerial() {
        return serial;
    }

    @Override
    public void onCapture(final CaptureFingerListener listener) {
        // Called synchronously on the caller's thread, before any work is queued.
        listener.onPreExecute();
        // The reader is taken now, so a capture started before onDestroy is recognised as stale on
        // the reader thread.
        final Reader capturing = reader;
        READER_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                capture(capturing, listener);
            }
        });
    }

    private Reader createReader() {
        // BioMini readers are chosen by vendor; every other supported device is an FDU reader,
        // picked by product id.
        if (device.getVendorId() == BIOMINI_VENDOR_ID) {
            return new BioMiniReader(new BioMiniAndroid(usbManager), device);
        }
        ISensor sensor;
        switch (device.getProductId()) {
            case PID_UPX:
                sensor = new Fdu06ISensor();
                break;
            case PID_U10:
                sensor = new Fdu07ISensor();
                break;
            // PID_U20A and PID_U20AP both use the FDU08 driver.
            default:
                sensor = new Fdu08ISensor();
                break;
        }
        return new FduReader(sensor, activity.getApplicationContext(), usbManager, device);
    }

    private void open() {
        final Reader opening = reader;
        READER_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // Skips when an earlier task already opened the reader, or when the reader was
                // cleared or replaced after this task was queued.
                if (!opened && opening == reader) {
                    openNow(opening);
                }
            }
        });
    }

    /** On the reader thread. */
    private boolean openNow(Reader opening) {
        long error = opening.open();
        // On failure opened stays false, so the next capture tries to open again.
        if (error != 0) {
            Log.e(TAG, "could not open " + device.getDeviceName() + ": error " + error);
            return false;
        }
        // serial is written before opened, so any thread that sees opened as true also sees the
        // serial.
        serial = opening.serial();
        opened = true;
        return true;
    }

    private void requestPermission() {
        // FLAG_ONE_SHOT lets the pending intent answer a single permission request.
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= 31) {
            // the system adds EXTRA_PERMISSION_GRANTED to the intent
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // The answer intent is limited to this package, and createPendingResult routes it to the
        // screen's onActivityResult with REQUEST_USB_PERMISSION.
        Intent answer = new Intent().setPackage(activity.getPackageName());
        usbManager.requestPermission(device, activity.createPendingResult(REQUEST_USB_PERMISSION, answer, flags));
    }

    /** On the reader thread: image, quality, template, FINGER_PRINT. */
    private void capture(Reader capturing, CaptureFingerListener listener) {
        // A reader cleared or replaced after the capture was queued fails with the library message
        // instead of touching a closed driver.
        if (capturing == null || capturing != reader) {
            fail(listener, activity.getString(R.string.error_could_not_load_fp_library));
            return;
        }
        // A reader not yet opened is opened here when permission exists, so a capture right after
        // the permission dialog still works.
        if (!opened) {
            if (!usbManager.hasPermission(device)) {
                fail(listener, activity.getString(R.string.error_fp_permission_denied));
                // asked again, so that the next capture can work
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestPermission();
                    }
                });
                return;
            }
            if (!openNow(capturing)) {
                fail(listener, activity.getString(R.string.error_could_not_load_fp_library));
                return;
            }
        }
        int width = capturing.width();
        int height = capturing.height();
        // One byte per pixel, with the size taken from the driver after open; for example, a 260 x
        // 300 image needs 78000 bytes.
        byte[] image = new byte[width * height];
        long error = capturing.capture(image);
        // Any nonzero driver code fails the capture and is shown in the message, cast to int.
        if (error != 0) {
            fail(listener, activity.getString(R.string.error_fp_capture_failed, (int) error));
            return;
        }
        int quality = capturing.quality(image, width, height);
        // The message shows both the quality reached and the required FingerPrint.IMAGE_QUALITY.
        if (quality < FingerPrint.IMAGE_QUALITY) {
            fail(listener, activity.getString(R.string.error_fp_poor_quality, quality, FingerPrint.IMAGE_QUALITY));
            return;
        }
        byte[] pk = capturing.template(image);
        // A missing template is reported through the capture-failed message with -1 as its code.
        if (pk == null) {
            fail(listener, activity.getString(R.string.error_fp_capture_failed, -1));
            return;
        }
        // The shared FINGER_PRINT is filled on the reader thread before the listener is posted, so
        // onPostExecute sees the new values.
        FINGER_PRINT.set(image, width, height, pk, serial);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPostExecute(FINGER_PRINT);
            }
        });
    }

    /**
     * Every result reaches the listener through the main looper, whichever thread produced it.
     */
    private void fail(final CaptureFingerListener listener, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onErrorExecute(message);
            }
        });
    }

    /** What a capture needs of a reader's driver; every call runs on the reader thread. */
    private interface Reader {
        /** 0, or the driver's error code. */
        long open();

        /**
         * Valid only after a successful open.
         */
        String serial();

        /**
         * Image width and height in pixels, known only after open.
         */
        int width();

        int height();

        /** One grey image of width x height into image: 0, or the driver's error code. */
        long capture(byte[] image);

        /** The driver's image quality, 0-100. */
        int quality(byte[] image, int width, int height);

        /** The template (pk) of the image, or null when the driver could not make one. */
        byte[] template(byte[] image);

        /**
         * Runs on the reader thread, queued there by onDestroy.
         */
        void close();
    }

    /** An FDU reader through its ISensor driver. */
    private static final class FduReader implements Reader {
        private final ISensor sensor;
        /**
         * Filled by getDeviceInfo during open with the image size and the serial.
         */
        private final DeviceInfoParam info = new DeviceInfoParam();

        FduReader(ISensor sensor, Context context, UsbManager usbManager, UsbDevice device) {
            this.sensor = sensor;
            // Binds the driver to this context, USB manager and device; nothing is opened until
            // open().
            sensor.setApplicationContext(context);
            sensor.getSGUsbInterface().setUsbManager(usbManager);
            sensor.getSGUsbInterface().setDevice(device);
        }

        @Override
        public long open() {
            // getDeviceInfo runs only after openDevice succeeds; when the open works but the query
            // fails, the query's code is returned.
            long error = sensor.openDevice(0);
            if (error == 0) {
                error = sensor.getDeviceInfo(info);
            }
            return error;
        }

        @Override
        public String serial() {
            // deviceSN is a fixed-size byte array: the serial ends at the first zero byte or at
            // the array's end, and is then read as ASCII and trimmed.
            int length = 0;
            while (length < info.deviceSN.length && info.deviceSN[length] != 0) {
                length++;
            }
            return new String(info.deviceSN, 0, length, Charset.forName("US-ASCII")).trim();
        }

        @Override
        public int width() {
            return info.imageWidth;
        }

        @Override
        public int height() {
            return info.imageHeight;
        }

        @Override
        public long capture(byte[] image) {
            return sensor.getImage(image);
        }

        /**
         * The measure the driver's getImageEx holds each image to (IprocUtilCheckImageQuality2). The
         * driver keeps it to itself and its getImageEx only says whether an image reached a level,
         * so it is called directly to tell the user the quality reached.
         */
        @Override
        public int quality(byte[] image, int width, int height) {
            try {
                Method measure = sensor.getClass().getDeclaredMethod("IprocUtilCheckImageQuality2",
                        int.class, int.class, byte[].class);
                measure.setAccessible(true);
                return (Integer) measure.invoke(sensor, width, height, image);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("image quality", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("image quality", e);
            }
        }

        /** The FDU drivers make no template: the pk is the SHA-256 digest of the image. */
        @Override
        public byte[] template(byte[] image) {
            try {
                // SHA-256 always gives a 32-byte pk, whatever the image size.
                return MessageDigest.getInstance("SHA-256").digest(image);
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }

        @Override
        public void close() {
            sensor.close();
        }
    }

    /** A BioMini reader through BioMiniAndroid. */
    private static final class BioMiniReader implements Reader {
        /**
         * Size of the buffer passed to UFA_ExtractTemplate; the result is cut to the length the
         * driver reports.
         */
        private static final int MAX_TEMPLATE = 1024;
        private final BioMiniAndroid bioMini;
        private final UsbDevice device;

        BioMiniReader(BioMiniAndroid bioMini, UsbDevice device) {
            this.bioMini = bioMini;
            this.device = device;
        }

        @Override
        public long open() {
            int error = bioMini.UFA_SetDevice(device);
            // UFA_Init runs only when UFA_SetDevice returned 0; otherwise that first error code is
            // returned.
            return error != 0 ? error : bioMini.UFA_Init();
        }

        @Override
        public String serial() {
            return bioMini.UFA_GetSerialNumber().trim();
        }

        @Override
        public int width() {
            return bioMini.getImageWidth();
        }

        @Override
        public int height() {
            return bioMini.getImageHeight();
        }

        @Override
        public long capture(byte[] image) {
            return bioMini.UFA_CaptureSingle(image);
        }

        /** The reader's own score (0-100), not NFIQ. */
        @Override
        public int quality(byte[] image, int width, int height) {
            int[] score = new int[1];
            // score receives the driver's value; a nonzero return code gives quality 0, which
            // capture reports as poor quality unless IMAGE_QUALITY is 0.
            return bioMini.UFA_GetFPQuality(image, width, height, score, 0) == 0 ? score[0] : 0;
        }

        @Override
        public byte[] template(byte[] image) {
            byte[] template = new byte[MAX_TEMPLATE];
            int[] size = new int[1];
            int[] max = new int[1];
            // size[0] receives the template's length, and a nonzero return means no template.
            if (bioMini.UFA_ExtractTemplate(template, size, max, MAX_TEMPLATE) != 0) {
                return null;
            }
            // The 1024-byte buffer is trimmed to size[0]; for example, a 384-byte template yields
            // a 384-byte array.
            return Arrays.copyOf(template, size[0]);
        }

        @Override
        public void close() {
            bioMini.UFA_Uninit();
        }
    }
}
