/*
 * Drives a USB image sensor for finger capture. It programs sensor registers one byte at a time
 * through vendor control requests, streams raw frames with bulk reads, and passes them to native
 * routines that turn a frame into the smaller finger image. The constructor sets defaults and
 * sizes the shared FP_IMAGE_INFO buffers. openDevice must then succeed before any capture, because
 * initDevice reads the firmware data block, builds the brightness and gain tables, and creates the
 * fake detector and smart-capture objects that getImage and getImageEx use. A brightness index
 * maps through m_dwBrightnesses to an exposure, which setExposureEx writes to the sensor along
 * with a saturation level; close undoes the setup in order and ends the native instance.
 */
package ValdaTor.Driver;

import android.hardware.usb.UsbConstants;
import android.os.Build;

public class Fdu08ISensor extends ISensor {
    private static final String TAG = "ValdaTor.Driver.Fdu08ISensor";

    static {
        // The native library must be loaded before the jniLoadStatus field initializer calls
        // jniIsensor_Create, so it is loaded once when the class is initialized.
        System.loadLibrary("jnisgfdu08");
    }

    /**
     * HEIGHT_IMAGE_TUNING also serves as the frame height and as the flip base in YPOS_ON_CMOS.
     */
    private static final int HEIGHT_IMAGE_TUNING = 1000;
    private static final int WIDTH_IMAGE_TUNING = 1400;
    private static final int FAP20_ARRAY_SIZE = 76800;
    private static final int GC2145_ARRAY_SIZE = 76800;
    private static final int FAP20_IMAGE_WIDTH = 300;
    private static final int FAP20_IMAGE_HEIGHT = 400;
    private static final int GC2145_IMAGE_WIDTH = 300;
    private static final int GC2145_IMAGE_HEIGHT = 400;
    private static final int FAP20_BACKGROUND_IMAGE_WIDTH = 150;
    private static final int FAP20_BACKGROUND_IMAGE_HEIGHT = 100;
    private static final int BACKGROUND_IMAGE_WIDTH = 150;
    private static final int BACKGROUND_IMAGE_HEIGHT = 100;
    private static final int GC2145_FRAME_WIDTH = 1400;
    private static final int GC2145_FRAME_HEIGHT = HEIGHT_IMAGE_TUNING;
    private static final int GC2145_MAX_IMAGE_WIDTH = 1600;
    private static final int GC2145_MAX_IMAGE_HEIGHT = 1200;
    private static final int GC2145_START_X = 0;
    private static final int GC2145_START_Y = 0;
    private static final int SRC_WIDTH = 1400;
    private static final int SRC_HEIGHT = HEIGHT_IMAGE_TUNING;
    /**
     * These are the starting brightness, contrast and gain that the constructor puts in
     * m_imageInfo; DEFAULT_GLOBAL_SATURATION is what the no-argument SetGlobalSaturation writes.
     */
    private static final int DEFAULT_GAIN = 64;
    private static final int DEFAULT_BRIGHTNESS = 50;
    private static final int DEFAULT_CONTRAST = 0;
    private static final int DEFAULT_GLOBAL_SATURATION = 64;
    /**
     * This gain range is spread over the MAX_GAIN_TABLE entries of m_byGains; MIN_GAIN and
     * MAX_GLOBAL_SATURATION also bound the scaled saturation in AdjustGlobalSaturation.
     */
    private static final int MIN_GAIN = 64;
    private static final int MAX_GAIN = 208;
    private static final int MAX_GLOBAL_SATURATION = 208;
    private static final int MAX_BRIGHTNESS = 100;
    private static final int NUM_INTGTIME = 20;
    private static final int MAX_GAIN_TABLE = 80;
    private static final int SEEPROM_ADDR_FIRMWARE_DATA = 0x2000;
    private static final int MAX_DEVS = 10;
    /**
     * This exposure ceiling picks the gain base index in GetExposureTimeGainBase and clamps the
     * register exposure in setExposureEx above brightness 10.
     */
    private static final int MAX_EXPOSURE_TIME = 1200;
    private static final int MAX_GAIN_8 = 70;
    /**
     * Largest firmware data chunk that vxdWriteFWData moves in one control transfer, 4096 bytes.
     */
    private static final int MAX_ONETIME_CONTROL_DATA_LENGTH = 0x1000;
    private static final int SN_LEN = 15;
    private static final int I2C_DEVID_SENSOR = 0x37;
    private static final int GC2145_I2C_DEVID_SENSOR = 0x37;
    /**
     * Bulk read chunk sizes; the constructor and initMembers choose 32768 on Android P or newer
     * and 16384 otherwise.
     */
    private static final int GC2145_ARRAY_SIZE_32K = 32768;
    private static final int GC2145_ARRAY_SIZE_16K = 16384;
    private static final int MAX_IMAGE_WIDTH = 1600;
    private static final int MAX_IMAGE_HEIGHT = 1200;
    private static final int IMAGE_WIDTH_ON_CMOS_DEFAULT = 1500;
    private static final int IMAGE_HEIGHT_ON_CMOS_DEFAULT = 1200;
    private static final int IMAGE_X_ON_CMOS_DEFAULT = 100;
    private static final int IMAGE_Y_ON_CMOS_DEFAULT = 200;
    private static final int MAX_GET_IMAGE_EX_WIDTH = 1400;
    private static final int MAX_GET_IMAGE_EX_HEIGHT = HEIGHT_IMAGE_TUNING;

    private static final int GA_HDS_H = 0x41;
    private static final int GA_HDS_L = 0x42;
    private static final int GA_HDW_H = 0x43;
    private static final int GA_HDW_L = 0x44;
    private static final int GA_VDS_H = 0x45;
    private static final int GA_VDS_L = 0x46;
    private static final int GA_VDH_H = 0x47;
    private static final int GA_VDH_L = 0x48;

    private static final int I2C_EXPO_H = 0x30;
    private static final int I2C_EXPO_L = 0x31;
    private static final int I2C_ADDRMODE_BYTE = 0;
    private static final int I2C_ADDRMODE_WORD = 1;

    /**
     * As a field initializer this runs before the constructor body, so the native instance exists
     * before initMembers and setImageInfo run; the jniIsensor_Create result is kept here.
     */
    public long jniLoadStatus = Open();

    public long Open() {
        return jniIsensor_Create();
    }

    /**
     * Shuts down in a fixed order. The USB device is closed while m_imageInfo and the interface
     * still exist, then the buffers are dropped, then the helper objects are closed and released,
     * and last the native instance is terminated and its result returned. Afterwards m_imageInfo
     * and the helpers are null, so no capture method can be used.
     */
    @Override
    public long close() {
        closeDevice();
        clearImageInfo();
        releaseMembers();

        m_i2cParams = null;
        m_transferParams = null;
        return jniIsensor_Terminate();
    }

    /**
     * Only defers to the superclass; native teardown happens in close.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Identity of the opened device: openDevice stores the firmware version, vendor id and product
     * id here, and initDevice and SetBrightnessTable branch on the firmware version.
     */
    private class DEVICE_ID_INFO {
        int nInstance;
        long dwVid;
        long dwPid;
        long dwFwVersion;
        /**
         * Room for SN_LEN bytes plus one extra byte.
         */
        byte[] szSerialNum = new byte[SN_LEN + 1];
    }

    private DEVICE_ID_INFO m_deviceIdInfo;

    /**
     * Geometry, exposure settings and working buffers for the sensor. The frame is the full raw
     * readout; the image is the smaller output that jniDoModify produces from it.
     */
    private class FP_IMAGE_INFO {
        byte[] backgroundImage;
        byte[] imageBuffer;
        byte[] frameBuffer;
        int nYFix;
        long dwDPI;
        int dwContrast;
        int dwBrightness;
        long dwExposure;
        int dwGain;
        long dwFrameX;
        long dwFrameY;
        int dwFrameSize;
        int dwFrameWidth;
        int dwFrameHeight;
        int dwImageSize;
        int dwImageWidth;
        int dwImageHeight;
        int nBackgroundImageMean;
        int nExposureSaturated;
    }

    private FP_IMAGE_INFO m_imageInfo;
    private int m_nDeviceModel;
    private int m_nCmosType;
    /**
     * Brightness table indexed 0..MAX_BRIGHTNESS (101 entries). SetBrightnessTable fills it from
     * the native range, and it gives the exposure for each brightness index.
     */
    private int[] m_dwBrightnesses;
    /**
     * Copy of the brightness table with every entry doubled; setExposureEx uses it for brightness
     * 10 or below.
     */
    private int[] m_dwBrightnessesEx;
    /**
     * Duration of one frame read in milliseconds, measured or fixed, stored by SetBrightnessTable.
     */
    private long m_dwSpeedOfCapture;
    private boolean m_bIsFinger;
    private FakeDetectFdu08 m_pFakeDetector;
    private SmartCapture3Fdu08 m_pSmartCapture3;
    private int m_nFakeDetectionLevel;
    private boolean m_bTurnOnIRLed;
    private boolean m_bUseSmartCapture;
    /**
     * Passed to SmartCapture3Fdu08 when that object is created; it stays null until
     * SetSmartCaptureDetails fills it.
     */
    SmartCapture3Fdu08.SMART_CAPTURE3_DETAIL m_pSc3Details;
    Fdu08FwData m_pFwData;

    private boolean m_bModifyImage;
    private boolean m_bBlendImage;

    private boolean m_bGainControl;

    private int m_nMinGain;
    private int m_nMaxGain;
    private boolean m_bSharpness;

    private boolean m_bSpoofReject;

    private class I2C_PARAMS {
        int nDeviceId;
    }
    /**
     * I2C device address that vxdSetSensorRegister places in the value field of every sensor
     * register write.
     */
    I2C_PARAMS m_i2cParams;

    private class TRANSFER_PARAMS {
        int dwTransferSize;
    }
    /**
     * Bulk read chunk length used by vxdReadData and vxdReadStream.
     */
    TRANSFER_PARAMS m_transferParams;

    /**
     * The four LED bytes that GetBackLedValueEEPROM reads, reached through InitBackLedValue.
     */
    byte[] m_byBackLedValues;
    /**
     * Last brightness index passed to setBrightnessEx; setExposureEx reads it to choose the
     * exposure table and saturation.
     */
    int m_curBrightness;

    /**
     * Gain table of MAX_GAIN_TABLE bytes, rebuilt by SetGainTable from m_nMinGain and m_nMaxGain.
     */
    byte[] m_byGains;

    /**
     * getDeviceInfo fills this during initDevice; its deviceSN goes to the firmware data reader
     * and the fake detector.
     */
    DeviceInfoParam m_deviceInfo2;

    /**
     * Sets defaults and sizes the buffers but sends nothing over USB; openDevice does the device
     * setup. The frame defaults to 1400x1000 and the image to 300x400.
     */
    public Fdu08ISensor() {
        initMembers();
        m_nDeviceModel = 10;
        m_nCmosType = 6;

        m_i2cParams = new I2C_PARAMS();
        m_i2cParams.nDeviceId = I2C_DEVID_SENSOR;

        m_transferParams = new TRANSFER_PARAMS();
        // From Android P on, bulk reads use 32768-byte chunks; before it they use 16384-byte
        // chunks.
        m_transferParams.dwTransferSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                GC2145_ARRAY_SIZE_32K :
                GC2145_ARRAY_SIZE_16K;

        FP_IMAGE_INFO info = new FP_IMAGE_INFO();
        info.dwBrightness = DEFAULT_BRIGHTNESS;
        info.dwContrast = DEFAULT_CONTRAST;
        info.dwGain = DEFAULT_GAIN;
        info.dwDPI = 500;
        info.frameBuffer = null;
        info.imageBuffer = null;


        info.dwFrameWidth = GC2145_FRAME_WIDTH;
        info.dwFrameHeight = GC2145_FRAME_HEIGHT;
        info.dwImageWidth = GC2145_IMAGE_WIDTH;
        info.dwImageHeight = GC2145_IMAGE_HEIGHT;
        // setImageInfo copies these values into m_imageInfo and allocates buffers: 300*400 =
        // 120000 bytes each for the image and background image, and 1400*1000 = 1400000 bytes for
        // the frame.
        setImageInfo(info);

        m_UseSensor_LED = true;
    }

    /**
     * Resets all state to defaults. The constructor calls it first and then overrides the CMOS
     * type and the transfer settings. The brightness tables stay zero until SetBrightnessTable
     * fills them.
     */
    private void initMembers() {
        m_deviceIdInfo = new DEVICE_ID_INFO();
        // The instance number starts at -1, and nothing in this class changes it.
        m_deviceIdInfo.nInstance = -1;

        m_imageInfo = new FP_IMAGE_INFO();

        m_deviceInfo2 = new DeviceInfoParam();

        m_byBackLedValues = new byte[4];
        for(int i = 0; i < 4; i++)
            m_byBackLedValues[i] = 0;

        m_dwBrightnesses = new int[MAX_BRIGHTNESS + 1];
        for(int i = 0; i < MAX_BRIGHTNESS + 1; i++)
            m_dwBrightnesses[i] = 0;

        m_dwBrightnessesEx = new int[MAX_BRIGHTNESS + 1];
        for(int i = 0; i < MAX_BRIGHTNESS + 1; i++)
            m_dwBrightnessesEx[i] = 0;

        m_byGains = new byte[MAX_GAIN_TABLE];

        m_bModifyImage = true;
        m_bBlendImage = true;
        m_bIsFinger = false;

        m_nDeviceModel = 10;
        // The constructor later replaces this 0 with 6, and that value is what SetBrightnessTable
        // and the fake detector setup receive.
        m_nCmosType = 0;
        m_dwSpeedOfCapture = 0;
        // The fake detector is created here but only initialized in CreateSmartCaptureObj, which
        // also creates the smart-capture object.
        m_pFakeDetector = new FakeDetectFdu08();
        m_pSmartCapture3 = null;
        m_nFakeDetectionLevel = 1;
        m_bTurnOnIRLed = false;
        m_bUseSmartCapture = true;
        m_ErrorCode = 0L;

        m_pFwData = null;

        m_bGainControl = true;

        m_nMinGain = MIN_GAIN;
        m_nMaxGain = MAX_GAIN;

        m_bSharpness = true;

        m_pSc3Details = null;

        m_bSpoofReject = false;

        m_transferParams = new TRANSFER_PARAMS();
        m_transferParams.dwTransferSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                GC2145_ARRAY_SIZE_32K :
                GC2145_ARRAY_SIZE_16K;
    }

    /**
     * Drops references for collection and closes the two helper objects. close calls it after
     * clearImageInfo, so the buffers in m_imageInfo are already gone.
     */
    private void releaseMembers() {
        m_deviceIdInfo = null;

        m_imageInfo = null;

        m_deviceInfo2 = null;

        m_byBackLedValues = null;

        m_dwBrightnesses = null;

        m_byGains = null;

        // Each helper is closed before its reference is cleared, and the null checks let a second
        // call pass without closing anything twice.
        if(m_pSmartCapture3 != null) {
            m_pSmartCapture3.close();
        }
        m_pSmartCapture3 = null;

        if(m_pFakeDetector != null) {
            m_pFakeDetector.close();
        }
        m_pFakeDetector = null;

        m_transferParams = null;

        System.gc();
    }

    /**
     * Copies every field from image into m_imageInfo, then overwrites both sizes with width times
     * height and allocates fresh buffers of those sizes; the argument's own buffers are not used.
     * Returns 3 for a null argument and 0 otherwise.
     */
    private long setImageInfo(FP_IMAGE_INFO image) {
        long result = 0L;
        if(image == null) {
            result = 3L;
        } else {
            m_imageInfo.nYFix = image.nYFix;
            m_imageInfo.dwDPI = image.dwDPI;
            m_imageInfo.dwContrast = image.dwContrast;
            m_imageInfo.dwBrightness = image.dwBrightness;
            m_imageInfo.dwExposure = image.dwExposure;
            m_imageInfo.dwGain = image.dwGain;
            m_imageInfo.dwFrameX = image.dwFrameX;
            m_imageInfo.dwFrameY = image.dwFrameY;
            m_imageInfo.dwFrameSize = image.dwFrameSize;
            m_imageInfo.dwFrameWidth = image.dwFrameWidth;
            m_imageInfo.dwFrameHeight = image.dwFrameHeight;
            m_imageInfo.dwImageSize = image.dwImageSize;
            m_imageInfo.dwImageWidth = image.dwImageWidth;
            m_imageInfo.dwImageHeight = image.dwImageHeight;
            m_imageInfo.nBackgroundImageMean = image.nBackgroundImageMean;
            m_imageInfo.nExposureSaturated = image.nExposureSaturated;

            // Example: dwImageWidth 300 and dwImageHeight 400 give dwImageSize 120000, and the
            // background image gets the same size.
            int nImageSize = m_imageInfo.dwImageWidth * m_imageInfo.dwImageHeight;
            m_imageInfo.dwImageSize = nImageSize;

            m_imageInfo.imageBuffer = new byte[nImageSize];
            m_imageInfo.backgroundImage = new byte[nImageSize];

            // The frame size follows the frame dimensions, for example 1400*1000 = 1400000 bytes.
            nImageSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
            m_imageInfo.dwFrameSize = nImageSize;

            m_imageInfo.frameBuffer = new byte[nImageSize];
        }

        return result;
    }

    /**
     * Releases only the three buffers and keeps the geometry, so setImageInfo must run again
     * before any capture.
     */
    private void clearImageInfo() {
        if(m_imageInfo != null) {
            m_imageInfo.backgroundImage = null;
            m_imageInfo.imageBuffer = null;
            m_imageInfo.frameBuffer = null;
        }

        System.gc();
    }

    /**
     * Records and returns error 61, the same code openDevice uses for a product id it does not
     * accept.
     */
    private long NotSupported() {
        long ret;
        ret = 61L;
        m_ErrorCode = ret;
        return ret;
    }

    /**
     * Configures the opened device in this order: base register table, firmware-version registers,
     * device info and serial, firmware data and native init, frame window, gain and brightness
     * tables with the fake detector and smart capture, window registers, and the starting
     * brightness. From the native init on, each step runs only while ret is still 0, so the first
     * failure code is returned.
     */
    private long initDevice() {
        long ret = 0L;
        ret = InitSensorReg();
        // Five extra register address/value pairs; how many are written depends on the firmware
        // version below.
        byte[][] m = new byte[][] { {(byte) 0xFE, 0x00}, {0x08, 0x20}, { (byte) 0xF7, 0x1D}, { (byte) 0xF8, (byte) 0x82}, { (byte) 0xFA, 0x30} };
        // Firmware 0x1000 gets only the first two pairs, 0x1001 or newer gets all five, and any
        // lower version gets none.
        if(m_deviceIdInfo.dwFwVersion == 0x1000L) {
            vxdSetSensorRegister(m[0][0], m[0][1]);
            vxdSetSensorRegister(m[1][0], m[1][1]);
        } else if(m_deviceIdInfo.dwFwVersion >= 0x1001L) {
            int count = m.length;
            for(int i = 0; i < count; i++) {
                vxdSetSensorRegister(m[i][0], m[i][1]);
            }
        }
        // Fills m_deviceInfo2 with the serial number that ReadFirmwareData and the fake detector
        // need.
        if(ret == 0L) {
            getDeviceInfo(m_deviceInfo2);
        }
        if(ret == 0L) {
            // Creates m_pFwData and reads the firmware block; jniInitDevice then receives its
            // internal buffer together with every m_imageInfo value.
            ReadFirmwareData();
            ret = jniInitDevice(m_pFwData.GetFwDataInternalBuffer(), m_imageInfo.nYFix, m_imageInfo.dwDPI,
                                m_imageInfo.dwContrast, m_imageInfo.dwBrightness, m_imageInfo.dwExposure,
                                m_imageInfo.dwGain, m_imageInfo.dwFrameX, m_imageInfo.dwFrameY,
                                m_imageInfo.dwFrameSize, m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight,
                                m_imageInfo.dwImageSize, m_imageInfo.dwImageWidth, m_imageInfo.dwImageHeight,
                                m_imageInfo.nBackgroundImageMean, m_imageInfo.nExposureSaturated);
            // On success the frame window from the firmware replaces the default window in
            // m_imageInfo.
            if(ret == 0L) {
                SetFrameWindow(m_pFwData.GetFwData());
                SetFeatures(m_pFwData.GetFwData());
            }
        }
        if(ret == 0L) {
            ret = CreateSmartCaptureObj();
        }
        if(ret == 0L) {
            ret = InitDeviceEx();
        }
        if(ret == 0L) {
            RetrieveConfig();
        }
        // The starting brightness and gain are written only after the tables they index exist.
        if(ret == 0L) {
            initBrightness();
        }

        return ret;
    }

    /**
     * Writes the starting exposure and gain. Brightness values below 50 (GC2145_IMAGE_HEIGHT / 8 =
     * 400 / 8) take table entry 50 for the direct exposure write, and other values take their own
     * entry.
     */
    private long initBrightness() {
        long ret = 0L;
        long expo;
        int brightness = m_imageInfo.dwBrightness;

        if(brightness < GC2145_IMAGE_HEIGHT / 8) {
            expo = m_dwBrightnesses[GC2145_IMAGE_HEIGHT / 8];
        } else {
            expo = m_dwBrightnesses[brightness];
        }

        int gain = m_imageInfo.dwGain;
        boolean isForce = false;
        // setBrightnessEx and setGainValueEx run first, then the exposure and gain registers are
        // written again directly. With the default brightness of 50 both paths use entry 50; with
        // brightness 30, setBrightnessEx first writes entry 30 through setExposureEx and then
        // vxdSetExposure writes entry 50.
        setBrightnessEx(brightness, isForce);
        setGainValueEx(gain);
        vxdSetExposure(expo, true);
        vxdSetGainValue(gain, true);

        return ret;
    }

    /**
     * Builds a new Fdu08FwData for this sensor and serial number and reads it; returns 2 if Read
     * reports failure.
     */
    private long ReadFirmwareData() {
        boolean[] pData = new boolean[1];
        pData[0] = false;
        long ret = 0L;
        m_pFwData = new Fdu08FwData(this, m_deviceInfo2.deviceSN);

        if(!m_pFwData.Read(pData)) {
            ret = 2L;
        }

        return ret;
    }

    /**
     * Uses the firmware gain as the starting gain and as the gain table floor when it is at least
     * MIN_GAIN. It then builds the gain and brightness tables and initializes the fake detector
     * with the image size and detection level. On success it creates the smart-capture object from
     * the fake detector and m_pSc3Details.
     */
    private long CreateSmartCaptureObj() {
        long ret = 0L;
        if(m_pFwData.GetFwData().gain_value >= MIN_GAIN) {
            m_imageInfo.dwGain = m_pFwData.GetFwData().gain_value;
            m_nMinGain = (byte) m_pFwData.GetFwData().gain_value;
        }

        SetGainTable();
        ret = SetBrightnessTable(m_nDeviceModel, m_nCmosType);
        if(ret == 0L) {
            ret = m_pFakeDetector.initialize(this, m_nDeviceModel, m_nCmosType,
                m_imageInfo.dwImageWidth, m_imageInfo.dwImageHeight,
                m_nFakeDetectionLevel, m_deviceInfo2.deviceSN, false);
        }
        if(ret == 0L) {
            // An existing smart-capture object is kept and is not rebuilt on a later openDevice.
            if(m_pSmartCapture3 == null) {
                m_pSmartCapture3 = new SmartCapture3Fdu08(m_pFakeDetector, m_pSc3Details);
            }
        }

        return ret;
    }

    /**
     * Fills a new details record for three images of dwImageSize bytes each and samples the
     * brightness table every 10 steps.
     */
    private long SetSmartCaptureDetails() {
        // The total counts the three images plus the record's fixed length minus one; with a
        // 120000-byte image that is 360000 + SMART_CAPTURE3_DETAIL.length() - 1.
        int dwTotalSize = m_imageInfo.dwImageSize * 3 + SmartCapture3Fdu08.SMART_CAPTURE3_DETAIL.length() - 1;

        m_pSc3Details = new SmartCapture3Fdu08.SMART_CAPTURE3_DETAIL();
        m_pSc3Details.images = new byte[m_imageInfo.dwImageSize * 3];
        m_pSc3Details.size = dwTotalSize;
        m_pSc3Details.version = 2;
        m_pSc3Details.capture_speed = m_dwSpeedOfCapture;
        m_pSc3Details.num_of_brightnesses = 11;

        // The 11 samples take entries 0, 10, 20 ... 100, so the last index stays inside the
        // 101-entry table.
        for(int i = 0; i < m_pSc3Details.num_of_brightnesses; i++) {
            m_pSc3Details.brightnesses[i] = m_dwBrightnesses[i * 10];
        }

        m_pSc3Details.image_height = m_imageInfo.dwImageHeight;
        m_pSc3Details.image_width = m_imageInfo.dwImageWidth;
        m_pSc3Details.image_size = m_imageInfo.dwImageSize;
        m_pSc3Details.num_of_images = 3;

        return 0L;
    }

    /**
     * Copies the firmware window into m_imageInfo and recomputes dwFrameSize; frameBuffer keeps
     * the size that setImageInfo gave it.
     */
    private void SetFrameWindow(Fdu08FwData.FW_DATA pFwData) {
        m_imageInfo.dwFrameX = pFwData.window.x;
        m_imageInfo.dwFrameY = pFwData.window.y;
        m_imageInfo.dwFrameWidth = pFwData.window.width;
        m_imageInfo.dwFrameHeight = pFwData.window.height;
        m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
    }

    /**
     * Programs the sensor window registers from the window that SetFrameWindow chose, which also
     * dumps one frame; always returns 0.
     */
    private long InitDeviceEx() {
        long ret = 0L;

        SetFrameWindowPos((int)m_imageInfo.dwFrameX, (int)m_imageInfo.dwFrameY, m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight);

        return ret;
    }

    /**
     * Fills deviceInfo from m_imageInfo and from the device. The firmware version comes from the
     * descriptor's bcdDevice only when the descriptor read succeeds. The code returned is that of
     * the serial number read, which overwrites the descriptor result.
     */
    @Override
    public long getDeviceInfo(DeviceInfoParam deviceInfo) {
        long ret = 0L;

        deviceInfo.comPort = 957;
        deviceInfo.comSpeed = 0;
        deviceInfo.imageWidth = m_imageInfo.dwImageWidth;
        deviceInfo.imageHeight = m_imageInfo.dwImageHeight;
        deviceInfo.contrast = m_imageInfo.dwContrast;
        deviceInfo.brightness = m_imageInfo.dwBrightness;
        deviceInfo.gain = m_imageInfo.dwGain;
        deviceInfo.imageDPI = (int)m_imageInfo.dwDPI;
        USBDeviceDescriptor usbDevDec = new USBDeviceDescriptor();
        ret = getDeviceDescriptor(usbDevDec);
        if(ret == 0L) {
            deviceInfo.FWVersion = usbDevDec.bcdDevice;
        }
        ret = vxdReadSerialNum(deviceInfo.deviceSN);
        deviceInfo.deviceID = 0;

        return ret;
    }

    /**
     * Reads the four LED bytes into m_byBackLedValues.
     */
    private long InitBackLedValue() {
        long ret = 0L;
        ret = GetBackLedValueEEPROM(m_byBackLedValues);
        return ret;
    }

    /**
     * Both integration time setters end in vxdSetExposure, which writes the sensor exposure
     * registers.
     */
    private long setIntegrationTime(long intgTime) {
        long ret = 0L;
        ret = setIntegrationTimeEx(intgTime);
        return ret;
    }

    private long setIntegrationTimeEx(long intgTime) {
        long ret = 0L;
        ret = vxdSetExposure(intgTime);

        return ret;
    }

    /**
     * Spreads MAX_GAIN_TABLE values evenly above m_nMinGain up to m_nMaxGain, leaving out the
     * minimum itself. With 64 and 208 the step is 144 / 80 = 1.8, so entry 0 is 65.8 truncated to
     * 65 and entry 79 is 208.
     */
    private void SetGainTable() {
        float step = (m_nMaxGain - m_nMinGain) / (float)MAX_GAIN_TABLE;
        float val = m_nMinGain;

        for(int n = 0; n < MAX_GAIN_TABLE; n++) {
            val = m_nMinGain + ((n + 1) * step);
            // The byte cast keeps the low 8 bits, so 208 is stored as -48 and must be masked with
            // 0xFF when it is read back as a gain.
            m_byGains[n] = (byte)val;
        }
    }

    /**
     * Writes the native default exposure for this model and CMOS type. It then measures how long a
     * frame read takes, or uses 60 ms for device revision 0x3000. Last, it asks the native code
     * for a brightness-to-exposure table based on that speed and the firmware exposure time.
     */
    private long SetBrightnessTable(int deviceModel, int imageType) {
        long ret = 0L;
        long ti = jniBrightnessUtilGetDefaultExposure(deviceModel, imageType);
        ret = setIntegrationTimeEx(ti);
        long capTime[] = new long[1];
        capTime[0] = 0;

        if(ret == 0L) {
            // Only the top hex digit of the firmware version is compared; for example 0x3012 masks
            // to 0x3000.
            long nDeviceRev = m_deviceIdInfo.dwFwVersion & 0xF000L;

            if(nDeviceRev == 0x3000L) {
                capTime[0] = 60; //60ms
            } else {
                ret = getTimeOfCapture(capTime);
            }
        }

        if(ret == 0L) {
            int dwCaptureSpeed = (int)capTime[0];
            int[] lst = new int[MAX_BRIGHTNESS + 1];

            // A true result gives 101 entries in lst; a false result leaves both tables unchanged
            // and returns 3.
            boolean res = jniBrightnessUtilGetBrightnessRange(deviceModel, imageType, dwCaptureSpeed, m_pFwData.GetFwData().exposure_time, lst);
            if(res) {
                for(int i = 0; i <= MAX_BRIGHTNESS; i++) {
                    m_dwBrightnesses[i] = lst[i];
                    // For example, an entry of 300 becomes 600 in the doubled table.
                    m_dwBrightnessesEx[i] = (lst[i] * 2);
                }
            } else {
                ret = 3L;
            }
        }
        // This is stored even when a step failed, and then it may still be 0.
        m_dwSpeedOfCapture = capTime[0];
        return ret;
    }

    /**
     * Measures one full frame read in milliseconds. A frame is dumped and one read is done untimed
     * first, so only the second read is timed, including its start and stop requests. Returns 3
     * for a null array.
     */
    private long getTimeOfCapture(long[] pCapTime) {
        long ret = 0L;
        long t1, t2;

        if(pCapTime == null) {
            ret = 3L;
        } else {
            dumpFrame();

            vxdReadData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, false);
            t1 = System.currentTimeMillis();
            ret = vxdReadData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, false);
            t2 = System.currentTimeMillis();
            pCapTime[0] = (t2 - t1) / 1;
        }

        return ret;
    }

    /**
     * Writes the sensor integration time picked from the brightness tables, then records the
     * requested exposure and passes it with the gain to jniSetExposure. Without gain control only
     * the native call is made.
     */
    @Override
    public long setExposureEx(long exposure, long gain) {
        long ret = 0L;

        if(m_bGainControl) {
            int idx[] = new int[1];
            // idx is an out value: GetExposureTimeGainBase replaces this 50 with the first table
            // index whose exposure fits under MAX_EXPOSURE_TIME.
            idx[0] = 50;
            long autoGainBaseExposure = GetExposureTimeGainBase(idx);
            // The register exposure is the smaller of the requested exposure and the gain base
            // exposure.
            if(exposure <= autoGainBaseExposure) {
                autoGainBaseExposure = exposure;
            }

            // Saturation is scaled up for brightness below the gain base index. Brightness 0 to 10
            // then overrides it with the default saturation and uses the doubled entry; for
            // brightness 5 with an entry of 400, the register gets 800. Higher brightness keeps
            // the exposure clamped to 1200.
            AdjustGlobalSaturation(m_curBrightness, idx);
            if(m_curBrightness <= 10) {
                autoGainBaseExposure = m_dwBrightnessesEx[m_curBrightness];
                SetGlobalSaturation();
            } else {
                if(autoGainBaseExposure > MAX_EXPOSURE_TIME) {
                    autoGainBaseExposure = MAX_EXPOSURE_TIME;
                }
            }
            ret = setIntegrationTime(autoGainBaseExposure);
        }
        if(ret == 0L) {
            m_imageInfo.dwExposure = exposure;
            ret = jniSetExposure(exposure, gain);
        }

        return ret;
    }

    /**
     * Scans the brightness table from index 0 and returns the first exposure not above
     * MAX_EXPOSURE_TIME, storing its index in pBrTblIdx[0]. If no entry fits, the index becomes -1
     * and the middle entry (index 50) is returned.
     */
    private long GetExposureTimeGainBase(int[] pBrTblIdx) {
        long res = m_dwBrightnesses[MAX_BRIGHTNESS / 2];
        int idx = -1;
        for(int i = 0; i <= MAX_BRIGHTNESS; i++) {
            if(MAX_EXPOSURE_TIME >= m_dwBrightnesses[i]) {
                res = m_dwBrightnesses[i];
                idx = i;
                break;
            }
        }
        pBrTblIdx[0] = idx;

        return res;
    }

    /**
     * Writes the default saturation when the current brightness index is at or above the gain base
     * index. Below it, the saturation rises linearly from MIN_GAIN toward MAX_GLOBAL_SATURATION as
     * brightness falls.
     */
    void AdjustGlobalSaturation(int curBrIdx, int[] pBrTblIdx) {
        byte globalSaturation;

        if(curBrIdx >= pBrTblIdx[0]) {
            SetGlobalSaturation();
        } else {
            // Example: base index 40 and brightness 20 give (144 * 20) / 40 + 64 = 136, and
            // brightness 0 gives 208.
            globalSaturation = (byte)((((MAX_GLOBAL_SATURATION - MIN_GAIN) * (pBrTblIdx[0] - curBrIdx)) / pBrTblIdx[0] + MIN_GAIN) & (0xff));
            SetGlobalSaturation(globalSaturation);
        }
    }

    /**
     * Reports the stored IR LED flag; for a null array it returns 3 and writes nothing.
     */
    @Override
    public long getStatusOfIRLed(boolean[] bTurnOn) {
        long ret = 0L;
        if(bTurnOn == null) {
            ret = 3L;
        }

        if(ret == 0L) {
            bTurnOn[0] = m_bTurnOnIRLed;
        }

        return ret;
    }

    /**
     * Looks up the exposure for the brightness index, which must be within 0..MAX_BRIGHTNESS, sets
     * it through setExposureEx with gain -1, and dumps a frame after success.
     */
    @Override
    public long setBrightnessEx(int dwBrightness, boolean bIgnoreLEDVal) {
        long ret = 0L;
        long ti = getIntegrationTime(dwBrightness);
        // This must be set before setExposureEx, which reads m_curBrightness to choose the table
        // and the saturation.
        m_curBrightness = dwBrightness;
        ret = setExposureEx(ti, (long)-1);
        if(ret == 0L) {
            dumpFrame();
        }

        // m_imageInfo.dwBrightness changes only when bIgnoreLEDVal is true; initBrightness passes
        // false.
        if(bIgnoreLEDVal) {
            m_imageInfo.dwBrightness = dwBrightness;
        }

        return ret;
    }

    private long getIntegrationTime(int dwBrightness) {
        return m_dwBrightnesses[dwBrightness];
    }

    /**
     * Reads one frame into m_imageInfo.frameBuffer and returns 52 if that fails. For a finger,
     * jniDoModify writes the image-sized result into pImageBuf; otherwise the raw frame is copied,
     * cut to the caller's buffer length. The chosen width and height and the finger flag go to
     * whichever out arrays are non-null.
     */
    @Override
    public long captureImage(byte[] pImageBuf, boolean bIsFinger, boolean bUseOriginalImage, int[] pImageWidth, int[] pImageHeight, boolean[] pIsSent) {
        if(pImageBuf == null) {
            return 3L;
        }

        // bUseOriginalImage ends up as the flag that selects the start request in
        // vxdStartSendingImage.
        if(ReadImage(m_imageInfo.frameBuffer, bUseOriginalImage, false) != 0) {
            return 52L;
        }

        int nImageWidth, nImageHeight;

        if(bIsFinger) {
            nImageWidth = m_imageInfo.dwImageWidth;
            nImageHeight = m_imageInfo.dwImageHeight;
            doModify(m_imageInfo.frameBuffer, pImageBuf);
        } else {
            nImageWidth = m_imageInfo.dwFrameWidth;
            nImageHeight = m_imageInfo.dwFrameHeight;
            int nImageSize = m_imageInfo.dwFrameSize;
            // Example: a 120000-byte buffer receives only the first 120000 bytes of a 1400000-byte
            // frame, while the reported size stays 1400x1000.
            if(pImageBuf.length < m_imageInfo.dwFrameSize) {
                nImageSize = pImageBuf.length;
            }

            for(int i = 0; i < nImageSize; i++) {
                pImageBuf[i] = m_imageInfo.frameBuffer[i];
            }
        }

        if(pImageWidth != null) {
            pImageWidth[0] = nImageWidth;
        }
        if(pImageHeight != null) {
            pImageHeight[0] = nImageHeight;
        }
        if(pIsSent != null) {
            pIsSent[0] = bIsFinger;
        }

        return 0L;
    }

    /**
     * Same as the longer overload with bUseOriginalImage false.
     */
    @Override
    public long captureImage(byte[] pImageBuf, boolean bIsFinger, int[] pImageWidth, int[] pImageHeight, boolean[] pIsSent) {
        long ret = 0L;
        ret = captureImage(pImageBuf, bIsFinger, false, pImageWidth, pImageHeight, pIsSent);
        return ret;
    }

    /**
     * Values above 9 are stored as 9. The level is read by the fake detector setup and by each
     * smart-capture call.
     */
    public long SetFakeDetectionLevel(int level) {
        long ret = 0L;

        if(level > 9) {
            level = 9;
        }
        m_nFakeDetectionLevel = level;

        return ret;
    }

    private long ReadSerialNumber(byte[] pSerialNumberBuf) {
        long ret = 0L;
        ret = vxdReadSerialNum(pSerialNumberBuf);
        return ret;
    }

    /**
     * Reads the LED data through vxdWriteLedData in read mode and copies out the first four bytes
     * only on success.
     */
    private long GetBackLedValueEEPROM(byte[] byBackLedValues) {
        long ret = 0L;
        // One byte larger than the four bytes the control request transfers.
        byte[] buffer = new byte[4 + 1];
        ret = vxdWriteLedData(buffer, false); // read
        if(ret == 0L) {
            for(int i = 0; i < 4; i++) {
                byBackLedValues[i] = buffer[i];
            }
        }
        return ret;
    }

    /**
     * m_imageInfo.dwGain changes only after the gain register write succeeds.
     */
    private long setGainValueEx(int gain) {
        long ret = 0L;
        ret = vxdSetGainValue(gain, true);
        if(ret == 0L) {
            m_imageInfo.dwGain = gain;
        }

        return ret;
    }

    /**
     * Writes DEFAULT_GLOBAL_SATURATION, which is 64.
     */
    private long SetGlobalSaturation() {
        return SetGlobalSaturation((byte)DEFAULT_GLOBAL_SATURATION);
    }

    private long SetGlobalSaturation(byte globalSaturation) {
        long ret = 0L;
        ret = vxdSetGlobalSaturation(globalSaturation);
        return ret;
    }

    /**
     * Initializes the USB interface and accepts only product ids 0x2240 and 0x2220, returning 61
     * for any other. It then stores the firmware version, vendor id and product id and runs
     * initDevice. Returns 2 when there is no USB interface.
     */
    @Override
    public long openDevice(long deviceID) {
        if(getSGUsbInterface() == null) {
            m_ErrorCode = 2L;
            return m_ErrorCode;
        }

        m_ErrorCode = getSGUsbInterface().fduUSBInitialize();

        if(m_ErrorCode == 0L) {
            int pid = getSGUsbInterface().getDevice().getProductId();

            if((pid != 0x2240) && (pid != 0x2220)) {
                m_ErrorCode = 61L;
                return m_ErrorCode;
            }

            m_deviceIdInfo.dwFwVersion = getFirmwareVersion();

            m_deviceIdInfo.dwVid = getSGUsbInterface().getDevice().getVendorId();
            m_deviceIdInfo.dwPid = getSGUsbInterface().getDevice().getProductId();

            m_ErrorCode = initDevice();

            // closeDevice resets m_ErrorCode to 0, so the init error is saved first and restored
            // to be returned.
            if(m_ErrorCode != 0L) {
                long ret = m_ErrorCode;
                closeDevice();
                m_ErrorCode = ret;
            }
        }
        return m_ErrorCode;
    }

    /**
     * Turns the LED off before closing the USB connection. Returns 2 without an interface and 0
     * otherwise.
     */
    @Override
    public long closeDevice() {
        if(getSGUsbInterface() == null) {
            return 2L;
        }

        setLedOnEx(false);
        getSGUsbInterface().fduUSBCloseValdaTor();
        m_ErrorCode = 0L;
        return m_ErrorCode;
    }

    /**
     * Sends the frame dump request; it follows exposure and window changes.
     */
    @Override
    public long dumpFrame() {
        return vxdDumpFrame();
    }

    /**
     * Passes m_bUseSmartCapture as the flag and records the result in m_ErrorCode.
     */
    @Override
    public long getImage(byte[] pImageBuf) {
        long ret = 0L;
        ret = getImage(pImageBuf, m_bUseSmartCapture);
        m_ErrorCode = ret;
        return ret;
    }

    /**
     * Brackets one smart-capture GetImage between Start and End, so it needs the object that
     * openDevice created. The m_bModifyImage field and the bModifyImage argument go in as two
     * separate flags.
     */
    public long getImage(byte[] pImageBuffer, boolean bModifyImage) {
        long ret = 0L;
        m_pSmartCapture3.Start(m_nFakeDetectionLevel, false);
        ret = m_pSmartCapture3.GetImage(pImageBuffer, m_nFakeDetectionLevel, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, true, m_bModifyImage, bModifyImage);
        m_pSmartCapture3.End();
        return ret;
    }

    /**
     * The result goes only to m_ErrorCode. Types 0, 1, 6, 7, 8 and 20 are accepted and ignored,
     * type 5 turns smart capture on for any non-zero value, and any unlisted type gives 3. Only
     * type 5 uses the value.
     */
    @Override
    public void writeData(byte paramType, byte value) {
        long ret;

        switch (paramType) {
            case 0:
            case 1:
            case 6:
            case 7:
            case 8:
            case 20:
                ret = 0L;
                break;
            case 2:
            case 3:
            case 4:
                // accepted parameter types that are not handled by this sensor
                ret = 4L;
                break;
            case 5:
                m_bUseSmartCapture = (value != 0);
                ret = 0L;
                break;
            default:
                ret = 3L;
        }

        m_ErrorCode = ret;
    }

    /**
     * Types 1, 5 and 6 return 1 or 0 from their flags; any other type returns 0xFF.
     */
    public byte readData(byte paramType) {
        byte val;
        switch (paramType) {
            case 1:
                val = (byte)(m_bModifyImage ? 1 : 0);
                break;
            case 5:
                val = (byte)(m_bUseSmartCapture ? 1 : 0);
                break;
            case 6:
                val = (byte)(m_bTurnOnIRLed ? 1 : 0);
                break;
            default:
                val = (byte)0xFF;
        }
        return val;
    }

    /**
     * Passes both values straight to setExposureEx.
     */
    public long setExposure(long exposureValue, long gainValue) {
        long ret = 0L;
        ret = setExposureEx(exposureValue, gainValue);
        return ret;
    }

    /**
     * Also records the result in m_ErrorCode.
     */
    private long setGainValue(int gainValue) {
        long ret = 0L;
        ret = setGainValueEx(gainValue);
        m_ErrorCode = ret;
        return ret;
    }

    /**
     * Passes m_bUseSmartCapture as the original-image flag.
     */
    @Override
    public long getImageEx(byte[] pImageBuffer, long dwTimeout, long dwResverved1, long dwResverved2) {
        return getImageEx(pImageBuffer, dwTimeout, dwResverved1, dwResverved2, m_bUseSmartCapture);
    }

    /**
     * Repeats smart-capture reads until one scores at least the quality threshold or dwTimeout
     * milliseconds pass, and returns 54 on timeout. dwResverved2 sets the threshold, limited to
     * 0..100.
     */
    private long getImageEx(byte[] pImageBuffer, long dwTimeout, long dwResverved1, long dwResverved2, boolean bUseOriginalImage) {
        DeviceInfoParam spec = new DeviceInfoParam();
        long qualCriteria = 100;
        // Example: 150 becomes 100, -5 becomes 0, and 60 stays 60.
        if(dwResverved2 <= 100) {
            qualCriteria = dwResverved2;
        }
        if(qualCriteria < 0) {
            qualCriteria = 0;
        }
        long ret = 0L;
        getDeviceInfo(spec);
        // Quality is judged at the image size from getDeviceInfo (300x400 by default), or at the
        // frame size when m_bModifyImage is false.
        long captureWidth = spec.imageWidth;
        long captureHeight = spec.imageHeight;
        if(!m_bModifyImage) {
            captureWidth = m_imageInfo.dwFrameWidth;
            captureHeight = m_imageInfo.dwFrameHeight;
        }

        boolean isTimeout;
        m_pSmartCapture3.Start(m_nFakeDetectionLevel, false);
        long startTime = System.currentTimeMillis();

        // A failed read does not end the loop; reads go on until time runs out. The time check
        // comes only after a read, so at least one read is made even with a timeout of 0.
        do {
            ret = m_pSmartCapture3.GetImage(pImageBuffer, m_nFakeDetectionLevel, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, false, m_bModifyImage, bUseOriginalImage);
            if(ret == 0L) {
                int qual = IprocUtilCheckImageQuality2((int)captureWidth, (int)captureHeight, pImageBuffer);
                if(qual >= (int)qualCriteria) {
                    isTimeout = false;
                    break;
                }
            }
            long now = System.currentTimeMillis();
            if((now - startTime) < dwTimeout) {
                isTimeout = false;
            } else {
                isTimeout = true;
            }
        } while(!isTimeout);
        m_pSmartCapture3.End();
        // On timeout the result is 54 whatever code the last read gave.
        if(isTimeout) {
            ret = 54L;
        }
        return ret;
    }

    /**
     * vxdInitSensorReg returns 0 whatever the register writes return, so this always gives 0.
     */
    private long InitSensorReg() {
        long ret = 0L;
        ret = vxdInitSensorReg();
        return ret;
    }

    private long doModify(byte[] imageIn, byte[] imageOut) {
        long ret = 0L;
        ret = jniDoModify(imageIn, imageOut);
        return ret;
    }

    /**
     * Reads a frame into m_imageInfo.frameBuffer, flips it, then copies it to pRawImageBuffer, or
     * runs jniDoModify into it when bInvertedImage is set. For the copy, pRawImageBuffer must hold
     * dwFrameSize bytes.
     */
    private long ReadImage(byte[] pRawImageBuffer, boolean bSaveOriginalData, boolean bInvertedImage) {
        long ret = 0L;

        ret = ReadImageData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, bSaveOriginalData);
        if(ret == 0L) {
            // The flip uses the frame dimensions, so they must match the data just read.
            IprocUtilUpsideDown(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, m_imageInfo.frameBuffer);

            if(pRawImageBuffer != null) {
                if(bInvertedImage) {
                    jniDoModify(m_imageInfo.frameBuffer, pRawImageBuffer);
                } else {
                    for(int i = 0; i < m_imageInfo.dwFrameSize; i++) {
                        pRawImageBuffer[i] = m_imageInfo.frameBuffer[i];
                    }
                }
            }
        }

        return ret;
    }

    /**
     * The LED is on only while the data is read and is turned off again whatever the read returns.
     * The native conversion runs on the buffer only after a successful read.
     */
    private long ReadImageData(byte[] buffer, long imageSize, boolean bOriginalData) {
        long ret;

        setLedOnEx(true);

        ret = vxdReadData(buffer, imageSize, bOriginalData);

        setLedOnEx(false);

        if(ret == 0L) {
            Bayer2GrayConvertGreen(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, buffer);
        }

        return ret;
    }

    /**
     * Writes the window registers and then dumps a frame.
     */
    public void SetFrameWindowPos(int ulStartX, int ulStartY, int ulWidth, int ulHeight) {
        SetWindowRegister(ulStartX, ulStartY, ulWidth, ulHeight);
        dumpFrame();
    }

    void RetrieveConfig() {
    }

    /**
     * Native instance lifecycle, called from the field initializer and from close.
     */
    private native long jniIsensor_Create();
    private native long jniIsensor_Terminate();

    private native int IprocUtilCheckImageQuality2(int nImageWidth, int nImageHeight, byte[] pRawData);

    private native void BlcPixelCompensation(byte[] pBmpData, int nWidth, int nHeight, long nPixelBase);
    private native void Bayer2GrayConvertGreen(int nWidth, int nHeight, byte[] pRawData);
    private native void IprocUtilUnsharpMask(int nWidth, int nHeight, byte[] pRawData);
    private native int IprocUtilUpsideDown(int nWidth, int nHeight, byte[] pRawData);
    /**
     * SetBrightnessTable reads 101 entries from pBrightnessTable after a true result.
     */
    private native boolean jniBrightnessUtilGetBrightnessRange(int nDeviceMode, int nCmosType, int nCapTimeOfSpeed, int nExpTime, int[] pBrightnessTable);
    private native long jniBrightnessUtilGetDefaultExposure(int nDeviceMode, int nCmosType);
    private native long jniInitDevice(byte[] pEeprom, int nYFix, long nDpi,
                                                                         int nContrast, int nBrightness, long nExposure,
                                                                         int nGain, long dwFrameX, long dwFrameY,
                                                                         int dwFrameSize, int dwFrameWidth, int dwFrameHeight,
                                                                         int dwImageSize, int dwImageWidth, int dwImageHeight,
                                                                         int nBackgroundImageMean, int nExposureSaturated);
    private native long jniDoModify(byte[] imageIn, byte[] imageOut);
    private native long jniSetExposure(long nExpTime, long nGain);

    private void DumpFile(String fileName, byte[] data) {
    }

    private void SetFeatures(Fdu08FwData.FW_DATA pFwData) {
    }

    /**
     * Adds the CMOS offset to the x position; width does not affect the result.
     */
    private int XPOS_ON_CMOS(int posX, int width, int positionXOnCMOS) {
        int calPosX = posX + positionXOnCMOS;
        return calPosX;
    }

    /**
     * Flips the y axis against HEIGHT_IMAGE_TUNING (1000): posY 0, height 400 and offset 200 give
     * 1000 - 400 + 200 = 800.
     */
    private int YPOS_ON_CMOS(int posY, int height, int positionYOnCMOS) {
        int calPosY = HEIGHT_IMAGE_TUNING - (posY + height) + positionYOnCMOS;
        return calPosY;
    }

    /**
     * Any failure from the touch query is reported as 2.
     */
    @Override
    public long getStatusOfTouchChip(boolean[] pIsTouched) {
        long ret = 0L;
        ret = vxdCheckLiveFinger(pIsTouched);
        if(ret != 0L) {
            ret = 2L;
        }
        return ret;
    }

    /**
     * Writes the fixed register table in order without checking any result, and returns 0.
     */
    private long vxdInitSensorReg() {
        long ret = 0L;

        // sensor register address/value pairs, written in order
        final int[][] m = new int[][] {
                {0xFE, 0xF0},
                {0xFE, 0xF0},
                {0xFE, 0xF0},
                {0xFC, 0x06},
                {0xF7, 0x1F},
                {0xF8, 0x89},
                {0xFA, 0x40},
                {0xF9, 0xFE},
                {0xFE, 0x00},
                {0x03, 0x04},
                {0x04, 0x00},
                {0x09, 0x01},
                {0x0A, 0x18},
                {0x0B, 0x00},
                {0x0C, 0x82},

                {0x0D, 0x03},
                {0x0E, 0x94},
                {0x0F, 0x05},
                {0x10, 0x26},

                {0xB0, 0x40},
                {0x12, 0x2E},
                {0x17, 0x14},
                {0x18, 0x22},
                {0x19, 0x0E},
                {0x1A, 0x01},
                {0x1B, 0x4B},
                {0x1C, 0x07},
                {0x1D, 0x10},
                {0x1E, 0x88},
                {0x1F, 0x78},
                {0x20, 0x03},
                {0x21, 0x40},
                {0x22, 0xA0},
                {0x24, 0x00},

                {0x2D, 0x60},
                {0x30, 0x01},
                {0x31, 0x90},
                {0x33, 0x06},
                {0x34, 0x01},
                {0x80, 0x17},
                {0x84, 0x17},
                {0x86, 0x02},
                {0x89, 0x03},
                {0x90, 0x01},
                {0x95, 0x03},
                {0x96, 0x84},
                {0x97, 0x05},
                {0x98, 0x14},

                {0xFE, 0x03},
                {0x43, 0x05},
                {0x42, 0x14},

                {0xFE, 0x02},
                {0x90, 0x6C},
                {0x91, 0x03},
                {0x92, 0xCB},
                {0x94, 0x33},
                {0x95, 0x84},
                {0x97, 0x65},
                {0xA2, 0x11},
                {0xFE, 0x00},

                {0xFE, 0x00},
                {0xC6, 0x20},
                {0xC7, 0x2B},
                {0xFE, 0x02},
                {0xD0, 0x40},
                {0xD1, 0x50},
                {0xD2, 0x50},
                {0xD3, 0x3F},
                {0xFE, 0x01},
                {0xC2, 0x14},
                {0xC3, 0x0D},
                {0xC4, 0x0C},
                {0xC8, 0x15},
                {0xC9, 0x0D},
                {0xCA, 0x0A},
                {0xBC, 0x24},
                {0xBD, 0x10},
                {0xBE, 0x0B},
                {0xB6, 0x25},
                {0xB7, 0x16},
                {0xB8, 0x15},
                {0xC5, 0x00},
                {0xC6, 0x00},
                {0xC7, 0x00},
                {0xCB, 0x00},
                {0xCC, 0x00},
                {0xCD, 0x00},
                {0xBF, 0x07},
                {0xC0, 0x00},
                {0xC1, 0x00},
                {0xB9, 0x00},
                {0xBA, 0x00},
                {0xBB, 0x00},
                {0xAA, 0x01},
                {0xAB, 0x01},
                {0xAC, 0x00},
                {0xAD, 0x05},
                {0xAE, 0x06},
                {0xAF, 0x0E},
                {0xB0, 0x0B},
                {0xB1, 0x07},
                {0xB2, 0x06},
                {0xB3, 0x17},
                {0xB4, 0x0E},
                {0xB5, 0x0E},
                {0xD0, 0x09},
                {0xD1, 0x00},
                {0xD2, 0x00},
                {0xD6, 0x08},
                {0xD7, 0x00},
                {0xD8, 0x00},
                {0xD9, 0x00},
                {0xDA, 0x00},
                {0xDB, 0x00},
                {0xD3, 0x0A},
                {0xD4, 0x00},
                {0xD5, 0x00},
                {0xA4, 0x00},
                {0xA5, 0x00},
                {0xA6, 0x77},
                {0xA7, 0x77},
                {0xA8, 0x77},
                {0xA9, 0x77},
                {0xA1, 0x80},
                {0xA2, 0x80},
                {0xFE, 0x01},
                {0xDF, 0x0D},
                {0xDC, 0x25},
                {0xDD, 0x30},
                {0xE0, 0x77},
                {0xE1, 0x80},
                {0xE2, 0x77},
                {0xE3, 0x90},
                {0xE6, 0x90},
                {0xE7, 0xA0},
                {0xE8, 0x90},
                {0xE9, 0xA0},
                {0xFE, 0x00},
                {0xF2, 0x0F},
                {0xFE, 0x00},
                {0x05, 0x01},
                {0x06, 0x18}
        };
        int count = m.length;
        for(int i = 0; i < count; i++) {
            vxdSetSensorRegister(m[i][0], m[i][1]);
        }
        return ret;
    }

    /**
     * Writes one byte to a sensor register with vendor request 34. The I2C device id goes in the
     * value field, the register in the index field, and the byte in buffer[0] with a length of 1.
     */
    private long vxdSetSensorRegister(int regAddress, int regValue) {
        long ret;
        // This 2 stays only until the transfer result replaces it.
        m_ErrorCode = 2L;
        byte buffer[] = new byte[4];
        buffer[0] = (byte)regValue;
        ret = getSGUsbInterface().fduUSBControlMessage(
                UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT,
                34,
                m_i2cParams.nDeviceId, //I2C Address = 0x37
                regAddress, //Sensor register
                buffer,
                1
        );
        m_ErrorCode = ret;
        return ret;
    }

    /**
     * Transfers len bytes at index 0x1C24 with request 8 to write or request 9 to read, and stores
     * the result in m_ErrorCode.
     */
    private long vxdWriteIntgTime(byte[] buf, int len, boolean isWrite) {
        long ret = 0L;

        int reqType, reqCode;

        if(isWrite) {
            reqType = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT;
            reqCode = 8;
        } else {
            reqType = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN;
            reqCode = 9;
        }

        ret = getSGUsbInterface().fduUSBControlMessage(
                reqType,
                reqCode,
                0,
                0x1C24,
                buf,
                len
        );
        m_ErrorCode = ret;
        return ret;
    }

    private long vxdReadIntgTime(byte[] buf, int len) {
        return vxdWriteIntgTime(buf, len, false);
    }

    /**
     * Sends the exposure as a big-endian 16-bit value in the first two bytes of a 4-byte buffer
     * with request 64; for 1200 (0x04B0) the bytes are 0x04 and 0xB0. Any transfer error becomes
     * 51.
     */
    @Override
    protected long vxdSetExposureByCommand(long intgTime) {
        long ret = 0L;
        byte[] buffer = new byte[4];
        buffer[0] = (byte)(((0x0000ffffL & intgTime) >> 8) & (0xff));
        buffer[1] = (byte)(intgTime & (0xff));
        ret = getSGUsbInterface().fduUSBControlMessage(
                UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT,
                64,
                0,
                0,
                buffer,
                4
        );
        if(ret != 0L) {
            ret = 51L;
        }
        return ret;
    }

    /**
     * Request 5 with value 1 and no data; any error becomes 51.
     */
    public long vxdDumpFrame() {
        long ret = getSGUsbInterface().fduUSBControlMessage(
                UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT,
                5,
                1,
                0,
                null,
                0
        );
        if(ret != 0L) {
            ret = 51L;
        }
        return ret;
    }

    /**
     * Starts at offset 0 of the firmware data area.
     */
    @Override
    public long WriteFWData(byte[] buffer, int length, boolean isWrite) {
        return vxdWriteFWData(0, buffer, length, isWrite);
    }

    @Override
    public long WriteFWData(int address, byte[] buffer, int length, boolean isWrite) {
        return vxdWriteFWData(address, buffer, length, isWrite);
    }

    /**
     * Reads or writes length bytes of the firmware data area at SEEPROM_ADDR_FIRMWARE_DATA +
     * address, using request 8 in both directions. Returns 51 at the first failed chunk, and the
     * chunks before it stay done.
     */
    public long vxdWriteFWData(int address, byte[] buffer, int length, boolean isWrite) {
        int offset = 0;
        boolean done = false;

        // transfers the data in chunks of at most MAX_ONETIME_CONTROL_DATA_LENGTH bytes
        while(!done) {
            int reqType = isWrite ?
                    UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT :
                    UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN;
            // Example: length 10000 at address 0 moves 4096 bytes at 0x2000, 4096 at 0x3000 and
            // 1808 at 0x4000.
            int regAddress = offset + address + SEEPROM_ADDR_FIRMWARE_DATA;
            int chunkLen;
            if(length > MAX_ONETIME_CONTROL_DATA_LENGTH) {
                chunkLen = MAX_ONETIME_CONTROL_DATA_LENGTH;
                length -= MAX_ONETIME_CONTROL_DATA_LENGTH;
            } else {
                chunkLen = length;
                done = true;
            }

            byte[] chunk = new byte[chunkLen];
            if(isWrite) {
                for(int i = 0; i < chunkLen; i++) {
                    chunk[i] = buffer[offset + i];
                }
            }

            m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(
                    reqType,
                    8,
                    0,
                    regAddress,
                    chunk,
                    chunkLen
            );
            if(m_ErrorCode != 0L) {
                return 51L;
            }

            // The chunk is copied back in both modes. In read mode this brings the received data
            // into buffer; in write mode it writes back the same bytes.
            for(int i = 0; i < chunkLen; i++) {
                buffer[offset + i] = chunk[i];
            }
            offset += chunkLen;
        }
        return 0L;
    }

    /**
     * Sends the caller's buffer, so in read mode the data is copied into it.
     */
    public long vxdWriteLedData(byte[] buffer, boolean isWrite) {
        // Read mode uses request 9 and write mode request 8, both at index 0x1C00 with 4 bytes; a
        // transfer error becomes 51.
        int reqType, reqCode;

        if(isWrite) {
            reqType = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT;
            reqCode = 8;
        } else {
            reqType = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN;
            reqCode = 9;
        }

        long ret = getSGUsbInterface().fduUSBControlMessage(
                reqType,
                reqCode,
                0,
                0x1C00,
                buffer,
                4
        );
        if(ret != 0L) {
            ret = 51L;
        }
        return ret;
    }

    /**
     * Computes the padding that would round the length up to a whole number of 512-byte blocks,
     * but streams only the requested length. For example, a 1400x1000 frame of 1,400,000 bytes is
     * 352 short of 2735*512, and 1,400,000 bytes are requested. The target buffer must hold at
     * least imageBufferLen bytes.
     */
    private long vxdReadData(byte[] imageBuffer, long imageBufferLen, boolean noGCorrection) {
        long ret = 0L;
        long basicLen = imageBufferLen;
        long remainLen = basicLen % 512;

        if(remainLen > 0) {
            remainLen = 512 - remainLen;
            basicLen = basicLen + remainLen;
        }
        imageBufferLen = basicLen;
        int sendingLen = m_transferParams.dwTransferSize;

        // The null check follows the length arithmetic but comes before any USB request, so a null
        // buffer returns 3 without starting a transfer.
        if(imageBuffer == null) {
            return 3L;
        }
        // The start request must succeed before streaming, and its failure code 2 is returned
        // directly.
        ret = vxdStartSendingImage(noGCorrection);
        if(ret != 0L) {
            return ret;
        }

        // The padding is subtracted so that only the originally requested length is read.
        ret = vxdReadStream(imageBuffer, (int)(basicLen - remainLen), m_transferParams.dwTransferSize);

        // The stop request runs even after a failed stream, and its error takes priority over the
        // stream result.
        long stopRet = vxdStopSendingImage();
        if(stopRet != 0L) {
            return stopRet;
        }
        return ret;
    }

    /**
     * Starts streaming with request 3 when noGCorrection is set and request 1 otherwise; any
     * transfer error becomes 2.
     */
    protected long vxdStartSendingImage(boolean noGCorrection) {
        long ret = 0L;
        int REQUEST_TYPE;
        if(noGCorrection) {
            REQUEST_TYPE = 3;
        } else {
            REQUEST_TYPE = 1;
        }
        ret = getSGUsbInterface().fduUSBControlMessage(
                UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT,
                REQUEST_TYPE,
                0,
                0,
                null,
                0
        );
        if(ret != 0L) {
            ret = 2L;
        }
        return ret;
    }

    /**
     * Fills imageBuffer from offset 0 with bulk reads of at most sendingLen bytes and shrinks the
     * last request to what remains. A negative read count stops the loop with 53. The buffer must
     * hold imageBufferLen bytes.
     */
    private long vxdReadStream(byte[] imageBuffer, int imageBufferLen, int sendingLen) {
        long ret = 0L;
        int imageLength = imageBufferLen;
        int offset = 0;
        byte buffer[] = new byte[sendingLen];
        while(imageLength > 0) {
            // Example: 1400000 bytes in 32768-byte reads take 42 full reads (1376256 bytes) and a
            // last read of 23744.
            if(imageLength < sendingLen) {
                sendingLen = imageLength;
            }
            int readLen = (int)getSGUsbInterface().fduUSBBulkRead(sendingLen, buffer);
            if(readLen < 0) {
                ret = 53L;
                break;
            }
            for(int j = 0; j < readLen; j++) {
                imageBuffer[offset + j] = buffer[j];
            }
            offset += readLen;
            imageLength -= readLen;
        }
        return ret;
    }

    /**
     * Reads 4 status bytes with request 22. Byte 0 equal to 0 means touched, 1 means not touched,
     * and any other value leaves isTouched unchanged. The byte is checked even when the transfer
     * failed.
     */
    private long vxdCheckLiveFinger(boolean[] isTouched) {
        long ret = 0L;
        byte[] pData = new byte[4];
        ret = getSGUsbInterface().fduUSBControlMessage(
                UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_IN,
                22,
                0,
                0,
                pData,
                4
        );
        m_ErrorCode = ret;
        if(pData[0] == 0) {
            isTouched[0] = true;
        } else if(pData[0] == 1) {
            isTouched[0] = false;
        }
        return ret;
    }

    /**
     * Stops at the first failed write and returns its code.
     */
    private long vxdSetGlobalSaturation(byte globalSaturation) {
        long ret = 0L;
        byte[][] m = new byte[][] { {(byte) 0xFE, 0x02}, {(byte) 0xD0, globalSaturation} };
        int cnt = m.length;
        // The page-select entry is written first, then the saturation value entry.
        for(int i = 0; i < cnt; i++) {
            ret = vxdSetSensorRegister(m[i][0], m[i][1]);
            if(ret != 0L) {
                break;
            }
        }
        return ret;
    }

    /**
     * modifyViaVXD has no effect; both overloads write the gain's low byte to register 0x32.
     */
    private long vxdSetGainValue(int gain, boolean modifyViaVXD) {
        return vxdSetGainValue(gain);
    }

    /**
     * Example: gain 208 writes 0xD0, and 300 would write 0x2C because only the low byte is kept.
     */
    private long vxdSetGainValue(int gain) {
        return vxdSetSensorRegister(0x32, gain & 0x00ff);
    }

    private long vxdSetExposure(long intgTime) {
        return vxdSetExposure(intgTime, true);
    }

    /**
     * Selects register page 0, then writes the exposure as 13 bits: the upper 5 bits go to
     * register 0x03 and the low 8 to 0x04. For example, 1200 (0x04B0) writes 0x04 and then 0xB0.
     * Returns the code of the first failed write; modifyViaVXD is ignored.
     */
    private long vxdSetExposure(long intgTime, boolean modifyViaVXD) {
        long ret = 0L;
        int value = (int)intgTime;

        ret = vxdSetSensorRegister(0xFE, 0x00);
        if(ret != 0L) {
            return ret;
        }
        int expoH = (value >> 8) & 0x1F;
        ret = vxdSetSensorRegister(0x03, expoH);
        if(ret != 0L) {
            return ret;
        }

        int expoL = value & 0x00FF;
        ret = vxdSetSensorRegister(0x04, expoL);


        return ret;
    }

    /**
     * Selects page 0 and writes start y, start x, height + 4, width + 8, height + 1 and width,
     * each as a high byte and a low byte. It then selects page 3 and writes the width again. No
     * write result is checked.
     */
    void SetWindowRegister(int startX, int startY, int width, int height) {
        SGLog.d(TAG, "SetWindowRegister() x=" + startX + ",y=" + startY + ",width=" + width + ",height=" + height);
        int yS;
        int txW;

        yS = startY;

        txW = width + 8;

        vxdSetSensorRegister(0x00FE, 0x0000);

        vxdSetSensorRegister(0x0009, yS >> 8);
        vxdSetSensorRegister(0x000A, yS & 0x00ff);

        vxdSetSensorRegister(0x000B, startX >> 8);
        vxdSetSensorRegister(0x000C, startX & 0x00ff);

        // Example for a 1400x1000 window: height + 4 = 1004 gives 0x03 and 0xEC, width + 8 = 1408
        // gives 0x05 and 0x80, and height + 1 = 1001 gives 0x03 and 0xE9.
        vxdSetSensorRegister(0x000D, (height + 4) >> 8);
        vxdSetSensorRegister(0x000E, (height + 4) & 0x000ff);

        vxdSetSensorRegister(0x000F, txW >> 8);
        vxdSetSensorRegister(0x0010, txW & 0x00ff);

        vxdSetSensorRegister(0x0095, (height + 1) >> 8);
        vxdSetSensorRegister(0x0096, (height + 1) & 0x00ff);

        vxdSetSensorRegister(0x0097, width >> 8);
        vxdSetSensorRegister(0x0098, width & 0x00ff);

        // Page 3 is selected before registers 0x43 and 0x42, and 0x43 takes the width's high byte.
        vxdSetSensorRegister(0x00FE, 0x03);

        vxdSetSensorRegister(0x0043, width >> 8);
        vxdSetSensorRegister(0x0042, width & 0x00ff);
    }
}
