/*
 * Owns one opened connection and its two bulk endpoints and offers several names for each
 * operation, each delegating to a single implementation. Every call is synchronous and blocks for
 * up to the transfer timeout. Two buffers are reused across calls: transfer is scratch space
 * shared by draining and frame reads, and response holds the answer to the last command. Callers
 * should therefore make one call at a time on an instance and read getResponseBuffer before
 * sending the next command. A frame run goes in this order: drain with initBuffer, check with
 * initRead, let the caller start the frame, then collect it with read.
 */
package com.android.biomini;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import java.util.Arrays;

/**
 * USB link to an opened reader: vendor control requests on endpoint 0, frames and command packets
 * on the bulk endpoints of interface 0.
 *
 * Control: writeControl, controlWrite and controlTx send vendor request cmd host-to-device (0x40,
 * wValue 0, wIndex 0) with the data; readControl, controlRead and controlRx read the answer of
 * vendor request cmd device-to-host (0xC0) into the buffer. The length is clamped to the buffer,
 * so a null or empty buffer sends no data stage. Any byte count of 0 or more counts as success.
 *
 * Registers and EEPROM: this transport's own vendor requests, the register or address in wValue.
 * writeRegister sends REQUEST_WRITE_REGISTER with the value in wIndex; readSensorRegisters and
 * readEeprom read count bytes with REQUEST_READ_REGISTERS and REQUEST_READ_EEPROM.
 *
 * Frames: initRead and beginBulkRead check that a frame of the size can be read; the caller then
 * starts the frame with a control request, and read and readBulk collect it from the bulk-in
 * endpoint in transfers of up to 16 KiB, ending early at a short or failed transfer. Bytes the
 * reader did not send are set to the fill byte. The mode argument is the caller's frame mode;
 * every mode is read the same way. initBuffer, prepareBuffer and resetBuffer drop what the reader
 * still has queued on the bulk-in endpoint (at most one frame) before a new run of frames.
 *
 * Commands (readers 1056 and 1057): a packet of at least 64 bytes on bulk-out, bytes 0..2 the
 * three command values, bytes 3..4 the data length (big-endian), the data from byte 5. The reader
 * answers with a 64-byte packet on bulk-in: bytes 2..5 the status (big-endian, 0 or a negative
 * ProtocolCodec code), its data from byte 6. readImage and readImageData then collect the image
 * like a frame.
 */
final class UsbTransport {

	/**
	 * Unlike the generic control calls, which send wValue 0, these requests put the register or
	 * address in wValue.
	 */
	static final int REQUEST_WRITE_REGISTER = 0xCA;
	static final int REQUEST_READ_REGISTERS = 0xCB;
	static final int REQUEST_READ_EEPROM = 0xCC;

	private static final String TAG = BioMiniAndroid.TAG;
	private static final int VENDOR_OUT = UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR;
	private static final int VENDOR_IN = UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_VENDOR;
	/**
	 * Milliseconds allowed for each single control or bulk transfer, not for a whole frame; a
	 * frame split into several transfers can wait this long for each of them.
	 */
	private static final int TIMEOUT = 2000;
	/**
	 * Short wait used while draining, so an idle endpoint ends initBuffer after about 10 ms
	 * instead of 2 s.
	 */
	private static final int DRAIN_TIMEOUT = 10;
	/**
	 * Size of the scratch buffer and the largest single bulk read; a 40000-byte frame is read as
	 * 16384, 16384 and 7232 bytes.
	 */
	private static final int TRANSFER_SIZE = 16384;
	private static final int PACKET_SIZE = 64;
	private static final int PACKET_HEADER = 5;
	/**
	 * An answer shorter than 6 bytes cannot hold the whole status, so it counts as a failed
	 * command.
	 */
	private static final int RESPONSE_HEADER = 6;
	private static final int COMMAND_FAILED = -1;

	private final BioMiniAndroid owner;
	private final UsbDeviceConnection connection;
	private final UsbEndpoint endpointIn;
	private final UsbEndpoint endpointOut;
	private final int maxFrameSize;
	/**
	 * Used as scratch by both initBuffer and receive; receive copies out of it, so callers never
	 * see this array.
	 */
	private final byte[] transfer = new byte[TRANSFER_SIZE];
	/**
	 * Cleared at the start of every command and returned as-is by getResponseBuffer, so its
	 * contents change with the next command.
	 */
	private final byte[] response = new byte[PACKET_SIZE];

	/**
	 * @param maxFrameSize the largest frame, in bytes, that initRead accepts
	 */
	UsbTransport(BioMiniAndroid owner, UsbDeviceConnection connection, UsbEndpoint endpointIn,
			UsbEndpoint endpointOut, int maxFrameSize) {
		this.owner = owner;
		this.connection = connection;
		this.endpointIn = endpointIn;
		this.endpointOut = endpointOut;
		this.maxFrameSize = maxFrameSize;
	}

	private boolean control(int requestType, int request, int value, int index, byte[] data,
			int length) {
		// The size never exceeds the buffer: length 10 with a 4-byte buffer gives 4, length -1
		// gives 0, and a null buffer gives 0.
		int size = data == null ? 0 : Math.max(0, Math.min(length, data.length));
		int rc = connection.controlTransfer(requestType, request, value, index, data, size,
				TIMEOUT);
		// A negative return is a failed or timed-out transfer; it is logged with the product id
		// and the request number in hex.
		if (rc < 0) {
			Log.e(TAG, "product " + owner.productId + ": control request 0x"
					+ Integer.toHexString(request) + " failed");
		}
		// For a read, rc can be below size; a short answer still counts as success, and the rest
		// of the buffer keeps its old bytes.
		return rc >= 0;
	}

	final boolean writeControl(int cmd, byte[] data, int length) {
		return control(VENDOR_OUT, cmd, 0, 0, data, length);
	}

	final boolean controlWrite(int cmd, byte[] data, int length) {
		return writeControl(cmd, data, length);
	}

	final boolean controlTx(int cmd, byte[] data, int length) {
		return writeControl(cmd, data, length);
	}

	final boolean readControl(int cmd, byte[] buffer, int length) {
		return control(VENDOR_IN, cmd, 0, 0, buffer, length);
	}

	final boolean controlRead(int cmd, byte[] buffer, int length) {
		return readControl(cmd, buffer, length);
	}

	final boolean controlRx(int cmd, byte[] buffer, int length) {
		return readControl(cmd, buffer, length);
	}

	final boolean writeRegister(int register, int value) {
		// Register and value are each cut to their low 8 bits, so register 0x1A5 is sent as 0xA5;
		// there is no data stage.
		return control(VENDOR_OUT, REQUEST_WRITE_REGISTER, register & 0xff, value & 0xff, null, 0);
	}

	final boolean readSensorRegisters(int register, int count, byte[] buffer) {
		return control(VENDOR_IN, REQUEST_READ_REGISTERS, register & 0xff, 0, buffer, count);
	}

	final boolean readEeprom(int address, int count, byte[] buffer) {
		// The address keeps its low 16 bits, the full width of wValue.
		return control(VENDOR_IN, REQUEST_READ_EEPROM, address & 0xffff, 0, buffer, count);
	}

	final void initBuffer(int frameSize) {
		if (endpointIn == null) {
			return;
		}
		int dropped = 0;
		// Stops once a frame's worth has been dropped, or at the first empty or failed transfer; a
		// frameSize of 0 or less drops nothing.
		while (dropped < frameSize) {
			int rc = connection.bulkTransfer(endpointIn, transfer, TRANSFER_SIZE, DRAIN_TIMEOUT);
			if (rc <= 0) {
				break;
			}
			dropped += rc;
		}
	}

	final void prepareBuffer(int frameSize) {
		initBuffer(frameSize);
	}

	final void resetBuffer(int frameSize) {
		initBuffer(frameSize);
	}

	final boolean initRead(int length, int mode) {
		// Returns false without a bulk-in endpoint or for a frame over maxFrameSize; nothing is
		// sent to the reader.
		return endpointIn != null && length <= maxFrameSize;
	}

	final boolean beginBulkRead(int length, int mode) {
		return initRead(length, mode);
	}

	/**
	 * Bulk-reads up to length bytes into buffer; returns how many arrived.
	 */
	private int receive(byte[] buffer, int length) {
		if (endpointIn == null) {
			return 0;
		}
		int total = 0;
		while (total < length) {
			// Each transfer asks for at most 16 KiB and never for more than is still wanted; 20000
			// bytes are asked for as 16384, then 3616.
			int chunk = Math.min(TRANSFER_SIZE, length - total);
			int rc = connection.bulkTransfer(endpointIn, transfer, chunk, TIMEOUT);
			// On failure the read ends, and the count of bytes already copied is returned.
			if (rc < 0) {
				Log.e(TAG, "product " + owner.productId + ": bulk read failed after " + total
						+ " of " + length + " bytes");
				break;
			}
			// Copies only the bytes this transfer delivered, never more than were asked for.
			System.arraycopy(transfer, 0, buffer, total, Math.min(rc, chunk));
			total += Math.min(rc, chunk);
			// In the 20000-byte example, if the second transfer returns 3000, total becomes 19384
			// and the loop ends instead of waiting for more.
			if (rc < chunk) {
				break;
			}
		}
		return total;
	}

	/**
	 * Returns true when the whole frame arrived.
	 */
	final boolean read(byte[] buffer, int length, int mode, byte fill) {
		// Clamped to the buffer, so length 5000 with a 4096-byte buffer reads 4096.
		int size = Math.min(length, buffer.length);
		int received = receive(buffer, size);
		// With 3000 of 4096 bytes received, bytes 3000 to 4095 get the fill byte and the call
		// returns false; bytes past size are never touched.
		Arrays.fill(buffer, received, size, fill);
		return received == size;
	}

	final boolean readBulk(byte[] buffer, int length, int mode, byte fill) {
		return read(buffer, length, mode, fill);
	}

	final int runCommand(int group, int type, int command) {
		return runCommandWithData(group, type, command, null);
	}

	final int executeCommand(int group, int type, int command) {
		return runCommand(group, type, command);
	}

	/**
	 * Sends one command packet and reads its answer into the response buffer. Returns the
	 * answer's status, or -1 when a transfer fails.
	 */
	final int runCommandWithData(int group, int type, int command, byte[] data) {
		// Clearing first means a failed command never leaves the previous answer readable in the
		// response buffer.
		Arrays.fill(response, (byte) 0);
		if (endpointIn == null || endpointOut == null) {
			return COMMAND_FAILED;
		}
		int dataLength = data == null ? 0 : data.length;
		// The packet is at least 64 bytes and grows with the data, so 100 data bytes give a
		// 105-byte packet; unused bytes stay zero.
		byte[] packet = new byte[Math.max(PACKET_SIZE, PACKET_HEADER + dataLength)];
		packet[0] = (byte) group;
		packet[1] = (byte) type;
		packet[2] = (byte) command;
		ProtocolCodec.writeShort(packet, 3, dataLength);
		if (dataLength > 0) {
			System.arraycopy(data, 0, packet, PACKET_HEADER, dataLength);
		}
		// Anything short of a complete send counts as failure, and then no answer is read.
		if (connection.bulkTransfer(endpointOut, packet, packet.length, TIMEOUT) != packet.length) {
			return COMMAND_FAILED;
		}
		if (connection.bulkTransfer(endpointIn, response, PACKET_SIZE, TIMEOUT) < RESPONSE_HEADER) {
			return COMMAND_FAILED;
		}
		// Only the status in bytes 2 to 5 decides the result; bytes 0 and 1 of the answer are not
		// examined.
		return ProtocolCodec.readInt(response, 2);
	}

	/**
	 * The answer of the last command: status in bytes 2..5, data from byte 6.
	 */
	final byte[] getResponseBuffer() {
		return response;
	}

	/**
	 * Collects the image a command announced, up to the buffer's length; the rest of the buffer
	 * is left as it was. Returns true when any image bytes arrived.
	 */
	final boolean readImage(byte[] image) {
		// Unlike read, there is no fill and no completeness check, so a partial image still
		// returns true; a zero-length array always returns false.
		return receive(image, image.length) > 0;
	}

	final boolean readImageData(byte[] image) {
		return readImage(image);
	}

	final void close() {
		connection.close();
	}
}
