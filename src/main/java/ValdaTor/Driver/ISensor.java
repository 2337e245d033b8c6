package ValdaTor.Driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import java.util.Collection;
import java.util.HashMap;

/**
 * Base class for the sensor drivers. Shared USB control commands live here; capture, open/close
 * and tuning are left to subclasses. Error results are plain long codes, with 0 meaning success.
 */
public abstract class ISensor {

    public static final int VALDATOR_U20_PID = 8704;
    public static final int VALDATOR_UPx_PID = 8705;
    public static final int VALDATOR_SDU03P_PID = 4096;
    public static final int VALDATOR_SDU04P_PID = 8192;
    public static final int VALDATOR_U10_PID = 8707;
    public static final int VALDATOR_U10A_PID = 8963;
    public static final int VALDATOR_U20A_PID = 8768;
    public static final int VALDATOR_U20AP_PID = 8736;
    protected static final int USB = 957;

    private static final int VALDATOR_USB_VID = 4450;
    private static final String TAG = "ValdaTor.Driver.ISensor";
    protected static final int MAX_DEVS = 10;
    protected static final int SG_DEV_FDU03 = 4;
    protected static final int SG_DEV_FDU04 = 5;
    protected static final int SG_DEV_FDU05 = 6;
    protected static final int SG_DEV_FDU06 = 7;
    protected static final int SG_DEV_FDU07 = 8;
    protected static final int SG_DEV_FDU07A = 9;
    protected static final int SG_DEV_FDU08 = 10;

    /* Fake detection levels */
    protected static final int FAKE_DETECTION_LEVEL_1 = 1;
    protected static final int FAKE_DETECTION_LEVEL_DEFAULT = FAKE_DETECTION_LEVEL_1; //Default value
    protected static final int SG_DEV_FDU08P = 11;
    protected static final int MAX_BRIGHTNESS = 100;

    /* Sensor chip types */
    protected static final int VXD_SENSOR_CHIP_TYPE_UNKNOWN = 0;
    protected static final int VXD_SENSOR_CHIP_TYPE_PO3130 = 0x1;
    protected static final int VXD_SENSOR_CHIP_TYPE_PO3130_REV1 = 2;
    protected static final int VXD_SENSOR_CHIP_TYPE_POA030R = 4;
    protected static final int VXD_SENSOR_CHIP_TYPE_SIDO020A = 5;
    protected static final int VXD_SENSOR_CHIP_TYPE_ST77A = 6;
    /**
     * Shares the value 6 with VXD_SENSOR_CHIP_TYPE_ST77A, so a comparison against 6 cannot tell
     * these two chip types apart.
     */
    protected static final int VXD_SENSOR_CHIP_TYPE_GC2145 = 6;

    /**
     * Every SGUsbInterface shares its manager, device and connection through static fields, so all
     * sensor instances end up driving the same USB device.
     */
    private SGUsbInterface mSGUsbInterface = new SGUsbInterface();

    protected boolean m_UseSensor_LED;
    protected long m_howToDetectFinger;
    protected long m_ErrorCode;
    private Context m_AppCtx = null;

    protected int m_iFakeDetectionLevel;

    protected int m_Brightness;
    protected int m_ExpGain;
    protected int m_Contrast;
    protected byte[] m_ImageBuffer;
    protected boolean m_AutoOnFlag;

    /* IR LED sensor */
    protected boolean m_bIRLedPopulated;
    protected boolean m_bTurnOnIRLed;

    @Override
    protected void finalize() throws Throwable {
        mSGUsbInterface = null;
        m_ImageBuffer = null;
        super.finalize();
    }

    public ISensor() {
        super();
    }

    public void setSGUsbInterface(SGUsbInterface param) {
        mSGUsbInterface = param;
    }

    public SGUsbInterface getSGUsbInterface() {
        return mSGUsbInterface;
    }

    public long getError() {
        return m_ErrorCode;
    }

    public void setApplicationContext(Context appCtx) {
        m_AppCtx = appCtx;
    }

    public Context getApplicationContext() {
        return m_AppCtx;
    }

    /**
     * Picks the first attached device whose vendor ID and product ID match devType, or any
     * supported product when devType is 255. Returns 0 on success and 55 when the list is empty or
     * nothing matches.
     */
    public long selectDevice(long devType) {
        long err = 0;
        int i = 0;
        UsbDevice device;

        // Needs setUsbManager to have been called first; with no manager set, getUsbManager
        // returns null and this line throws.
        HashMap<String, UsbDevice> deviceList = getSGUsbInterface().getUsbManager().getDeviceList();
        int deviceCount = deviceList.size();
        if (deviceCount == 0) {
            err = 55;
        } else {
            //select the device from list; device type 255 matches any supported device
            Collection<UsbDevice> deviceCol = deviceList.values();
            // Iteration order follows the HashMap, so with several supported sensors plugged in,
            // which one is chosen under devType 255 is not fixed.
            UsbDevice[] usbDevices = deviceCol.toArray(new UsbDevice[deviceCol.size()]);

            while (i < deviceCol.size()) {
                device = usbDevices[i];
                int productID = device.getProductId();

                //check for FDU03
                if (((devType == SG_DEV_FDU03) || (devType == 255)) &&
                        (VALDATOR_USB_VID == device.getVendorId()) &&
                        (VALDATOR_SDU03P_PID == productID)) {
                    Log.d(TAG, "Found SDU03P");
                    getSGUsbInterface().setDevice(device);
                    break;
                }

                //check for FDU04
                else if (((devType == SG_DEV_FDU04) || (devType == 255)) &&
                        (VALDATOR_USB_VID == device.getVendorId()) &&
                        (VALDATOR_SDU04P_PID == productID)) {
                    Log.d(TAG, "Found SDU04P");
                    getSGUsbInterface().setDevice(device);
                    break;
                }

                //check for FDU05
                else if (((devType == SG_DEV_FDU05) || (devType == 255)) &&
                        (VALDATOR_USB_VID == device.getVendorId()) &&
                        (VALDATOR_U20_PID == productID)) {
                    Log.d(TAG, "Found U20");
                    getSGUsbInterface().setDevice(device);
                    break;
                }

                //check for FDU06
                else if (((devType == SG_DEV_FDU06) || (devType == 255)) &&
                        (VALDATOR_USB_VID == device.getVendorId()) &&
                        (VALDATOR_UPx_PID == productID)) {
                    Log.d(TAG, "Found UPx");
                    getSGUsbInterface().setDevice(device);
                    break;
                }

                //check for FDU07
                else if (((devType == SG_DEV_FDU07) || (devType == 255)) &&
                        (VALDATOR_USB_VID == device.getVendorId()) &&
                        (VALDATOR_U10_PID == productID)) {
                    Log.d(TAG, "Found U10");
                    getSGUsbInterface().setDevice(device);
                    break;
                }

                //check for FDU07A
                else if (((devType == SG_DEV_FDU07A) || (devType == 255)) &&
                        (VALDATOR_USB_VID == device.getVendorId()) &&
                        (VALDATOR_U10A_PID == productID)) {
                    // The U10A branch logs the same text as the U10 branch, so the log alone
                    // cannot tell which of the two was found.
                    Log.d(TAG, "Found U10");
                    getSGUsbInterface().setDevice(device);
                    break;
                }

                //check for FDU08
                else if (((devType == SG_DEV_FDU08) || (devType == 255)) &&
                        (VALDATOR_USB_VID == device.getVendorId()) &&
                        (VALDATOR_U20A_PID == productID)) {
                    Log.d(TAG, "Found U20A");
                    getSGUsbInterface().setDevice(device);
                    break;
                }

                //check for FDU08P
                else if (((devType == SG_DEV_FDU08P) || (devType == 255)) &&
                        (VALDATOR_USB_VID == device.getVendorId()) &&
                        (VALDATOR_U20AP_PID == productID)) {
                    Log.d(TAG, "Found U20AP");
                    getSGUsbInterface().setDevice(device);
                    break;
                }
                i++;
            }
            // i only reaches the array length when the loop ran to the end without a break, which
            // means no device matched.
            if (i >= usbDevices.length)
                err = 55;
        }
        m_ErrorCode = err;
        return m_ErrorCode;
    }

    public long resetDevice(long devNum) {
        return openDevice(devNum);
    }

    public long setLedOn(boolean isOn) {
        return setLedOnEx(isOn);
    }

    /**
     * Turn LED on/off.
     *
     * @param isOn
     * @return
     */
    protected long setLedOnEx(boolean isOn) {
        // Error code 2 doubles as the "no interface set" result and as the code for any failed
        // transfer.
        if (getSGUsbInterface() == null) {
            m_ErrorCode = 2;
            return m_ErrorCode;
        }
        m_ErrorCode = 0;
        int on_off = 0;

        // If m_UseSensor_LED is false, on_off stays 0, so any call turns the LED off whatever isOn
        // says.
        if (m_UseSensor_LED) {
            if (isOn)
                on_off = 0x01; // turn on LED
        }
        // With no device selected, no transfer is made and the call still returns 0.
        if (getSGUsbInterface().getDevice() != null) {
            m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(0x40, 0x0011, on_off, 0, null, 0); //turn LED on or off
        }
        if (m_ErrorCode != 0)
            m_ErrorCode = 2;
        return m_ErrorCode;
    }

    public long setBrightness(int brightness) {
        // Only the upper bound is checked; negative values are passed straight to setBrightnessEx.
        // An out-of-range value returns 3 without updating m_ErrorCode.
        if (brightness > MAX_BRIGHTNESS) {
            return 3;
        } else {
            m_ErrorCode = setBrightnessEx(brightness, true);

            return m_ErrorCode;
        }
    }

    /**
     * Get the device's firmware version.
     *
     * @return bcdDevice of the device descriptor, 0 if the descriptor cannot be read
     */
    protected long getFirmwareVersion() {
        // A descriptor that cannot be read gives 0, so callers cannot tell that apart from a real
        // version 0.
        USBDeviceDescriptor desc = new USBDeviceDescriptor();
        long err;
        short retv = 0;
        err = getDeviceDescriptor(desc);
        if (err == 0)
            retv = desc.bcdDevice;
        return retv;
    }

    /**
     * Get USB Device descriptor information
     *
     * @param desc Device descriptor to update
     * @return
     */
    protected long getDeviceDescriptor(USBDeviceDescriptor desc) {
        long err = 0;

        // Standard GET_DESCRIPTOR request for the 18-byte device descriptor: request type 0x80
        // (device-to-host), request 6, value 0x0100 (descriptor type 1, index 0).
        byte[] ctrlMsg = new byte[18];
        if (getSGUsbInterface().fduUSBControlMessage(0x80, 0x06, 0x0100, 0, ctrlMsg, 18) != 0) {
            err = 2;
        } else {
            desc.bLength = ctrlMsg[0];
            desc.bDescriptorType = ctrlMsg[1];
            // Multi-byte fields are little-endian. The high byte is shifted up and the low byte is
            // masked to stop sign extension. For example, bytes 12 = 0x06 and 13 = 0x22 give
            // bcdDevice 0x2206.
            desc.bcdUSB = (short) ctrlMsg[3];
            desc.bcdUSB = (short) ((desc.bcdUSB << 8) | (ctrlMsg[2] & 0xff));
            desc.bDeviceClass = ctrlMsg[4];
            desc.bDeviceSubClass = ctrlMsg[5];
            desc.bDeviceProtocol = ctrlMsg[6];
            desc.bMaxPacketSize0 = ctrlMsg[7];
            // These are Java shorts, so any ID at or above 0x8000 reads back negative.
            desc.idVendor = (short) ctrlMsg[9];
            desc.idVendor = (short) ((desc.idVendor << 8) | (ctrlMsg[8] & 0xff));
            desc.idProduct = (short) ctrlMsg[11];
            desc.idProduct = (short) ((desc.idProduct << 8) | (ctrlMsg[10] & 0xff));
            desc.bcdDevice = (short) ctrlMsg[13];
            desc.bcdDevice = (short) ((desc.bcdDevice << 8) | (ctrlMsg[12] & 0xff));
            desc.iManufacturer = ctrlMsg[14];
            desc.iProduct = ctrlMsg[15];
            desc.iSerialNumber = ctrlMsg[16];
            desc.bNumConfigurations = ctrlMsg[17];
        }
        return err;
    }

    /**
     * What kind of finger detection technique is used.
     *
     * @return
     */
    public long HowToDetectFinger() {
        return m_howToDetectFinger;
    }

    /**
     * Write or read serial number. Serial number must be 15 characters long.
     *
     * @param serialNumber byte array (15 bytes)
     * @param writeSN      true = write SN, false = read;
     * @return
     */
    public long ReadWriteSN(byte[] serialNumber, boolean writeSN) {
        long err;
        if (writeSN) {
            err = vxdWriteSerialNum(serialNumber);
        } else {
            err = vxdReadSerialNum(serialNumber);
        }
        return err;

    }

    public long UpdateFW(byte[] fwData, long iFileLength, byte[] sn) {
        // Order of checks: arguments, then device PID, then the PID and version inside the image,
        // then the serial number. Nothing is written until all of them pass.
        return vxdUpdateFW(fwData, iFileLength, sn);
    }

    /* Hardware specific functions declarations */
    /**
     * Open device.
     *
     * @param devNum Device number
     * @return
     */
    public abstract long openDevice(long devNum);

    /**
     * Close device.
     *
     * @return
     */
    public abstract long closeDevice();

    /**
     * Capture a print image from device.
     *
     * @param buffer      memory buffer for the captured image
     * @param isAutoOn    true = auto on enabled
     * @param checkFake   true = check for fake finger
     * @param imageSize   Image size
     * @param imageFormat Image quality
     * @param isFingerOn  true = if finger is on device.
     * @return
     */
    public abstract long captureImage(byte[] buffer, boolean isAutoOn,
                                      boolean checkFake, int[] imageSize, int[] imageFormat, boolean[] isFingerOn);

    /**
     * Capture a print image from device.
     *
     * @param buffer      memory buffer for the captured image
     * @param isAutoOn    true = auto on enabled
     * @param imageSize   Image size
     * @param imageFormat Image quality
     * @param isFingerOn  true = if finger is on device.
     * @return
     */
    public abstract long captureImage(byte[] buffer, boolean isAutoOn, int[] imageSize, int[] imageFormat, boolean[] isFingerOn);

    /**
     * Set image brightness
     *
     * @param brightness brightness value
     * @param isDefSetup true = set default setting
     * @return
     */
    public abstract long setBrightnessEx(int brightness, boolean isDefSetup);

    /**
     * Set exposure/gain varialbes
     *
     * @param exposure exposure time
     * @param gain     gain factor
     * @return
     */
    public abstract long setExposureEx(long exposure, long gain);

    /**
     * Call getImageEx with default values
     *
     * @param buffer memory buffer for storing captured print image
     * @return
     */
    public abstract long getImage(byte[] buffer);

    /**
     * Get image with additional parameters
     *
     * @param buffer memory buffer for storing captured print image
     * @param iWidth image width
     * @param iHeight image height
     * @param iTimeoutSec timeout value in seconds
     * @return
     */
    public abstract long getImageEx(byte[] buffer, long iWidth, long iHeight, long iTimeoutSec);

    /**
     * Get device related information
     *
     * @param deviceInfoParam class containing variables about device
     * @return
     */
    public abstract long getDeviceInfo(DeviceInfoParam deviceInfoParam);

    /**
     * Returns if TouchChip hardware has been populated onto current device
     *
     * @param chipPopulated
     * @return
     */
    public abstract long getStatusOfTouchChip(boolean[] chipPopulated);

    /**
     * Reset CMOS imager.
     *
     * @return 4, not supported by default.
     */
    protected long resetCMOSImager() {
        return 4;
    }

    /**
     * Turn internal Infra Red LEDs on/off.
     *
     * @param on true = turn on, false = turn off.
     * @return
     */
    protected long setIRLedOnEx(boolean on) {
        return 4;
    }

    /**
     * Turn on or off the IR LED.
     *
     * @return
     */
    protected long setIRLedOn() {
        return setIRLedOnEx(m_bTurnOnIRLed);
    }

    /**
     * Is the IR LED current being used.
     *
     * @param irLedStatus true = IR LED on.
     * @return
     */
    protected long getStatusOfIRLed(boolean[] irLedStatus) {
        long err = 0;

        // Returns 3 for a null array. Otherwise it reports the requested state in m_bTurnOnIRLed,
        // not a value read from the device.
        if (irLedStatus == null) {
            err = 3;
        }
        if (err == 0) {
            irLedStatus[0] = m_bTurnOnIRLed;
        }
        return err;
    }

    /**
     * Turn internal Infra Red LEDs on/off.
     *
     * @param on true = turn on, false = turn off.
     * @return
     */
    protected long vxdSetIrLedOn(boolean on) {
        //send command to turn IR ON/OFF
        int IRLedState = 0x00;
        if (on)
            IRLedState = 0x01;//turn ON
        m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(0x40, 0x0012, IRLedState, 0, null, 0); //turn IR LED on or off
        return m_ErrorCode;
    }

    /**
     * Start Streaming Image Data
     *
     * @return
     */
    protected long vxdStartSendingImage() {
        long retv = getSGUsbInterface().fduUSBControlMessage(0x40, 0x01, 0, 0, null, 0);

        if (retv != 0)
            return 2;
        return 0;
    }

    /**
     * Stop Streaming Image Data
     *
     * @return
     */
    protected long vxdStopSendingImage() {
        long retv = getSGUsbInterface().fduUSBControlMessage(0x40, 0x02, 0, 0, null, 0);

        if (retv != 0)
            return 2;

        return 0;
    }

    /**
     * Read serial number from device.
     *
     * @param serialNumber serial number fetched
     * @return
     */
    protected long vxdReadSerialNum(byte[] serialNumber) {
        long retv = 0;
        byte[] pucBuffer = new byte[30];
        retv = getSGUsbInterface().fduUSBControlMessage(0xc0, 0x25, 0, 0, pucBuffer, 30);

        if (retv != 0)
            return 2;
        else {
            for (int i = 0; i < 15; i++) {
                // The device returns 30 bytes holding 15 characters at the even offsets 0, 2, ...,
                // 28. serialNumber must hold at least 15 bytes.
                serialNumber[i] = pucBuffer[i * 2];  //serial number is stored at even offsets
            }
        }
        return 0;
    }

    /**
     * Write serial number to device.
     *
     * @param serialNumber serial number 15 bytes long
     * @return
     */
    protected long vxdWriteSerialNum(byte[] serialNumber) {
        long retv = 0;
        byte[] pucBuffer = new byte[30];//sending first 15 bytes at even offset
        // A new Java array is already zero-filled; the odd offsets are what must stay 0 in the
        // 30-byte layout.
        for (int i = 0; i < 30; i++)
            pucBuffer[i] = 0;
        for (int i = 0; i < 15; i++)
            pucBuffer[i * 2] = serialNumber[i];

        retv = getSGUsbInterface().fduUSBControlMessage(0x40, 0x25, 0, 0, pucBuffer, 30);

        if (retv != 0)
            return 2;
        else
            return 0;
    }

    /**
     * Update firmware with given firmware version.
     *
     * @param fwData FW data
     * @param iFileSize fw data size
     * @param sn serial number to match
     * @return
     */
    protected long vxdUpdateFW(byte[] fwData, long iFileSize, byte[] sn) {
        // These local constants hide the class fields of the same name.
        // For example, the local U20 value 0x2200 is 8704, and the local U10 value is taken from
        // the class VALDATOR_U10_PID of 8707.
        final int VALDATOR_U10_PID = ISensor.VALDATOR_U10_PID;
        final int VALDATOR_U20_PID = 0x2200;
        final int SG_SW_VER_100 = 0x2206;
        final int SG_SW_VER_200 = 0x2207;

        long retv = 0;
        int iDevInfo = 3;

        Log.d(TAG, "vxdUpdateFW() Enter...");

        Log.d(TAG, "Check parameters...");

        //check if parameters are correctly specified.
        if (fwData == null || sn == null) {
            return 3;
        }

        //input serial is not empty.
        String strInputSN = new String(sn);

        // Bytes are decoded with the platform default charset. An all-blank or all-space serial
        // number is rejected with 3.
        if (strInputSN.trim().isEmpty()) {
            return 3;
        }

        //input firmware is valid in size.
        if (iFileSize > 1024 * 8) {
            return 3;
        }

        Log.d(TAG, "Check connected device's PID...");

        USBDeviceDescriptor desc = new USBDeviceDescriptor();
        retv = getDeviceDescriptor(desc);
        if (retv != 0)
            return retv;

        // idProduct is a short. Both PIDs tested here are below 0x8000, so the signed comparison
        // still matches.
        if (desc.idProduct == VALDATOR_U10_PID || desc.idProduct == VALDATOR_U20_PID) {
            //the device is correct.
        } else {
            return 61;
        }

        Log.d(TAG, "Check PID & FW Ver...");

        //Get PID & FW Ver from input firmware data.
        int fw_pid = (fwData[0x00ba] & 0xff) << 8 | (fwData[0x00b9] & 0xff);
        int fw_ver = (fwData[0x00bc] & 0xff) << 8 | (fwData[0x00bb] & 0xff);

        Log.d(TAG, " --- PID:" + fw_pid + ", FW Ver: " + fw_ver);

        if ((fw_pid == VALDATOR_U10_PID || fw_pid == VALDATOR_U20_PID) &&
                (fw_ver == SG_SW_VER_100 || fw_ver == SG_SW_VER_200))
            iDevInfo = 0;

        if (iDevInfo != 0) {
            return 3;
        }

        Log.d(TAG, "Check serial number...");

        //check if serial number matches with ISensor device.
        byte[] serialNum = new byte[15];
        retv = vxdReadSerialNum(serialNum);

        if (retv == 0) {
            String strDevSN = new String(serialNum);

            Log.d(TAG, "device SN: " + strDevSN.trim() + ", input SN: " + strInputSN.trim());

            // The check refuses to flash a device that reports a blank serial, or one that differs
            // from the caller's sn after trimming.
            if (strDevSN.trim().isEmpty()) {
                return 61;
            } else if (!strDevSN.trim().equals(strInputSN.trim())) {
                return 61;
            } else {
                //the device is proved to be correct.
                //move to firmware update.
            }
        } else {
            return retv;
        }

        Log.d(TAG, "Update firmware...");

        int bufSize = 4096;
        byte[] buffer = new byte[bufSize];
        int filePos = 0;
        int iReqSize = (int) iFileSize;
        int iSize;
        int fwOffset = 0;

        //iterate to update whole firmware data into device.
        while (iReqSize > 0) {
            // The image is sent in chunks of up to 4096 bytes. The chunk's byte offset goes in the
            // wIndex field. For example, 8192 bytes are sent as two chunks, at index 0 and at
            // index 4096.
            iSize = (iReqSize < bufSize ? iReqSize : bufSize);

            System.arraycopy(fwData, fwOffset, buffer, 0, iSize);

            retv = getSGUsbInterface().fduUSBControlMessage(0x40, 0x08, 0, filePos, buffer, iSize);
            if (retv != 0) {
                return 2;
            }
            filePos += iSize;
            iReqSize -= iSize;
            fwOffset += iSize;
        }

        Log.d(TAG, "Rewrite serial number...");

        //write device serial number.
        retv = vxdWriteSerialNum(serialNum);
        if (retv != 0) {
            return vxdWriteSerialNum(serialNum);
        }

        return 0;
    }

    /**
     * Set exposure by sending the value as 4 big-endian bytes.
     *
     * @param value exposure value
     * @return
     */
    protected long vxdSetExposureByCommand(long value) {
        long iRet;

        byte[] exp = new byte[4];
        // Packs the value as 4 big-endian bytes. For example, 0x00012345 becomes 00 01 23 45. A
        // failed transfer returns 51, not 2.
        exp[0] = (byte) ((value & ~0xFFFFFFL) >> 24);
        exp[1] = (byte) ((value & 0x00FF0000L) >> 16);
        exp[2] = (byte) ((value & 0x0000FF00L) >> 8);
        exp[3] = (byte) (value & 0x000000FFL);

        iRet = getSGUsbInterface().fduUSBControlMessage(0x40, 0x40, 0, 0, exp, 4);
        if (iRet != 0)
            return 51;

        return 0;
    }

    /**
     * Read the fake detection level from the device if the IR LED is populated.
     *
     * @return device level, or the default level
     */
    protected int vxdGetFakeDetectionLevel() {
        if (m_bIRLedPopulated) {
            byte[] level = {0, 0, 0, 0};
            // Only one byte is requested, and it is returned as a signed value.
            if (getSGUsbInterface().fduUSBControlMessage(0xc0, 0x31, 0, 0, level, 1) == 0) {
                return level[0];
            }
        }
        return FAKE_DETECTION_LEVEL_DEFAULT;
    }

    /**
     * Whether IR LED has been physically populated on device hardware.
     *
     * @param devNum
     * @return
     */
    protected boolean vxdIsIRLedPopulated(long devNum) {
        // Only the FDU03 device type is treated as having an IR LED.
        boolean bIRLedPopulated = (devNum == SG_DEV_FDU03);
        return bIRLedPopulated;
    }

    /**
     * Write firmware data at the given address.
     *
     * @param address address of firmware.
     * @param fwData data to write
     * @param iRead data size
     * @param doRead additional flag
     * @return
     */
    public abstract long WriteFWData(int address, byte[] fwData, int iRead, boolean doRead);

    /**
     * Dump frames from device into memory buffer.
     *
     * @return error code
     */
    public abstract long dumpFrame();

    /**
     * Write a value to a register.
     *
     * @param reg register
     * @param val value to write
     */
    public abstract void writeData(byte reg, byte val);

    public abstract long WriteFWData(byte[] fwData, int iSize, boolean cont);

    /**
     * Closes device. Not same as closeDevice().
     *
     * @return
     */
    public abstract long close();

}
