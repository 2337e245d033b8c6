/*
 * Wraps one Android USB device for the driver code, giving control transfers, bulk reads and
 * connection setup and teardown. Every field is static, so all instances share one manager, one
 * selected device, one open connection and one bulk endpoint. The expected order is setUsbManager,
 * then setDevice (done by device selection), then fduUSBInitialize to open and claim the device,
 * after which fduUSBControlMessage and fduUSBBulkRead talk to it. fduUSBCloseValdaTor releases the
 * connection, after which control messages fail with 53 until the device is initialized again.
 */
package ValdaTor.Driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

/* ValdaTor   USB Interface    */
public class SGUsbInterface {

    private static final String TAG = "ValdaTor.Driver.SGUsbInterface";
    private static UsbManager mUsbManager;
    private static UsbDevice mDevice;
    private static UsbDeviceConnection mConnection;
    private static UsbEndpoint mEndpointBulk;

    /**
     * Both timeouts are in milliseconds, as Android's controlTransfer and bulkTransfer expect.
     */
    private static final int TIMEOUT_CTRL_MSG = 2000;
    private static final int TIMEOUT_BULK_MSG = 2000;

    public long vidPIDIsValid() {
        return 0;
    }

    public void setConnection(UsbDeviceConnection param) {
        mConnection = param;
    }

    public UsbDeviceConnection getConnection() {
        return mConnection;
    }

    public void setDevice(UsbDevice param) {
        mDevice = param;
    }

    public UsbDevice getDevice() {
        return mDevice;
    }

    public void setUsbManager(UsbManager param) {
        mUsbManager = param;
    }

    public UsbManager getUsbManager() {
        return mUsbManager;
    }

    public long fduUSBInitValdaTor() {
        return 0;
    }

    public long fduUSBOpenValdaTorDevice(int DeviceNumber) {
        return 0;
    }

    public long fduUSBResetEndpoint() {
        return 0;
    }

    /**
     * Returns 0 only when the device has exactly one interface whose single endpoint is of bulk
     * type, permission is held, and the device opens and its interface is claimed; each other
     * outcome returns 2. mUsbManager must already be set, because it is used for the permission
     * check and the open.
     */
    public long fduUSBInitialize() {
        UsbInterface intf = null;
        //mDevice is set in select device
        if (mDevice == null) {
            Log.e(TAG, "fduUSBInitialize() - mDevice is null");
            return 2;
        }
        //get first interface
        if (mDevice.getInterfaceCount() != 1) {
            SGLog.e(TAG, "fduUSBInitialize() could not find interface");
            return 2;
        }
        intf = mDevice.getInterface(0);
        //get first endpoint
        if (intf.getEndpointCount() != 1) {
            SGLog.e(TAG, "fduUSBInitialize() could not find endpoint");
            return 2;
        }
        UsbEndpoint ep = intf.getEndpoint(0);
        // we're looking for the bulk endpoint
        if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
            SGLog.e(TAG, "fduUSBInitialize() endpoint is not bulk type.");
            return 2;
        }
        // The endpoint is stored before the permission and open steps, so it stays set even if one
        // of those steps returns 2.
        mEndpointBulk = ep;
        //first check if we have permission
        if (mUsbManager.hasPermission(mDevice)) {
            android.util.Log.d(TAG, "fduUSBInitialize() User has permission\n");
        } else {
            SGLog.e(TAG, "fduUSBInitialize() User does not have permission\n");
            return 2;
        }

        //mConnection, open device using connection
        if (mConnection != null) {
            //close existing open connection
            fduUSBCloseValdaTor();
        }
        // Any earlier connection is closed first, so only one connection is held at a time;
        // openDevice gives null when the device cannot be opened.
        mConnection = mUsbManager.openDevice(mDevice);
        if (mConnection != null) {
            boolean rc = false;
            // Passing true to claimInterface makes Android detach any kernel driver bound to the
            // interface before claiming it.
            rc = mConnection.claimInterface(intf, true);
            if (rc) {
                if ((mConnection != null) && (rc == true)) {
                    //client is holding mDevice
                } else {
                    SGLog.e(TAG, "setDevice() open FAIL\n");
                    mConnection = null;
                    return 2;
                }
            } else {
                SGLog.e(TAG, "fduUSBInitialize() Unable to claim Interface [0]\n");
                return 2;
            }
        } else {
            SGLog.e(TAG, "fduUSBInitialize() openDevice FAIL\n");
            return 2;
        }
        return 0;
    }

    /**
     * Can be called with no open connection; it always leaves mConnection null, so later control
     * messages return 53.
     */
    public void fduUSBCloseValdaTor() {
        SGLog.d(TAG, "fduUSBCloseValdaTor()");

        if (mConnection != null) {
            mConnection.close();
        }
        mConnection = null;
    }

    /**
     * Returns the byte count from bulkTransfer, or a negative value on failure. It needs a
     * successful fduUSBInitialize first, since it uses the stored endpoint and connection.
     */
    public long fduUSBBulkRead(int length, byte[] buffer) {
        SGLog.d(TAG, "fduUSBBulkRead() size[" + length + "] buffer length[" + buffer.length + "]");
        SGLog.d(TAG, "mEndpointBulk.getMaxPacketSize() returned " + mEndpointBulk.getMaxPacketSize());
        int rc = mConnection.bulkTransfer(mEndpointBulk, buffer, length, TIMEOUT_BULK_MSG);
        SGLog.d(TAG, "bulkTransfer returned " + rc + "\n");
        if (rc < 0) {
            Log.e(TAG, "fduUSBBulkRead() request failed");
        }
        return rc;
    }

    public long fduUSBBulkWrite(int timeout, int length, byte[] buffer) {
        return 0;
    }

    // Send control message to USB device
    public long fduUSBControlMessage(int requestType, int request, int value, int index, byte[] buffer, int length) {
        synchronized (this) {
            int rc = 0;
            String szbuffer = "";

            // Clamps the length to the buffer, so a request for 30 bytes with an 18-byte buffer
            // moves only 18 bytes.
            if (buffer != null && (length > buffer.length)) {
                length = buffer.length;
            }

            // Dumps the whole buffer, not just the requested length, as two hex digits per byte;
            // for example, byte -1 is logged as ff.
            if (buffer != null) {
                StringBuilder sb = new StringBuilder(2 * buffer.length);
                for (byte b : buffer) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                szbuffer = sb.toString();
            }

            SGLog.d(TAG, "fduUSBControlMessage() requestType[" + Integer.toHexString(requestType) +
                    "] request[" + Integer.toHexString(request) + "] value[" + Integer.toHexString(value) +
                    "] index[" + Integer.toHexString(index) + "]length[" + Integer.toHexString(length) + "] data[" + szbuffer + "]");

            // A missing connection returns 53 before any transfer, which callers can tell apart
            // from 2, the transfer-failure code.
            UsbDeviceConnection connection = mConnection;
            if (connection == null) {
                return 53;
            }
            rc = mConnection.controlTransfer(requestType, request, value, index, buffer, length, TIMEOUT_CTRL_MSG);
            szbuffer = "";
            if (buffer != null) {
                StringBuilder sb = new StringBuilder(2 * buffer.length);
                for (byte b : buffer) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                szbuffer = sb.toString();
            }

            SGLog.d(TAG, "fduUSBControlMessage() return buffer[" + szbuffer + "]");

            SGLog.d(TAG, "sendControlCommand returned " + rc + "\n");
            // Any non-negative byte count is success, so a short transfer of 10 out of 18 bytes
            // still returns 0.
            if (rc >= 0) {
                return 0;
            }
            SGLog.e(TAG, "fduUSBControlMessage() request failed");
            SGLog.e(TAG, "fduUSBControlMessage() requestType[" + Integer.toHexString(requestType) +
                    "] request[" + Integer.toHexString(request) + "] value[" + Integer.toHexString(value) +
                    "] index[" + Integer.toHexString(index) + "]length[" + Integer.toHexString(length) + "]");
            return 2;
        }
    }
}
