/*
 * Converts Java primitives to and from byte arrays, and objects to and from serialized bytes. The
 * writers produce exactly the arrays the readers accept, so toShort(toByta(s)) gives back s and
 * toInt(toByta(i)) gives back i. The array writers join the per-value encodings end to end. The
 * readers accept only an array of the exact width and answer 0 for anything else, so a zero result
 * can't be told apart from bad input. getBytes and getObject form the matching pair for whole
 * objects.
 */
package ValdaTor.Driver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Byte conversions used by the firmware-data tables. The to* readers and the toByta writers are
 * big-endian, most significant byte first; the tables store little-endian data and reverse the
 * bytes before calling a reader. Whole records go through Java serialization (getBytes and
 * getObject), which fails with an IOException for classes that are not Serializable.
 */
public final class DataConversion {

    /**
     * These widths set the array sizes and offsets in the writers and the exact lengths the
     * readers demand.
     */
    public static final int byteLength = 1;
    public static final int shortLength = 2;
    public static final int intLength = 4;
    public static final int floatLength = 4;

    /**
     * Only static members exist, so no instance is ever made.
     */
    private DataConversion() {
    }

    /**
     * Two bytes, high byte first. For example 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] toByta(short data) {
        return new byte[] {
                (byte) ((data >> 8) & 0xff),
                (byte) (data & 0xff)
        };
    }

    /**
     * Each value as toByta(short), one after another. A null array gives null.
     */
    public static byte[] toByta(short[] data) {
        if (data == null) {
            return null;
        }
        // An empty input array gives an empty result, not null.
        byte[] bytes = new byte[data.length * shortLength];
        for (int i = 0; i < data.length; i++) {
            // Value i fills bytes 2i and 2i+1, so {0x0102, 0x0304} gives {1, 2, 3, 4}.
            System.arraycopy(toByta(data[i]), 0, bytes, i * shortLength, shortLength);
        }
        return bytes;
    }

    /**
     * Four bytes, high byte first. For example 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] toByta(int data) {
        return new byte[] {
                (byte) ((data >> 24) & 0xff),
                (byte) ((data >> 16) & 0xff),
                (byte) ((data >> 8) & 0xff),
                (byte) (data & 0xff)
        };
    }

    /**
     * Each value as toByta(int), one after another. A null array gives null.
     */
    public static byte[] toByta(int[] data) {
        if (data == null) {
            return null;
        }
        byte[] bytes = new byte[data.length * intLength];
        for (int i = 0; i < data.length; i++) {
            // Value i fills bytes 4i to 4i+3, in the same order toInt reads them back.
            System.arraycopy(toByta(data[i]), 0, bytes, i * intLength, intLength);
        }
        return bytes;
    }

    /**
     * Reads two bytes, high byte first. Anything but a two-byte array gives 0.
     */
    public static short toShort(byte[] data) {
        // Too short, too long and null all give the same 0 that a real zero would give.
        if (data == null || data.length != shortLength) {
            return 0;
        }
        // The & 0xff masks stop a negative byte from sign-extending into the upper bits; {0xFF,
        // 0xFE} gives 0xFFFE, which the cast to short turns into -2.
        return (short) (((data[0] & 0xff) << 8) | (data[1] & 0xff));
    }

    /**
     * Reads four bytes, high byte first. Anything but a four-byte array gives 0.
     */
    public static int toInt(byte[] data) {
        if (data == null || data.length != intLength) {
            return 0;
        }
        // Each byte is masked before it is shifted, so only its own 8 bits land in place; {0x80,
        // 0, 0, 1} gives 0x80000001, a negative int because bit 31 is the sign.
        return ((data[0] & 0xff) << 24)
                | ((data[1] & 0xff) << 16)
                | ((data[2] & 0xff) << 8)
                | (data[3] & 0xff);
    }

    /**
     * The IEEE 754 single-precision value of four bytes read as toInt does.
     */
    public static float toFloat(byte[] data) {
        // An array of the wrong size arrives here as 0 bits, which is 0.0f; {0x3F, 0x80, 0, 0}
        // gives 1.0f.
        return Float.intBitsToFloat(toInt(data));
    }

    /**
     * Serializes obj with an ObjectOutputStream.
     *
     * @throws IOException when obj (or an object it refers to) is not Serializable
     */
    public static byte[] getBytes(Object obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            out.writeObject(obj);
            out.flush();
        } finally {
            // Closing in finally releases the stream even when writeObject throws; close also
            // flushes, so the byte array is complete when it is read below.
            out.close();
        }
        return bytes.toByteArray();
    }

    /**
     * Reads back one object written by getBytes.
     *
     * @throws IOException            when the bytes are not a serialized object stream
     * @throws ClassNotFoundException when the stream names a class that is not present
     */
    public static Object getObject(byte[] bytes) throws IOException, ClassNotFoundException {
        // The constructor reads the stream header at once, so bytes without one fail here, before
        // readObject is reached.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return in.readObject();
        } finally {
            // The stream is closed whether readObject returns or throws.
            in.close();
        }
    }
}
