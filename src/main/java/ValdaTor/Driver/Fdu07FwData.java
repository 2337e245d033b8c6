/*
 * Reads, writes and checksums a versioned calibration record kept in a sensor's firmware data
 * area, all through ISensor.WriteFWData, which the code calls with true to write and with false to
 * fill a buffer it then parses. The offset constants place each field in the record, and the
 * single-field Write and Read methods use them to reach one field at a time.
 * Read(FW_DATA_INTERNAL) instead pulls the whole record into m_buffer and parses it in order.
 * Validation takes the checksum from where the record's version puts it and compares it with crc16
 * over that buffer. Read(FW_DATA, boolean[]) then copies the parsed record into the public
 * FW_DATA, filling defaults for fields the version lacks, and Read(boolean[]) keeps the result in
 * m_fwData.
 */
package ValdaTor.Driver;

import java.io.IOException;
import java.lang.reflect.Array;

public class Fdu07FwData {

	/**
	 * Count of offset values stored in the record; Write(short[]) and the parser both use exactly
	 * this many.
	 */
	private static final int BLC_NUM_OF_REGIONS			= 16;
	/**
	 * The constructor copies this length plus one, 16 bytes, from the serial number it is given.
	 */
	private static final int SGDEV_SN_LEN				= 15;
		
	public static final int SIZE_OF_BLEND_CURVE		= 256;
	
	/**
	 * Records whose version is below this value carry no checksum at the end of the parsed layout,
	 * so Read(fwData, valid) fetches it separately.
	 */
	public static final int FW_DATA_VERSION			= 3;
	public static final int FWDATA_RESERVED_SR_VERSION   = 0x81000000;
	
	/**
	 * The fixed offsets 0, 2 and 6 follow from a 2-byte version field followed by a 4-byte
	 * reserved field.
	 */
	public static final int FW_DATA_INTERNAL_OFFSET_VERSION			= 0;
	public static final int FW_DATA_INTERNAL_OFFSET_RESERVED		= 2;
	public static final int FW_DATA_INTERNAL_OFFSET_WINDOW			= 6;
	/**
	 * Each offset adds the size of the field before it. With 2-byte shorts, the 8-byte window puts
	 * the offset values at 14, and 16 shorts after that put the cross points at 46.
	 */
	public static final int FW_DATA_INTERNAL_OFFSET_OFFSET_VALUES	= FW_DATA_INTERNAL_OFFSET_WINDOW			+ SENSOR_WINDOW.length();
	public static final int FW_DATA_INTERNAL_OFFSET_CROSS_POINTS	= FW_DATA_INTERNAL_OFFSET_OFFSET_VALUES		+ DataConversion.shortLength * BLC_NUM_OF_REGIONS;	
	/**
	 * The cross-point span is sized with DECIMAL_POINT, the integer-plus-hundredths form that
	 * Write(Point_[][]) sends, over the 27 by 31 grid.
	 */
	public static final int FW_DATA_INTERNAL_OFFSET_BG_IMAGE		= FW_DATA_INTERNAL_OFFSET_CROSS_POINTS		+ DECIMAL_POINT.length()*Fdu07FwData.XPOINT*Fdu07FwData.YPOINT;
	public static final int FW_DATA_INTERNAL_OFFSET_EXP_TIME		= FW_DATA_INTERNAL_OFFSET_BG_IMAGE			+ DataConversion.byteLength*Fdu07FwData.BACKGROUND_IMAGE_HEIGHT*Fdu07FwData.BACKGROUND_IMAGE_WIDTH;
	public static final int FW_DATA_INTERNAL_OFFSET_MEAN_VALUE		= FW_DATA_INTERNAL_OFFSET_EXP_TIME			+ DataConversion.shortLength;
	public static final int FW_DATA_INTERNAL_OFFSET_BLEND_CURVE		= FW_DATA_INTERNAL_OFFSET_MEAN_VALUE		+ DataConversion.shortLength;
	public static final int FW_DATA_INTERNAL_OFFSET_CHECKSUM_V1		= FW_DATA_INTERNAL_OFFSET_BLEND_CURVE		+ DataConversion.byteLength*SIZE_OF_BLEND_CURVE;
	
	/**
	 * The V2 fields start at the V1 checksum offset. Each version appends its fields where the
	 * previous checksum sat and moves the checksum after them, and GetOffsetChecksum maps a
	 * version back to its slot.
	 */
	public static final int FW_DATA_INTERNAL_OFFSET_SHARPNESS			= FW_DATA_INTERNAL_OFFSET_CHECKSUM_V1;			
	public static final int FW_DATA_INTERNAL_OFFSET_LOWER_PART_ENHANCEMENT = FW_DATA_INTERNAL_OFFSET_SHARPNESS + SHARPNESS.length();		
	public static final int FW_DATA_INTERNAL_OFFSET_CHECKSUM_V2				= FW_DATA_INTERNAL_OFFSET_LOWER_PART_ENHANCEMENT + LOWER_PART_ENHANCEMENT.length();
	public static final int FW_DATA_INTERNAL_OFFSET_GAIN_VALUE				= FW_DATA_INTERNAL_OFFSET_CHECKSUM_V2;
	public static final int FW_DATA_INTERNAL_OFFSET_CHECKSUM_V3				= FW_DATA_INTERNAL_OFFSET_GAIN_VALUE + DataConversion.shortLength;  //V3

	/**
	 * The checksum slot of the newest layout, used by both WriteChecksum overloads.
	 */
	public static final int FW_DATA_INTERNAL_OFFSET_CHECKSUM		= FW_DATA_INTERNAL_OFFSET_CHECKSUM_V3;
	
	// default values
	public static final int FWDATA_DEAULT_GAIN_VALUE	                	= 8;
	public static final int FWDATA_DEFAULT_SHARPNESS_MIN	            	= 10;
	public static final int FWDATA_DEFAULT_SHARPNESS_MAX	            	= 30;
	public static final int FWDATA_DEFAULT_SHARPNESS_LEVEL	            	= 6;
	public static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_POS		= 200;
	public static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_LEVEL 	= 5;
	
	/**
	 * Arrays are allocated as [WIDTH][HEIGHT], and the record holds WIDTH*HEIGHT single bytes,
	 * 13860 in all.
	 */
	public static final int	BACKGROUND_IMAGE_HEIGHT     = 126;
    public static final int	BACKGROUND_IMAGE_WIDTH      = 110;
    
    
    private ISensor m_device;
    /**
     * A 16-byte copy of the serial number taken by the constructor.
     */
    byte[] m_deviceSN;
    /**
     * Raw bytes of the last whole-record read. It stays null until Read(FW_DATA_INTERNAL) runs, is
     * replaced by every such call, and is the data that Read(fwData, valid) checksums.
     */
    byte[] m_buffer;
    
	/**
	 * A fixed-point value: a signed whole part plus hundredths, as ToDecimalPoint fills it.
	 */
	private static class DECIMAL_
	{
		short	integer; 		// -32768 ~ 32767
		byte	fraction;		// hundredths
		public static int length() {
			return DataConversion.shortLength + DataConversion.byteLength;
		}
		
	}
	
	private static class DECIMAL_POINT
	{
		DECIMAL_ x;
		DECIMAL_ y;
		
		public DECIMAL_POINT()
		{
			x = new DECIMAL_();
			y = new DECIMAL_();
		}
		public static int length() {
			return DECIMAL_.length() * 2;
		}
	}
	
	/**
	 * A grid point as parsed from the record, two floats per point.
	 */
	private static class Point_
	{
		float x; //4 byte
		float y; //4 byte
		
		
		public static int length()
		{
			return DataConversion.floatLength* 2;			
		}
	}   
	
	/**
	 * Grid size in boxes. There is one more point than boxes on each axis, so 27 by 31 gives 837
	 * points.
	 */
	private static final int XBOX = 26;
	private static final int YBOX = 30;
	
	private static final int XPOINT = XBOX + 1;
	private static final int YPOINT = YBOX + 1;
	
	public static class SENSOR_WINDOW
	{
		public static int length() 
		{
			return DataConversion.shortLength * 4;
		}
		
		short x;
		short y;
		short width;
		short height;
	}
	
	public static class SHARPNESS
	{
		byte level;
		byte min;
		byte max;
	
		public static int length() 
		{
			return DataConversion.byteLength * 3;
		}
	}
	
	public static class LOWER_PART_ENHANCEMENT
	{
		short pos;
		byte level;
		
		public static int length() 
		{
			return DataConversion.byteLength + DataConversion.shortLength;
		}
	}
	

	
	
	/**
	 * The mirror of the record that the parser fills and WriteChecksum serializes. Being static,
	 * it can be built without an enclosing instance.
	 */
	private static class FW_DATA_INTERNAL
	{	
		// version 0
		short version;
		int reserved; //4 byte data

		/**
		 * Every grid point is created up front because the parser assigns into existing Point_
		 * objects. All arrays start zeroed.
		 */
		public FW_DATA_INTERNAL(){
			cross_points = new Point_[YPOINT][XPOINT];
			for (int i=0; i<YPOINT; i++)
			{
				for(int j=0; j<XPOINT; j++)
				{
					cross_points[i][j] = new Point_();
				}
			}
			background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];
			blend_curve = new byte[SIZE_OF_BLEND_CURVE];
			
			sharpness = new SHARPNESS();
			
			lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
		}
		
    	// version 1
		SENSOR_WINDOW	window = new SENSOR_WINDOW();
		short[] offset_values = new short[BLC_NUM_OF_REGIONS];
		Point_[][] cross_points; 
		byte[][] background_image;
		
		short exposure_time;
		short mean_value_blend;
		byte[] blend_curve;
		short checksum;
		

		SHARPNESS 				sharpness;			//V2
		LOWER_PART_ENHANCEMENT	lower_part_enhancement;
		short					gain_value;			//V3
		
		/**
		 * Size of the full V3 record, whatever version is stored. With 2-byte shorts, 4-byte ints
		 * and floats and 1-byte bytes it is 20872, and that number is both the read size and the
		 * checksum span plus 2.
		 */
		public int length()
		{
			return DataConversion.shortLength +   // version 0
					   DataConversion.intLength +     // reserved
					   SENSOR_WINDOW.length() +									   			//V1 : sensor_window			
					   DataConversion.shortLength * BLC_NUM_OF_REGIONS +					//V1 : offset values
					   Point_.length()   * XPOINT * YPOINT +                           //V1 : cross points
					   DataConversion.byteLength * BACKGROUND_IMAGE_WIDTH * BACKGROUND_IMAGE_HEIGHT + //V1 : background_image
					   DataConversion.shortLength +          								//V1 : exposure_time
					   DataConversion.shortLength +											//V1 : mean_value_blend
					   DataConversion.byteLength * SIZE_OF_BLEND_CURVE + 					//V1 : blend_curve
					   SHARPNESS.length() +													//V2 : sharpness
					   LOWER_PART_ENHANCEMENT.length()+										//V2 : lower part enhancement
					   DataConversion.shortLength +						      				//V3 : gain
					   DataConversion.shortLength;										    //V3 : checksum
		}
	}
	
	
	/**
	 * The public copy of the record, filled by Read(FW_DATA, boolean[]). As an inner class it
	 * needs an Fdu07FwData instance to be created.
	 */
	public class FW_DATA
	{
		// version 0
		short version;
		int reserved; //4 byte data

		public FW_DATA(){
			cross_points = new Point_[YPOINT][XPOINT];
			for (int i=0; i<YPOINT; i++)
			{
				for(int j=0; j<XPOINT; j++)
				{
					cross_points[i][j] = new Point_();
				}
			}
			background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];
			blend_curve = new byte[SIZE_OF_BLEND_CURVE];
			
			sharpness = new SHARPNESS();
			
			lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
		}
		
    	// version 1
		SENSOR_WINDOW	window = new SENSOR_WINDOW();
		short[] offset_values = new short[BLC_NUM_OF_REGIONS];
		Point_[][] cross_points;
		byte[][] background_image;
		
		short exposure_time;
		short mean_value_blend;
		byte[] blend_curve;
		short checksum;

		SHARPNESS 				sharpness;			//V2
		LOWER_PART_ENHANCEMENT	lower_part_enhancement; //V2
		short					gain_value;			//V3
		
		public int length()
		{
			return DataConversion.shortLength +   // version 0
					   DataConversion.intLength +     // reserved
					   SENSOR_WINDOW.length() +									   			//V1 : sensor_window			
					   DataConversion.shortLength * BLC_NUM_OF_REGIONS +					//V1 : offset values
					   Point_.length()   * XPOINT * YPOINT +        					//V1 : cross points
					   DataConversion.byteLength * BACKGROUND_IMAGE_WIDTH * BACKGROUND_IMAGE_HEIGHT + //V1 : background_image
					   DataConversion.shortLength +          								//V1 : exposure_time
					   DataConversion.shortLength +											//V1 : mean_value_blend
					   DataConversion.byteLength * SIZE_OF_BLEND_CURVE + 					//V1 : blend_curve
					   SHARPNESS.length() +													//V2 : sharpness
					   LOWER_PART_ENHANCEMENT.length()+										//V2 : lower part enhancement
					   DataConversion.shortLength +						      				//V3 : gain
					   DataConversion.shortLength;										    //V3 : checksum
		}
	}
	
	
	
	/**
	 * Both arrays must be at least YPOINT by XPOINT, and out must already hold a DECIMAL_POINT in
	 * every cell.
	 */
	private void ConvertToDecimalPoint(Point_[][] cross_points, DECIMAL_POINT[][] out)
	{
		for(int i=0; i< YPOINT; i++)
		{
			for(int j=0; j< XPOINT; j++)
			{
				ToDecimalPoint(cross_points[i][j], out[i][j]);
			}
		}
	}

	/**
	 * Scales by 100, truncates toward zero, then splits the result into whole and hundredths. For
	 * example, 3.75 gives 375, so integer 3 and fraction 75. -2.5 gives -250, so -2 and -50,
	 * because the Java remainder keeps the sign of the dividend; the fraction therefore always
	 * fits in a byte.
	 */
	private void ToDecimalPoint(Point_ pt, DECIMAL_POINT dp)
	{
		int	i = (int) (100 * pt.x);
		dp.x.integer = (short) (i/100);
		dp.x.fraction = (byte) (i % 100);
		
		i = (int) (100 * pt.y);
		dp.y.integer = (short) (i/100);
		dp.y.fraction = (byte) (i % 100);
	}

	
	
	/**
	 * deviceSN must have at least 16 bytes or the copy throws ArrayIndexOutOfBoundsException. A
	 * zeroed FW_DATA is installed so that GetFwData returns non-null before any read.
	 */
	public Fdu07FwData(ISensor device, byte[] deviceSN)
	{
		m_device = device;
		m_deviceSN = new byte[SGDEV_SN_LEN + 1];
		for (int i=0; i<(SGDEV_SN_LEN+1); i++)
		{
			m_deviceSN[i] = deviceSN[i];
		}
		
		setM_fwData(new FW_DATA());
	}
	
	
	/**
	 * Every single-field write returns true only when WriteFWData returns 0.
	 */
	boolean WriteVersion(short version)
	{
		byte[] buffer = DataConversion.toByta(version);
		return (m_device.WriteFWData(FW_DATA_INTERNAL_OFFSET_VERSION, buffer, buffer.length, true) == 0);
	}
	
	
	boolean WriteReserved(int reserved)
	{
		byte[] buffer = DataConversion.toByta(reserved);
		return (m_device.WriteFWData(FW_DATA_INTERNAL_OFFSET_RESERVED, buffer, buffer.length, true) == 0);
	}
	
	
	/**
	 * Arguments are narrowed to short, so values outside the short range wrap.
	 */
	boolean Write(int left, int top, int width, int height)
	{
		SENSOR_WINDOW window = new SENSOR_WINDOW();
		window.x = (short) left;
		window.y = (short) top;
		window.width = (short) width;
		window.height = (short) height;
		
		byte[] buffer = new byte[SENSOR_WINDOW.length()];
		// If getBytes throws, the stack trace is printed and the zero-filled preallocated buffer
		// is what gets written.
		try {
			buffer = DataConversion
					.getBytes(window);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return (m_device.WriteFWData(FW_DATA_INTERNAL_OFFSET_WINDOW, buffer, buffer.length, true) == 0);
	}
	
	
	boolean Write(Point_[][] cross_points)
	{
		int offset = FW_DATA_INTERNAL_OFFSET_CROSS_POINTS;
		int[] param = {YPOINT, XPOINT};

		// The dimension array makes a YPOINT by XPOINT array of nulls. The loops below fill it
		// because ToDecimalPoint writes into existing objects.
		DECIMAL_POINT[][] out = (DECIMAL_POINT[][]) Array.newInstance(DECIMAL_POINT.class, param);
		for (int i=0; i<YPOINT; i++)
		{
			for (int j=0; j<XPOINT; j++)
			{
				out[i][j] = new DECIMAL_POINT();
			}
		}
		ConvertToDecimalPoint(cross_points, out);
		
		byte[] buffer = new byte[DECIMAL_POINT.length() * XPOINT * YPOINT];
		try {
			buffer = DataConversion
					.getBytes(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return (m_device.WriteFWData(offset, buffer, buffer.length, true) == 0);
	}

	
	/**
	 * Copies only the first 16 entries. A shorter array throws, and extra entries are ignored.
	 */
	boolean Write(short[] offset_values)
	{
		short[] buffer = new short[BLC_NUM_OF_REGIONS];
		int offset = FW_DATA_INTERNAL_OFFSET_OFFSET_VALUES;
		
		for(int i=0; i<BLC_NUM_OF_REGIONS; i++){
			buffer[i] = offset_values[i];
		}
		
		byte[] byteArray = new byte[DataConversion.shortLength * BLC_NUM_OF_REGIONS];
		
		
		try {
			byteArray = DataConversion
					.getBytes(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return (m_device.WriteFWData(offset, byteArray, byteArray.length, true) == 0);
	}
	
	/**
	 * The image bytes go out as given, so their length decides how much is written. The caller
	 * supplies them already flattened.
	 */
	boolean Write(byte[] bg_image)
	{
		int offset = FW_DATA_INTERNAL_OFFSET_BG_IMAGE;
		return (m_device.WriteFWData(offset, bg_image, bg_image.length, true) == 0);
	}

	
	boolean WriteExposureTime(short exposure_time)
	{
        int offset = FW_DATA_INTERNAL_OFFSET_EXP_TIME;
		byte[]buffer = DataConversion.toByta(exposure_time);
		return (m_device.WriteFWData(offset, buffer, buffer.length, true) == 0);
	}

	//V3
	boolean WriteGainValue(short gain)
	{
        // The gain offset equals the V2 checksum offset, so writing gain overwrites where a V2
        // record kept its checksum.
        int offset = FW_DATA_INTERNAL_OFFSET_GAIN_VALUE;
		byte[]buffer = DataConversion.toByta(gain);
		return (m_device.WriteFWData(offset, buffer, buffer.length, true) == 0);
	}
	
	
	boolean WriteMeanValue(short mean_value_blend) 
	{
        int offset = FW_DATA_INTERNAL_OFFSET_MEAN_VALUE;
		byte[]buffer = DataConversion.toByta(mean_value_blend);
		return (m_device.WriteFWData(offset, buffer, buffer.length, true) == 0);
	}

	
	boolean WriteBlendCurve(byte[] blend_curve)
	{
        int offset = FW_DATA_INTERNAL_OFFSET_BLEND_CURVE;
		return (m_device.WriteFWData(offset, blend_curve, blend_curve.length, true) == 0);
    }

	
	boolean WriteChecksum(short checksum)
	{
        // Always the V3 slot, regardless of the version stored in the record.
        int offset = FW_DATA_INTERNAL_OFFSET_CHECKSUM;
		byte[]buffer = DataConversion.toByta(checksum);
		return (m_device.WriteFWData(offset, buffer, buffer.length, true) == 0);
	}
	
	boolean Write(SHARPNESS sharpness)
	{
        int offset = FW_DATA_INTERNAL_OFFSET_SHARPNESS;
        
        byte[] buffer = new byte[SHARPNESS.length()];
		try {
			buffer = DataConversion
					.getBytes(sharpness);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return (m_device.WriteFWData(offset, buffer, buffer.length, true) == 0);
	}
	
	boolean Write(LOWER_PART_ENHANCEMENT enh)
	{
        int offset = FW_DATA_INTERNAL_OFFSET_LOWER_PART_ENHANCEMENT;
        
        byte[] buffer = new byte[LOWER_PART_ENHANCEMENT.length()];
		try {
			buffer = DataConversion
					.getBytes(enh);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return (m_device.WriteFWData(offset, buffer, buffer.length, true) == 0);
	}
	
	boolean WriteChecksum()
	{
		// Reads the whole record, serializes the parsed structure, takes crc16 over all but its
		// trailing checksum short and writes the result. If the read fails, nothing is written and
		// false is returned.
		FW_DATA_INTERNAL fwData = new FW_DATA_INTERNAL();
		boolean result = Read(fwData);
		if (result)
		{
			short checksum;
			byte[] buffer = null;
			try {
				buffer = DataConversion
						.getBytes(fwData);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			int len = fwData.length() - DataConversion.shortLength;
			checksum = crc16(buffer, len);
			result = WriteChecksum(checksum);
		}
		
		return result;
	}

	
	boolean ReadVersion(short[] version)
	{
		// The buffer's size comes from the array passed in. The false flag makes WriteFWData fill
		// it from the device, and it is then decoded into version[0].
		byte[] buffer = DataConversion.toByta(version);
		
		boolean ret = false;
		if(m_device.WriteFWData(FW_DATA_INTERNAL_OFFSET_VERSION, buffer, buffer.length, false) == 0){
			ret = true;
			if(version != null){
				version[0] = DataConversion.toShort(buffer);
			}
		}
		
		return ret;	
	}
	
	boolean ReadReserved(int[] reserved)
	{
		// Same read pattern as ReadVersion, decoding an int into reserved[0].
		byte[] buffer = DataConversion.toByta(reserved);
		boolean ret = false;
		if(m_device.WriteFWData(FW_DATA_INTERNAL_OFFSET_RESERVED, buffer, buffer.length, false) == 0){
			ret = true;
			if(reserved != null){
				reserved[0] = DataConversion.toInt(buffer);
			}
		}
		
		return ret;	
	}
	
	

	int GetOffsetChecksum(short version)
	{
		// This initial value is always replaced by the switch. Version 2 maps to the V2 slot and 3
		// to the V3 slot; every other value, including 0, 1, negatives and anything above 3, maps
		// to the V1 slot.
		int offset = FW_DATA_INTERNAL_OFFSET_CHECKSUM;
		switch (version)
		{
			case 2:
				offset = FW_DATA_INTERNAL_OFFSET_CHECKSUM_V2;
				break;

			case 3:
				offset = FW_DATA_INTERNAL_OFFSET_CHECKSUM_V3;
				break;

			default:
				offset = FW_DATA_INTERNAL_OFFSET_CHECKSUM_V1;
				break;
		}
		
		return offset;
	}
	
	boolean ReadChecksum(short version, short[] checksum) 
	{
		// Reads a short from the slot chosen by version. The result goes to checksum[0] only when
		// the device call returns 0.
		byte[] buffer = DataConversion.toByta(checksum);
		int offset = GetOffsetChecksum(version);
		
		boolean ret = false;
		if(m_device.WriteFWData(offset, buffer, buffer.length, false) == 0){
			ret = true;
			
			if(checksum != null){
				checksum[0] = DataConversion.toShort(buffer);
			}
		}
		
		return ret;	
	}
	
	
	/**
	 * Validates one record read. Version 0 is accepted without a checksum. Any other version is
	 * valid only if crc16 over the record except its final 2 bytes equals the stored checksum. The
	 * return value reports only whether the device read succeeded, and validity goes to valid[0]
	 * when valid is not null.
	 */
	boolean Read(FW_DATA_INTERNAL fwData, boolean[] valid)
	{
		short[] checksum = new short[1];
		// With retry at 1 the loop body runs once. The loop also stops as soon as a record
		// validates.
		int retry = 1;
		
		boolean result = false;
		boolean valid_ = false;
		for (int i=0;
			 i < retry && !valid_;
			 i++)
		{
			result = Read(fwData);
			if (result)
			{
				// The parser only picks up the trailing V3 checksum, so older versions fetch it
				// from their own slot. The return value of ReadChecksum is ignored; on failure
				// checksum[0] keeps its initial 0.
				if (fwData.version < FW_DATA_VERSION) {
					ReadChecksum(fwData.version, checksum);
					fwData.checksum = checksum[0];
				}
				
				// Version 0 skips the CRC entirely, and valid[0] is set after the loop.
				if (fwData.version == 0)
				{
					valid_ = true;
					break;
				}				
				
				// checksum covers the record except its final 2 bytes, as in WriteChecksum
				int len = fwData.length() - DataConversion.shortLength;
				byte[] data = new byte[len];
				for (int j=0; j<len; j++)
					data[j] = m_buffer[j];
				
				short cs = crc16(data, len);
				valid_ = (cs == fwData.checksum);
				
				if (valid != null)
				{
					valid[0] = valid_;
				}
			}
		}
		
		if (valid != null)
		{
			valid[0] = valid_;
		}
		
		return result;
	}
	
	

	boolean Read(FW_DATA_INTERNAL fwData)
	{
        // Always reads the full V3-length record in one call, then walks bidx through the fields
        // in layout order. Each multi-byte field's bytes are handed to DataConversion in reversed
        // order.
        FW_DATA_INTERNAL tmp = new FW_DATA_INTERNAL();
		int len = tmp.length();
		m_buffer = new byte[len];
		if(m_device.WriteFWData(m_buffer, len, false) == 0){
			// version 0
			int bidx = 0;  //byte index and shift;
			// For example, stored bytes 03 00 become the array {00, 03} before conversion.
			byte[] buf = {m_buffer[bidx+1], m_buffer[bidx]};
			fwData.version = DataConversion.toShort(buf);
			bidx+=DataConversion.shortLength;
			
			byte[] buf2 = {m_buffer[bidx+3], m_buffer[bidx+2], m_buffer[bidx+1], m_buffer[bidx]};
			fwData.reserved = DataConversion.toInt(buf2);
			
			bidx+=DataConversion.intLength;
														
			//version 1
			byte[] buf3 = {m_buffer[bidx+1], m_buffer[bidx]};
			fwData.window.x = DataConversion.toShort(buf3);
			bidx+=DataConversion.shortLength;
			
			byte[] buf4 = {m_buffer[bidx + 1], m_buffer[bidx]};
			fwData.window.y = DataConversion.toShort(buf4);
			bidx+=DataConversion.shortLength;

			byte[] buf5 = {m_buffer[bidx + 1], m_buffer[bidx]};
			fwData.window.width = DataConversion.toShort(buf5);
			bidx+=DataConversion.shortLength;
			
			byte[] buf6 = {m_buffer[bidx + 1], m_buffer[bidx]};
			fwData.window.height = DataConversion.toShort(buf6);
			bidx+=DataConversion.shortLength;						
										
			for (int i=0; i<fwData.offset_values.length; i++)
			{
				byte[] buf7 = {m_buffer[bidx + 1], m_buffer[bidx]};
				fwData.offset_values[i] = DataConversion.toShort(buf7);
				bidx+=DataConversion.shortLength;
			}
						
			for (int i=0; i<YPOINT; i++) 
			{
				for (int j=0; j<XPOINT; j++)
				{
					byte[] bytes_x = {m_buffer[bidx + 3], m_buffer[bidx + 2], m_buffer[bidx + 1], m_buffer[bidx]};
					fwData.cross_points[i][j].x = DataConversion.toFloat(bytes_x);
					bidx+=DataConversion.floatLength;
					
					byte[] bytes_y = {m_buffer[bidx + 3], m_buffer[bidx + 2], m_buffer[bidx + 1], m_buffer[bidx]};
					fwData.cross_points[i][j].y = DataConversion.toFloat(bytes_y);
					bidx+=DataConversion.floatLength;

				}
			}			
			

			
			
			// Width is the outer loop and height the inner one, matching how background_image is
			// allocated.
			for(int i=0; i<BACKGROUND_IMAGE_WIDTH; i++)
			{
				for(int j=0; j<BACKGROUND_IMAGE_HEIGHT; j++)
				{
					fwData.background_image[i][j] = m_buffer[bidx];
					bidx+=DataConversion.byteLength;
				}
			}
			byte[] buf12 = {m_buffer[bidx + 1], m_buffer[bidx]};
			fwData.exposure_time = DataConversion.toShort(buf12);
			bidx+=DataConversion.shortLength;
			
			byte[] buf13 = {m_buffer[bidx + 1], m_buffer[bidx]};
			fwData.mean_value_blend = DataConversion.toShort(buf13);
			bidx+=DataConversion.shortLength;
						
			for (int i=0; i<SIZE_OF_BLEND_CURVE; i++)
			{
				fwData.blend_curve[i] = m_buffer[bidx];		
				bidx+=DataConversion.byteLength;
			}
			
			
			// version 2
			if(fwData.version >=2)
			{
				// V2 fields are parsed only when version is at least 2. Otherwise they keep the
				// zeros set by the constructor.
				fwData.sharpness.level = m_buffer[bidx++];
				fwData.sharpness.min = m_buffer[bidx++];
				fwData.sharpness.max = m_buffer[bidx++];
				
				byte[] bufp = {m_buffer[bidx + 1], m_buffer[bidx]}; 
				fwData.lower_part_enhancement.pos = DataConversion.toShort(bufp);
				bidx+=DataConversion.shortLength;

				fwData.lower_part_enhancement.level = m_buffer[bidx++];
			}
			
			//version 3
			if(fwData.version >=3)
			{
				// Gain and the trailing checksum are parsed only for version 3 or later. Lower
				// versions leave checksum at 0 here for Read(fwData, valid) to fill.
				byte[] bufp = {m_buffer[bidx + 1], m_buffer[bidx]};
				fwData.gain_value = DataConversion.toShort(bufp);
				bidx+=DataConversion.shortLength;
				
				byte[] buf_cs= {m_buffer[bidx + 1], m_buffer[bidx]};
				fwData.checksum = DataConversion.toShort(buf_cs);
				bidx+=DataConversion.shortLength;
			}
					
		}else{
			// fwData is left untouched, but m_buffer has already been replaced by a fresh zeroed
			// array.
			return false;
		}
		

		
		return true;
	}
	
	
	public boolean Read(FW_DATA fwData, boolean[] valid)
	{
		// The return value reports only whether the device read succeeded. Fields are copied even
		// when the checksum fails, and the validity result reaches the caller through valid. The
		// reserved field is not copied.
		FW_DATA_INTERNAL fwData_internal = new FW_DATA_INTERNAL();
		boolean result = Read(fwData_internal, valid);
		if (result)
		{
			fwData.version = fwData_internal.version;
			fwData.window.x = fwData_internal.window.x;
			fwData.window.y = fwData_internal.window.y;
			fwData.window.width = fwData_internal.window.width;
			fwData.window.height = fwData_internal.window.height;
			
			for (int i=0; i<fwData_internal.offset_values.length; i++)
			{
				fwData.offset_values[i] = fwData_internal.offset_values[i];
			}
			
			for (int i=0; i<YPOINT; i++)
			{
				for (int j=0; j<XPOINT; j++)
				{
					fwData.cross_points[i][j].x = fwData_internal.cross_points[i][j].x;
					fwData.cross_points[i][j].y = fwData_internal.cross_points[i][j].y;
				}
			}
			
			
			for (int i=0; i<fwData_internal.background_image.length; i++)
			{
				// Row arrays are assigned by reference, so fwData shares image rows with the
				// temporary record rather than copying them.
				fwData.background_image[i] = fwData_internal.background_image[i];
			}
			
			fwData.exposure_time = fwData_internal.exposure_time;
			fwData.mean_value_blend = fwData_internal.mean_value_blend;
			for (int i=0; i<fwData_internal.blend_curve.length; i++)
			{
				fwData.blend_curve[i] = fwData_internal.blend_curve[i];	
			}
			
			fwData.checksum = fwData_internal.checksum;
			
			// A V2 record gets the default gain of 8. Anything older gets sharpness level 6, min
			// 10 and max 30, enhancement position 200 and level 5, and gain 8.
			if (fwData_internal.version >= 3)
			{
				fwData.sharpness.level = fwData_internal.sharpness.level;
				fwData.sharpness.min = fwData_internal.sharpness.min;
				fwData.sharpness.max = fwData_internal.sharpness.max;
				fwData.lower_part_enhancement.pos = fwData_internal.lower_part_enhancement.pos;
				fwData.lower_part_enhancement.level = fwData_internal.lower_part_enhancement.level;
				fwData.gain_value = fwData_internal.gain_value;
			}
			else if ((fwData_internal.version >= 2))
			{
				fwData.sharpness.level = fwData_internal.sharpness.level;
				fwData.sharpness.min = fwData_internal.sharpness.min;
				fwData.sharpness.max = fwData_internal.sharpness.max;
				fwData.lower_part_enhancement.pos = fwData_internal.lower_part_enhancement.pos;
				fwData.lower_part_enhancement.level = fwData_internal.lower_part_enhancement.level;
				fwData.gain_value = FWDATA_DEAULT_GAIN_VALUE;
			}
			else
			{
				fwData.sharpness.level = FWDATA_DEFAULT_SHARPNESS_LEVEL;
				fwData.sharpness.min = FWDATA_DEFAULT_SHARPNESS_MIN;
				fwData.sharpness.max = FWDATA_DEFAULT_SHARPNESS_MAX;
				fwData.lower_part_enhancement.pos = (short) FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_POS;
				fwData.lower_part_enhancement.level = FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_LEVEL;
				fwData.gain_value = FWDATA_DEAULT_GAIN_VALUE;
			}
			
		}

		
		return result;
	}
	
	
	boolean Read(boolean[] valid)
	{
		// m_fwData is replaced whenever the device read succeeds, even if the checksum was
		// invalid. On failure the previous data is kept.
		FW_DATA fwData = new FW_DATA();
		boolean result = this.Read(fwData, valid);
		if (result){
			m_fwData = fwData;		
		}
		
		return result;
	}
	
	private FW_DATA m_fwData;
	
	/**
	 * CRC-16 with polynomial 0x1021, shifting out the high bit first, with no reflection or final
	 * xor. For example, the single byte 0x01 from init 0 starts as 0x0100, reaches 0x8000 after
	 * seven shifts, and the eighth step yields 0x1021.
	 */
	short crc16mp(short init_val, byte[] dataptr, int size)
	{
	    short val;
	    int i;
	    
	    val = init_val;
	    
	    for(i=0; i<size; ++i)
	    {
	        // The byte is sign-extended and shifted as an int. The compound assignment narrows the
	        // result back to 16 bits, which drops the extended sign bits.
	        val ^= (short)dataptr[i] << (short)8;

	        for (byte j = 0; j < 8; ++j)
	        {
	            // The shift is done in int, and narrowing to short discards the bit pushed past
	            // bit 15 before the xor with 0x1021.
	            if ((val & 0x8000) != 0)
	                val = (short)((short)(val << (short)1) ^ (short)0x1021);
	            else
	                val = (short)(val << (short)1);
	        }
	    }
	    
	    return val;
	}
	
	short crc16(byte[] dataptr, int size)
	{
        // Starts from 0 and requires dataptr to hold at least size bytes.
        short initmp = 0;
        // copy of the first size bytes
        byte[] newdptr = new byte[size];
        for (int i=0; i<size; i++)
        	newdptr[i] = dataptr[i];
        return crc16mp(initmp, newdptr, size);
    }
	
	public FW_DATA GetFwData() {
		return getM_fwData();
	}	
	
	public byte[] GetFwDataInternalBuffer()
	{
		// Returns the live array, not a copy. It is null before the first whole-record read.
		return m_buffer;
	}

	public FW_DATA getM_fwData() {
		return m_fwData;
	}

	public void setM_fwData(FW_DATA m_fwData) {
		// Replaces the record that GetFwData returns; no device access happens here.
		this.m_fwData = m_fwData;
	}
}
