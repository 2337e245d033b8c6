/*
 * Pulls a fixed-size raw block from the sensor, parses it into a structure laid out like the
 * bytes, then converts it into a decoded structure that callers read. Read(boolean[]) calls
 * Read(FW_DATA, boolean[]). That calls Read(FW_DATA_INTERNAL) to fill and parse the byte buffer,
 * and then CopyFwDataInternalToFwData, which turns fixed-point cross points into floats and
 * unpacks the 9-bit blend curve. On success the decoded fields are moved into m_fwData. The raw
 * bytes stay in the buffer field, and GetFwDataInternalBuffer returns them.
 */
package ValdaTor.Driver;

import java.lang.reflect.Array;

public class Fdu08FwData 
{
	// FDU form factor
	private static final int XBOX=30;
	private static final int YBOX=40;
	private static final int WBOX=10;
	private static final int HBOX=10;
	/**
	 * The raw image bytes are stored with the first index as the width axis: each run of 100
	 * consecutive bytes fills one background_image[i][0..99].
	 */
	public static final int BACKGROUND_IMAGE_WIDTH = 150;
	public static final int BACKGROUND_IMAGE_HEIGHT = 100;
	private static final int XPOINT=31; // Maximum x corner points
	private static final int YPOINT=41; // Maximum y corner points
	private static final int SGDEV_SN_LEN=15;
	/**
	 * The curve is stored as 32 bytes of packed high bits, one bit per entry and most significant
	 * bit first, followed by 256 low bytes. Together they give 256 entries of up to 9 bits each
	 * (0..511).
	 */
	private static final int SIZE_OF_BLEND_CURVE=256;
	
	private static final int BLC_MAX_EXPOSURE_TIME=1250;
	private static final int BLC_OFFSET_PRECISION=100;
	private static final int BLC_NUM_OF_REGIONS=16;
	
	private static final int FWDATA_DEAULT_GAIN_VALUE=8;
	private static final int FWDATA_DEFAULT_SHARPNESS_MIN=10;
    private static final int FWDATA_DEFAULT_SHARPNESS_MAX=30;
    private static final int FWDATA_DEFAULT_SHARPNESS_LEVEL=6;
    private static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_LEVEL=5;
    private static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_POS=200;
    private static final int FW_DATA_VERSION = 0;
	
    /**
     * Holds the raw bytes from the most recent Read(FW_DATA_INTERNAL). It is null until that first
     * runs, and each call replaces it with a new array.
     */
    byte[] buffer;

    private ISensor m_device;
    byte[] m_deviceSN;    
    /**
     * Starts as an all-zero FW_DATA from the constructor, so GetFwData returns zeros until a
     * successful Read(boolean[]).
     */
    private Fdu08FwData.FW_DATA m_fwData;

    /**
     * Copies exactly SGDEV_SN_LEN + 1 = 16 bytes of the serial. A shorter deviceSN array throws
     * ArrayIndexOutOfBoundsException, and extra bytes are ignored.
     */
    public Fdu08FwData(ISensor device, byte[] deviceSN)
    {
        m_device = device;
        m_deviceSN = new byte[SGDEV_SN_LEN+1];
        for (int i = 0; i < SGDEV_SN_LEN+1; ++i)
            m_deviceSN[i] = deviceSN[i];
        setM_fwData(new FW_DATA());
    }
    
    //////////////////////////////////////
    // decimal point data structure
    private static class DECIMAL_
    {
        short integer;
        /**
         * Holds hundredths, added to integer by ConvertToPoint. It is a signed byte, so raw values
         * 128..255 read as -128..-1.
         */
        byte fraction;
        public static int length()
        {
            return DataConversion.shortLength + DataConversion.byteLength;
        }
    }

    /**
     * Both coordinates of one calibration grid point are kept in integer-plus-hundredths form, as
     * parsed straight from the buffer.
     */
    private static class DECIMAL_POINT
    {
        DECIMAL_ x;
        DECIMAL_ y;

        public DECIMAL_POINT()
        {
            x = new DECIMAL_();
            y = new DECIMAL_();
        }

        public static int length()
        {
            return DECIMAL_.length() * 2;
        }
    }

    private static class Point_
    {
        float x;
        float y;

        public static int length()
        {
            return DataConversion.floatLength * 2;
        }
    }

    /**
     * Walks the full 41 x 31 grid and writes into the Point_ objects already present in
     * floatPoints, so every slot must be non-null. Example: integer 12 and fraction 34 give 12 +
     * 34 / 100.0f = 12.34.
     */
    private void ConvertToPoint(DECIMAL_POINT[][] decimalPoints, Point_[][] floatPoints)
    {
        for (int i = 0; i < YPOINT; i++)
        {
            for (int j = 0; j < XPOINT; j++)
            {
                floatPoints[i][j].x = decimalPoints[i][j].x.integer + (decimalPoints[i][j].x.fraction / 100.0f);
                floatPoints[i][j].y = decimalPoints[i][j].y.integer + (decimalPoints[i][j].y.fraction / 100.0f);
            }
        }
    }

    //////////////////////////////////////
    // Window data structure
    public static class SENSOR_WINDOW
    {
        short x;   // The origin coordinate of the sensor window
        short y;
        short width; // The size of the sensor window
        short height;

        public static int length()
        {
            return DataConversion.shortLength * 4;
        }

        
    }

    /**
     * Mirrors the byte layout, field for field and in buffer order. The parser in
     * Read(FW_DATA_INTERNAL) depends on that order, and length() gives the number of bytes
     * requested from the device.
     */
    private class FW_DATA_INTERNAL
    {
        short version;
        int reserved;
        SENSOR_WINDOW window;
        /**
         * The first index is the row along YPOINT (41) and the second is the column along XPOINT
         * (31), matching the parse order.
         */
        DECIMAL_POINT[][] cross_points = new DECIMAL_POINT[YPOINT][XPOINT]; // cross_points[41][31]
        byte[][] background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];
        short exposure_time;
        short mean_value_blend;
        /**
         * Each of these 32 bytes holds bit 8 of eight consecutive curve entries.
         */
        byte[] blend_curve_high_bits;
        byte[] blend_curve_low_bytes;
        LOWER_PART_ENHANCEMENT lower_part_enhancement;
        short gain_value;
        short checksum;

        private FW_DATA_INTERNAL()
        {
            version = 0;
            reserved = 0;
            window = new SENSOR_WINDOW();
            for (int i = 0; i < YPOINT; i++)
                for (int j = 0; j < XPOINT; j++)
                    cross_points[i][j] = new DECIMAL_POINT();
            for (int i = 0; i < BACKGROUND_IMAGE_WIDTH; i++)
                for (int j = 0; j < BACKGROUND_IMAGE_HEIGHT; j++)
                    background_image[i][j] = 0;
            exposure_time = 0;
            mean_value_blend = 0;
            blend_curve_high_bits = new byte[SIZE_OF_BLEND_CURVE / 8];
            blend_curve_low_bytes = new byte[SIZE_OF_BLEND_CURVE];

            lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
            gain_value = 0;
            checksum = 0;
        }

        /**
         * Taking shorts as 2 bytes, ints as 4 and bytes as 1, the size is 2 + 4 + 8 + 6 * 1271 +
         * 15000 + 2 + 2 + 32 + 256 + 3 + 2 + 2 = 22939 bytes.
         */
        public int length()
        {
            int size = DataConversion.shortLength; // version
            size += DataConversion.intLength; // reserved (4)
            size += SENSOR_WINDOW.length(); // window (4 * 2)
            size += DECIMAL_POINT.length() * YPOINT * XPOINT; // cross_points (6 * 41 * 31)
            size += DataConversion.byteLength * BACKGROUND_IMAGE_WIDTH * BACKGROUND_IMAGE_HEIGHT; // background_image
            size += DataConversion.shortLength; // exposure_time
            size += DataConversion.shortLength; // mean_value_blend
            size += DataConversion.byteLength * SIZE_OF_BLEND_CURVE / 8; // blend_curve_high_bits
            size += DataConversion.byteLength * SIZE_OF_BLEND_CURVE; // blend_curve_low_bytes
            size += LOWER_PART_ENHANCEMENT.length(); // lower_part_enhancement
            size += DataConversion.shortLength; // gain_value
            size += DataConversion.shortLength; // checksum

            return size;
        }
    }
    
    //////////////////////////////////////
    // Automatic sharpness adjustment
    private static class SHARPNESS
    {
        byte min;
        byte max;
        byte level;

        public static int length()
        {
            return DataConversion.byteLength * 3;
        }
    }

    //////////////////////////////////////
    // Lower part of blend_curve enhancement
    private static class LOWER_PART_ENHANCEMENT
    {
        short pos;
        byte level;

        public static int length()
        {
            return DataConversion.shortLength + DataConversion.byteLength;
        }
    }

    /**
     * This is the decoded form handed out by GetFwData. It is an inner class, so creating one
     * needs an enclosing Fdu08FwData instance.
     */
    public class FW_DATA
    {
        short version;
        int reserved;
        // The origin coordinate of the sensor window
        Fdu08FwData.SENSOR_WINDOW window;
        Fdu08FwData.Point_[][] cross_points = new Fdu08FwData.Point_[YPOINT][XPOINT]; // cross_points[41][31]
        byte[][] background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];

        short exposure_time;
        short mean_value_blend;

        // BLC: 9-bit entries, so a byte can't hold them
        short[] blend_curve = new short[SIZE_OF_BLEND_CURVE];
        short checksum;

        LOWER_PART_ENHANCEMENT lower_part_enhancement;

        short gain_value;

        public FW_DATA()
        {
            window = new SENSOR_WINDOW();
            for (int i = 0; i < YPOINT; i++)
                for (int j = 0; j < XPOINT; j++)
                    cross_points[i][j] = new Fdu08FwData.Point_();
            for (int i = 0; i < BACKGROUND_IMAGE_WIDTH; i++)
                for (int j = 0; j < BACKGROUND_IMAGE_HEIGHT; j++)
                    background_image[i][j] = 0;
            exposure_time = 0;
            mean_value_blend = 0;
            blend_curve = new short[SIZE_OF_BLEND_CURVE];
            checksum = 0;

            lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
            gain_value = 0;
        }

        /**
         * Sums the sizes of the decoded fields: floats for points and a full short per curve
         * entry. It is therefore larger than the raw block and does not describe the buffer.
         */
        public int length()
        {
            int size = DataConversion.shortLength; // version
            size += DataConversion.intLength; // reserved (4)
            size += SENSOR_WINDOW.length(); // window (4 * 2)
            size += Point_.length() * YPOINT * XPOINT; // cross_points
            size += DataConversion.byteLength * BACKGROUND_IMAGE_WIDTH * BACKGROUND_IMAGE_HEIGHT; // background_image
            size += DataConversion.shortLength; // exposure_time
            size += DataConversion.shortLength; // mean_value_blend
            size += DataConversion.shortLength * SIZE_OF_BLEND_CURVE; // blend_curve
            size += LOWER_PART_ENHANCEMENT.length(); // lower_part_enhancement
            size += DataConversion.shortLength; // gain_value
            size += DataConversion.shortLength; // checksum

            return size;
        }
    }

    /**
     * On failure m_fwData is left untouched. On success the loop-free assignments make m_fwData
     * point at the fresh object's arrays and sub-objects rather than copying their contents.
     */
    public boolean Read(/*out*/ boolean[] resetToDefaultRequired)
    {
        Fdu08FwData.FW_DATA fwData = new Fdu08FwData.FW_DATA();
        boolean result = Read(fwData, resetToDefaultRequired);
        if (result)
        {
            getM_fwData().version = fwData.version;
            getM_fwData().reserved = fwData.reserved;
            getM_fwData().window = fwData.window;
            getM_fwData().cross_points = fwData.cross_points;
            getM_fwData().background_image = fwData.background_image;
            getM_fwData().exposure_time = fwData.exposure_time;
            getM_fwData().mean_value_blend = fwData.mean_value_blend;

            // BLC: copy the assembled blend curve
            getM_fwData().blend_curve = fwData.blend_curve;

            getM_fwData().lower_part_enhancement = fwData.lower_part_enhancement;
            getM_fwData().gain_value = fwData.gain_value;
            getM_fwData().checksum = fwData.checksum;
        }
        return result;
    }
    
    ////////////////////////////////////////////////////
    // Assembles the blend curve from its high bits and low bytes
    public boolean Read(FW_DATA_INTERNAL fwDataInternal, short[] blend_curve)
    {
        // Bit (7 - i % 8) of high_bits[i / 8] becomes bit 8, and the low byte is masked with 0xFF
        // so a negative byte does not sign-extend. Example for i = 10: byte 1, bit 2, shift 5. If
        // high_bits[1] is 0x20 and the low byte is 0x80, the entry is 256 | 128 = 384.
        for (int i = 0; i < SIZE_OF_BLEND_CURVE; i++)
        {
            int byte_index = i / 8;
            int bit_index = i % 8;
            blend_curve[i] = (short)((((fwDataInternal.blend_curve_high_bits[byte_index] >> (7 - bit_index)) & 0x01) << 8) | (fwDataInternal.blend_curve_low_bytes[i] & 0xFF));
        }
        return true;
    }
    
    ////////////////////////////////////////////////////
    public boolean Read(FW_DATA fwDataExternal, boolean[] resetToDefaultRequired)
    {
        // read internally
        FW_DATA_INTERNAL fwDataInternal = new FW_DATA_INTERNAL();
        // The device is asked for data here. Conversion is skipped when the request or parse
        // fails, so fwDataExternal then keeps whatever values it had.
        boolean result = Read(fwDataInternal);

        // translate to external
        if( result == false)
            return result;
        else
        	return CopyFwDataInternalToFwData(fwDataExternal, fwDataInternal);
    }
    ////////////////////////////////////////////////////

    public boolean CopyFwDataInternalToFwData(FW_DATA fwData, FW_DATA_INTERNAL fwData_internal)
    {
        // Both objects need their nested window, point grid and lower_part_enhancement already
        // allocated, as the constructors provide.
        if (fwData == null || fwData_internal == null)
            return false;
        fwData.version = fwData_internal.version;
        fwData.reserved = fwData_internal.reserved;
        fwData.window.x = fwData_internal.window.x;
        fwData.window.y = fwData_internal.window.y;
        fwData.window.width = fwData_internal.window.width;
        fwData.window.height = fwData_internal.window.height;

        ConvertToPoint(fwData_internal.cross_points, fwData.cross_points);

        // Assigns row references, so the decoded image rows share storage with the internal
        // structure's rows.
        for (int i = 0; i < fwData_internal.background_image.length; i++)
            fwData.background_image[i] = fwData_internal.background_image[i];

        fwData.exposure_time = fwData_internal.exposure_time;
        fwData.mean_value_blend = fwData_internal.mean_value_blend;

        // The return value is ignored because the unpacking loop always returns true.
        Read(fwData_internal, fwData.blend_curve);

        fwData.checksum = fwData_internal.checksum;
        fwData.lower_part_enhancement.pos = fwData_internal.lower_part_enhancement.pos;
        fwData.lower_part_enhancement.level = fwData_internal.lower_part_enhancement.level;
        fwData.gain_value = fwData_internal.gain_value;
        return true;
    }

    /**
     * The request length is taken from a freshly built FW_DATA_INTERNAL, so the buffer always has
     * exactly the size that the parse below consumes.
     */
    boolean Read(FW_DATA_INTERNAL fwData)
    {
        FW_DATA_INTERNAL emptyFwData = new FW_DATA_INTERNAL();
        int len = emptyFwData.length();
        buffer = new byte[len];

        // multi-byte fields are byte-swapped before conversion
        if (m_device.WriteFWData(buffer, len, false) == 0L)
        {
            // This branch is reached only when the device call returns 0. The index then walks the
            // buffer in the same order as the fields of FW_DATA_INTERNAL.
            int index = 0;

            byte[] temp = new byte[DataConversion.shortLength]; // 2
            // The bytes of each multi-byte field are reversed before conversion. Raw bytes 0x34,
            // 0x12 are passed to toShort as 0x12, 0x34.
            temp[0] = buffer[index + 1];
            temp[1] = buffer[index];
            fwData.version = DataConversion.toShort(temp);
            index += DataConversion.shortLength;

            byte[] tempInt = new byte[DataConversion.intLength]; // 4
            tempInt[0] = buffer[index + 3];
            tempInt[1] = buffer[index + 2];
            tempInt[2] = buffer[index + 1];
            tempInt[3] = buffer[index];
            fwData.reserved = DataConversion.toInt(tempInt);
            index += DataConversion.intLength;

            // All four window shorts are read at fixed offsets +0, +2, +4 and +6 from the same
            // index, which is advanced by 8 only after the last one.
            byte[] tmp = new byte[2];
            tmp[0] = buffer[index + 1];
            tmp[1] = buffer[index];
            fwData.window.x = DataConversion.toShort(tmp);
            tmp = new byte[2];
            tmp[0] = buffer[index + 3];
            tmp[1] = buffer[index + 2];
            fwData.window.y = DataConversion.toShort(tmp);
            tmp = new byte[2];
            tmp[0] = buffer[index + 5];
            tmp[1] = buffer[index + 4];
            fwData.window.width = DataConversion.toShort(tmp);
            tmp = new byte[2];
            tmp[0] = buffer[index + 7];
            tmp[1] = buffer[index + 6];
            fwData.window.height = DataConversion.toShort(tmp);
            index += SENSOR_WINDOW.length(); // 8

            for (int i = 0; i < YPOINT; i++)
            {
                for (int j = 0; j < XPOINT; j++)
                {
                    // Each point takes six bytes: a swapped short and a fraction byte for x, then
                    // the same for y.
                    tmp = new byte[2];
                    tmp[0] = buffer[index + 1];
                    tmp[1] = buffer[index];
                    fwData.cross_points[i][j].x.integer = DataConversion.toShort(tmp);
                    fwData.cross_points[i][j].x.fraction = buffer[index + 2];
                    tmp = new byte[2];
                    tmp[0] = buffer[index + 4];
                    tmp[1] = buffer[index + 3];
                    fwData.cross_points[i][j].y.integer = DataConversion.toShort(tmp);
                    fwData.cross_points[i][j].y.fraction = buffer[index + 5];
                    index += 6;
                }
            }
            // imgIndex counts across both loops, so bytes land row by row. The index is then moved
            // past all 15000 image bytes in one step.
            int imgIndex = 0;
            for (int i = 0; i < BACKGROUND_IMAGE_WIDTH; i++)
            {
                for (int j = 0; j < BACKGROUND_IMAGE_HEIGHT; j++)
                {
                    fwData.background_image[i][j] = buffer[index + imgIndex];
                    imgIndex++;
                }
            }
            index += BACKGROUND_IMAGE_WIDTH * BACKGROUND_IMAGE_HEIGHT;

            tmp = new byte[2];
            tmp[0] = buffer[index + 1];
            tmp[1] = buffer[index];
            fwData.exposure_time = DataConversion.toShort(tmp);
            index += DataConversion.shortLength;

            tmp = new byte[2];
            tmp[0] = buffer[index + 1];
            tmp[1] = buffer[index];
            fwData.mean_value_blend = DataConversion.toShort(tmp);
            index += DataConversion.shortLength;

            // The 32 packed high-bit bytes come first, then the 256 low bytes.
            // Read(FW_DATA_INTERNAL, short[]) later combines them.
            for (int i = 0; i < SIZE_OF_BLEND_CURVE / 8; i++)
            {
                fwData.blend_curve_high_bits[i] = buffer[index];
                index++;
            }

            for (int i = 0; i < SIZE_OF_BLEND_CURVE; i++)
            {
                fwData.blend_curve_low_bytes[i] = buffer[index];
                index++;
            }

            // The pos short is swapped like the other shorts, and level is the single byte right
            // after it.
            tmp = new byte[2];
            tmp[0] = buffer[index + 1];
            tmp[1] = buffer[index];
            fwData.lower_part_enhancement.pos = DataConversion.toShort(tmp);
            fwData.lower_part_enhancement.level = buffer[index + 2];
            index += LOWER_PART_ENHANCEMENT.length();

            tmp = new byte[2];
            tmp[0] = buffer[index + 1];
            tmp[1] = buffer[index];
            fwData.gain_value = DataConversion.toShort(tmp);
            index += DataConversion.shortLength;

            tmp = new byte[2];
            tmp[0] = buffer[index + 1];
            tmp[1] = buffer[index];
            fwData.checksum = DataConversion.toShort(tmp);
            index += DataConversion.shortLength;
        }
        else
        {
            // A non-zero device result leaves fwData partly untouched and reports failure without
            // parsing.
            return false;
        }
        return true;
    }

    public FW_DATA GetFwData() 
    {
        return getM_fwData();
    }

    /**
     * Returns the same array the parser used, not a copy, so changes made through it are visible
     * in the buffer field.
     */
    public byte[] GetFwDataInternalBuffer()
    {
        return buffer;
    }

	public FW_DATA getM_fwData() {
		return m_fwData;
	}

	/**
	 * Replacing the object here changes what GetFwData returns. A later successful Read(boolean[])
	 * writes its fields into the replacement.
	 */
	public void setM_fwData(FW_DATA m_fwData) {
		this.m_fwData = m_fwData;
	}
}
