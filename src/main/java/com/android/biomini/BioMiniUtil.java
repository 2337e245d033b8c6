/*
 * Holds a block of private integer constants, a lookup from numeric result codes to English
 * messages, and helpers that move 16- and 32-bit values in and out of byte arrays. readInt,
 * readShort, writeInt, toShortBytes and toIntBytes all use big-endian order, with the most
 * significant byte first. writeBytePair stores its two arguments in the order given, low byte
 * first. None of the methods keep state, so they can be called in any order from any thread.
 */
package com.android.biomini;

/**
 * Final and package-private, so its static helpers are reached only from classes in this package.
 */
final class BioMiniUtil {
	private static int ID_7 = 7;
	private static int ID_8 = 8;
	private static int ID_9 = 9;
	private static int ID_10 = 10;
	private static int ID_11 = 11;
	private static int ID_16 = 16;
	private static int ID_17 = 17;
	private static int ID_18 = 18;
	private static int ID_19 = 19;
	private static int ID_20 = 20;
	private static int ID_21 = 21;
	private static int ID_22 = 22;
	private static int ID_23 = 23;
	private static int OFFSET_0;
	private static int OFFSET_16 = 16;
	private static int OFFSET_32 = 32;
	private static int NUMBER_0;
	private static int NUMBER_1 = 1;
	private static int NUMBER_2 = 2;
	private static int NUMBER_3 = 3;
	private static int NUMBER_4 = 4;
	private static int NUMBER_5 = 5;
	private static int NUMBER_6 = 6;
	private static int NUMBER_7 = 7;
	private static int NUMBER_8 = 8;
	private static int NUMBER_9 = 9;
	private static int STEP_0;
	private static int TOGGLE_1 = 1;
	private static int TOGGLE_2 = 2;
	private static int STATE_0;
	private static int STATE_1 = 1;
	private static int STATE_2 = 2;
	private static int STATUS_0;
	private static int PHASE_0;
	private static int PHASE_1 = 1;
	private static int PHASE_2 = 2;
	private static int STAGE_0;
	private static int STAGE_1 = 1;
	private static int STAGE_2 = 2;
	private static int GRADE_0;
	private static int GRADE_1 = 1;
	private static int GRADE_2 = 2;
	/**
	 * The ERROR_* values use the same numbers as the cases in getErrorMessage; ERROR_NONE, like
	 * every field here without an initializer, takes Java's default of 0.
	 */
	private static int ERROR_NONE;
	private static int ERROR_FAILED = -1;
	private static int ERROR_UNKNOWN = -2;
	private static int ERROR_INVALID_PARAMETER = -3;
	private static int ERROR_UNSUPPORTED_COMMAND = -4;
	private static int ERROR_NOT_AUTHORIZED = -5;
	private static int ERROR_INVALID_MODE = -6;
	private static int ERROR_INTERNAL_SEQUENCE = -20;
	private static int ERROR_CAPTURE_PARAMETERS = -21;
	private static int ERROR_CAPTURE_START = -22;
	private static int ERROR_CAPTURE_SEQUENCE = -23;
	private static int NUMBER_10 = 10;
	private static int NUMBER_11 = 11;
	private static int NUMBER_12 = 12;
	private static int KIND_0;
	private static int KIND_1 = 1;
	private static int KIND_3 = 3;
	private static int KIND_16 = 16;
	private static int PACKED_2 = 2;
	private static int PACKED_258 = 258;
	private static int PACKED_514 = 514;
	private static int PACKED_770 = 770;
	private static int PACKED_1 = 1;
	private static int PACKED_257 = 257;
	private static int PACKED_513 = 513;
	private static int PACKED_4 = 4;
	private static int TAG_1 = 1;
	private static int TAG_2 = 2;
	private static int TAG_17 = 17;
	private static int TAG_18 = 18;
	private static int TAG_19 = 19;
	private static int ORDER_1 = 1;
	private static int ORDER_2 = 2;
	private static int ORDER_3 = 3;
	private static int CHOICE_1 = 1;
	private static int CHOICE_2 = 2;
	private static int SWITCH_1 = 1;
	private static int STEP_1 = 1;
	private static int ERROR_CAPTURE_TIMEOUT = -40;
	private static int ERROR_DEVICE_BUSY = -41;
	private static int ERROR_BUFFER_NOT_READY = -42;
	private static int ERROR_FAKE_FINGER = -43;
	private static int ERROR_NO_FINGER = -44;
	private static int ERROR_CAPTURE_NOT_RUNNING = -45;
	private static int ERROR_EXTRACTION_FAILED = -60;
	private static int ERROR_TEMPLATE_ENCRYPTION = -61;
	private static int ERROR_TEMPLATE_DECRYPTION = -62;
	private static int ERROR_VERIFICATION_FAILED = -63;
	private static int ERROR_FINGERS_NOT_IDENTICAL = -64;
	private static int ERROR_QUALITY = -65;
	private static int ERROR_BASE64 = -66;
	private static int ERROR_NO_ENROLLED_DATA = -67;
	private static int ERROR_ENCRYPTION_NOT_SET = -68;
	private static int ERROR_TEMPLATE_TYPE_MISMATCH = -69;
	private static int ERROR_IMAGE_CONVERSION = -70;
	private static int ERROR_DEVICE_MALFUNCTION = -90;
	private static int ERROR_PERIPHERALS_NOT_FOUND = -91;
	private static int ERROR_CONFIGURATION_CORRUPTED = -92;
	private static int ERROR_PERIPHERAL_CONTROL = -93;
	private static int ERROR_READ_INITIAL_PARAMETERS = -94;
	private static int ERROR_WRITE_INITIAL_PARAMETERS = -95;
	private static int ERROR_SET_CONFIGURATION = -101;
	private static int ERROR_GET_CONFIGURATION = -102;
	private static int STEP_2 = 2;
	private static int STEP_3 = 3;
	private static int STEP_4 = 4;
	private static int STEP_5 = 5;
	private static int STEP_6 = 6;
	private static int STEP_128 = 128;
	private static int CODE_0;
	private static int CODE_1 = 1;
	private static int CODE_2 = 2;
	private static int CODE_3 = 3;
	private static int CODE_5 = 5;
	private static int CODE_6 = 6;
	private static int CODE_16 = 16;
	private static int CODE_17 = 17;
	private static int CODE_18 = 18;
	private static int CODE_32 = 32;
	private static int CODE_33 = 33;
	private static int ID_0;
	private static int ID_1 = 1;
	private static int ID_2 = 2;
	private static int ID_3 = 3;
	private static int ID_4 = 4;
	private static int ID_5 = 5;
	private static int ID_6 = 6;

	/**
	 * Assembles four bytes starting at offset into a big-endian int; masking each byte with 0xFF
	 * stops its sign from spreading into the higher bits. For example, {0x00, 0x00, 0x01, 0x02}
	 * gives 258, and a first byte of 0x80 or more gives a negative result. offset + 3 must be
	 * inside the array, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public static int readInt(byte[] bytes, int offset) {
		return (0xFF & bytes[offset]) << 24
				| (0xFF & bytes[offset + 1]) << 16
				| (0xFF & bytes[offset + 2]) << 8
				| (0xFF & bytes[offset + 3]);
	}

	/**
	 * Maps each known result code to a fixed message; 0 means success and every failure code is
	 * negative.
	 */
	public static String getErrorMessage(int errorCode) {
		switch (errorCode) {
			case 0:
				return "Successful";
			case -1:
				return "Failed";
			case -2:
				return "Unknown error";
			case -3:
				return "Invalid parameter";
			case -4:
				return "Unsupported command";
			case -5:
				return "Not authorized";
			case -6:
				return "Invalid mode";
			case -20:
				return "Internal process is corrupted (Possible cause: abnormal sequence of commands used)";
			case -21:
				return "Capturing process failed (Possible cause: abnormal use of capturing parameters)";
			case -22:
				return "Capturing process cannot start (Possible cause: abnormal capture process termination)";
			case -23:
				return "Cpaturing process is corrupted (Possible cause: abnormal sequence of commands used)";
			case -40:
				return "Capture timeout";
			case -41:
				return "Device is busy capturing";
			case -42:
				return "(Capture) Buffer is not ready";
			case -43:
				return "Fake finger detected";
			case -44:
				return "No finger is detected";
			case -45:
				return "Capture is not running";
			case -60:
				return "Extraction failed (check the fingerprint image)";
			case -61:
				return "Template encryption failed";
			case -62:
				return "Template decryption failed";
			case -63:
				return "Verification failed";
			case -64:
				return "Two fingers are not identical";
			case -65:
				return "Cannot get quality";
			case -66:
				return "Base64 text-encoding failed";
			case -67:
				return "There is no enrolled data to access";
			case -68:
				return "Encryption failed (option is not set)";
			case -69:
				return "Cannot compare two templates (Template types are not identical)";
			case -70:
				return "Cannot convert image (encoding failed)";
			case -90:
				return "Device is malfunctioning";
			case -91:
				return "Cannot find peripherals to operate";
			case -92:
				return "Device configuration is corrupted";
			case -93:
				return "Cannot control peripherals as expected";
			case -94:
				return "Cannot read initial parameters";
			case -95:
				return "Cannot write initial parameters";
			case -101:
				return "Cannot set configuration value with the given";
			case -102:
				return "Cannot get configuration value specified";

			// Any code without a case leaves the switch and falls through to the "N/A" return
			// below.
			default:
				break;
		}
		return "N/A";
	}
	
	/**
	 * Stores lowByte at offset and highByte at offset + 1; each cast keeps only the lowest 8 bits
	 * of its argument.
	 */
	private static void writeBytePair(byte[] bytes, int offset, int lowByte, int highByte) {
		bytes[offset] = (byte) lowByte;
		bytes[offset + 1] = (byte) highByte;
	}
	
	// Always writes to bytes[3] and bytes[4]; the offset is not used.
	public static void writeShort(byte[] bytes, int offset, int value) {
		// The high byte goes first, so value 0x1234 leaves bytes[3] = 0x12 and bytes[4] = 0x34;
		// the array needs at least five elements.
		bytes[3] = (byte) (value >> 8);
		bytes[4] = (byte) value;
	}
	
	/**
	 * Reads two bytes as an unsigned big-endian value from 0 to 65535; for example, {0x01, 0x02}
	 * gives 258.
	 */
	private static int readShort(byte[] bytes, int offset)
	{
	    return (0xFF & bytes[offset]) << 8
	    	| (0xFF & bytes[offset + 1]);
	}
	
	/**
	 * Inverse of readInt, so readInt returns value after this call; whether the shift is >>> or >>
	 * makes no difference once the cast keeps only the low 8 bits.
	 */
	private static void writeInt(byte[] bytes, int offset, int value)
	{
	    bytes[offset] = (byte)(value >>> 24);
	    bytes[offset + 1] = (byte)(value >> 16);
	    bytes[offset + 2] = (byte)(value >> 8);
	    bytes[offset + 3] = (byte)value;
	}
	
	/**
	 * Returns a new two-byte big-endian array; bits above 16 are dropped, so 0x12345 becomes
	 * {0x23, 0x45}.
	 */
	private static byte[] toShortBytes(int value)
	{
	    return new byte[] { (byte)(value >> 8), (byte)value };
	}

	/**
	 * Returns a new four-byte big-endian array holding the whole int, so readInt(toIntBytes(v), 0)
	 * == v for every v.
	 */
	private static byte[] toIntBytes(int value) {
	    return new byte[] { (byte)(value >>> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value };
	}
}
