/*
 * Tests BioMiniAndroid without a USB device by shadowing UsbDeviceConnection in Robolectric.
 * openReader builds the object with a null UsbManager, sets its productId and installs a
 * UsbTransport. That transport uses a connection made by reflection and a single bulk-in endpoint.
 * The tests then call private methods by reflection. The shadow answers every control and bulk
 * request, and the tests set up register contents through its static geometry array.
 */
package com.android.biomini;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;

/** BioMiniAndroid on a reader that accepts every request; its natives keep their defaults. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BioMiniAndroidTest.AnsweringConnection.class,
        instrumentedPackages = "com.android.biomini")
public class BioMiniAndroidTest {

    /** Control requests succeed, a read of the sensor's geometry registers (48..79) with their values; bulk reads come back full (zeros). */
    @Implements(UsbDeviceConnection.class)
    public static class AnsweringConnection {
        /**
         * The array is static because Robolectric creates the shadow itself, so tests can only
         * reach it through the class. Its 32 bytes hold registers 48 to 79, one byte each.
         */
        static byte[] geometry = new byte[32];

        @Implementation
        protected int controlTransfer(int requestType, int request, int value, int index,
                                      byte[] buffer, int length, int timeout) {
            // Only a register read that starts at 48 is filled. length bytes are copied, so such a
            // read must ask for at most 32.
            if (request == UsbTransport.REQUEST_READ_REGISTERS && value == 48) {
                System.arraycopy(geometry, 0, buffer, 0, length);
            }
            // Returning the requested length reports every control transfer as fully done.
            return length;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return length;
        }
    }

    private static BioMiniAndroid openReader(int productId) {
        BioMiniAndroid bioMini = new BioMiniAndroid((UsbManager) null);
        // UsbDeviceConnection has no public constructor, so the hidden one is called with a null
        // device. The shadow answers the transfers.
        UsbDeviceConnection connection = ReflectionHelpers.callConstructor(
                UsbDeviceConnection.class, ClassParameter.from(UsbDevice.class, null));
        // Address 0x82 is endpoint 2 in the IN direction (bit 7 set), with bulk type and 512-byte
        // packets.
        UsbEndpoint bulkIn = new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        bioMini.productId = productId;
        // Each reader gets a fresh array, so register values set by one test do not leak into the
        // next.
        AnsweringConnection.geometry = new byte[32];
        bioMini.transport = new UsbTransport(bioMini, connection, bulkIn, null, 387072);
        return bioMini;
    }

    /** The first frame of a capture on a BioMini Plus (1031) at the default sensitivity (7). */
    @Test
    public void captureStartOn1031ReadsTheFirstFrame() {
        BioMiniAndroid bioMini = openReader(1031);
        int started = ReflectionHelpers.callInstanceMethod(bioMini, "startCaptureFrame");
        assertEquals(1, started);
    }

    /** A BioMini Plus 2 (1033) reads its sensor's width and height as big-endian register pairs. */
    @Test
    public void theSensorSizeOf1033TakesItsLowBytesUnsigned() {
        BioMiniAndroid bioMini = openReader(1033);
        // Registers 52 and 53 give 0x01 and 0x90. The byte 0x90 is -112 when signed, but read
        // unsigned it is 144, so 256 + 144 = 400.
        AnsweringConnection.geometry[4] = 0x01;
        AnsweringConnection.geometry[5] = (byte) 0x90;
        // Registers 56 and 57 give 0x0180 = 384.
        AnsweringConnection.geometry[8] = 0x01;
        AnsweringConnection.geometry[9] = (byte) 0x80;
        // Registers 72 and 73 give 0x01A2 = 418.
        AnsweringConnection.geometry[24] = 0x01;
        AnsweringConnection.geometry[25] = (byte) 0xA2;

        // readDeviceInfo is private and takes the product id as its int argument.
        ReflectionHelpers.callInstanceMethod(bioMini, "readDeviceInfo", ClassParameter.from(int.class, 1033));

        assertEquals(400, bioMini.sensorWidth);
        assertEquals(384, bioMini.sensorWidthB);
        assertEquals(418, bioMini.sensorHeightA);
    }
}
