/*
 * Drives a USB fingerprint reader whose image sensor is programmed one register at a time over
 * vendor control requests. Native code and helper objects handle image processing, brightness
 * ranges and fake-finger checks. The constructor creates native state and allocates fixed-size
 * frame and image buffers. openDevice checks the product ID, then initDevice programs the sensor,
 * reads firmware data, builds the brightness and gain tables and creates the smart-capture object.
 * A capture bulk-reads the raw frame, converts the green channel to gray, mirrors it left-right,
 * and can pass it through native modification. Several USB helpers store their status in the
 * shared m_ErrorCode, so callers that need an earlier result save it and restore it.
 */
package ValdaTor.Driver;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;

public class Fdu07ISensor extends ISensor
{
	private static final String TAG = "ValdaTor.Driver.Fdu07ISensor";

	//dev info
	private static final int  	SN_LEN = 15;	
	private static final int 	MAX_DEVS = 10;
	private static final int 	I2C_DEVID_SENSOR = 0x37;
	/**
	 * Declared but not read anywhere in this class, like the other background-image and U10 sizes
	 * below.
	 */
	private static final int FU10_BACKGROUND_IMAGE_WIDTH = 110; 
	
	/**
	 * The source, maximum and addressing constants in this block are not read in this class; the
	 * GC1034 frame and image sizes further down are the ones used for buffers and windows.
	 */
	private static final int 	SRC_HEIGHT = 720;
	private static final int 	SRC_WIDTH = 1280;
	
	private static final int 	MAX_GET_IMAGE_EX_WIDTH = 1280;
	private static final int 	MAX_GET_IMAGE_EX_HEIGHT = 1024;
	
	//i2c
	private static final int 	I2C_ADDRMODE_BYTE = 0;
	private static final int 	I2C_ADDRMODE_WORD = 1;
	
	private static final int SEEPROM_ADDR_FIRMWARE_DATA = 0x2000;

	private static final int MAX_BRIGHTNESS = 100;
	private static final int DEFAULT_BRIGHTNESS = 50;
		
	/**
	 * Gain is kept between these bounds: 72 is the start value and also the gain setExposureEx
	 * falls back to when no gain table entry matches.
	 */
	private static final int DEFAULT_GAIN = 72;
	private static final int MIN_GAIN = DEFAULT_GAIN;
	private static final int MAX_GAIN = 96;
	/**
	 * Number of entries in m_byGains, and also the m_dwBrightnesses index that setExposureEx uses
	 * as the largest integration time it will set.
	 */
	private static final int MAX_GAIN_TABLE = 60;
	private static final int NUM_INTGTIME = 20;

	/**
	 * Sensor register addresses for the high and low bytes of the 16-bit exposure value, written
	 * by vxdSetExposure and vxdSetExposureByCommand.
	 */
	private static final int I2C_EXPO_H = 0x30;
	private static final int I2C_EXPO_L = 0x31;
	
	private static final int GA_HDS_H = 65;
	private static final int GA_HDS_L = 66;
	private static final int GA_HDW_H = 67;
	private static final int GA_HDW_L = 68;
	private static final int GA_VDS_H = 69;
	private static final int GA_VDS_L = 70;
	private static final int GA_VDH_H = 71;
	private static final int GA_VDH_L = 72;
	
	private static final int DEFAULT_CONTRAST = 0;
	
	private static final int GC1034_ARRAY_SIZE_32K = 0x8000;
	private static final int GC1034_ARRAY_SIZE_16K = 0x4000;
	
	/**
	 * Largest payload of a single firmware-data control transfer; vxdWriteFWData splits longer
	 * requests into chunks of this size.
	 */
	private static final int MAX_ONETIME_CONTROL_DATA_LENGTH = 0x1000;
	
	private static final int 	GC1034_I2C_DEVID_SENSOR = 0x37;
	
	private static final int 	GC1034_MAX_IMAGE_WIDTH = 1280;
	private static final int 	GC1034_MAX_IMAGE_HEIGHT = 480;
	/**
	 * Raw sensor frame is 1280 x 480 = 614400 bytes, while the processed image is 252 x 330 =
	 * 83160 bytes; setImageInfo sizes frameBuffer and imageBuffer from these.
	 */
	private static final int 	GC1034_FRAME_WIDTH = 1280;
	private static final int 	GC1034_FRAME_HEIGHT = 480;
	private static final int 	GC1034_IMAGE_WIDTH = 252;
	private static final int 	GC1034_IMAGE_HEIGHT = 330;
	
	private static final int 	U10_IMAGE_WIDTH = 252;
	private static final int 	U10_IMAGE_HEIGHT = 330;
	private static final int 	U10_BACKGROUND_IMAGE_HEIGHT = 126; 

	private static final int 	GC1034_START_X = 0;
	private static final int 	GC1034_START_Y = 0;
	private static final int 	GC1034_ARRAY_SIZE = 76800;
	
	/**
	 * Holds the bulk-read chunk size chosen from the Android version; vxdReadData reads it, so it
	 * must be non-null while the device is in use.
	 */
	TRANSFER_PARAMS m_transferParams;
	private FakeDetectFdu07 m_pFakeDetector;
	private boolean m_bTurnOnIRLed;
	private boolean m_bModifyImage;
	private boolean m_bBlendImage;
	private boolean m_bIsFinger;
	private boolean m_bGainControl;
	private boolean m_bSharpness;
	private boolean m_bUseSmartCapture;
	
	private DEVICE_ID_INFO m_deviceIdInfo;
	private FP_IMAGE_INFO m_imageInfo;
	
	/**
	 * Back LED bytes read from the device by InitBackLedValue; four entries.
	 */
	byte[] m_byBackLedValues;
	/**
	 * Brightness-to-exposure table with one entry per brightness 0..100, filled by
	 * SetBrightnessTable from native code; every exposure lookup in this class indexes it.
	 */
	private int[] m_dwBrightnesses;
	/**
	 * Gain table of MAX_GAIN_TABLE entries built by SetGainTable, falling from m_nMaxGain at index
	 * 0 toward m_nMinGain at the end.
	 */
	byte[] m_byGains;
	/**
	 * The minimum is replaced by the firmware gain value in CreateSmartCaptureObj before the gain
	 * table is built.
	 */
	private byte m_nMinGain;
	private byte m_nMaxGain;
	private int  m_nDeviceModel;
	private int m_nCmosType;
	
	private SmartCapture3Fdu07 m_pSmartCapture3;
	private int m_nFakeDetectionLevel;
	
	/**
	 * Measured or fixed capture time in milliseconds from SetBrightnessTable; it is passed to the
	 * smart-capture details as capture_speed.
	 */
	private long m_dwSpeedOfCapture;
	Fdu07FwData m_pFwData;
	/**
	 * Carries the I2C device ID that vxdSetSensorRegister sends with every register write; close
	 * sets it to null.
	 */
	I2C_PARAMS m_i2cParams;
	SmartCapture3Fdu07.SMART_CAPTURE3_DETAIL m_pSc3Details;
	/**
	 * Status returned by jniIsensor_Create when the object is built; the constructor does not
	 * check it.
	 */
	public long jniLoadStatus;

	DeviceInfoParam m_deviceInfo2;
	
	
	/**
	 * The native library must be loaded before any native method runs; if it cannot be found,
	 * initializing this class fails.
	 */
	static
	{
		System.loadLibrary("jnisgfdu07");
	}
	
	/**
	 * Order matters here: initMembers must create m_imageInfo before setImageInfo copies into it
	 * and allocates buffers. Model 8 and CMOS type 6 are set after initMembers, which resets the
	 * CMOS type to 0. The transfer size is 0x8000 bytes on Android P and later and 0x4000 bytes
	 * before that.
	 */
	public Fdu07ISensor() 
	{
		SGLog.d(TAG, "Enter Fdu07ISensor()");
		jniLoadStatus = Open();
		initMembers();
		m_nDeviceModel = 8;
		m_nCmosType = 6;		
		m_i2cParams = new I2C_PARAMS();
		m_i2cParams.nDeviceId = I2C_DEVID_SENSOR;
		m_transferParams = new TRANSFER_PARAMS();
		m_transferParams.dwTransferSize = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)? 0x8000:0x4000;
		FP_IMAGE_INFO imageInfo = new FP_IMAGE_INFO();
		imageInfo.dwBrightness =  DEFAULT_BRIGHTNESS;
   		imageInfo.dwContrast =  DEFAULT_CONTRAST;
   		imageInfo.dwGain = DEFAULT_GAIN;
   		imageInfo.dwDPI = 500;
   		imageInfo.frameBuffer = null;
   		imageInfo.imageBuffer = null;
   		imageInfo.dwFrameWidth = GC1034_FRAME_WIDTH;
		imageInfo.dwFrameHeight = GC1034_FRAME_HEIGHT;
   		imageInfo.dwImageWidth = GC1034_IMAGE_WIDTH;
   		imageInfo.dwImageHeight = GC1034_IMAGE_HEIGHT;
   		setImageInfo(imageInfo);
        m_UseSensor_LED = true;
        
        SGLog.d(TAG, "Exit Fdu07ISensor()");
	}
	
	public long Open() 
	{
		SGLog.d(TAG, "Enter Open()");
		long rtn_status  = jniIsensor_Create();
		SGLog.d(TAG, "Exit Open()");
		return rtn_status;
	}

	/**
	 * Turns the LED off and closes USB, drops image buffers and helper objects, then ends native
	 * state; the object is not reusable afterwards because the I2C and transfer parameters become
	 * null.
	 */
	@Override
	public long close() 
	{
		SGLog.d(TAG, "Enter Close()");
		closeDevice();
        clearImageInfo();
        releaseMembers();
        m_i2cParams = null;
		m_transferParams = null;
		
		SGLog.d(TAG, "Exit Close()");
		return jniIsensor_Terminate();
	}
	
	/**
	 * Adds no cleanup of its own; resources are released only through close.
	 */
	@Override
	protected void finalize() throws Throwable
	{
    	super.finalize();
	}
	
	/**
	 * Resets all state to defaults and creates a new fake detector; the smart-capture object and
	 * firmware data stay null until initDevice runs.
	 */
	private void initMembers()
	{
		SGLog.d(TAG, "Enter initMembers()");
		m_deviceIdInfo = new DEVICE_ID_INFO();
		m_deviceIdInfo.nInstance = -1;
		m_imageInfo = new FP_IMAGE_INFO();
		m_deviceInfo2 = new DeviceInfoParam();
		m_byBackLedValues = new byte[4];
		for(int i = 0; i < 4; i++)
		{
			m_byBackLedValues[i] = 0;
		}
		m_dwBrightnesses = new int[MAX_BRIGHTNESS + 1];
		for(int i = 0; i < (MAX_BRIGHTNESS + 1); i++)
		{
			m_dwBrightnesses[i] = 0;
		}
		m_byGains = new byte[MAX_GAIN_TABLE];
		m_bModifyImage = true;
		m_bBlendImage = true;
		
		m_bIsFinger = false;
		m_nDeviceModel = 8;
		m_nCmosType = 0;
		m_dwSpeedOfCapture = 0;
		m_pFakeDetector = new FakeDetectFdu07();
		m_pSmartCapture3 = null;
		m_nFakeDetectionLevel = 1;
		m_bTurnOnIRLed = false;
		m_bUseSmartCapture = true;
		m_ErrorCode = 0;
		m_pFwData = null;
		m_bGainControl = true;
		m_nMinGain = MIN_GAIN;
		m_nMaxGain = MAX_GAIN;
		m_bSharpness = true;
		m_pSc3Details = null;
		m_transferParams = new TRANSFER_PARAMS();
		m_transferParams.dwTransferSize = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)? 0x8000:0x4000;
		SGLog.d(TAG, "Exit initMembers()");
		
	}
	
	/**
	 * Closes the smart-capture and fake-detector objects before dropping them so that their own
	 * resources are released; the other fields are just set to null.
	 */
	private void releaseMembers()
	{
		m_deviceIdInfo = null;
		m_imageInfo = null;
		m_deviceInfo2 = null;
		m_byBackLedValues = null;
		m_dwBrightnesses = null;
		m_byGains = null;
		if(m_pSmartCapture3 != null)
		{
			m_pSmartCapture3.close();
		}
		m_pSmartCapture3 = null;
		if(m_pFakeDetector != null)
		{
			m_pFakeDetector.close();
		}
		m_pFakeDetector = null;
		m_transferParams = null;
		System.gc();	
	}
	
	/**
	 * Copies every scalar field, then recomputes both sizes from the widths and heights instead of
	 * trusting the given sizes, and allocates new buffers. For the constructor's values the image
	 * size is 252*330 = 83160 and the frame size is 1280*480 = 614400. A null argument only
	 * returns SGFDX_ERROR_INVALID_PARAM.
	 */
	private long setImageInfo(FP_IMAGE_INFO imageInfo)
	{
		long rtn_status = SGFDxErrorCode.SGFDX_ERROR_NONE;
		if(imageInfo == null)
		{
			rtn_status = SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
		}
		else
		{
			m_imageInfo.nYFix =  imageInfo.nYFix;
			m_imageInfo.dwDPI =  imageInfo.dwDPI;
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
			int b_width = m_imageInfo.dwImageWidth;
			int b_height = m_imageInfo.dwImageHeight;
			m_imageInfo.dwImageSize = b_height*b_width;
		    m_imageInfo.imageBuffer = new byte[m_imageInfo.dwImageSize];
		    m_imageInfo.backgroundImage = new byte[m_imageInfo.dwImageSize];
		    m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
		    m_imageInfo.frameBuffer = new byte[m_imageInfo.dwFrameSize];
		}	
		return rtn_status;
	}
	
	/**
	 * Drops only the three buffers, so the sizes in m_imageInfo stay as they were.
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
	 * 61 is the same code openDevice uses for an unexpected product ID; both m_ErrorCode and the
	 * return value are set.
	 */
	private long notSupported()
	{
		m_ErrorCode = 61;
		return 61;
	}
	
	/**
	 * Each step runs only if every earlier step succeeded. getDeviceInfo runs before
	 * ReadFirmwareData because it fills m_deviceInfo2.deviceSN, which the firmware reader is built
	 * with; its own status is not checked. The firmware frame window replaces the default one
	 * before InitDeviceEx programs it into the sensor, and the brightness table built in
	 * CreateSmartCaptureObj must exist before initBrightness looks up exposures.
	 */
	private long initDevice()
	{
		SGLog.d(TAG, "Enter initDevice()");
		
		long status = InitSensorReg();
		
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			getDeviceInfo(m_deviceInfo2);
		}
		
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			status = ReadFirmwareData();
			// jniInitDevice runs only when the firmware data was read, and it dereferences
			// m_pFwData, which was always created.
			if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
				status = jniInitDevice(m_pFwData.GetFwDataInternalBuffer(), m_imageInfo.nYFix, m_imageInfo.dwDPI, m_imageInfo.dwContrast, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, m_imageInfo.dwGain, m_imageInfo.dwFrameX, m_imageInfo.dwFrameY, m_imageInfo.dwFrameSize, m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, m_imageInfo.dwImageSize, m_imageInfo.dwImageWidth, m_imageInfo.dwImageHeight, m_imageInfo.nBackgroundImageMean, m_imageInfo.nExposureSaturated);
			if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
			{
				SetFrameWindow(m_pFwData.GetFwData());
				SetFeatures(m_pFwData.GetFwData());
			}
		}
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			status = InitDeviceEx();
		}
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			status = CreateSmartCaptureObj();
		}
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			RetrieveConfig();
		}
		// Force brightness to be initialized properly
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			status = initBrightness();
		}
		SGLog.d(TAG, "Exit initDevice()");
		
		return status;
	}
	
	/**
	 * Brightness below 50 still takes its exposure from entry 50. setBrightnessEx goes through the
	 * gain-table path without saving the brightness, and the last two calls then write the
	 * exposure and gain registers directly. For example, brightness 30 writes
	 * m_dwBrightnesses[50], while brightness 70 writes m_dwBrightnesses[70].
	 */
	private long initBrightness() {
		int bright = m_imageInfo.dwBrightness;
		long exposure = (bright<50)? m_dwBrightnesses[50] : m_dwBrightnesses[bright];
		int gain = m_imageInfo.dwGain;
		setBrightnessEx(bright, false);
		setGainValueEx(gain);

		vxdSetExposure(exposure, true);
		vxdSetGainValue(gain, true);
		
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}

	/**
	 * Builds the firmware reader from the serial number read earlier; a failed read maps to error
	 * 2.
	 */
	private long ReadFirmwareData()
	{
		m_pFwData = new Fdu07FwData(this, m_deviceInfo2.deviceSN);
		boolean[] pRead = {false};
		return (m_pFwData.Read(pRead)) ? SGFDxErrorCode.SGFDX_ERROR_NONE: 2;
	}
	
	/**
	 * The firmware gain becomes both the current gain and the lower end of the gain table, so
	 * SetGainTable must follow these two assignments. The smart-capture object is created only
	 * once; later calls keep the existing one and only refresh the tables and details.
	 */
	private long CreateSmartCaptureObj()
	{
		long status;
		m_imageInfo.dwGain = m_pFwData.GetFwData().gain_value;
		m_nMinGain = (byte)m_pFwData.GetFwData().gain_value;
		SetGainTable();
		status = SetBrightnessTable(m_nDeviceModel, m_nCmosType);
	
	    if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
	    {
	        status = m_pFakeDetector.initialize(this, m_nDeviceModel, m_nCmosType, m_imageInfo.dwImageWidth, m_imageInfo.dwImageHeight, m_nFakeDetectionLevel, m_deviceInfo2.deviceSN, false);
	    }
	  	
	    if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
	    {
	        status = SetSmartCaptureDetails();
	    }
	  	
	    if( (status == SGFDxErrorCode.SGFDX_ERROR_NONE) && (m_pSmartCapture3 == null) )
	    {
	    	m_pSmartCapture3 = new SmartCapture3Fdu07(m_pFakeDetector, m_pSc3Details);
	    }
	  	
	    return status;
	}
	
	/**
	 * Space for three images is allocated. At 252 x 330 that is 3 * 83160 = 249480 bytes, added to
	 * the base size the details type reports. The eleven brightness samples are taken every tenth
	 * table entry: indices 0, 10, 20, ... 100.
	 */
	private long SetSmartCaptureDetails()
	{
		int capture_detail_size;
		capture_detail_size = (SmartCapture3Fdu07.SMART_CAPTURE3_DETAIL.length() - 1);
		capture_detail_size += 3 * m_imageInfo.dwImageSize;
	
		m_pSc3Details = new SmartCapture3Fdu07.SMART_CAPTURE3_DETAIL();
		m_pSc3Details.images = new byte[3 * m_imageInfo.dwImageSize];
		m_pSc3Details.size = capture_detail_size;
		m_pSc3Details.version = 2;
		m_pSc3Details.capture_speed = m_dwSpeedOfCapture;
		m_pSc3Details.num_of_brightnesses = 11;
		for(int i=0;i<m_pSc3Details.num_of_brightnesses;i++){
			m_pSc3Details.brightnesses[i] = m_dwBrightnesses[i*10];
		}
	  	
		m_pSc3Details.image_height = m_imageInfo.dwImageHeight;
		m_pSc3Details.image_width = m_imageInfo.dwImageWidth;
		m_pSc3Details.image_size = m_imageInfo.dwImageSize;
		m_pSc3Details.num_of_images = 3;
	  	
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}
	
	private void SetFeatures(Fdu07FwData.FW_DATA  pFwData)
	{
	}
	
	/**
	 * Frame position and size come from the firmware window; the frame size is recomputed from
	 * them, while frameBuffer keeps the length it was given in setImageInfo.
	 */
	private void SetFrameWindow(Fdu07FwData.FW_DATA pFwData)
	{
		m_imageInfo.dwFrameX = pFwData.window.x;
		m_imageInfo.dwFrameY = pFwData.window.y;
		m_imageInfo.dwFrameWidth = pFwData.window.width;
		m_imageInfo.dwFrameHeight = pFwData.window.height;
		m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth*m_imageInfo.dwFrameHeight;	
	}
	
	/**
	 * Pushes the current frame window to the sensor through SetFrameWindowPos, which mirrors the X
	 * start; it returns SGFDX_ERROR_NONE whatever the register writes report.
	 */
	private long InitDeviceEx()
	{
		SetFrameWindowPos((int)m_imageInfo.dwFrameX, (int)m_imageInfo.dwFrameY, m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight);
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}
	
	/**
	 * Static fields come from m_imageInfo and the firmware version comes from the USB descriptor
	 * when it can be read. The returned status is that of the serial-number read only, and
	 * deviceID is always 0.
	 */
	@Override
	public long getDeviceInfo(DeviceInfoParam devInfo)
	{		
		devInfo.comPort = 957;
		devInfo.comSpeed = 0;
		devInfo.imageWidth = m_imageInfo.dwImageWidth;
		devInfo.imageHeight = m_imageInfo.dwImageHeight;
		devInfo.contrast = m_imageInfo.dwContrast;
		devInfo.brightness = m_imageInfo.dwBrightness;
		devInfo.gain = m_imageInfo.dwGain;
		devInfo.imageDPI = (int)m_imageInfo.dwDPI;
		
		USBDeviceDescriptor descriptor = new USBDeviceDescriptor();
		long ret;
		ret = getDeviceDescriptor(descriptor);
		if(ret == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			devInfo.FWVersion = descriptor.bcdDevice;
		}
		ret = vxdReadSerialNum(devInfo.deviceSN);
		devInfo.deviceID = 0;
		
		return ret;
	}
	
	/**
	 * Sends the LED request in the read direction into a five-byte buffer; four bytes are
	 * transferred and copied out only on success.
	 */
	private long GetBackLedValueEEPROM(byte[] pBackLedValue)
	{
		byte[] data = new byte[5];
		long status;
		
		status = vxdWriteLedData(data, false);
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			for(int i = 0; i < 4; i++)
			{
				pBackLedValue[i] = data[i];
			}
		}
		return status;
	}
	
	private long InitBackLedValue()
	{
		return GetBackLedValueEEPROM(m_byBackLedValues);
	}
	
	private long setIntegrationTime(long integrationTime)
	{
		return setIntegrationTimeEx(integrationTime);
	}
	
	private long setIntegrationTimeEx(long integrationTime)
	{
		return vxdSetExposureByCommand(integrationTime);
	}
	
	/**
	 * Step = (max - min) / 60. With min 72 and max 96 the step is 0.4: index 59 gets 72 + 0.4 =
	 * 72.4, stored as 72, and index 0 gets 72 + 24 = 96. The table therefore descends as the index
	 * rises.
	 */
	private void SetGainTable()
	{
	  	float nGainStep = (float)(m_nMaxGain - m_nMinGain) / (float)MAX_GAIN_TABLE;
	  	for(int i=MAX_GAIN_TABLE-1, j=1; i>=0; i--, j++)
		{
			m_byGains[i] = (byte)(m_nMinGain + nGainStep * j);
		}
	}
	/**
	 * Sets the native default exposure, then gets a capture time: fixed at 60 ms for firmware
	 * versions of the form 0x3xxx, otherwise measured by getTimeOfCapture. Native code turns that
	 * time and the firmware exposure into 101 brightness entries. A firmware exposure above 2500
	 * is replaced by 500. m_dwSpeedOfCapture is assigned even when a step fails.
	 */
	private long SetBrightnessTable(int firmware_type, int sensor_type)
	{
		long status;
		long[] pcaptureTime = {0};
		int[] pnBrightnesses = new int[MAX_BRIGHTNESS + 1];
	    
		status = setIntegrationTimeEx(jniBrightnessUtilGetDefaultExposure(firmware_type, sensor_type));
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE) 
		{
			if( (m_deviceIdInfo.dwFwVersion & 0xF000) == 0x3000)
		    {
		          pcaptureTime[0] = 60;
		    }
		    else
		    {
		          status = getTimeOfCapture(pcaptureTime);
		    }
		}
	
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE )
		{
			short wExposureTime = m_pFwData.GetFwData().exposure_time;
	  		if(wExposureTime > 2500)
	  			wExposureTime = 500;
	  		if(jniBrightnessUtilGetBrightnessRange(firmware_type, sensor_type,
	                                            (int)pcaptureTime[0], wExposureTime, pnBrightnesses ) == true)
			{
				for(int i = 0; i <= MAX_BRIGHTNESS; i++)
				{
					m_dwBrightnesses[i] =  pnBrightnesses[i];
				}
			}
		    else
		    {
		        status = SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
		    }
			
	  	}
	    m_dwSpeedOfCapture = pcaptureTime[0];
	    return status;
	}
	
	/**
	 * Two dumped frames come first, so the timed read starts from a fresh frame. The duration is
	 * wall-clock milliseconds for one full frame read. The frame is also passed to the fake
	 * detector's line check, but the result of that check is not used here.
	 */
	private long getTimeOfCapture(long[] ptimeOfCapture)
	{
		long dwTime;
	
		if(ptimeOfCapture == null)
		{
			return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
		}
	   
		long status;
	    
		dumpFrame();
		dumpFrame();
		
		long start = System.currentTimeMillis();
		status = vxdReadData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, false);
		long end = System.currentTimeMillis();
		dwTime = (end - start);
		
		if(m_pFakeDetector != null)
		{
			m_pFakeDetector.IsLinedImage(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, m_imageInfo.frameBuffer);
		}
	
		ptimeOfCapture[0] = dwTime;
	
		return  status;	
	}
	
	@Override
	public long setExposureEx(long dwExposure, long nResetControls)
	{
		long integrationTime = dwExposure;
	    
	  	long status =SGFDxErrorCode.SGFDX_ERROR_NONE;
	  	if(m_bGainControl)
	    	{
	    	
	   			byte nGain = MIN_GAIN;
			 	if(dwExposure > m_dwBrightnesses[MAX_GAIN_TABLE])
			 	{
					integrationTime = m_dwBrightnesses[MAX_GAIN_TABLE];
				 	for(int i=0;i<MAX_GAIN_TABLE;i++)
				 	{
					 	if(dwExposure < m_dwBrightnesses[i])
					 		continue;
	
					 	nGain = m_byGains[i];
					 	break;
				 	}
			 	}
	      	
			status = setGainValueEx(nGain);
	    }
	  	
	  	if(status == SGFDxErrorCode.SGFDX_ERROR_NONE )
	 	{
	 		status = setIntegrationTime(integrationTime);
	 	}
	    
	  	if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			m_imageInfo.dwExposure = dwExposure;
			status = jniSetExposure(dwExposure, nResetControls);
		}
		
		return status;
	}
	
	@Override
	public long getStatusOfIRLed(boolean[] pValue)
	{
		long status = SGFDxErrorCode.SGFDX_ERROR_NONE;
		if( pValue == null )
		{
			status = SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
		}
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			pValue[0] = m_bTurnOnIRLed;
		}
		return status;	
	}

	@Override
	public long setBrightnessEx(int nBrightness, boolean bSave)
	{
		long status = setExposureEx(getIntegrationTime(nBrightness), -1);
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			dumpFrame();
		}
	
		if(bSave)
		{
			m_imageInfo.dwBrightness = nBrightness;
		}
		
		
		return status;
	}
	
	private long getIntegrationTime(int nBrightness)
	{
		long integrationTime = m_dwBrightnesses[nBrightness];
	    return integrationTime;
	}
	
	@Override
	public long captureImage(byte[] pImage, boolean modifyImage, boolean dumpFrame, int[] puiWidth, int[] puiHeight, boolean[] pbIsFinger)
	{
		if(pImage == null)
		{
			return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
		}
		//get current image
		if(ReadImage(m_imageInfo.frameBuffer, dumpFrame, false) != SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			return 52;
		}
		
		int width = 0;
		int height = 0;
		//check what size image
		if(modifyImage)
		{
			width = m_imageInfo.dwImageWidth;
			height = m_imageInfo.dwImageHeight;
			//modify image
			doModify(m_imageInfo.frameBuffer, pImage);
		}
		else
		{
			//frame buffer
			width = m_imageInfo.dwFrameWidth;
			height = m_imageInfo.dwFrameHeight;
		
			int sizeImg = (m_imageInfo.dwFrameSize < pImage.length)? m_imageInfo.dwFrameSize : pImage.length;
			for(int i = 0; i < sizeImg; i++)
			{
				pImage[i] = m_imageInfo.frameBuffer[i];
			}
		}
		
		if(puiWidth != null)
		{
			puiWidth[0] = width;
		}
		if(puiHeight != null)
		{
			puiHeight[0] = height;
		}
		if(pbIsFinger != null)
		{
			pbIsFinger[0] = modifyImage;
		}
	
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}
	
	@Override
	public long captureImage(byte[] pImage, boolean modifyImage, int[] puiWidth, int[] puiHeight, boolean[] pbIsFinger)
	{
		return captureImage(pImage, modifyImage, false, puiWidth, puiHeight, pbIsFinger);
	}
	
	/**
	 * Values above 9 become 9; lower values are kept as given. The level takes effect at the next
	 * smart-capture start.
	 */
	public long SetFakeDetectionLevel(int level)
	{
		long status = SGFDxErrorCode.SGFDX_ERROR_NONE;
		m_nFakeDetectionLevel = (level > 9)? 9:level;
		return status;
	}
	
	/**
	 * dwGain is updated only when the register writes succeed, but this method returns
	 * SGFDX_ERROR_NONE in every case, so callers learn the write status only from the stored gain.
	 */
	public long setGainValueEx(int nGain)
	{
		
		long status = vxdSetGainValue(nGain);
	
		if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			m_imageInfo.dwGain = nGain;
		}
	
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}

	
	
	/////////////////////////////*****************************************/////////////////////////
	
	
	//support API
	@Override
	public long openDevice(long nDevNumber)
	{
		if(getSGUsbInterface() == null)
		{
			m_ErrorCode = 2;
			return m_ErrorCode;
		}
		m_ErrorCode = getSGUsbInterface().fduUSBInitialize();
		if(m_ErrorCode == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			if(getSGUsbInterface().getDevice().getProductId() != 0x2203)
			{				
				m_ErrorCode = 61;
				return 	m_ErrorCode;
			}
			m_deviceIdInfo.dwFwVersion = getFirmwareVersion();
			m_deviceIdInfo.dwVid = getSGUsbInterface().getDevice().getVendorId();
			m_deviceIdInfo.dwPid = getSGUsbInterface().getDevice().getProductId();
			
			m_ErrorCode = initDevice();
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			//dump first frame
			dumpFrame();

			if(m_ErrorCode != SGFDxErrorCode.SGFDX_ERROR_NONE)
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
		
		long dwOpenResult = m_ErrorCode;
		long nRotateAngle = dumpFrame();
		if(nRotateAngle!= SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			resetCMOSImager();
		}
		SGLog.d(TAG, "Exit openDevice()");
		m_ErrorCode = dwOpenResult;
		return m_ErrorCode;
	}
	
	@Override
	public long closeDevice()
	{
		SGLog.d(TAG, "Enter closeDevice()");
		if(getSGUsbInterface() == null)
		{
			m_ErrorCode = 2;
			return m_ErrorCode;
		}
		
		setLedOnEx(false);
		
		getSGUsbInterface().fduUSBCloseValdaTor();
		SGLog.d(TAG, "Exit closeDevice()");
		m_ErrorCode = SGFDxErrorCode.SGFDX_ERROR_NONE;
		return m_ErrorCode;
	}
	
	@Override
	public long dumpFrame()
	{
		return vxdDumpFrame();
	}
	
	@Override
	public long resetCMOSImager()
	{
		vxdResetCMOSImager();
		InitSensorReg();
		return InitDeviceEx();
	}

	@Override
	public long getImage(byte[] pImage)
	{
		SGLog.d(TAG, "getImage(buffer)");
		return m_ErrorCode = getImage(pImage, m_bUseSmartCapture);
	}
	
	/**
	 * Each call opens and closes a smart-capture session around a single capture. It needs the
	 * smart-capture object that initDevice creates.
	 */
	public long getImage(byte[] pImage, boolean bAntiSpoofing)
	{
		SGLog.d(TAG, "Enter getImage(buffer, bSmartCapture)");
		m_pSmartCapture3.Start(m_nFakeDetectionLevel, false);
		long status = m_pSmartCapture3.GetImage(pImage, m_nFakeDetectionLevel, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, true, m_bModifyImage, bAntiSpoofing);
		m_pSmartCapture3.End();
		SGLog.d(TAG, "Exit getImage()");
		return status;
	}
	
	@Override
	public void writeData( byte addr, byte data)
	{
		if(addr != 20)
		{
			switch(addr)
			{
			case 0:
				SetFakeDetectionLevel(data);
				break;
			case 6:
				m_bTurnOnIRLed = data!= 0;
				break;
			case 5:
				m_bUseSmartCapture = data!= 0;
				break;
			}
		}
	}
	
	/**
	 * Address 1 reports the image-modify flag, which writeData cannot change. Unknown addresses
	 * return -1 as a byte.
	 */
	public byte readData(byte addr)
	{
		int rtn_value = -1;
		switch(addr)
		{
		case 0:
			rtn_value = (byte)m_nFakeDetectionLevel;
			break;
		case 5:
			rtn_value = (m_bUseSmartCapture? 1:0);
			break;
		case 1:
			rtn_value = m_bModifyImage? 1:0;
			break;
		}
		return (byte)rtn_value;
	}
	
	public long setExposure(long dwExposure, long nResetControls)
	{
		return setExposureEx(dwExposure, nResetControls);
	}
	
	@Override
	public long getImageEx(byte[] pImage, long timeout, long retryTimes, long qualityMin)
	{
		return getImageEx(pImage, timeout, retryTimes, qualityMin, m_bUseSmartCapture);
	}
	
	/**
	 * Quality is clamped to 0..100, so 150 becomes 100 and -5 becomes 0. The loop repeats captures
	 * until one meets the quality, checked at image size when modifying or at frame size
	 * otherwise, or until timeout milliseconds pass; the loop always runs at least once. A timeout
	 * overrides the last status with 54.
	 */
	private long getImageEx(byte[] pImage, long timeout, long retryTimes, long qualityMin, boolean bAntiSpoofing)
	{
		SGLog.d(TAG, "Enter getImageEx()");
		long status = SGFDxErrorCode.SGFDX_ERROR_NONE;
		DeviceInfoParam devInfo = new DeviceInfoParam();
		int quality = (qualityMin <= 100)? (int)qualityMin:100;
		quality = (quality < 0)? 0:quality;
		
		status = getDeviceInfo(devInfo);
		
		int pImageWidth;
		int pImageHeight;
		
		pImageWidth = devInfo.imageWidth;
		pImageHeight = devInfo.imageHeight;
		if(!m_bModifyImage)
		{
			pImageWidth = m_imageInfo.dwFrameWidth;
			pImageHeight = m_imageInfo.dwFrameHeight;
		}
		
		boolean timeOut = false;
		m_pSmartCapture3.Start(m_nFakeDetectionLevel, false);
		long beginTime = System.currentTimeMillis();
	    
		do
	    {
			status = m_pSmartCapture3.GetImage(pImage, m_nFakeDetectionLevel,  m_imageInfo.dwBrightness, m_imageInfo.dwExposure, false, m_bModifyImage, bAntiSpoofing);	    
			if(status == SGFDxErrorCode.SGFDX_ERROR_NONE)
			{
				int nQuality = IprocUtilCheckImageQuality2(pImageWidth, pImageHeight, pImage);
				if(nQuality >= quality)
				{
					status = SGFDxErrorCode.SGFDX_ERROR_NONE;
					break;
				}
			}
	
			long endTime = System.currentTimeMillis();
	
			long  execution_time = (endTime - beginTime);
			timeOut = (execution_time >= timeout)? true:false;
		} while (timeOut == false);
		
		
		m_pSmartCapture3.End();
		if(timeOut)
		{
			status = 54;
		}
	
		return status;
	}
	
	private long InitSensorReg()
	{
		long rtn_status = vxdInitSensorReg();
		return rtn_status;
	}
	
	private native long jniIsensor_Create();
	private native long jniIsensor_Terminate();
	private native long jniInitDevice(byte[] pReg, int yFix, long dpi, int contrast, int brightness
	, long exposure, int gain, long frameX, long frameY, int frameSize, int frameWidth, int frameHeight, int imageSize, int imageWidth, int imageHeight, int backgroundImageMean, int exposureSaturated);
	private native long jniBrightnessUtilGetDefaultExposure(int deviceType, int sensorType);
	private native boolean jniBrightnessUtilGetBrightnessRange(int deviceType, int sensorType
	, int exposure8,int exposure64,int[] brightResults);
	private native long jniDoModify(byte[] pImage, byte[] pProcessedImage);
	private native long jniSetExposure(long dwExposure, long nResetControls);
	private native void IprocUtilUnsharpMask(int width, int height, byte[] image);
	private native int IprocUtilCheckImageQuality2(int width, int height, byte[] image);
	private native void BlcPixelCompensation(byte[] pImage, int W, int H, long DPI);
	private native void Bayer2GrayConvertGreen(int width, int height, byte[] imageData);
	
	private long doModify(byte[] pImage, byte[] pProcessedImage)
	{
		long status = jniDoModify(pImage, pProcessedImage);
		return status;
	}
	
	
	void RetrieveConfig()
	{
		
	}
	
	/**
	 * Copies the image first because the mirror is done in place; row [a b c d] becomes [d c b a].
	 * The buffer must hold width*height bytes. Null input returns -1.
	 */
	int SwitchLeftRight(int width, int height, byte[] pimgdata)
	{
		if(pimgdata == null)
		{
			return -1;
		}
		int i, j, len = width * height;
	    byte[] pTmp = new byte[len];
	    
	    for(i=0;i<len;i++){
	    	pTmp[i]=pimgdata[i];
	    }
	    // Change left-right
	    for(i=0; i<height; i++){
	        for(j=0; j<width; j++){
	        	pimgdata[i*width+j] = pTmp[i*width + (width-j)-1];
	        }
	    }
		return 0;
	}

	/**
	 * Every read is mirrored, which is why SetFrameWindowPos mirrors the window's X start. Without
	 * modification the whole frame is copied into pFrameBuffer, which must hold dwFrameSize bytes;
	 * captureImage passes frameBuffer itself.
	 */
	private long ReadImage(byte[] pFrameBuffer, boolean bDumpFrame, boolean bModifyImage)
	{
		long rtn_status = SGFDxErrorCode.SGFDX_ERROR_NONE;
		SGLog.d(TAG, "ReadImage() dump="+bDumpFrame);
		rtn_status = ReadImageData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, bDumpFrame);
		if(rtn_status != SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			return rtn_status;
		}
		SwitchLeftRight(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, m_imageInfo.frameBuffer);
		if(bModifyImage)
		{
			doModify(m_imageInfo.frameBuffer, pFrameBuffer);
		}
		else
		{
			for(int i = 0; i < m_imageInfo.dwFrameSize; i++)
			{
				pFrameBuffer[i] = m_imageInfo.frameBuffer[i];
			}
		}
		return rtn_status;
	}
	
	/**
	 * The LED is lit only for the length of the read. The in-place green-to-gray conversion runs
	 * only on success, so a failed read leaves raw or partial data.
	 */
	private long ReadImageData(byte[] pImage, long dwBufferLength, boolean bDumpFrame)
	{
		long rtn_status = SGFDxErrorCode.SGFDX_ERROR_NONE;
		//open led
		setLedOn(true);
		rtn_status = vxdReadData(pImage, dwBufferLength, bDumpFrame);
		//close led
		setLedOn(false);
		if(rtn_status == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			Bayer2GrayConvertGreen(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, pImage);
		}
		return rtn_status;
	}
	
	/**
	 * Mirrors the X start because each frame is mirrored after reading. For the full window x=0,
	 * w=1280 the start stays 0; for x=100, w=252 it becomes 1280 - 352 = 928. A frame is dumped so
	 * that later reads use the new window.
	 */
	public void SetFrameWindowPos( int x, int y, int w, int h)
    {
		// changed left-right align
		int startPos = GC1034_FRAME_WIDTH - (x + w);
        SetWindowRegister(startPos, y, w, h);
        dumpFrame();
    }
	
	/**
	 * Register 0xFE selects the page for the writes that follow, so each group must start with its
	 * page write. Sixteen-bit values are split into high and low bytes: for h=480 the end Y is 484
	 * = 0x01E4, written as 0x01 and 0xE4. The end values add 8 and 4, and the output height adds
	 * 1.
	 */
	void SetWindowRegister(int x, int y, int w, int h)
    {
		SGLog.d(TAG, "SetWindowRegister() x="+x+",y="+y+",width="+w+",height="+h);
		int WND_W = w;
		int WND_H = h;
		int WND_END_X = w + 8;
		int WND_END_Y = h + 4;
		
		// Page 0
		vxdSetSensorRegister(0xFE, 0x00);
		vxdSetSensorRegister(0x09, (byte)(y>>8));		// Window Y H
        vxdSetSensorRegister(0x0A, (byte)(y & 0xFF));			// WINDOW Y L
        vxdSetSensorRegister(0x0B, (byte)(x>>8));		// Window X H
        vxdSetSensorRegister(0x0C, (byte)(x & 0xFF));			// WINDOW X L
        vxdSetSensorRegister(0x0D, (byte)(WND_END_Y>>8));		// Window end Y H
        vxdSetSensorRegister(0x0E, (byte)(WND_END_Y & 0xFF));			// WINDOW end Y L
        vxdSetSensorRegister(0x0F, (byte)(WND_END_X>>8));		// Window end X H
        vxdSetSensorRegister(0x10, (byte)(WND_END_X & 0xFF));			// WINDOW end X L
        
		// Page 1
        vxdSetSensorRegister(0xFE, 0x01);
        vxdSetSensorRegister(0x95, (byte)((WND_H+1)>>8));// Output Height H
        vxdSetSensorRegister(0x96, (byte)((WND_H+1) & 0xFF));	 // Output Height L

        vxdSetSensorRegister(0x97, (byte)(WND_W>>8));    // Output Width H
        vxdSetSensorRegister(0x98, (byte)(WND_W & 0xFF));         // Output Width L
    	
    	// Page 3
        vxdSetSensorRegister(0xFE, 0x03);
        vxdSetSensorRegister(0x43, (byte) (WND_W>>8));    // Frame Width H
        vxdSetSensorRegister(0x42, (byte) (WND_W & 0xFF));         // Frame Width L 
    }

	/**
	 * Any failed read of the touch signal is reported as 2; on success pValue[0] holds the state
	 * from vxdCheckLiveFinger.
	 */
	@Override
	public long getStatusOfTouchChip(boolean[] pValue)
	{
		if(vxdCheckLiveFinger(pValue) != SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			return 2;
		}
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}



////////////////////////////////*******************************////////////////////////////////////	
	/**
	 * vxd command implementation
	 */
	private long vxdInitSensorReg()
	{
		SGLog.d(TAG, "vxdInitSensorReg()");
		byte gcNormal = 0;
		
		vxdSetSensorRegister(0xf2, 0);
		vxdSetSensorRegister(0xf6, 0);
		vxdSetSensorRegister(0xfc, 4);
		vxdSetSensorRegister(0xf7, 1);
		vxdSetSensorRegister(0xf8, 5);
		vxdSetSensorRegister(0xf9, 0);
		vxdSetSensorRegister(0xfa, 0x80);
		vxdSetSensorRegister(0xfc, 14);
		
		
	    // Page 0
	    
	    vxdSetSensorRegister(0xFE, 0x00);
	    
	    vxdSetSensorRegister( 0x03, 0x05); 
	    vxdSetSensorRegister( 0x04, 0x34); 
	    
	    vxdSetSensorRegister( 0x0d, 0x02); 
	    vxdSetSensorRegister( 0x0e, 0xd4); 
	    vxdSetSensorRegister( 0x0f, 0x05); 
	    vxdSetSensorRegister( 0x10, 0x08); 
	    
	    vxdSetSensorRegister( 0x18, 0x02);
	    vxdSetSensorRegister( 0x19, 0x08);

	    vxdSetSensorRegister( 0x1e, 0x50);
	    vxdSetSensorRegister( 0x1f, 0x80);
	    
	    vxdSetSensorRegister( 0x21, 0x30);
	    vxdSetSensorRegister( 0x23, 0xf8);
	    vxdSetSensorRegister( 0x25, 0x10);
	    
	    vxdSetSensorRegister( 0x28, 0x20 | gcNormal );
	    
	    vxdSetSensorRegister( 0x3c, 0x10);
	    vxdSetSensorRegister( 0x3d, 0x0e);
	 
	    vxdSetSensorRegister( 0xcc, 0x8e);
	    vxdSetSensorRegister( 0xcd, 0x98);
	    
	    vxdSetSensorRegister( 0xcf, 0x70);
	    
	    vxdSetSensorRegister( 0xd0, 0xab);
	    vxdSetSensorRegister( 0xd1, 0xc5);
	    
	    vxdSetSensorRegister( 0xd8, 0x3c);
	    vxdSetSensorRegister( 0xd9, 0x7a);
	    vxdSetSensorRegister( 0xda, 0x12);
	    vxdSetSensorRegister( 0xdb, 0x50);
	    
	    vxdSetSensorRegister( 0xe3, 0x60);
	    vxdSetSensorRegister( 0xe4, 0x78);
	    
	    
		// Page 1
		vxdSetSensorRegister( 0xfe, 0x01);
		vxdSetSensorRegister( 0xe3, 0x01);
		
		vxdSetSensorRegister( 0xe6, 0x10);
		
		vxdSetSensorRegister( 0x80, 0x50);
		
	    
	    vxdSetSensorRegister( 0x88, 0x23);
	    
	    vxdSetSensorRegister( 0x92, 0x02);
	    vxdSetSensorRegister( 0x94, 0x03);
	    vxdSetSensorRegister( 0x95, 0x02);
	    vxdSetSensorRegister( 0x96, 0xd0);
	    vxdSetSensorRegister( 0x97, 0x05);
	    vxdSetSensorRegister( 0x98, 0x00);
	    
	    vxdSetSensorRegister( 0x40, 0x22);
	    vxdSetSensorRegister( 0x43, 0x03);
	    vxdSetSensorRegister( 0x4f, 0x00);
	    vxdSetSensorRegister( 0x60, 0x00);
	    vxdSetSensorRegister( 0x61, 0x80);
	    vxdSetSensorRegister( 0xb0, 0x48);
	    vxdSetSensorRegister( 0xb6, 0x00);
	    
	    // Page 2
	    
	    vxdSetSensorRegister( 0xfe, 0x02);
	    vxdSetSensorRegister( 0x01, 0x00);
	    vxdSetSensorRegister( 0x02, 0x01);
	    vxdSetSensorRegister( 0x03, 0x02);
	    vxdSetSensorRegister( 0x04, 0x03);
	    vxdSetSensorRegister( 0x05, 0x04);
	    vxdSetSensorRegister( 0x06, 0x05);
	    vxdSetSensorRegister( 0x07, 0x06);
	    vxdSetSensorRegister( 0x08, 0x0e);
	    vxdSetSensorRegister( 0x09, 0x16);
	    vxdSetSensorRegister( 0x0a, 0x1e);
	    vxdSetSensorRegister( 0x0b, 0x36);
	    vxdSetSensorRegister( 0x0c, 0x3e);
	    vxdSetSensorRegister( 0x0d, 0x56);
	    vxdSetSensorRegister( 0xb3, 0x11);
	    vxdSetSensorRegister( 0xb4, 0x22);
	    vxdSetSensorRegister( 0xb5, 0x54);
	    vxdSetSensorRegister( 0xb6, 0xb8);
	    vxdSetSensorRegister( 0xb7, 0x60);
	    vxdSetSensorRegister( 0xba, 0xc0);
	    vxdSetSensorRegister( 0xc0, 0x20);
	    vxdSetSensorRegister( 0xc1, 0x2d);
	    vxdSetSensorRegister( 0xc2, 0x40);
	    vxdSetSensorRegister( 0xc3, 0x5b);
	    vxdSetSensorRegister( 0xc4, 0x80);
	    vxdSetSensorRegister( 0xc5, 0xb5);
	    vxdSetSensorRegister( 0xc6, 0x00);
	    vxdSetSensorRegister( 0xc7, 0x6a);
	    vxdSetSensorRegister( 0xc9, 0xd4);
	    vxdSetSensorRegister( 0xcb, 0xa8);
	    vxdSetSensorRegister( 0xcd, 0x50);
	    vxdSetSensorRegister( 0xcf, 0xa1);
	    vxdSetSensorRegister( 0x58, 0x00);
	    vxdSetSensorRegister( 0x5a, 0x04);
	    
	    // Page 4
	    
	    vxdSetSensorRegister( 0xfe, 0x04);
	    vxdSetSensorRegister( 0x81, 0x8a);
	    
	    // Page 3
	    
	    vxdSetSensorRegister(0xFE, 0x03);
	    vxdSetSensorRegister(0x10, 0x11);
	    vxdSetSensorRegister(0x15, 0x0);
    	vxdSetSensorRegister(0x40, 0x01);

	    vxdSetSensorRegister(0Xf2, 0x0f);
	    SGLog.d(TAG, "vxdInitSensorReg() before SetFrameWindowPos");
	    SetFrameWindowPos( 0, 0, GC1034_FRAME_WIDTH, GC1034_FRAME_HEIGHT);
	    
		
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
		
	}
	/**
	 * Sends a vendor out request 0x22 with the I2C device ID as value, the register address as
	 * index and one payload byte. The result replaces m_ErrorCode, so the earlier value 2 stays
	 * only if the call throws. m_i2cParams must be non-null.
	 */
	private long vxdSetSensorRegister(int regAddr, int regValue)
	{
		m_ErrorCode = 2;
		byte[] devData = new byte[4];
		devData[0] = (byte) regValue;
		
		m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(64, 0x22, m_i2cParams.nDeviceId, regAddr, devData, 1);
		return m_ErrorCode;
	}

	/**
	 * Vendor out request 0x14 with no data; any nonzero result maps to 2.
	 */
	private long vxdResetCMOSImager()
	{
		long ret =  getSGUsbInterface().fduUSBControlMessage(64, 0x14, 0, 0, null, 0);
		if(ret != 0)
			return 2;
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}

	/**
	 * The direction chooses either a vendor out request 8 or a vendor in request 9 at index
	 * 0x1C24; the data moves through intgTime in both cases.
	 */
	private long vxdWriteIntgTime(byte[] intgTime, int nArraySize, boolean bWriteDir)
	{
		int bmRequestType;
		int bRequest;
		if(bWriteDir)
		{
			bmRequestType = 64;
			bRequest = 8;
		}
		else
		{
			bmRequestType = 192;
			bRequest = 9;
		}
		m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(bmRequestType, bRequest, 0, 0x1C24, intgTime, nArraySize);
		return m_ErrorCode;
		
	}

	private long vxdReadIntgTime(byte[] intgTime, int nArraySize)
	{
		return vxdWriteIntgTime(intgTime, nArraySize, false);
	}
	
	/**
	 * Writes the whole array to a file with the given name under the shared Download folder; any
	 * exception ends the write without being reported.
	 */
	private void DumpFile2(String filename, byte[] array){
		File file = null;
		FileOutputStream fos = null;
		try {
			file = new File("/sdcard/Download/" + filename);
			file.createNewFile();
			fos = new FileOutputStream(file);
			fos.write(array, 0, array.length);
			fos.close();
		}catch(Exception e){
		}
	}
	/**
	 * The stream request comes first, then the length is rounded up to a multiple of 512. 614400
	 * stays 614400, while 83160 becomes 83671 - 215 = 83456. Stop is always sent after the read,
	 * and a failed stop takes precedence over the read status.
	 */
	private long vxdReadData(byte[] ImageBuf, long ulImageSize, boolean bDumpFrame)
	{
		long status;
		int dwTransferSize = 0;
		long ulImageSizeTemp = ulImageSize;
		
		dwTransferSize = m_transferParams.dwTransferSize;
		if(ImageBuf == null)
		{
			return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
		}
		
		status = vxdStartSendingImage(bDumpFrame);
		if(status != SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			return status;
		}
		
		//round up to a multiple of 512 bytes
		ulImageSizeTemp += 511;
		ulImageSizeTemp -= (ulImageSizeTemp%512);
		long readStatus = vxdReadStream(ImageBuf, (int)ulImageSizeTemp, m_transferParams.dwTransferSize);
			
		status = vxdStopSendingImage();
		if( status!= SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			return status;
		}
		else
			return readStatus;
	}

	/**
	 * Request 3 starts a dumped frame and request 1 a normal one; any nonzero result maps to 2.
	 */
	protected long vxdStartSendingImage(boolean dumpFrame)
	{
		int bRequest = (dumpFrame)? 3:1;
		//send start image
		long ret =  getSGUsbInterface().fduUSBControlMessage(64, bRequest, 0, 0, null, 0);
		if(ret != 0)
			return 2;
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}
	
	/**
	 * Reads in chunks of dwTransferSize, shrinking the last chunk to what is left. For 83456 bytes
	 * at 0x8000 that is 32768, 32768 and 17920. Bytes copied follow the count returned, and a
	 * negative count gives 53.
	 */
	private long vxdReadStream(byte[] pBuffer, int ulImageSize, int dwTransferSize)
	{
		byte[] pBulkTransferBuffer = new byte[dwTransferSize];
		long ret;
		int ulStartPosition = 0;
		while(ulImageSize > 0)
		{
			if(ulImageSize < dwTransferSize)
			{
				dwTransferSize = ulImageSize;
			}
			//read data
			ret = getSGUsbInterface().fduUSBBulkRead(dwTransferSize, pBulkTransferBuffer);
			if(ret < 0)
				return 53;
			else
			{
				//copy data to pBuffer
				for(int i = 0; i < ret; i++)
				{
					pBuffer[i + ulStartPosition] = pBulkTransferBuffer[i];
				}
				
				ulImageSize -= ret;
				ulStartPosition += ret;
			}
		}
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}

	/**
	 * Reads four bytes with vendor in request 0x16. A first byte of 0 sets the state to true and 1
	 * sets it to false; any other value leaves pSignalState unchanged.
	 */
	private long vxdCheckLiveFinger(boolean[] pSignalState)
	{
		byte[] detected = new byte[4];
		m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(192, 0x16, 0, 0, detected, 4);
		if(detected[0] == 0)
			pSignalState[0] = true;
		else if(detected[0] == 1)
			pSignalState[0] = false;
		
		return m_ErrorCode;			 
	}
	
	private long vxdSetGainValue(int nGain)
	{
		return vxdSetGainValue(nGain, true);
	}
	
	/**
	 * Only the low 8 bits of the gain are written. The & 0xFF turns the byte (byte)0xFE back into
	 * register 254 instead of -2. The status of the 0x32 write is replaced by the loop's status.
	 */
	private long vxdSetGainValue(int nGain, boolean bGainByHost)
	{
		long ret = SGFDxErrorCode.SGFDX_ERROR_NONE;
		byte gain = (byte) (nGain & 0xff);
		ret = vxdSetSensorRegister(0x32, gain);	
		byte[][] imageRegister = {{(byte)0xFE, 0x01},
								 {(byte)0xB0, gain}};
		
		
		int nRegLength = 2;
		// The loop writes each page/register row of imageRegister. The 0x32
		// write before it always runs.
		int nArrayLength = imageRegister.length;
		for(int i = 0; i < nArrayLength; i++)
		{
			ret = vxdSetSensorRegister(imageRegister[i][0] & 0xFF, imageRegister[i][1]);
			if(ret != SGFDxErrorCode.SGFDX_ERROR_NONE)
				break;
		}
		return ret;		
	}

	/**
	 * Without a reset request, firmware 0x2203 or later goes through vxdSetExposureByCommand; all
	 * other cases write the two exposure registers here. The value keeps 16 bits: 0x1234 is
	 * written as 0x12, then 0x34. The low byte is written only if the high byte succeeded.
	 */
	private long vxdSetExposure(long dwExposure, boolean bResetControls)
	{
		long ret = SGFDxErrorCode.SGFDX_ERROR_NONE;
		if(!bResetControls && (m_deviceIdInfo.dwFwVersion >= 0x2203))
			return vxdSetExposureByCommand(dwExposure);
		
		byte byteExposureHigh = (byte) ((dwExposure & 0xFFFF) >> 8);
		byte byteExposureLow  = (byte) (dwExposure & 0xFF);
		
		ret =  vxdSetSensorRegister(I2C_EXPO_H, byteExposureHigh);
		if(ret == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			ret = vxdSetSensorRegister(I2C_EXPO_L, byteExposureLow);
		}		
		return ret;
	}
	
	/**
	 * Writes the same two exposure registers as vxdSetExposure, high byte first, and stops after a
	 * failed high-byte write.
	 */
	@Override
	protected long vxdSetExposureByCommand(long dwExposure)
	{
		byte byteExposureHigh = (byte) ((dwExposure & 0xFFFF) >> 8);
		byte byteExposureLow  = (byte) (dwExposure & 0xFF);
		
		long ret;
		ret =  vxdSetSensorRegister(I2C_EXPO_H, byteExposureHigh);
		if(ret == SGFDxErrorCode.SGFDX_ERROR_NONE)
		{
			ret = vxdSetSensorRegister(I2C_EXPO_L, byteExposureLow);
		}		
		return ret;
	}

	/**
	 * Vendor out request 5 with value 1; any nonzero result maps to 51.
	 */
	public long vxdDumpFrame()
	{
		long ret =  getSGUsbInterface().fduUSBControlMessage(64, 5, 0x01, 0, null, 0);
		if(ret != 0)
			return 51;
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}

	@Override
	public long WriteFWData(byte[] buffer, int dataLength, boolean writeDir)
	{
		return vxdWriteFWData(0, buffer, dataLength, writeDir);
	}

	@Override
	public long WriteFWData(int address, byte[] buffer, int dataLength, boolean writeDir)
	{
		return vxdWriteFWData(address, buffer, dataLength, writeDir);
	}
	
	/**
	 * Moves data in chunks of up to 0x1000 bytes, starting at nStartAddress + 0x2000 and advancing
	 * by the chunk size. From start 0, 0x2500 bytes go as 0x1000 at 0x2000, 0x1000 at 0x3000 and
	 * 0x500 at 0x4000. Each chunk is copied back into pnData, which is how reads return data. A
	 * failed chunk stops the transfer with 51.
	 */
	public long vxdWriteFWData(int nStartAddress, byte[] pnData, int nDataLength, boolean bWriteDir)
	{
		int nTempDataLength=0, nFlag=0, fwBufTmp=0;
		byte[] fwBuf;
	
		while(nFlag != 1)
		{
			int bmRequestType;
		 	if(bWriteDir)
		 		bmRequestType = 64;
		 	else
		 		bmRequestType = 192;
		 	
		 	int value = nStartAddress + SEEPROM_ADDR_FIRMWARE_DATA + fwBufTmp;
		 	if(nDataLength > MAX_ONETIME_CONTROL_DATA_LENGTH)
		 	{
		 		nTempDataLength = MAX_ONETIME_CONTROL_DATA_LENGTH;
		 		nDataLength -= MAX_ONETIME_CONTROL_DATA_LENGTH;
		 	}
		 	else
		 	{
				nTempDataLength = nDataLength;
				nFlag = 1;
			}
		 	fwBuf = new byte[nTempDataLength];
		 	
		 	if(bWriteDir)
		 	{
		 		for(int i = 0; i < nTempDataLength; i++)
		 		{
					fwBuf[i] = pnData[fwBufTmp + i];
		 		}
		 	}
		 	
		 	m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(bmRequestType, 8, 0, value, fwBuf, nTempDataLength);
	        if(m_ErrorCode != 0)
	        	return 51;
	        
	        
	        for(int i = 0; i < nTempDataLength; i++)
	 		{
				pnData[fwBufTmp + i]= fwBuf[i];
	 		}
	        fwBufTmp += nTempDataLength;
		}	
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}

	

	
	/**
	 * Transfers four bytes at index 0x1C00, with a vendor out request 8 to write or a vendor in
	 * request 9 to read; any nonzero result maps to 51.
	 */
	public long vxdWriteLedData(byte[] pData, boolean bWriteDir)
	{
		int bmRequestType;
		int bRequest;
		if(bWriteDir)
		{
			bmRequestType = 64;
			bRequest = 8;
		}
		else
		{
			bmRequestType = 192;
			bRequest = 9;
		}
		long ret = getSGUsbInterface().fduUSBControlMessage(bmRequestType, bRequest, 0, 0x1C00, pData, 4);
		if(ret != 0)
			return 51;
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}	
	
	private class I2C_PARAMS
	{
		/**i2c device address*/
		int nDeviceId;
	}
	
	
	
	private class TRANSFER_PARAMS
	{
		/**bulk transfer size*/
    	int dwTransferSize;
	}
	
	/**
	 * Holds the capture settings and geometry together with the buffers sized from them; frame
	 * values describe the raw sensor read and image values the processed output.
	 */
	private class FP_IMAGE_INFO
    {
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
		
		byte[] imageBuffer;
		byte[] frameBuffer;
		byte[] backgroundImage;
    }
	
	/**
	 * Holds the USB IDs and firmware version recorded in openDevice. The firmware version selects
	 * the exposure write path and the fixed capture time.
	 */
	private class DEVICE_ID_INFO
	{
		byte[] szSerialNum = new byte[16];
		long dwVid;
		long dwPid;
		long dwFwVersion;
		int nInstance;
	}
}
