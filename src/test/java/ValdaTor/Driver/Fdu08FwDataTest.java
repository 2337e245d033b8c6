package ValdaTor.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The FDU08 reader's firmware record as the driver reads it from the device. */
@RunWith(RobolectricTestRunner.class)
public class Fdu08FwDataTest {
    // version, reserved, window, 41 x 31 cross points of 6 bytes, the 150 x 100 background,
    // exposure time and mean value: the 32 high-bit bytes of the blend curve follow, then its 256 low bytes
    private static final int HIGH_BITS = 2 + 4 + 8 + 41 * 31 * 6 + 15000 + 2 + 2;
    private static final int LOW_BYTES = HIGH_BITS + 32;

    /** A reader whose firmware record holds the given bytes. */
    private static class Reader extends ISensor {
        private final byte[] record;

        Reader(byte[] record) {
            this.record = record;
        }

        @Override
        public long WriteFWData(byte[] fwData, int iSize, boolean cont) {
            System.arraycopy(record, 0, fwData, 0, iSize);
            return 0;
        }

        @Override public long WriteFWData(int address, byte[] fwData, int iRead, boolean doRead) { return 0; }
        @Override public long openDevice(long devNum) { return 0; }
        @Override public long closeDevice() { return 0; }
        @Override public long captureImage(byte[] b, boolean a, boolean f, int[] s, int[] t, boolean[] o) { return 0; }
        @Override public long captureImage(byte[] b, boolean a, int[] s, int[] t, boolean[] o) { return 0; }
        @Override public long setBrightnessEx(int brightness, boolean isDefSetup) { return 0; }
        @Override public long setExposureEx(long exposure, long gain) { return 0; }
        @Override public long getImage(byte[] buffer) { return 0; }
        @Override public long getImageEx(byte[] buffer, long w, long h, long t) { return 0; }
        @Override public long getDeviceInfo(DeviceInfoParam deviceInfoParam) { return 0; }
        @Override public long getStatusOfTouchChip(boolean[] chipPopulated) { return 0; }
        @Override public long dumpFrame() { return 0; }
        @Override public void writeData(byte reg, byte val) { }
        @Override public long close() { return 0; }
    }

    /** Each curve entry is 9 bits: its high bit, most significant first in the high-bit bytes, over its low byte. */
    @Test
    public void theBlendCurveKeepsTheHighBitOfEachEntry() {
        byte[] record = new byte[HIGH_BITS + 32 + 256 + 3 + 2 + 2];
        record[HIGH_BITS] = (byte) 0x80;     // entry 0
        record[HIGH_BITS + 1] = 0x04;        // entry 13
        record[LOW_BYTES] = 0x10;
        record[LOW_BYTES + 1] = (byte) 0xF0;
        record[LOW_BYTES + 13] = (byte) 0xFF;
        Fdu08FwData data = new Fdu08FwData(new Reader(record), new byte[16]);
        Fdu08FwData.FW_DATA curve = data.GetFwData();

        assertTrue(data.Read(curve, new boolean[1]));

        assertEquals(0x110, curve.blend_curve[0]);
        assertEquals(0xF0, curve.blend_curve[1]);
        assertEquals(0x1FF, curve.blend_curve[13]);
    }
}
