/*
 * Groups big-endian helpers that pack and unpack 16- and 32-bit values in byte arrays, a lookup
 * that turns the device's zero-or-negative status codes into readable messages, and a USB handler
 * whose permission request only logs the device id through the owner. The byte helpers are static
 * and keep no state; only requestPermission depends on the owner given at construction.
 */
package com.android.biomini;

import android.hardware.usb.UsbDevice;

class ProtocolCodec implements UsbHandler {

	private static int cmdReadConfigA = 6;

	private static int cmdReadConfigB = 7;

	private static int cmdReadConfigC = 8;

	private static int cmdReadConfigD = 9;

	private static int cmdReadConfigE = 10;

	private static int cmdReadConfigF = 11;

	private static int cmdCaptureG = 16; // 0x10

	/**
	 * 17 and 19 match the last argument the capture loop passes to executeCommand for its fetch
	 * and preview commands.
	 */
	private static int cmdCaptureH = 17; // 0x11

	private static int cmdCaptureI = 18; // 0x12

	private static int cmdCaptureJ = 19; // 0x13

	private static int cmdCaptureK = 20; // 0x14

	private static int cmdCaptureL = 21; // 0x15

	private static int cmdCaptureM = 22; // 0x16

	private static int cmdCaptureN = 23; // 0x17

	private static int unusedO;

	private static int cmdExtractP = 16; // 0x10

	private static int cmdExtractQ = 32; // 0x20

	private static int unusedR;

	private static int modeS = 1; // 0x1

	private static int modeT = 2; // 0x2

	private static int modeU = 3; // 0x3

	private static int modeV = 4; // 0x4

	private static int modeW = 5; // 0x5

	private static int modeX = 6; // 0x6

	private static int modeY = 7; // 0x7

	private static int modeZ = 8; // 0x8

	private static int flagAA = 1; // 0x1

	private static int flagAB = 1; // 0x1

	private static int flagAC = 2; // 0x2

	private static int unusedAD;

	private static int flagAE = 1; // 0x1

	private static int flagAF = 2; // 0x2

	private static int unusedAG;

	private static int unusedAH;

	private static int flagAI = 1; // 0x1

	private static int flagAJ = 2; // 0x2

	private static int unusedAK;

	private static int flagAL = 1; // 0x1

	private static int flagAM = 2; // 0x2

	private static int unusedAN;

	private static int flagAO = 1; // 0x1

	private static int flagAP = 2; // 0x2

	private static int unusedAQ;

	/**
	 * These hold the same values as the case labels in getErrorMessage, but the switch uses
	 * literals, so editing a field here does not change which message a code gets.
	 */
	private static int ERROR_FAILED = -1;

	private static int ERROR_UNKNOWN = -2;

	private static int ERROR_INVALID_PARAMETER = -3;

	private static int ERROR_UNSUPPORTED_COMMAND = -4;

	private static int ERROR_NOT_AUTHORIZED = -5;

	private static int ERROR_INVALID_MODE = -6;

	private static int ERROR_INTERNAL_CORRUPTED = -20;

	private static int ERROR_CAPTURE_PARAMS = -21;

	private static int ERROR_CAPTURE_START = -22;

	private static int codeAa = 9;

	private static int codeAb = 10;

	private static int codeAc = 11;

	private static int codeAd = 12;

	private static int unusedAE;

	private static int typeAF = 1;

	private static int typeAG = 3;

	private static int sizeAH = 16; // 0x10

	private static int typeAI = 2;

	private static int imageFormat258 = 258;

	private static int imageFormat514 = 514;

	private static int imageFormat770 = 770;

	private static int typeAM = 1;

	private static int imageFormat257 = 257;

	private static int imageFormat513 = 513;

	private static int typeAP = 4;

	private static int typeAQ = 1;

	private static int typeAR = 2;

	private static int sizeAS = 17; // 0x11

	private static int sizeAT = 18; // 0x12

	private static int sizeAU = 19; // 0x13

	private static int typeAV = 1;

	private static int typeAW = 2;

	private static int typeAX = 3;

	private static int typeAY = 1;

	private static int typeAZ = 2;

	private static int unusedB;

	private static int ERROR_CAPTURE_CORRUPTED = -23;

	private static int ERROR_CAPTURE_TIMEOUT = -40;

	private static int ERROR_DEVICE_BUSY = -41;

	private static int ERROR_BUFFER_NOT_READY = -42;

	private static int ERROR_FAKE_FINGER = -43;

	private static int ERROR_NO_FINGER = -44;

	/**
	 * The capture loop answers -45 with a second command to fetch the image and stops on -40.
	 */
	private static int ERROR_CAPTURE_NOT_RUNNING = -45;

	private static int ERROR_EXTRACTION = -60;

	private static int ERROR_TEMPLATE_ENCRYPT = -61;

	private static int ERROR_TEMPLATE_DECRYPT = -62;

	private static int ERROR_VERIFY_FAILED = -63;

	private static int ERROR_FINGERS_DIFFERENT = -64;

	private static int ERROR_GET_QUALITY = -65;

	private static int ERROR_BASE64 = -66;

	private static int ERROR_NO_ENROLLED_DATA = -67;

	private static int ERROR_ENCRYPT_OPTION = -68;

	private static int ERROR_TEMPLATE_TYPE = -69;

	private static int ERROR_IMAGE_CONVERT = -70;

	private static int ERROR_MALFUNCTION = -90;

	private static int ERROR_NO_DEVICE = -91;

	private static int ERROR_CONFIG_CORRUPTED = -92;

	private static int ERROR_PERIPHERAL_CONTROL = -93;

	private static int ERROR_READ_PARAMS = -94;

	private static int ERROR_WRITE_PARAMS = -95;

	private static int ERROR_SET_CONFIG = -101;

	private static int ERROR_GET_CONFIG = -102;

	private static int typeC = 1;

	private static int typeD = 2;

	private static int typeE = 3;

	private static int typeF = 4;

	private static int typeG = 5;

	private static int typeH = 6;

	private static int sizeI = 128; // 0x80

	private static int unusedJ;

	private static int typeK = 1;

	private static int typeL = 2;

	private static int typeM = 3;

	private static int typeN = 5;

	private static int typeO = 6;

	private static int sizeP = 16; // 0x10

	private static int sizeQ = 17; // 0x11

	private static int sizeR = 18; // 0x12

	private static int sizeS = 32; // 0x20

	private static int sizeT = 33; // 0x21

	private static int unusedU;

	private static int typeV = 1;

	private static int typeW = 2;

	private static int typeX = 3;

	private static int typeY = 4;

	private static int typeZ = 5;

	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null.
	 */
	private BioMiniAndroid owner;

	ProtocolCodec() {
	}

	ProtocolCodec(BioMiniAndroid owner) {
		this.owner = owner;
	}

	/**
	 * Reads four bytes from offset big-endian, masking each with 0xFF so a high bit does not
	 * sign-extend into the upper bytes; for example 00 00 01 F4 gives 500, and FF FF FF FF gives
	 * -1 because the result is a signed int. offset plus 3 must lie inside the array.
	 */
	public static int readInt(byte[] buffer, int offset) {
		return (buffer[offset] & 0xFF) << 24
				| (buffer[offset + 1] & 0xFF) << 16
				| (buffer[offset + 2] & 0xFF) << 8
				| buffer[offset + 3] & 0xFF;
	}

	/**
	 * Maps each known status to a fixed message; 0 gives "Successful", and any other value not
	 * listed, positive ones included, falls to "N/A".
	 */
	public static String getErrorMessage(int errorCode) {
		switch (errorCode) {
		case -102:
			return "Cannot get configuration value specified";
		case -101:
			return "Cannot set configuration value with the given";
		case -95:
			return "Cannot write initial parameters";
		case -94:
			return "Cannot read initial parameters";
		case -93:
			return "Cannot control peripherals as expected";
		case -92:
			return "Device configuration is corrupted";
		case -91:
			return "Cannot find peripherals to operate";
		case -90:
			return "Device is malfunctioning";
		case -70:
			return "Cannot convert image (encoding failed)";
		case -69:
			return "Cannot compare two templates (Template types are not identical)";
		case -68:
			return "Encryption failed (option is not set)";
		case -67:
			return "There is no enrolled data to access";
		case -66:
			return "Base64 text-encoding failed";
		case -65:
			return "Cannot get quality";
		case -64:
			return "Two fingers are not identical";
		case -63:
			return "Verification failed";
		case -62:
			return "Template decryption failed";
		case -61:
			return "Template encryption failed";
		case -60:
			return "Extraction failed (check the fingerprint image)";
		case -45:
			return "Capture is not running";
		case -44:
			return "No finger is detected";
		case -43:
			return "Fake finger detected";
		case -42:
			return "(Capture) Buffer is not ready";
		case -41:
			return "Device is busy capturing";
		case -40:
			return "Capture timeout";
		case -23:
			return "Cpaturing process is corrupted (Possible cause: abnormal sequence of commands used)";
		case -22:
			return "Capturing process cannot start (Possible cause: abnormal capture process termination)";
		case -21:
			return "Capturing process failed (Possible cause: abnormal use of capturing parameters)";
		case -20:
			return "Internal process is corrupted (Possible cause: abnormal sequence of commands used)";
		case -6:
			return "Invalid mode";
		case -5:
			return "Not authorized";
		case -4:
			return "Unsupported command";
		case -3:
			return "Invalid parameter";
		case -2:
			return "Unknown error";
		case -1:
			return "Failed";
		case 0:
			return "Successful";
		default:
			return "N/A";
		}
	}

	// Writes the value big-endian into bytes 3 and 4; the offset argument is not used.
	public static void writeShort(byte[] buffer, int offset,
			int value) {
		// Needs an array of at least five bytes; 0x1234 stores 0x12 at index 3 and 0x34 at index
		// 4, and bits above the low 16 are dropped.
		buffer[3] = (byte) (value >> 8);
		buffer[4] = (byte) value;
	}

	/**
	 * Each cast keeps only the low 8 bits, so 0x1FF is stored as 0xFF.
	 */
	private static void writeTwoBytes(byte[] buffer, int offset,
			int first, int second) {
		buffer[offset] = (byte) first;
		buffer[offset + 1] = (byte) second;
	}

	/**
	 * Result is unsigned, 0 to 65535, since the first byte is masked before the shift; unlike
	 * readInt it can never be negative.
	 */
	private static int readShort(byte[] buffer, int offset) {
		return (buffer[offset] & 0xFF) << 8
				| buffer[offset + 1] & 0xFF;
	}

	/**
	 * Inverse of readInt: writing a value and reading it back at the same offset returns it
	 * unchanged, since each byte cast keeps only the eight bits shifted into place.
	 */
	private static void writeInt(byte[] buffer, int offset,
			int value) {
		buffer[offset] = (byte) (value >>> 24);
		buffer[offset + 1] = (byte) (value >> 16);
		buffer[offset + 2] = (byte) (value >> 8);
		buffer[offset + 3] = (byte) value;
	}

	/**
	 * Returns a new two-byte array in the same high-then-low order that readShort expects.
	 */
	private static byte[] toShortBytes(int value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/**
	 * Returns a new four-byte array with the layout writeInt stores and readInt reads.
	 */
	private static byte[] toIntBytes(int value) {
		return new byte[] { (byte) (value >>> 24),
				(byte) (value >> 16), (byte) (value >> 8),
				(byte) value };
	}

	/**
	 * Makes no permission request; it only logs the device id through the owner.
	 */
	@Override
	public final void requestPermission(UsbDevice device) {
		BioMiniAndroid
				.log(this.owner, "Permission denied on " + device.getDeviceId());
	}
}
