/*
 * Drives a USB fingerprint sensor through vendor control messages and bulk reads, and uses native
 * helpers for brightness tables, image modification and quality scoring. openDevice checks the
 * product id, then initDevice programs the sensor registers, reads firmware data, hands the image
 * geometry to the native layer, builds a 101-entry brightness-to-exposure table and creates the
 * smart-capture object that getImage and getImageEx drive. All captures share one FP_IMAGE_INFO
 * whose frame and image buffers are allocated by setImageInfo. Raw frames land in frameBuffer and
 * are either copied out or converted by jniDoModify. Most operations also record their outcome in
 * m_ErrorCode, and close must be the last call.
 */
package ValdaTor.Driver;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;

public class Fdu06ISensor extends ISensor
{
    private static final String TAG = "ValdaTor.Driver.Fdu06ISensor";

    private static final int MAX_DEVS = 10;
    private static final int MAX_BRIGHTNESS = 100;
    private static final int DEFAULT_EXP_TIME	= 600;	// default expose time
    private static final int MIN_EXP_TIME	= 100;
    private static final int MAX_EXP_TIME	= 1300;

    private static final int DEFAULT_BRIGHTNESS	= 50;
    private static final int DEFAULT_CONTRAST	= 0;

    private static final int SN_LEN = 15;
    private static final int SEEPROM_ADDR_FIRMWARE_DATA = 0x2000;
    private static final int I2C_DEVID_SENSOR = 0x33;
    private static final int I2C_DEVID_SEEPROM = 0x51;
    private static final int I2C_ADDRMODE_BYTE = 0;
    private static final int I2C_ADDRMODE_WORD  = 1;
    private static final int I2C_EXPO_H  = 0x30;
    private static final int I2C_EXPO_L  = 0x31;

    private static final int UPX_IMAGE_HEIGHT = 300;
    private static final int UPX_IMAGE_WIDTH = 260;
    private static final int MAX_ONETIME_CONTROL_DATA_LENGTH = 4096;

    /**
     * Evaluates to 0x33, the same value as I2C_DEVID_SENSOR.
     */
    private static final int ST77A_I2C_DEVID_SENSOR = 0x32 +  1;

    private static final int ST77A_FRAME_WIDTH = 640;
    private static final int ST77A_FRAME_HEIGHT = 480;
    private static final int ST77A_IMAGE_WIDTH = 260;
    private static final int ST77A_IMAGE_HEIGHT = 300;
    private static final int ST77A_MAX_IMAGE_WIDTH  = 640;
    private static final int ST77A_MAX_IMAGE_HEIGHT = 480;
    private static final int ST77A_START_X = (0);
    private static final int ST77A_START_Y = (0);

    private static final int ST77A_ARRAY_SIZE = (76800);
    private static final int ST77A_ARRAY_SIZE_16K = (16384);
    private static final int ST77A_ARRAY_SIZE_32K = (32768);

    /**
     * Filled by getDeviceInfo during initDevice; its deviceSN is passed to both the firmware-data
     * reader and the fake detector.
     */
    DeviceInfoParam	m_deviceInfo2;
    private byte m_nMinGain, m_nMaxGain;

    private int			m_nDeviceModel;
    private int			m_nCmosType;
    /**
     * Exposure values indexed by brightness 0..100, so any brightness used as an index must stay
     * in that range. SetBrightnessTable fills it from the native range table; until then every
     * entry is 0.
     */
    private int []		m_dwBrightnesses;
    private boolean		m_bModifyImage;
    private boolean		m_bIsFinger;
    /**
     * Duration in milliseconds of one timed frame read, measured by getTimeOfCapture and passed to
     * the native range lookup and to the smart-capture details.
     */
    private long		m_dwSpeedOfCapture;
    /**
     * Passed to the fake detector and to every smart-capture call; SetFakeDetectionLevel caps it
     * at 9.
     */
    private int			m_nFakeDetectionLevel;
    private FP_IMAGE_INFO m_imageInfo;
    private DEVICE_ID_INFO m_deviceIdInfo;

    /**
     * Created by ReadFirmwareData. initDevice, SetBrightnessTable and SetFrameWindow read from it,
     * so it must exist before the brightness table is built.
     */
    Fdu06FwData m_pFwData;
    byte [] m_byGains;
    /**
     * Chunk size for bulk reads in vxdReadStream, chosen in the constructor from the platform SDK
     * level.
     */
    TRANSFER_PARAMS			m_transferParams;

    /**
     * Built by SetSmartCaptureDetails and handed to the SmartCapture3Fdu06 constructor.
     */
    SmartCapture3Fdu06.SMART_CAPTURE3_DETAIL m_pSc3Details;
    private FakeDetectFdu06 m_pFakeDetector;
    private SmartCapture3Fdu06 m_pSmartCapture3;
    /**
     * Chosen by writeData command 5 and used as the bAllowAdjustSpeed argument of the public
     * getImage and getImageEx.
     */
    private boolean m_bUseSmartCapture;

    static {
        System.loadLibrary("jnisgfdu06");
    }

    private native long jniIsensor_Create();
    private native long jniIsensor_Terminate();
    /**
     * Instance field initialisers run before the constructor body, so the native create call
     * happens before initMembers and the rest of the constructor.
     */
    public long jniLoadStatus = Open();

    private native boolean jniBrightnessUtilGetBrightnessRange(int nModel, int nCmosType, int imageCaptureTime, int nReadExp, int[] pBrightnessRange);
    private native long jniBrightnessUtilGetDefaultExposure(int nModel, int nCmosType);
    private native long jniInitDevice(byte[] pImageData, int nYFix, long dwDPI, int dwContrast, int dwBrightness, long dwExposure, int dwGain, long dwFrameX, long dwFrameY, int dwFrameSize, int dwFrameWidth, int dwFrameHeight, int dwImageSize, int dwImageWidth, int dwImageHeight, int nBackgroundImageMean, int nExposureSaturated);

    private native long jniDoModify(byte[] pRawData, byte[] pImageData);
    private native int IprocUtilCheckImageQuality2(int nWidth, int nHeight, byte[] pImageData);
    private native long jniSetExposure(long dwExposure, long dwGain);

    /**
     * initMembers must run first because it allocates m_imageInfo, which setImageInfo writes into.
     * The model and CMOS values set afterwards override the ones initMembers chose, so this CMOS
     * type of 6 is the one that takes effect.
     */
    public Fdu06ISensor()
    {
        initMembers();
        m_nDeviceModel = 7;
        m_nCmosType = 6;

        m_i2cParams = new I2C_PARAMS();
        m_i2cParams.nDeviceId = I2C_DEVID_SENSOR;

        m_transferParams = new TRANSFER_PARAMS();
        // The bulk chunk is 32768 bytes on SDK level 28 or higher and 16384 bytes below it.
        m_transferParams.dwTransferSize = Build.VERSION.SDK_INT >= 28 ? ST77A_ARRAY_SIZE_32K : ST77A_ARRAY_SIZE_16K;

        FP_IMAGE_INFO imageInfo = new FP_IMAGE_INFO();
        imageInfo.dwBrightness = DEFAULT_BRIGHTNESS;
        imageInfo.dwContrast = DEFAULT_CONTRAST;
        imageInfo.dwDPI = 500;
        imageInfo.frameBuffer = null;
        imageInfo.imageBuffer = null;
        imageInfo.dwFrameWidth = ST77A_FRAME_WIDTH;
        imageInfo.dwFrameHeight = ST77A_FRAME_HEIGHT;
        imageInfo.dwImageWidth = ST77A_IMAGE_WIDTH;
        imageInfo.dwImageHeight = ST77A_IMAGE_HEIGHT;
        // setImageInfo allocates the buffers from these sizes: the image buffer is 260*300 = 78000
        // bytes and the frame buffer is 640*480 = 307200 bytes.
        setImageInfo(imageInfo);

        m_UseSensor_LED = true;
    }

    /**
     * Also called from the jniLoadStatus initialiser, which runs for each new instance.
     */
    public long Open()
    {
        return jniIsensor_Create();
    }

    private void SetFeatures(Fdu06FwData.FW_DATA fwData) {
        return;
    }

    void RetrieveConfig()
    {
    }

    /**
     * Closes the device before freeing the buffers and helpers, then releases the native side
     * last. Once this returns the object holds nulls and cannot be reopened.
     */
    @Override
    public long close()
    {
        closeDevice();
        clearImageInfo();
        releaseMembers();
        m_i2cParams = null;
        m_transferParams = null;

        return jniIsensor_Terminate();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Its nDeviceId becomes the value field of every register-write control message in
     * vxdSetSensorRegister.
     */
    I2C_PARAMS		m_i2cParams;

    /**
     * Geometry, exposure and buffers for capture, shared by all reads. The frame fields describe
     * the raw sensor window and the image fields describe the output of jniDoModify.
     */
    private class FP_IMAGE_INFO {
        int				nYFix;
        long			dwDPI;
        int     		dwBrightness;
        int     		dwContrast;
        long     		dwFrameX;
        long     		dwFrameY;
        int     		dwFrameSize;
        int     		dwFrameWidth;
        int     		dwFrameHeight;
        int    			dwImageSize;
        int     		dwImageWidth;
        int     		dwImageHeight;
        byte[]    		imageBuffer;
        byte[]    		frameBuffer;
        long    		dwExposure;
        int    			dwGain;
        byte[]			backgroundImage;
        int				nBackgroundImageMean;
        int				nExposureSaturated;
    }


    private class TRANSFER_PARAMS {
        int             dwTransferSize;
    }

    /**
     * dwFwVersion is compared in vxdSetExposure. initMembers sets nInstance to -1.
     */
    private class DEVICE_ID_INFO {
        long		dwFwVersion;
        int			nInstance;
        byte[]    	szSerialNum = new byte[16];
        long		dwVid;
        long		dwPid;
    }

    private class I2C_PARAMS {
        int nDeviceId;
    }

    /**
     * Builds fresh helper objects and default flags. The fake detector is created here, but the
     * smart-capture object stays null until CreateSmartCaptureObj succeeds.
     */
    private void initMembers()
    {
        m_deviceIdInfo = new DEVICE_ID_INFO();
        m_deviceIdInfo.nInstance = -1;

        m_imageInfo = new FP_IMAGE_INFO();

        m_deviceInfo2 = new DeviceInfoParam();

        // Java already zeroes new int arrays, so the loop only restates that all 101 entries start
        // at 0.
        m_dwBrightnesses = new int[101];
        for ( int i = 0; i < 101; i++ )
            m_dwBrightnesses[i] = 0;

        m_bModifyImage = true;
        m_bIsFinger = false;
        m_nDeviceModel = 7;
        m_nCmosType = 0;
        m_dwSpeedOfCapture = 0;
        m_pFakeDetector = new FakeDetectFdu06();
        m_pSmartCapture3 = null;
        m_nFakeDetectionLevel = 1;
        m_bUseSmartCapture = true;

        m_ErrorCode = 0;
        m_pFwData = null;
        m_pSc3Details = null;

        return;
    }

    /**
     * Closes the smart-capture object and the fake detector before dropping them, because both may
     * hold resources of their own.
     */
    private void releaseMembers()
    {
        m_deviceIdInfo = null;
        m_imageInfo = null;
        m_deviceInfo2 = null;
        m_dwBrightnesses = null;
        m_byGains = null;

        if ( m_pSmartCapture3 != null ) m_pSmartCapture3.close();
        m_pSmartCapture3 = null;

        if ( m_pFakeDetector != null ) m_pFakeDetector.close();
        m_pFakeDetector = null;

        m_transferParams = null;

        System.gc();

        return;
    }

    /**
     * Returns 3 for a null argument and 0 otherwise. It copies the scalar fields into m_imageInfo
     * and ignores the incoming buffers.
     */
    private long setImageInfo(FP_IMAGE_INFO imageInfo)
    {
        long dwRetVal = 0;

        if( imageInfo == null )
        {
            dwRetVal = 3;
        }
        else
        {
            m_imageInfo.nYFix = imageInfo.nYFix;
            m_imageInfo.dwDPI = imageInfo.dwDPI;
            m_imageInfo.dwContrast = imageInfo.dwContrast;
            m_imageInfo.dwBrightness = imageInfo.dwBrightness;
            m_imageInfo.dwExposure = imageInfo.dwExposure;
            m_imageInfo.dwGain = imageInfo.dwGain;
            m_imageInfo.dwFrameX = imageInfo.dwFrameX;
            m_imageInfo.dwFrameY = imageInfo.dwFrameY;
            m_imageInfo.dwFrameSize = imageInfo.dwFrameSize;
            m_imageInfo.dwFrameWidth = imageInfo.dwFrameWidth;
            m_imageInfo.dwFrameHeight = imageInfo.dwFrameHeight;
            m_imageInfo.dwImageSize = imageInfo.dwImageSize;
            m_imageInfo.dwImageWidth = imageInfo.dwImageWidth;
            m_imageInfo.dwImageHeight = imageInfo.dwImageHeight;
            m_imageInfo.nBackgroundImageMean = imageInfo.nBackgroundImageMean;
            m_imageInfo.nExposureSaturated = imageInfo.nExposureSaturated;

            // The sizes are recomputed from width times height, and new buffers are allocated, so
            // any sizes the caller passed are overwritten.
            m_imageInfo.dwImageSize = m_imageInfo.dwImageWidth*m_imageInfo.dwImageHeight;
            m_imageInfo.imageBuffer = new byte[m_imageInfo.dwImageSize];

            m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth*m_imageInfo.dwFrameHeight;
            m_imageInfo.frameBuffer = new byte[m_imageInfo.dwFrameSize];
        }

        return dwRetVal;
    }

    /**
     * Only the buffers are dropped; the m_imageInfo object and its scalar settings stay.
     */
    private void clearImageInfo()
    {
        if(m_imageInfo != null)
        {
            m_imageInfo.backgroundImage = null;
            m_imageInfo.imageBuffer = null;
            m_imageInfo.frameBuffer = null;
        }
        System.gc();
    }

    /**
     * Sets the same error code 61 that openDevice uses for an unexpected product id.
     */
    private long notSupported()
    {
        m_ErrorCode = 61;
        return m_ErrorCode;
    }

    /**
     * The order matters. Register init comes first; getDeviceInfo fills the serial that the
     * firmware read uses; SetFrameWindow applies the firmware window; CreateSmartCaptureObj builds
     * the brightness table from a timed read; InitDeviceEx programs the window; initBrightness
     * needs the table. Each later step runs only if every earlier one returned 0.
     */
    private long initDevice()
    {
        long    dwError = 0;

        dwError = InitSensorReg();
        if( dwError == 0 )
            getDeviceInfo(m_deviceInfo2);

        if ( dwError == 0 )
        {
            // The returned status is not consulted. jniInitDevice on the next line dereferences
            // m_pFwData, which this call has just created.
            ReadFirmwareData();
            dwError = jniInitDevice(m_pFwData.GetFwDataInternalBuffer(), m_imageInfo.nYFix, m_imageInfo.dwDPI,
                    m_imageInfo.dwContrast, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, m_imageInfo.dwGain,
                    m_imageInfo.dwFrameX, m_imageInfo.dwFrameY, m_imageInfo.dwFrameSize, m_imageInfo.dwFrameWidth,
                    m_imageInfo.dwFrameHeight, m_imageInfo.dwImageSize, m_imageInfo.dwImageWidth,
                    m_imageInfo.dwImageHeight, m_imageInfo.nBackgroundImageMean, m_imageInfo.nExposureSaturated );
            if ( dwError == 0 )
            {
                // Copies the firmware window into the frame fields. frameBuffer keeps the length
                // setImageInfo gave it, so later reads depend on this window fitting inside it.
                SetFrameWindow(m_pFwData.GetFwData());
                SetFeatures(m_pFwData.GetFwData());
            }
        }

        if( dwError == 0 )
            dwError = CreateSmartCaptureObj();

        if( dwError == 0 )
            dwError = InitDeviceEx();

        if( dwError == 0 )
            RetrieveConfig();

        if( dwError == 0 )
            initBrightness();

        return dwError;
    }

    /**
     * Brightness values below 50 use the exposure at table index 50. For example, with brightness
     * 30, setBrightnessEx writes table[30] first, then vxdSetExposure overwrites the register with
     * table[50]; at brightness 70 both writes use table[70].
     */
    private long initBrightness()
    {
        long dwExp = 0;

        int nBrightness = m_imageInfo.dwBrightness;
        if ( nBrightness < DEFAULT_BRIGHTNESS ) {
            dwExp = m_dwBrightnesses[DEFAULT_BRIGHTNESS];
        }
        else {
            dwExp = m_dwBrightnesses[nBrightness];
        }

        setBrightnessEx( nBrightness, false );
        vxdSetExposure( dwExp, true );

        return 0;
    }

    /**
     * Creates the firmware-data object keyed by the device serial with a 4096 size argument.
     * Returns 2 if Read reports failure and 0 otherwise.
     */
    private long ReadFirmwareData()
    {
        long    dwResult = 0;

        // Read firmware data
        m_pFwData = new Fdu06FwData(this, m_deviceInfo2.deviceSN, 4096 );
        boolean [] bNewData = { false };
        if ( !m_pFwData.Read(bNewData, false) )
            dwResult = 2;

        return dwResult;
    }

    /**
     * The brightness table must exist before the fake detector and smart-capture details are set
     * up, because SetSmartCaptureDetails samples it. The smart-capture object is created only
     * once; later calls reuse it.
     */
    private long CreateSmartCaptureObj()
    {
        long dwError = 0;
        dwError = SetBrightnessTable(m_nDeviceModel, m_nCmosType);

        if( dwError == 0 ) {
            // initialize fake detector
            dwError = m_pFakeDetector.initialize(this, m_nDeviceModel,
                    m_nCmosType, m_imageInfo.dwImageWidth,
                    m_imageInfo.dwImageHeight,
                    m_nFakeDetectionLevel,
                    m_deviceInfo2.deviceSN, false);
        }

        if( dwError == 0 ) {
            // fill smart capture details
            dwError = SetSmartCaptureDetails();
        }

        if( dwError == 0 ) {
            if ( m_pSmartCapture3 == null ) {
                m_pSmartCapture3 = new SmartCapture3Fdu06(m_pFakeDetector, m_pSc3Details);
            }
        }

        return dwError;
    }

    /**
     * Stores room for three images. With a 260x300 image, images is 3*78000 = 234000 bytes, and
     * size is the struct length plus 233999.
     */
    private long SetSmartCaptureDetails()
    {
        long dwError = 0;
        int nSize = SmartCapture3Fdu06.SMART_CAPTURE3_DETAIL.length() + m_imageInfo.dwImageSize*3 - 1;

        m_pSc3Details = new SmartCapture3Fdu06.SMART_CAPTURE3_DETAIL();
        m_pSc3Details.images = new byte[m_imageInfo.dwImageSize*3];

        m_pSc3Details.size = nSize;
        m_pSc3Details.version = 2;
        m_pSc3Details.capture_speed = m_dwSpeedOfCapture;
        m_pSc3Details.num_of_brightnesses = 11;

        // Takes 11 samples at brightness 0, 10, ..., 100, so index i reads table entry i*10 and
        // the last read is entry 100.
        for( int i = 0; i < m_pSc3Details.num_of_brightnesses; i++ )
        {
            m_pSc3Details.brightnesses[i] = m_dwBrightnesses[i*10];
        }

        m_pSc3Details.image_height = m_imageInfo.dwImageHeight;
        m_pSc3Details.image_width = m_imageInfo.dwImageWidth;
        m_pSc3Details.image_size = m_imageInfo.dwImageSize;
        m_pSc3Details.num_of_images = 3;
        return dwError;
    }

    /**
     * Frame size is recomputed from the firmware window's width times height; frameBuffer is not
     * reallocated.
     */
    private void SetFrameWindow(Fdu06FwData.FW_DATA fwData)
    {
        m_imageInfo.dwFrameX = fwData.window.x;
        m_imageInfo.dwFrameY = fwData.window.y;
        m_imageInfo.dwFrameWidth = fwData.window.width;
        m_imageInfo.dwFrameHeight = fwData.window.height;
        m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth*m_imageInfo.dwFrameHeight;
    }

    /**
     * SetFrameWindowPos also dumps a frame, and its status is discarded, so this method always
     * returns 0.
     */
    private long InitDeviceEx()
    {
        // program the frame window from the current image info
        SetFrameWindowPos( (int)m_imageInfo.dwFrameX, (int)m_imageInfo.dwFrameY, m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight);
        return 0;
    }

    /**
     * Fills the caller's object from the current image settings. FWVersion is set only when the
     * descriptor read returns 0; otherwise the field keeps its prior value. The result is the
     * serial-number read status.
     */
    @Override
    public long getDeviceInfo(DeviceInfoParam deviceInfo)
    {
        long dwResult = 0;

        deviceInfo.comPort = 957;
        deviceInfo.comSpeed = 0;

        deviceInfo.imageWidth = m_imageInfo.dwImageWidth;
        deviceInfo.imageHeight = m_imageInfo.dwImageHeight;
        deviceInfo.contrast = m_imageInfo.dwContrast;
        deviceInfo.brightness = m_imageInfo.dwBrightness;
        deviceInfo.gain = m_imageInfo.dwGain;

        deviceInfo.imageDPI = (int)m_imageInfo.dwDPI;

        USBDeviceDescriptor udd = new USBDeviceDescriptor();
        if( getDeviceDescriptor(udd) == 0 )
            deviceInfo.FWVersion = udd.bcdDevice;

        // get device Serial Number
        dwResult = vxdReadSerialNum(deviceInfo.deviceSN);
        deviceInfo.deviceID = 0;

        return dwResult;
    }

    private long setIntegrationTime(long dwTime)
    {
        return setIntegrationTimeEx(dwTime);
    }

    /**
     * Sets exposure directly through the sensor's exposure-register pair; see
     * vxdSetExposureByCommand.
     */
    private long setIntegrationTimeEx(long dwTime)
    {
        long	dwResult = 0;

        dwResult = vxdSetExposureByCommand(dwTime);

        return dwResult;
    }

    /**
     * First sets the native default exposure, then times a frame read, then asks the native code
     * for a 101-entry range from that time and the firmware exposure_time. A false native result
     * gives error 3. Any failure leaves m_dwBrightnesses unchanged.
     */
    private long SetBrightnessTable(int nDeviceModel, int nCmosType)
    {
        long dwError = 0;

        long [] pdwTime = { 0 };

        int [] nBrightnessRange = new int[101];

        dwError = setIntegrationTimeEx(jniBrightnessUtilGetDefaultExposure(nDeviceModel, nCmosType));
        if( dwError == 0 ) {
            dwError = getTimeOfCapture(pdwTime);

            if( dwError == 0 ) {
                if( jniBrightnessUtilGetBrightnessRange( nDeviceModel, nCmosType, (int)pdwTime[0], m_pFwData.GetFwData().exposure_time, nBrightnessRange) == true ) {
                    for( int i = 0; i <= MAX_BRIGHTNESS; i++ ) {
                        m_dwBrightnesses[i] = nBrightnessRange[i];
                    }
                }
                else {
                    dwError = 3;
                }
            }
        }

        // Runs even when an earlier step failed, so the capture speed may be 0 or a partial
        // measurement.
        m_dwSpeedOfCapture = pdwTime[0];

        return dwError;
    }

    /**
     * Returns 3 for a null argument. Otherwise it returns the status of the last frame read and
     * puts that read's duration in milliseconds in pdwTime[0].
     */
    private long getTimeOfCapture(long[] pdwTime)
    {
        long dwResult = 0;
        int nDump = 0;
        long dwTickEnd = 0;
        long dwTickStart = 0;

        if ( pdwTime == null )
            return 3;

        dwResult = dumpFrame();
        // Makes at most two reads. The loop stops after the first read when there is no fake
        // detector or when IsLinedImage returns false for that frame, so a second read happens
        // only if the first frame was flagged as lined.
        do {
            nDump++;
            dwTickStart = System.currentTimeMillis();
            dwResult = vxdReadData( m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, false);
            dwTickEnd = System.currentTimeMillis();
            if ( m_pFakeDetector != null ) {
                if ( !m_pFakeDetector.IsLinedImage( m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, m_imageInfo.frameBuffer) )
                    break;
            }
            else {
                break;
            }
        } while( nDump < 2 );

        // Only the last read is timed, so a discarded lined first frame does not count toward the
        // measurement.
        pdwTime[0] = dwTickEnd - dwTickStart;

        return dwResult;
    }

    /**
     * m_imageInfo.dwExposure is updated only after the register write succeeds, and the native
     * layer is informed only then. Gain is passed through unchanged, including the -1 used by
     * setBrightnessEx.
     */
    @Override
    public long setExposureEx(long dwExposure, long dwGain)
    {
        long dwResult = 0;

        dwResult = setIntegrationTime(dwExposure);
        if (dwResult == 0) {
            m_imageInfo.dwExposure = dwExposure;
            dwResult = jniSetExposure(dwExposure, dwGain);
        }

        return dwResult;
    }

    /**
     * dwBrightness must be 0..100 because it indexes m_dwBrightnesses. When bSetImageInfo is
     * false, the stored brightness stays as it was even though the exposure changed.
     */
    @Override
    public long setBrightnessEx(int dwBrightness, boolean bSetImageInfo)
    {
        long dwResult = 0;

        dwResult = setExposureEx( getIntegrationTime(dwBrightness), -1);
        if( dwResult == 0 )
        {
            if( bSetImageInfo == true )
            {
                m_imageInfo.dwBrightness = dwBrightness;
            }
        }

        return dwResult;
    }

    private long getIntegrationTime(int dwBrightness)
    {
        return m_dwBrightnesses[dwBrightness];
    }

    /**
     * Returns 3 for a null output and 52 if the frame read fails. Otherwise it returns 0, even
     * though the doModify status is not checked. When bModify is true, the reported size is the
     * image size; otherwise it is the frame size.
     */
    @Override
    public long captureImage(byte[] pImage, boolean bModify, boolean bForceExp, int[] dwImageWidth, int[] dwImageHeight, boolean[] bModifyImage)
    {
        long	dwResult = 0;
        int		dwWidth, dwHeight, dwImageSize;

        if ( pImage == null )
            return 3;

        // bForceExp makes ReadImage use the fast transfer mode whatever the current exposure is.
        // The raw frame ends up in frameBuffer.
        dwResult = ReadImage(m_imageInfo.frameBuffer, bForceExp, false);
        if( dwResult != 0 )
            return 52;

        if( bModify == true ) {
            dwWidth = m_imageInfo.dwImageWidth;
            dwHeight = m_imageInfo.dwImageHeight;

            doModify(m_imageInfo.frameBuffer, pImage);
        }
        else {
            dwWidth = m_imageInfo.dwFrameWidth;
            dwHeight = m_imageInfo.dwFrameHeight;
            dwImageSize = m_imageInfo.dwFrameSize;
            // When the caller's array is shorter than the frame, the copy is cut to the array
            // length, but the reported width and height remain the full frame size.
            if(pImage.length < m_imageInfo.dwFrameSize) dwImageSize = pImage.length;
            for( int i = 0; i < dwImageSize; i++ )
            {
                pImage[i] = m_imageInfo.frameBuffer[i];
            }
        }

        if( dwImageWidth != null )
            dwImageWidth[0] = dwWidth;
        if( dwImageHeight != null )
            dwImageHeight[0] = dwHeight;

        if( bModifyImage != null )
            bModifyImage[0] = bModify;

        return 0;
    }

    @Override
    public long captureImage(byte[] pImage, boolean bModify, int[] dwImageWidth, int[] dwImageHeight, boolean[] bModifyImage)
    {
        return this.captureImage(pImage, bModify, false, dwImageWidth, dwImageHeight, bModifyImage);
    }

    /**
     * Only the upper bound is enforced, so values above 9 become 9 and negative values are stored
     * unchanged. Always returns 0.
     */
    public long SetFakeDetectionLevel(int nValue)
    {
        if( nValue > 9 )
        {
            nValue = 9;
        }

        m_nFakeDetectionLevel = nValue;

        return 0;
    }

    /**
     * Writes the low byte of the value to the gain register. The stored gain changes only on
     * success, and the method returns 0 either way.
     */
    public long setGainValueEx(int dwValue)
    {
        if( vxdSetGainValue(dwValue) == 0 )
        {
            m_imageInfo.dwGain = dwValue;
        }

        return 0;
    }

    /**
     * Returns 2 without a USB interface and 61 when the product id does not match. Otherwise it
     * returns the initialise or initDevice status. closeDevice resets m_ErrorCode to 0, which is
     * why each failure path saves and restores the code around it.
     */
    @Override
    public long openDevice(long dwDeviceId)
    {
        if ( getSGUsbInterface() == null)
        {
            m_ErrorCode = 2;
            return m_ErrorCode;
        }

        m_ErrorCode = getSGUsbInterface().fduUSBInitialize();
        if( m_ErrorCode == 0 )
        {
            if( getSGUsbInterface().getDevice().getProductId() != 8705 )	/* FDU06 product id */
            {
                m_ErrorCode = 61;
                return m_ErrorCode;
            }

            m_deviceIdInfo.dwFwVersion = getFirmwareVersion();
            m_deviceIdInfo.dwVid = getSGUsbInterface().getDevice().getVendorId();
            m_deviceIdInfo.dwPid = getSGUsbInterface().getDevice().getProductId();

            // Must follow the product-id check and the firmware-version read, because
            // vxdSetExposure during initBrightness compares dwFwVersion.
            m_ErrorCode = initDevice();

            // Waits one second after init, then discards a frame. Both happen even when initDevice
            // failed.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            dumpFrame();

            if( m_ErrorCode != 0 )
            {
                long dwError = m_ErrorCode;
                closeDevice();
                m_ErrorCode = dwError;
            }
        }
        else
        {
            long dwError = m_ErrorCode;
            closeDevice();
            m_ErrorCode = dwError;
        }

        // A final frame dump runs on every path, and if it fails the imager is reset. Neither
        // result may replace the open result, so the open result is put back afterwards.
        long dwOpenResult = m_ErrorCode;
        if( dumpFrame() != 0 )
        {
            resetCMOSImager();
        }

        m_ErrorCode = dwOpenResult;
        return m_ErrorCode;
    }

    /**
     * Turns the LED off before closing the USB link. It returns 2 when there is no interface and 0
     * otherwise.
     */
    @Override
    public long closeDevice()
    {
        if ( getSGUsbInterface() == null)
        {
            m_ErrorCode = 2;
            return m_ErrorCode;
        }

        setLedOnEx(false);

        // disconnect adapter
        getSGUsbInterface().fduUSBCloseValdaTor();

        // The close call's own status is not examined; the result is always 0 once an interface
        // exists.
        m_ErrorCode = 0;

        return m_ErrorCode;
    }

    @Override
    public long dumpFrame()
    {
        return vxdDumpFrame();
    }

    /**
     * Issues the reset request, rewrites the full register set and reprograms the frame window.
     * Only the window step's status, which is always 0, is returned.
     */
    @Override
    public long resetCMOSImager()
    {
        vxdResetCMOSImager();
        InitSensorReg();

        return InitDeviceEx();
    }

    @Override
    public long getImage(byte[] buffer)
    {
        m_ErrorCode = getImage(buffer, m_bUseSmartCapture);
        return m_ErrorCode;
    }

    /**
     * Needs m_pSmartCapture3, which exists only after CreateSmartCaptureObj has succeeded, so
     * openDevice must succeed before this call. Start and End bracket a single GetImage call.
     */
    public long getImage(byte[] pImage, boolean bAllowAdjustSpeed)
    {
        long	dwResult = 0;

        m_pSmartCapture3.Start( m_nFakeDetectionLevel, false );
        dwResult = m_pSmartCapture3.GetImage( pImage, m_nFakeDetectionLevel, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, true, m_bModifyImage, bAllowAdjustSpeed );
        m_pSmartCapture3.End();

        return dwResult;
    }

    /**
     * Results go to m_ErrorCode, not a return value. Command 0 sets the fake level, 5 sets the
     * smart-capture flag, 1, 7, 8 and 20 are accepted with no effect, 2 to 4 give 4, and any other
     * command gives 3.
     */
    @Override
    public void writeData(byte command, byte data)
    {
        switch( command ) {
            case 0:
                // fake detection level
                m_ErrorCode = SetFakeDetectionLevel(data);
                break;

            case 1:
                m_ErrorCode = 0;
                break;

            case 2:
            case 3:
            case 4:
                m_ErrorCode = 4;
                break;

            case 5:
                // smart capture flag
                m_bUseSmartCapture = data != 0;
                m_ErrorCode = 0;
                break;

            case 7:
            case 8:
                m_ErrorCode = 0;
                break;

            case 20:
                m_ErrorCode = 0;
                break;

            // The reset runs, but the command still reports 3, the same as an unknown command.
            case 119:
                // reset CMOS imager
                resetCMOSImager();
                m_ErrorCode = 3;
                break;

            default:
                m_ErrorCode = 3;
                break;
        }
    }

    /**
     * Key 0 reports the fake detection level, key 1 reports m_bModifyImage and key 5 reports the
     * smart-capture flag. Any other key returns -1.
     */
    public byte readData(byte nKey)
    {
        long nReturn = 0;

        switch( nKey ) {
            case 1:
                nReturn = (byte)(m_bModifyImage ? 1 : 0);
                break;

            case 5:
                nReturn = (byte)(m_bUseSmartCapture ? 1 : 0);
                break;

            case 0:
                nReturn = (byte)m_nFakeDetectionLevel;
                break;

            default:
                nReturn = -1;
                break;
        }

        return (byte)nReturn;
    }

    public long setExposure(long dwExposure, long dwGain)
    {
        return setExposureEx(dwExposure, dwGain);
    }

    @Override
    public long getImageEx(byte[] pImage, long dwTimeout, long Reserved1, long Reserved2)
    {
        return getImageEx(pImage, dwTimeout, Reserved1, Reserved2, m_bUseSmartCapture);
    }

    /**
     * Reserved2 carries the minimum quality and Reserved1 is not read. The quality check uses the
     * image size when modifying and the frame size otherwise.
     */
    private long getImageEx(byte[] pImage, long dwTimeout, long Reserved1, long Reserved2, boolean bAllowAdjustSpeed)
    {
        long dwResult = 0;
        long dwStartTime = 0;
        long dwEndTime = 0;
        boolean bEscape = false;
        long dwMinQuality = Reserved2;
        long dwWidth = 0;
        long dwHeight = 0;
        DeviceInfoParam pInfo = new DeviceInfoParam();

        // Clamped into 0..100, so for example a value of 150 requires a score of 100 and -5
        // accepts any score.
        if( dwMinQuality < 0 ) dwMinQuality = 0;
        else if( dwMinQuality > 100 ) dwMinQuality = 100;

        getDeviceInfo( pInfo );
        dwWidth = pInfo.imageWidth;
        dwHeight = pInfo.imageHeight;

        if( m_bModifyImage == false )
        {
            dwWidth = m_imageInfo.dwFrameWidth;
            dwHeight = m_imageInfo.dwFrameHeight;
        }

        m_pSmartCapture3.Start( m_nFakeDetectionLevel, false );

        dwStartTime = System.currentTimeMillis();
        // Retries until a successful capture scores at least the minimum quality. The elapsed time
        // is checked only after each attempt, so even a zero timeout makes one attempt.
        for(;;)
        {
            dwResult = m_pSmartCapture3.GetImage( pImage, m_nFakeDetectionLevel, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, false, m_bModifyImage, bAllowAdjustSpeed );
            if( dwResult == 0 )
            {
                if( IprocUtilCheckImageQuality2((int)dwWidth, (int)dwHeight, pImage) >= dwMinQuality )
                {
                    break;
                }
            }

            dwEndTime = System.currentTimeMillis();
            // On timeout the result becomes 54, replacing any status from the last attempt.
            if( (dwEndTime-dwStartTime) >= dwTimeout )
            {
                bEscape = true;
                break;
            }
        }

        m_pSmartCapture3.End();

        if( bEscape == true )
        {
            dwResult = 54;
        }

        return dwResult;
    }

    private long InitSensorReg()
    {
        long dwError = 0;

        dwError = vxdInitSensorReg();

        return dwError;
    }

    private long doModify(byte[] pRawData, byte[] pImageData)
    {
        return jniDoModify( pRawData, pImageData );
    }

    /**
     * Uses the fast transfer mode at exposures of 500 or less, or when forced. For example,
     * exposure 600 reads in the other mode unless bForceExp is true. With bUseOpt false, the frame
     * is copied byte for byte into arrBuf, which must hold dwFrameSize bytes.
     */
    private long ReadImage(byte[] arrBuf, boolean bForceExp, boolean bUseOpt)
    {
        long dwResult;
        boolean fastCapture = true;
        if( m_imageInfo.dwExposure <= 500 || bForceExp )
        {
            fastCapture = true;
        }
        else
        {
            fastCapture = false;
        }

        dwResult = ReadImageData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, fastCapture );

        if( dwResult == 0)
        {
            if( bUseOpt == true )
            {
                doModify(m_imageInfo.frameBuffer, arrBuf);
            }
            else
            {
                for(int i = 0; i < m_imageInfo.dwFrameSize; i++ )
                {
                    arrBuf[i] = m_imageInfo.frameBuffer[i];
                }
            }

        }

        return dwResult;
    }

    private long ReadImageData(byte[] arrBuf, long dwBufLen, boolean bAdvancedCapture)
    {
        long dwResult = 0;

        dwResult = vxdReadData(arrBuf, dwBufLen, bAdvancedCapture);

        return dwResult;
    }

    public void SetFrameWindowPos(
            int x,
            int y,
            int w,
            int h)
    {
        SetWindowRegister(x, y, w, h);
        dumpFrame();
    }

    /**
     * Register 0xF0 collects the upper bits: x bits 8-9 go to bits 6-7, width bits 8-9 to bits
     * 4-5, y bit 8 to bit 3, and height bit 8 to bit 2. Registers 0xF1 to 0xF4 take the low bytes.
     */
    void SetWindowRegister(int x, int y, int w, int h)
    {
        // For example, a 640x480 window at 0,0 gives nHeight 482, clamped to 480. Its bit 8 sets
        // 0x04 and width 640 = 0x280 sets 0x20, so 0xF0 gets 0x24 and 0xF2 gets 0x80.
        int nHeight = h + 2;
        if( nHeight > 480 ) nHeight = 480;

        // high bits of the window position and size
        i2c_write_reg(0xF0, 0, (byte)((byte)(((nHeight&0x1FF)>>8)<<2)|(byte)(((x&0x3FF)>>8)<<6)|
                (byte)(((w&0x3FF)>>8)<<4)|(byte)(((y&0x1FF)>>8)<<3)));
        i2c_write_reg(0xF1, 0, x&0xFF);
        i2c_write_reg(0xF2, 0, w&0xFF);
        i2c_write_reg(0xF3, 0, y&0xFF);
        // Unlike the high bit in 0xF0, this low byte comes from h+3 and is not clamped. For h=480
        // it writes 483&0xFF = 0xE3.
        i2c_write_reg(0xF4, 0, (h+3)&0xFF);

        return;
    }

    /**
     * Any nonzero status from the finger check is reported as 2.
     */
    @Override
    public long getStatusOfTouchChip(boolean [] pbStatus)
    {
        long dwResult = vxdCheckLiveFinger(pbStatus);
        if( dwResult != 0 )
            return 2;
        else
            return 0;
    }

    /**
     * Writes a fixed sequence of sensor registers in this order and ignores every write status, so
     * it always returns 0. The window registers 0xF0 to 0xF4 are later overwritten by
     * SetWindowRegister.
     */
    private long vxdInitSensorReg()
    {
        long dwError = 0;

        i2c_write_reg( 0x04, I2C_ADDRMODE_BYTE, 0x02);
        i2c_write_reg( 0x05, I2C_ADDRMODE_BYTE, 0x07);

        i2c_write_reg( 0x11, I2C_ADDRMODE_BYTE, 0x04);

        i2c_write_reg( 0x12, I2C_ADDRMODE_BYTE, 0x0a);

        i2c_write_reg( 0x13, I2C_ADDRMODE_BYTE, 0x1f);

        i2c_write_reg( 0x16, I2C_ADDRMODE_BYTE, 0x89);

        i2c_write_reg( 0x1b, I2C_ADDRMODE_BYTE, 0x90);

        i2c_write_reg( 0x1f, I2C_ADDRMODE_BYTE, 0x52);

        i2c_write_reg( 0x22, I2C_ADDRMODE_BYTE, 0x00);

        i2c_write_reg( 0x25, I2C_ADDRMODE_BYTE, 0x00);

        i2c_write_reg( 0x30, I2C_ADDRMODE_BYTE, 0x05);                               //* exp H */

        i2c_write_reg( 0x31, I2C_ADDRMODE_BYTE, 0x14);                               //* exp L */

        i2c_write_reg( 0x32, I2C_ADDRMODE_BYTE, 0x00);                               //* gain */

        i2c_write_reg( 0x40, I2C_ADDRMODE_BYTE, 0x00);

        i2c_write_reg( 0x43, I2C_ADDRMODE_BYTE, 0xc0);
        i2c_write_reg( 0x44, I2C_ADDRMODE_BYTE, 0x48);
        i2c_write_reg( 0x45, I2C_ADDRMODE_BYTE, 0x28);

        i2c_write_reg( 0x46, I2C_ADDRMODE_BYTE, 0x08);

        i2c_write_reg( 0x47, I2C_ADDRMODE_BYTE, 0x15);

        i2c_write_reg( 0x48, I2C_ADDRMODE_BYTE, 0x1e);
        i2c_write_reg( 0x49, I2C_ADDRMODE_BYTE, 0x13);

        i2c_write_reg( 0x4a, I2C_ADDRMODE_BYTE, 0x63);
        i2c_write_reg( 0x4b, I2C_ADDRMODE_BYTE, 0xc4);
        i2c_write_reg( 0x4c, I2C_ADDRMODE_BYTE, 0x3c);

        i2c_write_reg( 0x4e, I2C_ADDRMODE_BYTE, 0x17);
        i2c_write_reg( 0x4f, I2C_ADDRMODE_BYTE, 0x8a);
        i2c_write_reg( 0x50, I2C_ADDRMODE_BYTE, 0x94);

        i2c_write_reg( 0x5a, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0x60, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0x61, I2C_ADDRMODE_BYTE, 0x08);
        i2c_write_reg( 0x62, I2C_ADDRMODE_BYTE, 0x01);
        i2c_write_reg( 0x63, I2C_ADDRMODE_BYTE, 0x7f);
        i2c_write_reg( 0x64, I2C_ADDRMODE_BYTE, 0x80);
        i2c_write_reg( 0x65, I2C_ADDRMODE_BYTE, 0xd0);
        i2c_write_reg( 0x66, I2C_ADDRMODE_BYTE, 0x8c);
        i2c_write_reg( 0x67, I2C_ADDRMODE_BYTE, 0xc8);
        i2c_write_reg( 0x68, I2C_ADDRMODE_BYTE, 0x8b);
        i2c_write_reg( 0x69, I2C_ADDRMODE_BYTE, 0x8a);
        i2c_write_reg( 0x6a, I2C_ADDRMODE_BYTE, 0x73);
        i2c_write_reg( 0x6b, I2C_ADDRMODE_BYTE, 0x90);

        i2c_write_reg( 0x6c, I2C_ADDRMODE_BYTE, 0x70);
        i2c_write_reg( 0x6d, I2C_ADDRMODE_BYTE, 0x88);
        i2c_write_reg( 0x6e, I2C_ADDRMODE_BYTE, 0x77);
        i2c_write_reg( 0x6f, I2C_ADDRMODE_BYTE, 0x46);
        i2c_write_reg( 0x70, I2C_ADDRMODE_BYTE, 0xea);
        i2c_write_reg( 0x71, I2C_ADDRMODE_BYTE, 0x60);
        i2c_write_reg( 0x72, I2C_ADDRMODE_BYTE, 0x05);
        i2c_write_reg( 0x73, I2C_ADDRMODE_BYTE, 0x02);
        i2c_write_reg( 0x74, I2C_ADDRMODE_BYTE, 0x0c);
        i2c_write_reg( 0x75, I2C_ADDRMODE_BYTE, 0x0f);
        i2c_write_reg( 0x76, I2C_ADDRMODE_BYTE, 0x20);
        i2c_write_reg( 0x77, I2C_ADDRMODE_BYTE, 0xb7);
        i2c_write_reg( 0x78, I2C_ADDRMODE_BYTE, 0x97);

        i2c_write_reg( 0x80, I2C_ADDRMODE_BYTE, 0x8f);
        i2c_write_reg( 0x81, I2C_ADDRMODE_BYTE, 0x0c);
        i2c_write_reg( 0x82, I2C_ADDRMODE_BYTE, 0x3a);
        i2c_write_reg( 0x83, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0x84, I2C_ADDRMODE_BYTE, 0x50);
        i2c_write_reg( 0x86, I2C_ADDRMODE_BYTE, 0xa1);
        i2c_write_reg( 0x87, I2C_ADDRMODE_BYTE, 0x04);
        i2c_write_reg( 0x88, I2C_ADDRMODE_BYTE, 0x28);
        i2c_write_reg( 0x89, I2C_ADDRMODE_BYTE, 0x0f);

        i2c_write_reg( 0x92, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0x93, I2C_ADDRMODE_BYTE, 0x10);
        i2c_write_reg( 0x94, I2C_ADDRMODE_BYTE, 0x1d);
        i2c_write_reg( 0x95, I2C_ADDRMODE_BYTE, 0x40);
        i2c_write_reg( 0x96, I2C_ADDRMODE_BYTE, 0x10);
        i2c_write_reg( 0x97, I2C_ADDRMODE_BYTE, 0x1d);
        i2c_write_reg( 0x98, I2C_ADDRMODE_BYTE, 0x40);
        i2c_write_reg( 0x99, I2C_ADDRMODE_BYTE, 0x24);
        i2c_write_reg( 0x9a, I2C_ADDRMODE_BYTE, 0x50);

        i2c_write_reg( 0xA4, I2C_ADDRMODE_BYTE, 0xdd);
        i2c_write_reg( 0xA5, I2C_ADDRMODE_BYTE, 0xdd);
        i2c_write_reg( 0xA6, I2C_ADDRMODE_BYTE, 0xdd);
        i2c_write_reg( 0xA7, I2C_ADDRMODE_BYTE, 0xdc);
        i2c_write_reg( 0xA8, I2C_ADDRMODE_BYTE, 0xba);
        i2c_write_reg( 0xA9, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0xAA, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0xAB, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0xAC, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0xAD, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0xAE, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0xAf, I2C_ADDRMODE_BYTE, 0x98);
        i2c_write_reg( 0xB0, I2C_ADDRMODE_BYTE, 0x90);
        i2c_write_reg( 0xB1, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0xB2, I2C_ADDRMODE_BYTE, 0x04);
        i2c_write_reg( 0xB3, I2C_ADDRMODE_BYTE, 0x0c);
        i2c_write_reg( 0xB4, I2C_ADDRMODE_BYTE, 0x22);
        i2c_write_reg( 0xB5, I2C_ADDRMODE_BYTE, 0x42);
        i2c_write_reg( 0xB6, I2C_ADDRMODE_BYTE, 0x5d);
        i2c_write_reg( 0xB7, I2C_ADDRMODE_BYTE, 0x72);
        i2c_write_reg( 0xB8, I2C_ADDRMODE_BYTE, 0x86);
        i2c_write_reg( 0xB9, I2C_ADDRMODE_BYTE, 0x97);
        i2c_write_reg( 0xBA, I2C_ADDRMODE_BYTE, 0xa5);
        i2c_write_reg( 0xBB, I2C_ADDRMODE_BYTE, 0xb2);
        i2c_write_reg( 0xBC, I2C_ADDRMODE_BYTE, 0xc9);
        i2c_write_reg( 0xBD, I2C_ADDRMODE_BYTE, 0xdd);
        i2c_write_reg( 0xBE, I2C_ADDRMODE_BYTE, 0xf0);
        i2c_write_reg( 0xBF, I2C_ADDRMODE_BYTE, 0xf8);
        i2c_write_reg( 0xC0, I2C_ADDRMODE_BYTE, 0xFF);
        i2c_write_reg( 0xC1, I2C_ADDRMODE_BYTE, 0x20);
        i2c_write_reg( 0xC2, I2C_ADDRMODE_BYTE, 0xe5);
        i2c_write_reg( 0xC3, I2C_ADDRMODE_BYTE, 0xfb);

        i2c_write_reg( 0xC4, I2C_ADDRMODE_BYTE, 0x13);

        i2c_write_reg( 0xC5, I2C_ADDRMODE_BYTE, 0x25);

        i2c_write_reg( 0xC6, I2C_ADDRMODE_BYTE, 0x07);

        i2c_write_reg( 0xC7, I2C_ADDRMODE_BYTE, 0xf5);

        i2c_write_reg( 0xC8, I2C_ADDRMODE_BYTE, 0xeb);

        i2c_write_reg( 0xC9, I2C_ADDRMODE_BYTE, 0x20);

        i2c_write_reg( 0xCa, I2C_ADDRMODE_BYTE, 0xc0);

        i2c_write_reg( 0xCb, I2C_ADDRMODE_BYTE, 0x08);

        i2c_write_reg( 0xCc, I2C_ADDRMODE_BYTE, 0x08);

        i2c_write_reg( 0xCd, I2C_ADDRMODE_BYTE, 0x05);

        i2c_write_reg( 0xCe, I2C_ADDRMODE_BYTE, 0x05);

        i2c_write_reg( 0xCf, I2C_ADDRMODE_BYTE, 0x18);

        i2c_write_reg( 0xD0, I2C_ADDRMODE_BYTE, 0x20);

        i2c_write_reg( 0xD1, I2C_ADDRMODE_BYTE, 0x24);

        i2c_write_reg( 0xD2, I2C_ADDRMODE_BYTE, 0x66);

        i2c_write_reg( 0xD3, I2C_ADDRMODE_BYTE, 0x00);

        i2c_write_reg( 0xD4, I2C_ADDRMODE_BYTE, 0x10);

        i2c_write_reg( 0xD5, I2C_ADDRMODE_BYTE, 0x10);

        i2c_write_reg( 0xD6, I2C_ADDRMODE_BYTE, 0x10);

        i2c_write_reg( 0xD7, I2C_ADDRMODE_BYTE, 0x00);

        i2c_write_reg( 0xD8, I2C_ADDRMODE_BYTE, 0x00);

        i2c_write_reg( 0xD9, I2C_ADDRMODE_BYTE, 0x00);

        i2c_write_reg( 0xDa, I2C_ADDRMODE_BYTE, 0x00);

        i2c_write_reg( 0xDb, I2C_ADDRMODE_BYTE, 0xff);

        i2c_write_reg( 0xDc, I2C_ADDRMODE_BYTE, 0x0a);

        i2c_write_reg( 0xDd, I2C_ADDRMODE_BYTE, 0xff);

        i2c_write_reg( 0xDe, I2C_ADDRMODE_BYTE, 0x00);

        i2c_write_reg( 0xDf, I2C_ADDRMODE_BYTE, 0xff);

        i2c_write_reg( 0xe0, I2C_ADDRMODE_BYTE, 0x00);

        i2c_write_reg( 0xe1, I2C_ADDRMODE_BYTE, 0x28);

        i2c_write_reg( 0xe2, I2C_ADDRMODE_BYTE, 0x46);

        i2c_write_reg( 0xf0, I2C_ADDRMODE_BYTE, 0x24);
        i2c_write_reg( 0xf1, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0xf2, I2C_ADDRMODE_BYTE, 0x80);
        i2c_write_reg( 0xf3, I2C_ADDRMODE_BYTE, 0x00);
        i2c_write_reg( 0xf4, I2C_ADDRMODE_BYTE, 0xe0);

        i2c_write_reg( 0x03, I2C_ADDRMODE_BYTE, 0x05);

        i2c_write_reg( 0x7a, I2C_ADDRMODE_BYTE, 0x90);

        i2c_write_reg( 0x7b, I2C_ADDRMODE_BYTE, 0xb0);

        i2c_write_reg( 0x7c, I2C_ADDRMODE_BYTE, 0x80);

        return dwError;
    }

    /**
     * Sends one byte as a vendor host-to-device request 34 with the sensor id as value and the
     * register as index. Only the low 8 bits of value reach the sensor, and the result is also
     * stored in m_ErrorCode.
     */
    private long vxdSetSensorRegister(int addr, int value)
    {
        m_ErrorCode = 2;
        byte[] mBuffer = new byte[4];

        mBuffer[0] = (byte) value;
        m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(64,
                34,
                m_i2cParams.nDeviceId,
                addr,
                mBuffer,
                1);
        return m_ErrorCode;
    }

    /**
     * Any nonzero control-message status becomes 2.
     */
    private long vxdResetCMOSImager()
    {
        int iResult;

        iResult = (int) getSGUsbInterface().fduUSBControlMessage(64,
                20,
                0,
                0,
                null, 0);

        if( iResult != 0 )
        {
            iResult = 2;
        }

        return iResult;
    }

    /**
     * True selects an outgoing request 8 and false an incoming request 9. Both use index 7204, and
     * the result is also stored in m_ErrorCode.
     */
    private long vxdWriteIntgTime(byte[] buffer, int bufferSize, boolean bDirection)
    {
        int requestId;
        int requestType;

        if ( bDirection )
        {
            requestType = 64;
            requestId = 8;
        }
        else
        {
            requestType = 192;
            requestId = 9;
        }

        m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(requestType,
                requestId,
                0,
                7204,
                buffer,
                bufferSize);

        return m_ErrorCode;
    }

    private long vxdReadIntgTime(byte[] buffer, int bufferSize)
    {
        return vxdWriteIntgTime(buffer, bufferSize, false);
    }

    /**
     * Any exception, including a missing directory or a null array, is caught and ignored, so
     * callers get no sign of failure.
     */
    @SuppressLint("SdCardPath")
    private void DumpFile2(String fileName, byte[] data) {
        File file = null;
        FileOutputStream out = null;

        try {
            file = new File("/sdcard/Download/" + fileName);

            file.createNewFile();
            out = new FileOutputStream(file);
            out.write(data, 0, data.length);
            out.close();
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Returns 3 for a null buffer and passes on a start failure unchanged. Otherwise, once the
     * image has been requested, the stop request is always sent, and a stop failure takes
     * precedence over the read status.
     */
    private long vxdReadData(byte[] lpData, long dwData, boolean bIsTransferBytes)
    {
        long dwResult = 0;
        long dwReadResult = 0;

        // round the read size up to a multiple of 512 bytes
        int dwBulkSize = (int)dwData;
        dwBulkSize+=511;
        // Rounds up to a multiple of 512; for example 78000 becomes 78511 - 175 = 78336. A frame
        // of 640*480 = 307200 is already a multiple and stays the same.
        dwBulkSize-=(dwBulkSize%512);

        if ( lpData == null ) {
            return 3;
        }

        dwResult = vxdStartSendingImage( bIsTransferBytes);
        if( dwResult != 0 )
        {
            return dwResult;
        }

        // The rounded size can exceed dwData, and the stream loop writes up to that many bytes
        // into lpData.
        dwReadResult = vxdReadStream(lpData, dwBulkSize, m_transferParams.dwTransferSize);

        // Sent even when the stream read failed, so the device leaves sending mode either way.
        dwResult = vxdStopSendingImage();

        if( dwResult != 0 )
            return dwResult;

        return dwReadResult;
    }

    /**
     * The flag selects request 3 when true and request 1 when false. Any nonzero status becomes 2.
     */
    protected long vxdStartSendingImage( boolean bIsTransferBytes )
    {
        int wRequestValueIndex = 0;

        if ( bIsTransferBytes ) {
            wRequestValueIndex = 3;
        } else {
            wRequestValueIndex = 1;
        }

        if ( getSGUsbInterface().fduUSBControlMessage(64,
                wRequestValueIndex,
                0,
                0,
                null,
                0) != 0 )
        {
            return 2;
        }

        return 0;
    }

    /**
     * Reads in chunks of dwTransferSize, and the last chunk shrinks to what remains. For example,
     * 307200 bytes at 32768 per chunk take nine full chunks and then one of 12288 bytes. A short
     * read just loops again, and a negative read returns 53.
     */
    private long vxdReadStream(byte[] lpData, int dwData, int dwTransferSize)
    {
        long dwResult = 0;
        int dwRemain = dwData;
        int dwOffset = 0;
        int dwReadSize = 0;
        byte[] pBulkData = new byte[dwTransferSize];

        while(dwRemain > 0)
        {
            // Only the local copy shrinks; the chunk-size setting in m_transferParams is
            // unchanged.
            if(dwRemain < dwTransferSize) dwTransferSize = dwRemain;
            dwReadSize = (int)getSGUsbInterface().fduUSBBulkRead(dwTransferSize, pBulkData);

            if(dwReadSize < 0) {
                return 53;
            } else {
                for( int j = 0; j < dwReadSize; j++ )
                {
                    lpData[ dwOffset + j ] = pBulkData[j];
                }
                dwOffset += dwReadSize;
                dwRemain -= dwReadSize;
            }

        }

        return dwResult;
    }

    /**
     * A first reply byte of 0 sets the status true and 1 sets it false. Any other value leaves
     * bStatus[0] as it was. The return value is the control-message status.
     */
    private long vxdCheckLiveFinger(boolean [] bStatus)
    {
        byte[] mBuffer = new byte[4];
        m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(192,
                22,
                0,
                0,
                mBuffer,
                mBuffer.length);
        if (mBuffer[0] == 0) {
            bStatus[0] = true;
        } else if (mBuffer[0] == 1) {
            bStatus[0] = false;
        }
        return m_ErrorCode;
    }

    private long vxdSetGainValue(int dwValue, boolean flag)
    {
        return vxdSetGainValue( dwValue);
    }

    /**
     * Writes only the low byte of the gain to register 0x32, so for example 300 is written as 44.
     */
    private long vxdSetGainValue(int dwValue)
    {
        return vxdSetSensorRegister(0x32, (byte) (dwValue&0xFF));
    }

    /**
     * Takes the command path only when flag is false and the firmware version is at least 8707,
     * and writes the registers directly otherwise. The exposure is masked to 16 bits: 600 = 0x258
     * writes 0x02 high and 0x58 low, and 70000 wraps to 4464.
     */
    private long vxdSetExposure(long dwExposure, boolean flag)
    {
        long dwResult = 0;

        if ( !flag && m_deviceIdInfo.dwFwVersion >= 8707 )
        {
            dwResult = vxdSetExposureByCommand(dwExposure);
        }
        else
        {
            // The low byte is written only when the high-byte write succeeded.
            dwResult = vxdSetSensorRegister(I2C_EXPO_H, (byte)(((int)dwExposure & 0xFFFF)>>8));

            if( dwResult == 0 )
                dwResult = vxdSetSensorRegister(I2C_EXPO_L, (byte)((int)dwExposure&0xFF));
        }

        return dwResult;
    }

    /**
     * Writes the high byte to register 0x30 and, only if that succeeds, the low byte to 0x31.
     * Values above 65535 wrap.
     */
    @Override
    protected long vxdSetExposureByCommand(long dwExposure)
    {
        long dwResult = 0;

        dwResult = vxdSetSensorRegister(I2C_EXPO_H, (byte)(((int)dwExposure & 0xFFFF)>>8));

        if( dwResult == 0 )
            dwResult = vxdSetSensorRegister(I2C_EXPO_L, (byte)((int)dwExposure&0xFF));

        return dwResult;
    }

    /**
     * Sends request 5 with value 1. Any nonzero status becomes 51.
     */
    public long vxdDumpFrame()
    {
        long dwResult = 0;

        dwResult = getSGUsbInterface().fduUSBControlMessage(64,
                5,
                1,
                0,
                null, 0);

        if( dwResult != 0 )
        {
            dwResult = 51;
        }

        return dwResult;
    }

    @Override
    public long WriteFWData(byte[] pData, int dwSize, boolean bDirection)
    {
        return vxdWriteFWData(0, pData, dwSize, bDirection);
    }

    @Override
    public long WriteFWData(int dwOffset, byte[] pData, int dwSize, boolean bDirection)
    {
        return vxdWriteFWData(dwOffset, pData, dwSize, bDirection);
    }

    /**
     * Transfers data from or to the SEEPROM area starting at 0x2000 plus dwOffset, at most 4096
     * bytes per request. For example, 10000 bytes go as 4096, 4096 and 1808 at offsets 0x2000,
     * 0x3000 and 0x4000. A size of 0 still sends one empty request. Any failed chunk returns 51 at
     * once.
     */
    public long vxdWriteFWData(int dwOffset, byte[] pData, int dwSize, boolean bDirection)
    {
        int nRemain = dwSize;
        int nSize;
        int nFinish = 0;
        int nDoneSize = 0;
        int nBuffferOffs = 0;
        byte[] pTmpData;

        while(nFinish != 1) {
            int nUsbRequestType = 0;
            if (bDirection) {
                nUsbRequestType = 64;
            } else {
                nUsbRequestType = 192;
            }

            // The device address advances by the bytes already transferred; the same running total
            // gives the position in pData.
            int nOffset = nDoneSize + dwOffset + SEEPROM_ADDR_FIRMWARE_DATA;

            // transfer at most MAX_ONETIME_CONTROL_DATA_LENGTH bytes per request
            if (nRemain > MAX_ONETIME_CONTROL_DATA_LENGTH) {
                nSize = MAX_ONETIME_CONTROL_DATA_LENGTH;
                nRemain -= MAX_ONETIME_CONTROL_DATA_LENGTH;
            } else {
                nSize = nRemain;
                nFinish = 1;
            }
            nDoneSize += nSize;

            // For a write the chunk is copied out of pData. For a read it starts empty and is
            // filled by the control transfer, then copied back.
            pTmpData = new byte[nSize];
            if (bDirection) {
                System.arraycopy(pData, nBuffferOffs, pTmpData, 0, nSize);
            }
            m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(nUsbRequestType,
                    8,
                    0,
                    nOffset,
                    pTmpData,
                    nSize);

            if (m_ErrorCode != 0) {
                return 51;
            }

            // Runs only for reads, copying the received chunk into pData at the current offset.
            for (int i = 0; !bDirection && i < nSize; i++) {
                pData[nBuffferOffs + i] = pTmpData[i];
            }

            nBuffferOffs += nSize;
        }
        return m_ErrorCode;
    }

    /**
     * The mode argument is ignored; every write is a single-byte register write through
     * vxdSetSensorRegister.
     */
    private long i2c_write_reg(int register, int mode, int cmd)
    {
        return vxdSetSensorRegister( register, cmd);
    }
}
