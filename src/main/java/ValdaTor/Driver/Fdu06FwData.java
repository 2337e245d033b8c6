/*
 * Holds a device's firmware calibration record and moves it between the device and Java objects.
 * The record is a header (checksum, size, version, reserved), an exposure time, a sensor window
 * and a 31×27 grid of cross points. Writes serialize one field or the grid and send it through
 * ISensor.WriteFWData at fixed byte offsets. Reads fetch the whole record into the shared buffer,
 * parse it field by field into the static header and window of FW_DATA_INTERNAL, then convert
 * points to floats. Version 0x1000 stores the full grid, while 0x0100 stores a 16×14 subgrid of
 * even rows and columns that reading expands back by averaging.
 */
package ValdaTor.Driver;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;

public class Fdu06FwData
{
    private static final int FW_DATA_VERSION_0100 = 0x0100;
    private static final int FW_DATA_VERSION_1000 = 0x1000;

    public static final int FW_DATA_VERSION_LATEST = FW_DATA_VERSION_1000;

    private static final int YPOINT = 31;
    private static final int XPOINT = 27;
    private static final int YBOX = YPOINT - 1;
    private static final int XBOX = XPOINT - 1;
    /**
     * Counts the even indices on each axis, 31/2+1 = 16 rows and 27/2+1 = 14 columns; both full
     * sizes are odd, so index 0 and the last index are both even.
     */
    private static final int YPOINT_SHORT = YPOINT/2 + 1;
    private static final int XPOINT_SHORT = XPOINT/2 + 1;
    private static final int SGDEV_SN_LEN = 15;
    /**
     * Caller-facing form of the record with float cross points; as a non-static inner class it
     * needs an enclosing Fdu06FwData instance, and its constructor fills every grid cell so
     * conversions can write into them in place.
     */
    public class FW_DATA {
        short version;
        int reserved;
        int exposure_time;
        SENSOR_WINDOW window = new SENSOR_WINDOW();
        Point_[][] cross_points = new Point_[YPOINT][XPOINT];

        public FW_DATA() {
            for (int i = 0; i < YPOINT; i++)
                for (int j = 0; j < XPOINT; j++)
                    cross_points[i][j] = new Point_();
        }
        /**
         * Sums the field sizes with each point counted as two floats, so it measures this float
         * form, not the device layout.
         */
        public int length()
        {
            return DataConversion.shortLength +
                    DataConversion.intLength + DataConversion.intLength +
                    SENSOR_WINDOW.length() + Point_.length() * YPOINT * XPOINT;
        }
    }
    /**
     * Layout for version 0x0100 with a 16×14 grid; hdr and window are static, so every instance
     * shares one header and window, and each new instance replaces both with fresh objects.
     */
    static
    private class FW_DATA_INTERNAL_SHORT {
        static FW_DATA_INTERNAL_HEADER hdr;
        int exposure_time;
        static SENSOR_WINDOW window;
        DECIMAL_POINT[][] cross_points = new DECIMAL_POINT[YPOINT_SHORT][XPOINT_SHORT];

        private FW_DATA_INTERNAL_SHORT() {
            hdr = new FW_DATA_INTERNAL_HEADER();
            window = new SENSOR_WINDOW();
            for (int i = 0; i < YPOINT_SHORT; i++)
                for (int j = 0; j < XPOINT_SHORT; j++)
                    cross_points[i][j] = new DECIMAL_POINT();
        }
        /**
         * This is the value IsValidHeader and WriteChecksum expect in the size field of a 0x0100
         * record.
         */
        static public int length() {
            return FW_DATA_INTERNAL_HEADER.length() + DataConversion.intLength + SENSOR_WINDOW.length() + DECIMAL_POINT.length() * YPOINT_SHORT * XPOINT_SHORT;
        }
    }
    /**
     * Layout for version 0x1000, and the target Read parses into whatever the version; header and
     * window are static, so constructing an instance, as WriteChecksum and Read(FW_DATA, ...) do,
     * discards the previously parsed header and window.
     */
    static
    private class FW_DATA_INTERNAL {
        static FW_DATA_INTERNAL_HEADER hdr;
        int exposure_time;
        static SENSOR_WINDOW window;
        DECIMAL_POINT[][] cross_points = new DECIMAL_POINT[YPOINT][XPOINT];

        private FW_DATA_INTERNAL() {
            hdr = new FW_DATA_INTERNAL_HEADER();
            window = new SENSOR_WINDOW();
            for (int i = 0; i < YPOINT; i++)
                for (int j = 0; j < XPOINT; j++)
                    cross_points[i][j] = new DECIMAL_POINT();
        }
        static public int length() {
            // Same total as the byte sequence Read walks (header, exposure time, window, 31×27
            // decimal points), only summed in a different order; it also sizes buffer.
            return FW_DATA_INTERNAL_HEADER.length() + SENSOR_WINDOW.length() + DECIMAL_POINT.length() * YPOINT * XPOINT + DataConversion.intLength;
        }
    }
    /**
     * Field order matches the byte offsets defined near the end of the class: checksum first, then
     * size, version and reserved.
     */
    static
    private class FW_DATA_INTERNAL_HEADER {
        short checksum;
        short size;
        short version;
        public static int length()
        {
            return DataConversion.shortLength * 3 + DataConversion.intLength;
        }
        int reserved;
    }
    /**
     * Four shorts, x, y, width and height, in that order both here and in Read's parse.
     */
    static
    public class SENSOR_WINDOW {
        short x, y;
        short width, height;
        public static int length()
        {
            return DataConversion.shortLength * 4;
        }
    }
    /**
     * Fixed-point point as stored on the device, each coordinate a whole part plus hundredths.
     */
    static
    private class DECIMAL_POINT {
        DECIMAL_ x = new DECIMAL_();
        DECIMAL_ y = new DECIMAL_();
        static public int length() {
            return DECIMAL_.length() * 2;
        }
    }
    /**
     * fraction holds hundredths and carries the same sign as integer, since ToDecimalPoint takes
     * both from one truncated value.
     */
    static
    private class DECIMAL_ {
        short integer;
        byte fraction;
        public static int length()
        {
            return DataConversion.shortLength + DataConversion.byteLength;
        }
    }
    static
    private class Point_ {
        float x;
        float y;
        public static int length()
        {
            return DataConversion.floatLength * 2;
        }
    }

    /**
     * Both arrays must be at least YPOINT×XPOINT with every cell already allocated, because each
     * cell is written in place.
     */
    private void ConvertToDecimalPoints(Point_[][] points, DECIMAL_POINT[][] decimalPoints)
    {
        for (int y = 0; y < YPOINT; y++) {
            for (int x = 0; x < XPOINT; x++) {
                ToDecimalPoint(points[y][x], decimalPoints[y][x]);
            }
        }
    }
    /**
     * Scales by 100 and truncates toward zero, so 12.345 becomes 1234, stored as integer 12 and
     * fraction 34; -1.25 becomes -125, giving -1 and -25 because Java's remainder keeps the
     * dividend's sign. Digits past the hundredths are dropped, and a whole part outside the short
     * range wraps when cast.
     */
    private void ToDecimalPoint(Point_ point, DECIMAL_POINT decimalPoint)
    {
        int x_tmp = (int)(point.x*100);
        decimalPoint.x.integer = (short)(x_tmp/100);
        decimalPoint.x.fraction = (byte)(x_tmp%100);
        int y_tmp = (int)(point.y*100);
        decimalPoint.y.integer = (short) (y_tmp/100);
        decimalPoint.y.fraction = (byte)(y_tmp%100);
    }
    /**
     * Walks the full grid, so the source must be full size, not the 16×14 form.
     */
    private void ConvertToPoints(DECIMAL_POINT[][] decimalPoints, Point_[][] points)
    {
        for (int y = 0; y < YPOINT; y++) {
            for (int x = 0; x < XPOINT; x++) {
                ToPoint(decimalPoints[y][x], points[y][x]);
            }
        }
    }
    /**
     * Inverse of ToDecimalPoint: integer 12 with fraction 34 gives 12.34, and -1 with -25 gives
     * -1.25; the sum is rounded to float.
     */
    private void ToPoint(DECIMAL_POINT decimalPoint , Point_ point)
    {
        point.x = (float) (decimalPoint.x.integer + decimalPoint.x.fraction/100.0);
        point.y = (float) (decimalPoint.y.integer + decimalPoint.y.fraction/100.0);
    }

    /**
     * Each single-field writer sends the field's bytes to its fixed offset and reports success
     * only when WriteFWData returns 0; the true flag marks writes here, while reads pass false and
     * then parse the filled array.
     */
    boolean WriteVersion(short version)
    {
        int offset = FW_DATA_INTERNAL_OFFSET_VERSION;
        byte[] toByta = DataConversion.toByta(version);
        return m_device.WriteFWData(offset, toByta, toByta.length, true) == 0;
    }

    boolean WriteSize(int size)
    {
        int offset = FW_DATA_INTERNAL_OFFSET_SIZE;
        byte[] toByta = DataConversion.toByta(size);
        return m_device.WriteFWData(offset, toByta, toByta.length, true) == 0;
    }

    boolean WriteExposureTime(int exposure_time)
    {
        int offset = FW_DATA_INTERNAL_OFFSET_EXPOSURE_TIME;
        byte[] toByta = DataConversion.toByta(exposure_time);
        return m_device.WriteFWData(offset, toByta, toByta.length, true) == 0;
    }

    /**
     * Each int is narrowed to short, keeping only its low 16 bits, so 70000 is stored as 4464. The
     * bytes sent are whatever DataConversion.getBytes produces for the window object; a
     * serialization failure is printed and returns false before the device is called.
     */
    boolean Write(int x, int y, int w, int h)
    {
        SENSOR_WINDOW sensor_window = new SENSOR_WINDOW();
        int offset = FW_DATA_INTERNAL_OFFSET_WINDOW;
        sensor_window.x = (short)x;
        sensor_window.y = (short)y;
        sensor_window.width = (short)w;
        sensor_window.height = (short)h;
        byte[] bytes = new byte[SENSOR_WINDOW.length()];
        try {
            bytes = DataConversion.getBytes(sensor_window);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return m_device.WriteFWData(offset, bytes, bytes.length, true) == 0;
    }

    /**
     * The layout follows m_fwVersionToWrite, not any version stored on the device: 0x1000 and
     * above sends the whole 31×27 grid, anything lower sends the 16×14 even-index subgrid built by
     * ShrinkPoints; both go to the cross-point offset.
     */
    boolean Write(Point_[][] points)
    {
        boolean ok = true;
        int offset = FW_DATA_INTERNAL_OFFSET_CROSS_POINTS;
        // Starts at -1 so the result stays false unless a device call runs and returns 0.
        long e = -1;
        if (m_fwVersionToWrite >= FW_DATA_VERSION_1000)
        {
            int rowcount = YPOINT;
            int colcount = XPOINT;
            DECIMAL_POINT[][] decimalpoints = new DECIMAL_POINT[rowcount][colcount];
            for (int i = 0; i < rowcount; i++)
                for (int j = 0; j < colcount; j++)
                    decimalpoints[i][j] = new DECIMAL_POINT();
            ConvertToDecimalPoints(points, decimalpoints);

            byte[] byteArray = new byte[rowcount * colcount * DECIMAL_POINT.length()];
            try {
                byteArray = DataConversion.getBytes(decimalpoints);
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }
            e = m_device.WriteFWData(offset, byteArray, byteArray.length, true);
        }
        else
        {
            int rowcount = YPOINT_SHORT;
            int colcount = XPOINT_SHORT;
            DECIMAL_POINT[][] decimalpoints = new DECIMAL_POINT[rowcount][colcount];
            for (int i = 0; i < rowcount; i++)
                for (int j = 0; j < colcount; j++)
                    decimalpoints[i][j] = new DECIMAL_POINT();
            ShrinkPoints(points, decimalpoints);

            byte[] byteArray = new byte[rowcount * colcount * DECIMAL_POINT.length()];
            try {
                byteArray = DataConversion.getBytes(decimalpoints);
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }
            e = m_device.WriteFWData(offset, byteArray, byteArray.length, true);
        }

        if (e != 0)
            ok = false;
        return ok;
    }

    /**
     * Writes only the checksum bytes at offset 0, leaving the rest of the header as it is.
     */
    boolean WriteChecksum(short checksum) {
        byte[] bytes = DataConversion.toByta(checksum);
        return m_device.WriteFWData(FW_DATA_INTERNAL_OFFSET_CHECKSUM, bytes, bytes.length, true) == 0;
    }

    /**
     * Writes the whole serialized header starting at the checksum offset, so it also replaces the
     * stored checksum with the header object's own checksum field.
     */
    boolean WriteHeader(FW_DATA_INTERNAL_HEADER header) {
        byte[] bytes = new byte[FW_DATA_INTERNAL_HEADER.length()];
        try {
            bytes = DataConversion.getBytes(header);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return m_device.WriteFWData(FW_DATA_INTERNAL_OFFSET_CHECKSUM, bytes, bytes.length, true) == 0;
    }

    /**
     * Order matters: the header with the new size and version is written first, the record is read
     * back into buffer, and the CRC covers the bytes from just after the checksum up to the size
     * read back. For a 0x0100 record that size is FW_DATA_INTERNAL_SHORT.length(), so later bytes
     * are not covered; the checksum is written last, so any write after this leaves it stale.
     */
    boolean WriteChecksum()
    {
        boolean ok;
        // Constructing this resets the static FW_DATA_INTERNAL.hdr, which Read then fills.
        FW_DATA_INTERNAL fw_data_internal_read = new FW_DATA_INTERNAL();
        FW_DATA_INTERNAL_HEADER header = new FW_DATA_INTERNAL_HEADER();

        header.version = (short) m_fwVersionToWrite;
        if (m_fwVersionToWrite >= FW_DATA_VERSION_1000)
            header.size = (short) FW_DATA_INTERNAL.length();
        else
            header.size = (short) FW_DATA_INTERNAL_SHORT.length();
        ok = WriteHeader(header);
        if (ok)
            ok = Read(fw_data_internal_read);
        if (ok)
        {
            // copyOfRange from shortLength to size yields size - shortLength bytes, matching the
            // length passed to crc16; a size past the buffer end is padded with zeros, and a size
            // below shortLength throws IllegalArgumentException.
            short chksum = crc16(Arrays.copyOfRange(buffer, DataConversion.shortLength,
                    FW_DATA_INTERNAL.hdr.size), FW_DATA_INTERNAL.hdr.size - DataConversion.shortLength);
            ok = WriteChecksum(chksum);
        }
        return ok;
    }

    /**
     * Replaces buffer with a fresh array of FW_DATA_INTERNAL.length() bytes, fills it with the
     * three-argument WriteFWData call, then parses it in layout order. Header and window go into
     * the static FW_DATA_INTERNAL fields, exposure time and points into data, whose grid must
     * already be allocated. The full 31×27 grid is always parsed; for a 0x0100 record only the
     * first 16×14 entries in row-major order carry the short grid.
     */
    boolean Read(FW_DATA_INTERNAL data)
    {
        boolean ok = false;
        int size = FW_DATA_INTERNAL.length();
        buffer = new byte[size];
        long e = m_device.WriteFWData(buffer, size, false);
        if (e == 0)
        {
            int offset = 0;
            // Each multi-byte field's bytes are reversed before DataConversion assembles them, so
            // the lowest-addressed byte is placed last in the array it receives.
            FW_DATA_INTERNAL.hdr.checksum = DataConversion.toShort(new byte[] {buffer[offset+1], buffer[offset]});
            offset += DataConversion.shortLength;
            FW_DATA_INTERNAL.hdr.size = DataConversion.toShort(new byte[] {buffer[offset+1], buffer[offset]});
            offset += DataConversion.shortLength;
            FW_DATA_INTERNAL.hdr.version = DataConversion.toShort(new byte[] {buffer[offset+1], buffer[offset]});
            offset += DataConversion.shortLength;
            FW_DATA_INTERNAL.hdr.reserved = DataConversion.toInt(new byte[] {buffer[offset+3], buffer[offset+2], buffer[offset+1], buffer[offset]});
            offset += DataConversion.intLength;
            data.exposure_time = DataConversion.toInt(new byte[] {buffer[offset+3], buffer[offset+2], buffer[offset+1], buffer[offset]});
            offset += DataConversion.intLength;

            FW_DATA_INTERNAL.window.x = DataConversion.toShort(new byte[] {buffer[offset+1], buffer[offset]});
            offset += DataConversion.shortLength;
            FW_DATA_INTERNAL.window.y = DataConversion.toShort(new byte[] {buffer[offset+1], buffer[offset]});
            offset += DataConversion.shortLength;
            FW_DATA_INTERNAL.window.width = DataConversion.toShort(new byte[] {buffer[offset+1], buffer[offset]});
            offset += DataConversion.shortLength;
            FW_DATA_INTERNAL.window.height = DataConversion.toShort(new byte[] {buffer[offset+1], buffer[offset]});
            offset += DataConversion.shortLength;

            for (int y = 0; y < YPOINT; y++)
            {
                for (int x = 0; x < XPOINT; x++)
                {
                    data.cross_points[y][x].x.integer = DataConversion.toShort(new byte[] {buffer[offset+1], buffer[offset]});
                    offset += DataConversion.shortLength;
                    // Fractions are single raw signed bytes and need no reordering.
                    data.cross_points[y][x].x.fraction = buffer[offset++];

                    data.cross_points[y][x].y.integer = DataConversion.toShort(new byte[] {buffer[offset+1], buffer[offset]});
                    offset += DataConversion.shortLength;
                    data.cross_points[y][x].y.fraction = buffer[offset++];
                }
            }

            ok = true;
        }
        return ok;
    }

    /**
     * Reads header-length bytes from the record start, turns them into a header with
     * DataConversion.getObject and copies its four fields into hdr; decoding failures are printed,
     * leave ok false and leave hdr unchanged.
     */
    boolean ReadHeader(FW_DATA_INTERNAL_HEADER hdr) {
        boolean ok = false;
        int size = FW_DATA_INTERNAL_HEADER.length();
        byte[] temp = new byte[size];
        long e = m_device.WriteFWData(temp, size, false);
        if (e == 0)
        {
            try {
                FW_DATA_INTERNAL_HEADER result = (FW_DATA_INTERNAL_HEADER) DataConversion.getObject(temp);
                hdr.checksum = result.checksum;
                hdr.size = result.size;
                hdr.version = result.version;
                hdr.reserved = result.reserved;
                ok = true;
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * Chooses the layout from m_fwVersionToWrite, like Write(Point_[][]). The number of bytes
     * fetched is the length getBytes gives for an array of null cells, not rows × cols ×
     * DECIMAL_POINT.length(); that preallocated size is used only when serialization throws. The
     * fetched bytes are decoded and converted even when the device call failed.
     */
    boolean Read(Point_[][] points)
    {
        boolean ok = false;
        long e = -1;
        int offset = FW_DATA_INTERNAL_OFFSET_CROSS_POINTS;
        if (m_fwVersionToWrite >= FW_DATA_VERSION_1000)
        {
            int rows = YPOINT;
            int cols = XPOINT;
            DECIMAL_POINT[][] temp = new DECIMAL_POINT[rows][cols];
            byte[] byteArray = new byte[rows * cols * DECIMAL_POINT.length()];
            try {
                byteArray = DataConversion.getBytes(temp);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            e = m_device.WriteFWData(offset, byteArray, byteArray.length, false);
            try {
                temp = (DECIMAL_POINT[][]) DataConversion.getObject(byteArray);
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
                return false;
            }
            ConvertToPoints(temp, points);
        }
        else
        {
            int rows = YPOINT_SHORT;
            int cols = XPOINT_SHORT;
            DECIMAL_POINT[][] temp = new DECIMAL_POINT[rows][cols];
            byte[] byteArray = new byte[rows * cols * DECIMAL_POINT.length()];
            try {
                byteArray = DataConversion.getBytes(temp);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            e = m_device.WriteFWData(offset, byteArray, byteArray.length, false);
            try {
                temp = (DECIMAL_POINT[][]) DataConversion.getObject(byteArray);
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
                return false;
            }
            ExpandPoints(temp, points);
        }

        // The result reflects the device call once decoding has succeeded. Decoding errors are
        // printed and return false.
        if (e == 0)
            ok = true;
        return ok;
    }

    /**
     * Out-parameters are one-element arrays: a null array is skipped and an empty one throws
     * ArrayIndexOutOfBoundsException. Decoding runs before the device result is checked, so a
     * decoding failure returns false even if the read worked, and nothing is stored unless the
     * read returned 0.
     */
    boolean Read(int[] x, int[] y, int[] w, int[] h)
    {
        SENSOR_WINDOW temp = new SENSOR_WINDOW();
        int size = SENSOR_WINDOW.length();
        int offset = FW_DATA_INTERNAL_OFFSET_WINDOW;
        byte[] byteArray = new byte[size];
        long e = m_device.WriteFWData(offset, byteArray, size, false);
        try {
            temp = (SENSOR_WINDOW) DataConversion.getObject(byteArray);
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
        boolean ok = false;
        if (e == 0)
        {
            if (x != null)
                x[0] = temp.x;
            if (y != null)
                y[0] = temp.y;
            if (w != null)
                w[0] = temp.width;
            if (h != null)
                h[0] = temp.height;
            ok = true;
        }
        return ok;
    }

    /**
     * Returns whether the read worked, not whether the checksum matched; ok[0] reports the match
     * and is set only when the read succeeded and the header is valid, otherwise it keeps the
     * caller's value.
     */
    boolean Read(FW_DATA_INTERNAL data, boolean[] ok)
    {
        boolean read_ok = Read(data);
        if (read_ok)
        {
            if (IsValidHeader(FW_DATA_INTERNAL.hdr))
            {
                // IsValidHeader limits hdr.size to one of the two layout lengths, neither larger
                // than buffer, so the copy stays in bounds; the CRC covers everything after the
                // checksum field, as WriteChecksum() computes it.
                int dataSize = FW_DATA_INTERNAL.hdr.size - DataConversion.shortLength;
                byte[] checksumData = new byte[dataSize];
                for (int i = 0; i < dataSize; i++)
                {
                    checksumData[i] = buffer[DataConversion.shortLength+i];
                }
                short checksum = crc16(checksumData, checksumData.length);
                if (ok != null)
                    ok[0] = checksum == FW_DATA_INTERNAL.hdr.checksum;
            }
        }

        return read_ok;
    }

    /**
     * The grid conversion depends only on the read succeeding and on the stored version, not on
     * the header check or the checksum; a version below 0x0100 leaves data's cross points
     * unchanged.
     */
    boolean Read(FW_DATA data, boolean[] ok, boolean firstSector)
    {
        boolean read_ok = false;
        FW_DATA_INTERNAL internal_data = new FW_DATA_INTERNAL();
        buffer = new byte[FW_DATA_INTERNAL.length()];
        read_ok = Read(internal_data, ok);
        if (read_ok)
        {
            data.version = FW_DATA_INTERNAL.hdr.version;
            data.reserved = FW_DATA_INTERNAL.hdr.reserved;
            data.exposure_time = internal_data.exposure_time;
            data.window.x = FW_DATA_INTERNAL.window.x;
            data.window.y = FW_DATA_INTERNAL.window.y;
            data.window.width = FW_DATA_INTERNAL.window.width;
            data.window.height = FW_DATA_INTERNAL.window.height;
            if (data.version >= FW_DATA_VERSION_1000)
            {
                ConvertToPoints(internal_data.cross_points, data.cross_points);
            }
            else if (data.version >= FW_DATA_VERSION_0100)
            {
                FW_DATA_INTERNAL_SHORT internal_short_data = new FW_DATA_INTERNAL_SHORT();
                // Treats the parsed 31×27 array as a flat row-major sequence and takes its first
                // 16×14 entries: r = 1, c = 0 gives flat index 14, cell [0][14]; r = 15, c = 13
                // gives 223, cell [8][7].
                for (int r = 0; r < YPOINT_SHORT; r++)
                    for (int c = 0; c < XPOINT_SHORT; c++)
                        internal_short_data.cross_points[r][c] = internal_data.cross_points[(r * XPOINT_SHORT + c) / XPOINT][(r * XPOINT_SHORT + c) % XPOINT];
                internal_short_data.exposure_time = internal_data.exposure_time;
                // Points the short layout's static header and window at the same objects
                // FW_DATA_INTERNAL holds.
                FW_DATA_INTERNAL_SHORT.hdr = FW_DATA_INTERNAL.hdr;
                FW_DATA_INTERNAL_SHORT.window = FW_DATA_INTERNAL.window;
                ExpandPoints(internal_short_data.cross_points, data.cross_points);
            }
        }
        return read_ok;
    }

    // Places the reduced grid on the even rows/columns, then fills the rest by averaging neighbours.
    void ExpandPoints(DECIMAL_POINT[][] internal_cross_points, Point_[][] cross_points)
    {
        Point_ tmp = new Point_();

        // Step one copies input [county][countw] to output [2·county][2·countw], so the input must
        // be at least 16×14. Later steps fill odd columns of even rows from left and right, odd
        // rows of even columns from above and below, and the rest from four diagonal corners taken
        // from step one. Because 31 and 27 are odd, every odd index has a neighbour on both sides.
        int countx, county, countz;
        for (countx = 0, county = 0; countx < YPOINT; countx+=2, county++)
        {
            int countw;
            for (countz = 0, countw = 0; countz < XPOINT; countz+=2, countw++)
            {
                ToPoint(internal_cross_points[county][countw], tmp);
                cross_points[countx][countz].x = tmp.x;
                cross_points[countx][countz].y = tmp.y;
            }
        }

        for (countx = 0; countx < YPOINT; countx+=2)
        {
            for (countz = 1; countz < XPOINT; countz+=2)
            {
                // With [0][0].x = 1.00 and [0][2].x = 3.00, [0][1].x becomes 2.00; the sum is
                // formed in float before widening to double.
                cross_points[countx][countz].x = (float) (((double) (cross_points[countx][countz-1].x + cross_points[countx][countz+1].x))/2.0);
                cross_points[countx][countz].y = (float) (((double) (cross_points[countx][countz-1].y + cross_points[countx][countz+1].y))/2.0);
            }
        }

        for (countx = 1; countx < YPOINT; countx+=2)
        {
            for (countz = 0; countz < XPOINT; countz+=2)
            {
                cross_points[countx][countz].x = (float) (((double) (cross_points[countx-1][countz].x + cross_points[countx+1][countz].x))/2.0);
                cross_points[countx][countz].y = (float) (((double) (cross_points[countx-1][countz].y + cross_points[countx+1][countz].y))/2.0);
            }
        }

        for (countx = 1; countx < YPOINT; countx+=2)
        {
            for (countz = 1; countz < XPOINT; countz+=2)
            {
                cross_points[countx][countz].x = (float) (((double) (cross_points[countx-1][countz-1].x + cross_points[countx-1][countz+1].x +
                        cross_points[countx+1][countz-1].x + cross_points[countx+1][countz+1].x))/4.0);
                cross_points[countx][countz].y = (float) (((double) (cross_points[countx-1][countz-1].y + cross_points[countx-1][countz+1].y +
                        cross_points[countx+1][countz-1].y + cross_points[countx+1][countz+1].y))/4.0);
            }
        }
    }

    /**
     * Keeps only the even rows and columns, so output [r/2][c/2] comes from input [r][c]. The
     * output must already hold DECIMAL_POINT objects, because x and y are reassigned from a
     * temporary.
     */
    void ShrinkPoints(Point_[][] internal_cross_points, DECIMAL_POINT[][] cross_points)
    {
        DECIMAL_POINT tmp = new DECIMAL_POINT();

        int countx, county;
        // Reads rows 0, 2, …, 30 and columns 0, 2, …, 26, so the output must be at least 16×14.
        for (countx = 0; countx < YPOINT; countx+=2)
        {
            for (county = 0; county < XPOINT; county+=2)
            {
                // tmp is replaced on each step, so each target gets its own DECIMAL_ pair.
                tmp = new DECIMAL_POINT();
                ToDecimalPoint(internal_cross_points[countx][county], tmp);
                cross_points[countx/2][county/2].x = tmp.x;
                cross_points[countx/2][county/2].y = tmp.y;
            }
        }
    }

    /**
     * Replaces m_fwData only when the read works, so a failed read keeps the previous data; a
     * checksum mismatch is reported through ok but does not stop the replacement.
     */
    boolean Read(boolean[] ok, boolean firstSector)
    {
        FW_DATA tmp_fw_data = new FW_DATA();
        boolean read_ok = false;
        read_ok = Read(tmp_fw_data, ok, firstSector);
        if (read_ok)
        {
            m_fwData = tmp_fw_data;
        }
        return read_ok;
    }

    /**
     * Bitwise MSB-first CRC-16 with polynomial 0x1021, no reflection and no final XOR, continuing
     * from the given crc. Each byte is sign-extended by the cast, but the extra high bits land
     * above bit 15 and are dropped when the compound assignment narrows to short. The result is
     * signed, so a value with the top bit set is negative and still compares equal to the stored
     * short checksum.
     */
    short crc16mp(short crc, byte[] buffer, int len)
    {
        int i;
        short b;
        for (i = 0; i < len; i++)
        {
            crc ^= ((short)buffer[i]) << 8;
            for (b = 0; b < 8; b++)
            {
                if ((0x8000 & crc) != 0)
                    crc = (short)((crc << 1) ^ 0x1021);
                else
                    crc <<= 1;
            }
        }
        return crc;
    }

    /**
     * Starts from 0 and hashes a copy of the first len bytes; len 0 yields 0, and len above
     * buffer.length throws ArrayIndexOutOfBoundsException.
     */
    short crc16(byte[] buffer, int len)
    {
        short crc = 0;
        byte[] temp = new byte[len];
        int i = 0;
        for (i = 0; i < len; i++)
        {
            temp[i] = buffer[i];
        }
        crc = crc16mp(crc, temp, len);
        return crc;
    }

    /**
     * Valid only when size is positive and equals the length of the layout its version names; any
     * other version is invalid, and version 0x0100 with size FW_DATA_INTERNAL.length() is
     * rejected.
     */
    boolean IsValidHeader(FW_DATA_INTERNAL_HEADER hdr)
    {
        boolean valid = false;
        if (hdr.size > 0)
        {
            if (hdr.version == FW_DATA_VERSION_1000)
            {
                int size = FW_DATA_INTERNAL.length();
                if (hdr.size == size)
                    valid = true;
                else
                    valid = false;
            }
            else if (hdr.version == FW_DATA_VERSION_0100)
            {
                int size = FW_DATA_INTERNAL_SHORT.length();
                if (hdr.size == size)
                    valid = true;
                else
                    valid = false;
            }
        }
        else
            valid = false;
        return valid;
    }

    /**
     * Byte offsets from the record start, each the previous one plus its field size: checksum at
     * 0, size after one short, version after two, reserved after three, exposure time after one
     * more int, window after another int.
     */
    static private final int FW_DATA_INTERNAL_OFFSET_CHECKSUM = 0;
    static private final int FW_DATA_INTERNAL_OFFSET_SIZE = FW_DATA_INTERNAL_OFFSET_CHECKSUM +
            DataConversion.shortLength;
    static private final int FW_DATA_INTERNAL_OFFSET_VERSION = FW_DATA_INTERNAL_OFFSET_SIZE +
            DataConversion.shortLength;
    static private final int FW_DATA_INTERNAL_OFFSET_RESERVED = FW_DATA_INTERNAL_OFFSET_VERSION +
            DataConversion.shortLength;
    static private final int FW_DATA_INTERNAL_OFFSET_EXPOSURE_TIME = FW_DATA_INTERNAL_OFFSET_RESERVED +
            DataConversion.intLength;
    static private final int FW_DATA_INTERNAL_OFFSET_WINDOW = FW_DATA_INTERNAL_OFFSET_EXPOSURE_TIME +
            DataConversion.intLength;
    /**
     * The window size here comes from Fdu05FwData.SENSOR_WINDOW rather than this class's
     * SENSOR_WINDOW.
     */
    static private final int FW_DATA_INTERNAL_OFFSET_CROSS_POINTS = FW_DATA_INTERNAL_OFFSET_WINDOW +
            Fdu05FwData.SENSOR_WINDOW.length();

    /**
     * Raw bytes of the last full read; Read replaces it, and WriteChecksum and the checksum check
     * read from it, so they rely on a Read having just filled it.
     */
    byte[] buffer;
    private ISensor m_device;
    byte[] m_deviceSN;
    /**
     * Selects the layout for grid writes, for WriteChecksum's header, and for Read(Point_[][]).
     */
    int m_fwVersionToWrite;
    private FW_DATA m_fwData;

    /**
     * Copies exactly the first 16 bytes of deviceSN, so a shorter array throws
     * ArrayIndexOutOfBoundsException and extra bytes are ignored.
     */
    public Fdu06FwData(ISensor device, byte[] deviceSN, int fwVersionToWrite) {
        m_device = device;
        m_deviceSN = new byte[16];
        for (int i = 0; i < 16; i++)
        {
            m_deviceSN[i] = deviceSN[i];
        }
        m_fwVersionToWrite = fwVersionToWrite;
        setM_fwData(new FW_DATA());
    }

    public FW_DATA GetFwData()
    {
        return getM_fwData();
    }

    /**
     * Returns the array held in buffer itself, null before the first read; each later read
     * installs a new array.
     */
    public byte[] GetFwDataInternalBuffer()
    {
        return buffer;
    }

    public FW_DATA getM_fwData() {
        return m_fwData;
    }

    public void setM_fwData(FW_DATA m_fwData) {
        this.m_fwData = m_fwData;
    }
}
