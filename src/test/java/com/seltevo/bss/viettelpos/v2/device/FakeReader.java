/*
 * Emulates a USB fingerprint reader for Robolectric tests. attach builds a UsbDevice with the
 * reader's ids, files the reader under the device name in a static map, and hands the device to
 * the shadow UsbManager. The Connection shadow finds the reader through the connection's device,
 * sending control transfers to control and bulk-in transfers to bulkIn, which play the reader's
 * side of the protocol. A vendor start request takes a snapshot of the current finger, or of a
 * bare frame, into stream; bulk reads then hand it out piece by piece until a stop request.
 * Fdu06Natives gives plain Java results for the driver calls the capture needs.
 */
package com.seltevo.bss.viettelpos.v2.device;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ValdaTor.Driver.Fdu06ISensor;

import static org.robolectric.Shadows.shadowOf;

/**
 * A stand-in for the USB fingerprint reader (the vendor's readers and native libraries can't be
 * had): an FDU06 reader (UPx, vendor 4450, product 8705) attached through Robolectric's UsbManager,
 * whose USB side plays the reader's protocol as the ValdaTor driver uses it, and whose driver
 * natives get a plain Java behaviour. A test attaches it, puts a finger (a grey image of WIDTH x
 * HEIGHT) and lets the app capture:
 * <pre>
 * &#64;Config(shadows = {FakeReader.Connection.class, FakeReader.Fdu06Natives.class},
 *         instrumentedPackages = "ValdaTor.Driver")
 * ...
 * FakeReader reader = FakeReader.attach(context, true);
 * reader.putFinger(FakeReader.finger(1));
 * </pre>
 * The driver package is instrumented, so its System.loadLibrary does nothing and its natives return
 * defaults unless Fdu06Natives gives them (robolectric.properties leaves it out: without the
 * stand-in a driver's library fails to load, as on a phone without it).
 */
public final class FakeReader {
    /** The image the reader gives (its frame window is the image). */
    public static final int WIDTH = 260;
    /**
     * Both ids go into the device descriptor low byte first: 4450 is 0x1162 and 8705 is 0x2201.
     */
    public static final int HEIGHT = 300;
    public static final int VENDOR_ID = 4450;
    public static final int PRODUCT_ID = 8705;

    /** The readers attached, by USB device name. */
    private static final Map<String, FakeReader> attached = new HashMap<>();
    /**
     * The first reader gets address 2, the next 3, and so on. The Resetter clears only the map, so
     * addresses keep rising across tests in one run.
     */
    private static int nextAddress = 2;

    private final UsbDevice device;
    private final String serial;
    private final byte[] firmwareData = firmwareData();
    /**
     * volatile, so that a finger the test puts or lifts is seen by control() on whichever thread
     * does the transfer.
     */
    private volatile byte[] finger;
    /** The frame being sent after a start-image request, and how much of it was read. */
    private byte[] stream;
    /**
     * Guarded by the synchronized control and bulkIn; streamRead counts bytes handed out,
     * including those past the frame's end.
     */
    private int streamRead;

    private FakeReader(UsbDevice device, String serial) {
        this.device = device;
        this.serial = serial;
    }

    /**
     * Attaches a reader; with permission false the app must ask for it (and nobody grants it unless
     * the test calls grantPermission).
     */
    public static FakeReader attach(Context context, boolean permission) {
        int address = nextAddress++;
        // Address 2 gives /dev/bus/usb/001/002 and serial UPX000000000002: 3 letters and 12
        // digits, the 15 characters control() sends.
        String name = String.format("/dev/bus/usb/001/%03d", address);
        FakeReader reader = new FakeReader(usbDevice(name), String.format("UPX%012d", address));
        // Locked because the Connection shadow reads the map through of() and reset().
        synchronized (attached) {
            attached.put(name, reader);
        }
        // With false, UsbManager reports no permission for the device until grantPermission is
        // called.
        shadowOf(usbManager(context)).addOrUpdateUsbDevice(reader.device, permission);
        return reader;
    }

    public void grantPermission(Context context) {
        // Calls the shadow UsbManager's grantPermission by name with this reader's device.
        ReflectionHelpers.callInstanceMethod(shadowOf(usbManager(context)), "grantPermission",
                ClassParameter.from(UsbDevice.class, device));
    }

    public void detach(Context context) {
        // Once it is out of the map, the connection's transfers return -1 and claimInterface
        // fails.
        shadowOf(usbManager(context)).removeUsbDevice(device);
        synchronized (attached) {
            attached.remove(device.getDeviceName());
        }
    }

    /** A finger on the reader: WIDTH x HEIGHT grey levels, row by row. */
    public void putFinger(byte[] greyImage) {
        // Exactly WIDTH x HEIGHT = 78000 bytes, or it is refused.
        if (greyImage.length != WIDTH * HEIGHT) {
            throw new IllegalArgumentException("a finger image has " + WIDTH * HEIGHT + " pixels");
        }
        // A copy, so later changes to the caller's array don't change the finger.
        finger = greyImage.clone();
    }

    public void liftFinger() {
        // With no finger, the next start request sends the bare-glass frame.
        finger = null;
    }

    /** The serial number the reader reports (15 characters). */
    public String serial() {
        return serial;
    }

    public UsbDevice device() {
        return device;
    }

    /** A clear finger: ridges (a sine of the distance to a centre), a different pattern per number. */
    public static byte[] finger(int which) {
        byte[] image = new byte[WIDTH * HEIGHT];
        // The centre moves with which: which = 1 gives cx = 130 + 17 - 34 = 113, cy = 150 + 23 -
        // 23 = 150 and a period of 10 pixels.
        double cx = WIDTH / 2.0 + 17 * (which % 5) - 34;
        double cy = HEIGHT / 2.0 + 23 * (which % 3) - 23;
        double period = 9 + (which % 4);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // Scaling y by 0.8 stretches the rings into ellipses along y.
                double r = Math.hypot(x - cx, (y - cy) * 0.8);
                // Grey levels run from 28 to 228; as a signed byte, values above 127 are stored
                // negative and read back through & 0xff.
                image[y * WIDTH + x] = (byte) (128 + 100 * Math.sin(2 * Math.PI * r / period));
            }
        }
        return image;
    }

    // ---- the reader's side of the USB protocol ------------------------------------------------

    /** The 18-byte USB device descriptor. */
    private byte[] deviceDescriptor() {
        // Sent whole for the standard device-descriptor request; vendor and product ids sit low
        // byte first at offsets 8 to 11.
        return new byte[] {18, 1, 0x00, 0x02, 0, 0, 0, 64,
                (byte) VENDOR_ID, (byte) (VENDOR_ID >> 8), (byte) PRODUCT_ID, (byte) (PRODUCT_ID >> 8),
                0x00, 0x01, 1, 2, 3, 1};
    }

    /** The firmware-data block the driver reads at 0x2000: header, exposure, the frame window. */
    private static byte[] firmwareData() {
        // Only the header, exposure and window fields are set; the rest stays zero. The window is
        // the full WIDTH x HEIGHT, so the frame is the image.
        byte[] data = new byte[5044];
        putShort(data, 2, data.length);      // size
        putShort(data, 4, 0x1000);           // version
        putShort(data, 10, 600);             // exposure time (an int)
        putShort(data, 14, 0);               // window x, y, width, height
        putShort(data, 16, 0);
        putShort(data, 18, WIDTH);
        putShort(data, 20, HEIGHT);
        return data;
    }

    /**
     * Little-endian: 600 (0x258) is stored as 0x58 then 0x02. Values above 0xffff lose their high
     * bits.
     */
    private static void putShort(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }

    /** A vendor or standard control request: the bytes moved, or -1 (a stall) for any other. */
    synchronized int control(int requestType, int request, int value, int index, byte[] buffer, int length) {
        // 0x80 and 0x06 with value 0x0100 is the standard USB GET_DESCRIPTOR request for the
        // device descriptor.
        if (requestType == 0x80 && request == 0x06 && value == 0x0100) {
            return copy(deviceDescriptor(), 0, buffer, length);
        }
        if (requestType == 0xc0 && request == 0x25) {
            // 30 bytes, two per character: each serial character goes in the even byte and the odd
            // bytes stay zero; at most 15 characters are sent.
            byte[] sn = new byte[30];
            byte[] chars = serial.getBytes(Charset.forName("US-ASCII"));
            for (int i = 0; i < chars.length && i < 15; i++) {
                sn[i * 2] = chars[i];
            }
            return copy(sn, 0, buffer, length);
        }
        // A read at 0x2000 + n starts at byte n of the firmware block; one starting past its end
        // returns -1.
        if (requestType == 0xc0 && request == 0x08 && index >= 0x2000) {
            return copy(firmwareData, index - 0x2000, buffer, length);
        }
        // Vendor requests from host to device carry commands; the ones known here all succeed.
        if (requestType == 0x40) {
            switch (request) {
                case 0x01:  // start sending an image (normal and fast capture)
                case 0x03:
                    // Read once, so a finger put or lifted during the stream doesn't change a
                    // frame already started.
                    byte[] frame = finger;
                    if (frame == null) {
                        frame = new byte[WIDTH * HEIGHT];
                        Arrays.fill(frame, (byte) 0xf0);  // the bare glass
                    }
                    stream = frame;
                    // A new start request always restarts the stream from its first byte.
                    streamRead = 0;
                    return 0;
                case 0x02:  // stop sending
                    stream = null;
                    return 0;
                case 0x05:  // dump a frame
                case 0x11:  // LED
                case 0x14:  // reset the imager
                case 0x22:  // sensor register
                    // Accepted as if every byte moved, with no effect on the frame.
                    return length;
                default:
                    break;
            }
        }
        // Any other request, including unknown vendor ones, fails like a stall.
        return -1;
    }

    /** Bulk in: the next part of the frame (zeros past its end), or -1 (a timeout) when none is sent. */
    synchronized int bulkIn(byte[] buffer, int offset, int length) {
        if (stream == null) {
            return -1;
        }
        // Zeroing first means any part past the frame's end reads as zeros.
        Arrays.fill(buffer, offset, offset + length, (byte) 0);
        // For a 78000-byte frame read 16384 bytes at a time, the fifth read copies 78000 - 65536 =
        // 12464 bytes and the sixth copies none. Math.max keeps part at zero once streamRead
        // passes the end.
        int part = Math.max(0, Math.min(length, stream.length - streamRead));
        System.arraycopy(stream, streamRead, buffer, offset, part);
        streamRead += length;
        // Always reports the full length, even past the end, until a stop request clears the
        // stream.
        return length;
    }

    private static int copy(byte[] from, int offset, byte[] to, int length) {
        // -1, as a stall, when there is no buffer or the offset is outside the source.
        if (to == null || offset < 0 || offset >= from.length) {
            return -1;
        }
        // The bytes copied are the fewest of those asked for, those the buffer holds and those
        // left. A read of 64 at firmware offset 5000 copies 44.
        int n = Math.min(Math.min(length, to.length), from.length - offset);
        System.arraycopy(from, offset, to, 0, n);
        return n;
    }

    private static FakeReader of(UsbDevice device) {
        synchronized (attached) {
            // A null device, or one never attached or since detached, gives null, and every
            // transfer then fails.
            return device == null ? null : attached.get(device.getDeviceName());
        }
    }

    private static UsbManager usbManager(Context context) {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /** The device with one interface and one bulk-in endpoint, as the FDU readers have. */
    private static UsbDevice usbDevice(String name) {
        // Endpoint address 0x82 has the IN direction bit set, which bulkTransfer requires.
        UsbEndpoint bulkIn = new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface intf = new UsbInterface(0, 0, null, 0xff, 0, 0);
        intf.setEndpoints(new Parcelable[] {bulkIn});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
        configuration.setInterfaces(new Parcelable[] {intf});
        // Built by reflection, as this constructor is not part of the public SDK. The parameters
        // must match the platform's constructor at the SDK level the tests run, or the call fails
        // at runtime.
        return ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, name),
                ClassParameter.from(int.class, VENDOR_ID),
                ClassParameter.from(int.class, PRODUCT_ID),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "ValdaTor"),
                ClassParameter.from(String.class, "UPx"),
                ClassParameter.from(String.class, "1.00"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[] {configuration}),
                ClassParameter.from(IUsbSerialReader.class, ReflectionHelpers.createNullProxy(IUsbSerialReader.class)),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false));
    }

    /** The connection to an attached FakeReader (Robolectric's own one only writes). */
    @Implements(UsbDeviceConnection.class)
    public static class Connection {
        @RealObject
        private UsbDeviceConnection realConnection;

        private FakeReader reader() {
            // The connection's device, read from its mDevice field, is the key to the attached
            // reader.
            return of(ReflectionHelpers.<UsbDevice>getField(realConnection, "mDevice"));
        }

        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            // Claiming succeeds only while the reader is attached.
            return reader() != null;
        }

        @Implementation
        protected boolean releaseInterface(UsbInterface intf) {
            return true;
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
                                      int length, int timeout) {
            // -1 once the reader is detached, as a stall would give.
            FakeReader reader = reader();
            return reader == null ? -1 : reader.control(requestType, request, value, index, buffer, length);
        }

        @Implementation
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
                                      int offset, int length, int timeout) {
            // Works on a copy of the slice and writes back only the n bytes the transfer reported,
            // at the same offset.
            byte[] part = buffer == null ? null : Arrays.copyOfRange(buffer, offset, offset + length);
            int n = controlTransfer(requestType, request, value, index, part, length, timeout);
            if (part != null && n > 0) {
                System.arraycopy(part, 0, buffer, offset, n);
            }
            return n;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            FakeReader reader = reader();
            // Only IN endpoints are served; writes and detached readers get -1.
            if (reader == null || endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
                return -1;
            }
            return reader.bulkIn(buffer, offset, length);
        }

        @Resetter
        public static void reset() {
            synchronized (attached) {
                attached.clear();
            }
        }
    }

    /**
     * The FDU06 driver's natives the capture needs, in plain Java: the brightness table, the image
     * out of the frame, and the quality measure (from the image's contrast). The others keep the
     * default return (0, success).
     */
    @Implements(Fdu06ISensor.class)
    public static class Fdu06Natives {
        @Implementation
        protected boolean jniBrightnessUtilGetBrightnessRange(int model, int cmosType, int captureTime,
                                                              int exposure, int[] brightnesses) {
            // Fills the array the driver passes with 100, 112, 124, ... and reports success.
            for (int i = 0; i < brightnesses.length; i++) {
                brightnesses[i] = 100 + 12 * i;
            }
            return true;
        }

        @Implementation
        protected long jniDoModify(byte[] frame, byte[] image) {
            // The frame becomes the image unchanged, at most WIDTH x HEIGHT bytes, and 0 reports
            // success.
            System.arraycopy(frame, 0, image, 0, Math.min(image.length, WIDTH * HEIGHT));
            return 0;
        }

        /** The standard deviation of the grey levels, 64 and above counting as 100. */
        @Implementation
        protected int IprocUtilCheckImageQuality2(int width, int height, byte[] image) {
            int pixels = width * height;
            double sum = 0;
            double squares = 0;
            for (int i = 0; i < pixels; i++) {
                int grey = image[i] & 0xff;
                sum += grey;
                squares += grey * grey;
            }
            double mean = sum / pixels;
            double deviation = Math.sqrt(Math.max(0, squares / pixels - mean * mean));
            // The bare-glass frame has deviation 0, so quality 0. finger() images have amplitude
            // 100, a deviation near 70.7, and score the cap of 100; a deviation of 32 would score
            // 50.
            return (int) Math.min(100, Math.round(deviation * 100 / 64));
        }
    }
}
