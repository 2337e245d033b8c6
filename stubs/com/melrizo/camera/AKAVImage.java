// Stand-in for the Alcor camera SDK (a device SDK that can't be had): the video of an opened
// camera through plain USB Video Class requests instead of the SDK's driver: the stream list comes
// from the camera's descriptors, videoStart commits a stream (probe, then commit) and getVideo
// reads one frame from a bulk-in streaming endpoint; isochronous-only cameras have no stream here.
package com.melrizo.camera;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AKAVImage {

    private static final int SUBCLASS_VIDEO_STREAMING = 0x02;
    private static final int DESCRIPTOR_INTERFACE = 0x04;
    private static final int DESCRIPTOR_CS_INTERFACE = 0x24;
    private static final int VS_FORMAT_UNCOMPRESSED = 0x04;
    private static final int VS_FRAME_UNCOMPRESSED = 0x05;
    private static final int VS_FORMAT_MJPEG = 0x06;
    private static final int VS_FRAME_MJPEG = 0x07;

    private static final int SET_CUR = 0x01;
    private static final int GET_CUR = 0x81;
    private static final int VS_PROBE_CONTROL = 0x01;
    private static final int VS_COMMIT_CONTROL = 0x02;
    private static final int PROBE_LENGTH = 26;
    private static final int CONTROL_TIMEOUT = 1000;

    private static final int TRANSFER_SIZE = 16384;
    /** Header byte 1: bit 1 marks the end of a frame. */
    private static final int HEADER_END_OF_FRAME = 0x02;

    private final UsbDeviceConnection mConnection;
    private final UsbInterface mStreamInterface;
    private final UsbEndpoint mStreamEndpoint;
    private final List<StreamConfig> mConfigs = new ArrayList<StreamConfig>();
    private final byte[] mTransfer = new byte[TRANSFER_SIZE];
    private StreamConfig mStarted;

    AKAVImage(UsbDevice device, UsbDeviceConnection connection) {
        mConnection = connection;
        UsbInterface streamInterface = null;
        UsbEndpoint streamEndpoint = null;
        for (int i = 0; i < device.getInterfaceCount() && streamEndpoint == null; i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_VIDEO
                    || intf.getInterfaceSubclass() != SUBCLASS_VIDEO_STREAMING) {
                continue;
            }
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    streamInterface = intf;
                    streamEndpoint = ep;
                    break;
                }
            }
        }
        mStreamInterface = streamInterface;
        mStreamEndpoint = streamEndpoint;
        readStreamConfigs(connection.getRawDescriptors());
    }

    /**
     * One config per frame descriptor (uncompressed or MJPEG) of the video-streaming interfaces.
     */
    private void readStreamConfigs(byte[] descriptors) {
        if (descriptors == null) {
            return;
        }
        boolean inStreaming = false;
        int format = 0;
        int formatIndex = 0;
        int pos = 0;
        while (pos + 2 <= descriptors.length) {
            int length = descriptors[pos] & 0xff;
            if (length < 2 || pos + length > descriptors.length) {
                break;
            }
            int type = descriptors[pos + 1] & 0xff;
            if (type == DESCRIPTOR_INTERFACE && length >= 7) {
                inStreaming = (descriptors[pos + 5] & 0xff) == UsbConstants.USB_CLASS_VIDEO
                        && (descriptors[pos + 6] & 0xff) == SUBCLASS_VIDEO_STREAMING;
            } else if (type == DESCRIPTOR_CS_INTERFACE && inStreaming && length >= 9) {
                int subtype = descriptors[pos + 2] & 0xff;
                if (subtype == VS_FORMAT_UNCOMPRESSED || subtype == VS_FORMAT_MJPEG) {
                    format = subtype;
                    formatIndex = descriptors[pos + 3] & 0xff;
                } else if ((subtype == VS_FRAME_UNCOMPRESSED && format == VS_FORMAT_UNCOMPRESSED)
                        || (subtype == VS_FRAME_MJPEG && format == VS_FORMAT_MJPEG)) {
                    int width = (descriptors[pos + 5] & 0xff) | (descriptors[pos + 6] & 0xff) << 8;
                    int height = (descriptors[pos + 7] & 0xff) | (descriptors[pos + 8] & 0xff) << 8;
                    mConfigs.add(new StreamConfig(mConfigs.size(), format, width, height,
                            formatIndex, descriptors[pos + 3] & 0xff));
                }
            }
            pos += length;
        }
    }

    public Iterator<StreamConfig> getStreamConfigList() {
        return mConfigs.iterator();
    }

    /**
     * Claims the streaming interface and negotiates the config: SET_CUR probe with its format and
     * frame index, GET_CUR probe for the camera's answer, SET_CUR commit of that answer.
     */
    public void videoStart(StreamConfig config) throws CameraException {
        if (config == null || mStreamEndpoint == null) {
            throw new CameraException(CameraException.ERROR_NO_STREAM, "no bulk video stream");
        }
        if (!mConnection.claimInterface(mStreamInterface, true)) {
            throw new CameraException(CameraException.ERROR_TRANSFER, "cannot claim the stream");
        }
        byte[] probe = new byte[PROBE_LENGTH];
        probe[2] = (byte) config.mFormatIndex;
        probe[3] = (byte) config.mFrameIndex;
        int index = mStreamInterface.getId();
        int requestOut = UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_CLASS | 0x01;
        int requestIn = UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_CLASS | 0x01;
        if (mConnection.controlTransfer(requestOut, SET_CUR, VS_PROBE_CONTROL << 8, index,
                probe, PROBE_LENGTH, CONTROL_TIMEOUT) < 0
                || mConnection.controlTransfer(requestIn, GET_CUR, VS_PROBE_CONTROL << 8, index,
                probe, PROBE_LENGTH, CONTROL_TIMEOUT) < 0
                || mConnection.controlTransfer(requestOut, SET_CUR, VS_COMMIT_CONTROL << 8, index,
                probe, PROBE_LENGTH, CONTROL_TIMEOUT) < 0) {
            mConnection.releaseInterface(mStreamInterface);
            throw new CameraException(CameraException.ERROR_TRANSFER, "stream negotiation failed");
        }
        mStarted = config;
    }

    /**
     * Reads payloads until one ends a frame, skipping each payload's header, into the frame's
     * buffer from its position. An uncompressed frame counts only when it fills the whole
     * width x height x 2 bytes (a frame joined in the middle is dropped and the next one read).
     * Returns 0 with validBufferLength set, or -1 when a transfer fails or times out (timeout in
     * milliseconds per transfer) or no frame ends within three frames' worth of transfers.
     */
    public int getVideo(AlFrame frame, int timeout) throws CameraException {
        if (mStarted == null) {
            throw new CameraException(CameraException.ERROR_NOT_STARTED, "video not started");
        }
        ByteBuffer buffer = frame.getFrameByteBuffer();
        int start = buffer.position();
        int expected = mStarted.format == VS_FORMAT_UNCOMPRESSED ? buffer.remaining() : -1;
        int length = 0;
        int transfers = 3 * (buffer.remaining() / TRANSFER_SIZE + 1);
        while (transfers-- > 0) {
            int received = mConnection.bulkTransfer(mStreamEndpoint, mTransfer, TRANSFER_SIZE,
                    timeout);
            if (received < 0) {
                break;
            }
            int header = received >= 2 ? mTransfer[0] & 0xff : 0;
            if (header < 2 || header > received) {
                continue;
            }
            int data = Math.min(received - header, buffer.remaining());
            buffer.put(mTransfer, header, data);
            length += data;
            if ((mTransfer[1] & HEADER_END_OF_FRAME) != 0) {
                if (expected < 0 || length == expected) {
                    frame.validBufferLength = length;
                    return 0;
                }
                buffer.position(start);
                length = 0;
            }
        }
        buffer.position(start);
        frame.validBufferLength = 0;
        return -1;
    }

    public void videoStop(StreamConfig config) throws CameraException {
        if (mStarted != null) {
            mConnection.releaseInterface(mStreamInterface);
            mStarted = null;
        }
    }
}
