/*
 * Drives a USB fingerprint camera by sending vendor control requests, bulk-reading raw frames and
 * writing CMOS sensor registers one byte at a time over I2C requests. The constructor creates the
 * native handle and default geometry. openDevice then runs initDevice, which chains register
 * setup, device info, firmware data, native init, frame window, table building and smart-capture
 * creation, stopping at the first nonzero code. Captures read a frame into m_imageInfo.frameBuffer
 * through a start, bulk-read and stop sequence, mirror it left to right, and then copy it or
 * resize it natively. The brightness and gain tables filled during initDevice feed setExposureEx,
 * and close tears everything down.
 */
package ValdaTor.Driver;

import android.os.Build;

import com.melrizo.alcorlinkfingerprint.CameraFinder;
import com.melrizo.alcorlinkfingerprint.CameraHelper;
import com.melrizo.camera.AlCameraDevice;
import com.melrizo.camera.AlFrame;

import java.io.File;
import java.io.FileOutputStream;

public class Fdu07aISensor extends ISensor
{
	private static final String TAG = "ValdaTor.Driver.Fdu07ISensor";

	/**
	 * Holds whatever jniIsensor_Create returned when the constructor called Open.
	 */
	public long jniLoadStatus;

	/**
	 * Upper bound per control transfer in vxdWriteFWData; larger firmware blocks are split into
	 * chunks of this size.
	 */
	private static final int MAX_ONETIME_CONTROL_DATA_LENGTH = 4096;

	//
	// Definition of I2C devices & register addresses
	//
	private static final int I2C_ADDRMODE_BYTE = 0;
	private static final int I2C_ADDRMODE_WORD = 1;

	/**
	 * Sent as the wValue of every register write through m_i2cParams.nDeviceId.
	 */
	private static final int I2C_DEVID_SENSOR = 55;
	private static final int GC1034_I2C_DEVID_SENSOR = 55;

	/**
	 * Base EEPROM address; vxdWriteFWData adds the caller's running offset to it for each chunk's
	 * wIndex.
	 */
	private static final int SEEPROM_ADDR_FIRMWARE_DATA = 0x2000;

	/**
	 * SetGainTable spreads the gain range between MIN_GAIN and this value over MAX_GAIN_TABLE
	 * steps.
	 */
	private static final int MAX_GAIN = 0x3C;
	private static final int MIN_GAIN = 0x00;

	private static final int MAX_GAIN_8 = 0x46;

	/**
	 * Also the brightness threshold in initBrightness, below which entry 50 of the brightness
	 * table is used.
	 */
	private static final int MAX_GAIN_TABLE = 50;		// 50 steps of a gain table
	private static final int NUM_INTGTIME = 20;

	private static final int DEFAULT_BRIGHTNESS = 50;
	private static final int DEFAULT_CONTRAST = 0;
	private static final int DEFAULT_GAIN = 0;
	/**
	 * Brightness runs from 0 to 100 inclusive, so the brightness tables hold 101 entries.
	 */
	private static final int MAX_BRIGHTNESS = 100;

	private static final int SN_LEN = 15;
	private static final int MAX_DEVS	=	10;

	private static final int SRC_WIDTH = 1280;
	private static final int SRC_HEIGHT = 720;

	private static final int U10_IMAGE_WIDTH = 252;
	private static final int U10_IMAGE_HEIGHT = 330;

	private static final int U10_BACKGROUND_IMAGE_HEIGHT = 126;

	private static final int MAX_GET_IMAGE_EX_WIDTH = 1280;
	private static final int MAX_GET_IMAGE_EX_HEIGHT = 1024;

	//
	//	Definition of register address of I2C device
	//

	private static final int I2C_EXPO_H = 0x30;
	private static final int I2C_EXPO_L = 0x31;

	private static final int GA_HDS_H = 0x41;
	private static final int GA_HDS_L = 0x42;
	private static final int GA_HDW_H = 0x43;
	private static final int GA_HDW_L = 0x44;

	private static final int GA_VDS_H = 0x45;
	private static final int GA_VDS_L = 0x46;

	private static final int GA_VDH_H = 0x47;
	private static final int GA_VDH_L = 0x48;

	/**
	 * Defaults given to m_imageInfo by the constructor; SetFrameWindow later replaces the frame
	 * values with the firmware window.
	 */
	private static final int GC1034_FRAME_WIDTH = 1280;
	private static final int GC1034_FRAME_HEIGHT = 480;
	private static final int GC1034_IMAGE_WIDTH = 252;
	private static final int GC1034_IMAGE_HEIGHT = 330;
	private static final int GC1034_START_X = 0;
	private static final int GC1034_START_Y = 0;

	/**
	 * The 32K and 16K sizes are bulk-read chunk sizes, picked by Android version in initMembers
	 * and the constructor.
	 */
	private static final int GC1034_ARRAY_SIZE = 76800;
	private static final int GC1034_ARRAY_SIZE_32K = 32768;
	private static final int GC1034_ARRAY_SIZE_16K = 16384;

	//
	//	Definition of register address of H/W
	//
	private static final int GC1034_MAX_IMAGE_WIDTH = 1280;
	private static final int GC1034_MAX_IMAGE_HEIGHT = 480;

	/**
	 * nInstance is set to -1 in initMembers; openDevice fills the firmware version, vendor id and
	 * product id, and dwFwVersion later selects paths in SetBrightnessTable and vxdSetExposure.
	 */
	private class DEVICE_ID_INFO
	{
		int	nInstance;		// Device Instance : 0; 1st instance, 1; 2nd instance, etc
		byte	szSerialNum[] = new byte[16];	// Device Serial Number

		long	dwVid;			// Vid
		long	dwPid;			// Pid
		long	dwFwVersion;	// Firmware version
	}

	/**
	 * Frame fields describe the raw sensor window read over USB, and image fields describe the
	 * output produced by jniDoModify; setImageInfo sizes all three buffers from these widths and
	 * heights.
	 */
	private class FP_IMAGE_INFO
	{
		int nYFix;
		long dwDPI;
		int dwContrast;
		int dwBrightness;
		long dwExposure;
		int dwGain;

		long dwFrameX;		// Frame x offset
		long dwFrameY;		// Frame y offset
		int dwFrameSize;		// Frame width X Frame height
		int dwFrameWidth;	// Frame width
		int dwFrameHeight;	// Frame height

		int dwImageSize;	// Image width X Image Height
		int dwImageWidth;	// Image Width
		int dwImageHeight;	// Image Height

		int nBackgroundImageMean;
		int nExposureSaturated;

		byte[] 	imageBuffer;
		byte[]	backgroundImage;

		byte[] 	frameBuffer;
	}

	private class I2C_PARAMS
	{
		int	nDeviceId;
	}

	/**
	 * dwTransferSize caps each bulk read in vxdReadStream.
	 */
	private class TRANSFER_PARAMS
	{
		int dwTransferSize;
	}

	/**
	 * Shared by nearly every method; close sets it to null, so the object cannot capture again
	 * afterwards.
	 */
	private FP_IMAGE_INFO m_imageInfo;		// Current Image Information

	private DEVICE_ID_INFO m_deviceIdInfo;
	I2C_PARAMS m_i2cParams;
	private int	m_nDeviceModel;
	private int	m_nCmosType;

	/**
	 * Indexed by brightness 0 to 100 and filled by SetBrightnessTable from the native brightness
	 * range; setExposureEx scans only entries 0 to 49.
	 */
	private int	m_dwBrightnesses[];					// Brightness/Exposure table of current target
	/**
	 * Duration of one timed frame read in milliseconds, or 60 for some firmware, and handed to the
	 * smart-capture details.
	 */
	private long	m_dwSpeedOfCapture; 			// 1/1000 sec.
	private boolean	m_bIsFinger;
	private boolean	m_bModifyImage;

	/**
	 * Besides capture, getTimeOfCapture uses it to decide whether a timing frame must be read
	 * again.
	 */
	private FakeDetectFdu07 m_pFakeDetector;							// Detect fake fingerprint

	private int	m_nFakeDetectionLevel;
	private boolean	m_bUseSmartCapture;

	DeviceInfoParam m_deviceInfo2;
	byte m_byBackLedValues[];
	private boolean	m_bTurnOnIRLed;
	private CameraFinder mFinder = null;
	private CameraHelper mCameraH = null;

	private boolean m_bGainControl;

	private boolean m_bSharpness;

	private boolean m_bBlendImage;

	/**
	 * Fifty gain values in descending order, built by SetGainTable and picked by index in
	 * setExposureEx.
	 */
	byte m_byGains[];
	private byte m_nMinGain;
	private byte m_nMaxGain;

	TRANSFER_PARAMS m_transferParams;

	SmartCapture3Fdu07.SMART_CAPTURE3_DETAIL m_pSc3Details;		// SmartCapture parameters for JNI layer

	private SmartCapture3Fdu07 m_pSmartCapture3;								// Integrated class for get live image

	/**
	 * Created by ReadFirmwareData during initDevice; setExposureEx and SetBrightnessTable
	 * dereference it, so they need initDevice to have run first.
	 */
	Fdu07FwData m_pFwData;									// FW data from EEPROM

	private static final int FU10_BACKGROUND_IMAGE_WIDTH = 0x6E;

	private AlCameraDevice mDev;
	private AlFrame mImageBuffer;

	// Load the library at the starting of the class
	static
	{
		// Loads the native library before any native method of the class can be called.
		System.loadLibrary("jnisgfdu07");
	}

	public Fdu07aISensor()
	{
		// The native handle is created before initMembers, and initMembers must run before
		// setImageInfo because it allocates m_imageInfo.
		jniLoadStatus = Open();
		initMembers();

		// Both values are passed to the native brightness functions and to the fake detector;
		// m_nCmosType overrides the 0 set in initMembers.
		m_nDeviceModel = 8;
		m_nCmosType = 6;

		m_i2cParams = new I2C_PARAMS();
		m_i2cParams.nDeviceId = I2C_DEVID_SENSOR;

		m_transferParams = new TRANSFER_PARAMS();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			m_transferParams.dwTransferSize = GC1034_ARRAY_SIZE_32K;
		else
			m_transferParams.dwTransferSize = GC1034_ARRAY_SIZE_16K;

		FP_IMAGE_INFO tmpImageInfo = new FP_IMAGE_INFO();
		tmpImageInfo.dwBrightness = DEFAULT_BRIGHTNESS;						// 50
		tmpImageInfo.dwContrast = DEFAULT_CONTRAST;							// 0
		tmpImageInfo.dwGain = DEFAULT_GAIN;									// 0
		tmpImageInfo.dwDPI = 500;
		tmpImageInfo.frameBuffer = null;
		tmpImageInfo.imageBuffer = null;
		tmpImageInfo.dwFrameWidth = GC1034_FRAME_WIDTH;						// w/h of actual image
		tmpImageInfo.dwFrameHeight = GC1034_FRAME_HEIGHT;					//
		tmpImageInfo.dwImageWidth = GC1034_IMAGE_WIDTH;						// w/h of output image
		tmpImageInfo.dwImageHeight = GC1034_IMAGE_HEIGHT;					//
		// Copies the defaults and allocates buffers: the image and background buffers get 252*330
		// = 83160 bytes each, and the frame buffer 1280*480 = 614400 bytes.
		setImageInfo(tmpImageInfo);

		// Inherited flag, set for every instance of this sensor.
		m_UseSensor_LED = true;
	}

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
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	public long Open()
	{
		return jniIsensor_Create();
	}

	/**
	 * Resets every member to its start value; the tables are allocated here but filled only later,
	 * by CreateSmartCaptureObj.
	 */
	private void initMembers()
	{
		m_deviceIdInfo = new DEVICE_ID_INFO();
		m_deviceIdInfo.nInstance = -1;
		m_imageInfo = new FP_IMAGE_INFO();
		m_deviceInfo2 = new DeviceInfoParam();
		m_byBackLedValues = new byte[4];
		for (int i=0; i<4; i++)
			m_byBackLedValues[i] = 0;
		m_dwBrightnesses = new int[MAX_BRIGHTNESS+1];
		for (int i=0; i<=MAX_BRIGHTNESS; i++)
			m_dwBrightnesses[i] = 0;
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
		m_nMaxGain = (byte)MAX_GAIN;
		m_bSharpness = true;
		m_pSc3Details = null;
		m_transferParams = new TRANSFER_PARAMS();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			m_transferParams.dwTransferSize = GC1034_ARRAY_SIZE_32K;
		else
			m_transferParams.dwTransferSize = GC1034_ARRAY_SIZE_16K;
	}

	/**
	 * The smart-capture object is closed before the fake detector it was built with; System.gc
	 * only requests collection.
	 */
	private void releaseMembers()
	{
		m_deviceIdInfo = null;
		m_imageInfo = null;
		m_deviceInfo2 = null;
		m_byBackLedValues = null;
		m_dwBrightnesses = null;
		m_byGains = null;

		if (m_pSmartCapture3 != null)
			m_pSmartCapture3.close();
		m_pSmartCapture3 = null;

		if (m_pFakeDetector != null)
			m_pFakeDetector.close();
		m_pFakeDetector = null;

		m_transferParams = null;
		System.gc();
	}

	/**
	 * Writes gain register 0x32 and records the gain only when the write succeeds; the method
	 * returns 0 either way.
	 */
	public long setGainValueEx(int dwGain)
	{
		long dwErr = 0;

		dwErr = vxdSetGainValue(dwGain);
		if (dwErr == 0)
		{
			m_imageInfo.dwGain = dwGain;
		}

		return (0);
	}

	@Override
	public long setExposureEx(long dwExposure, long dwTimeOut)
	{
		long dwErr = 0;
		long dwTmpExposure = dwExposure;
		byte btInputGain;

		if (m_bGainControl)
		{
			// Support gain control functionality.
			// Check if this exposure is bigger than max exposure what corresponding gain value is MIN_GAIN.
			btInputGain = m_nMinGain;
			Fdu07FwData.FW_DATA pFwData = m_pFwData.GetFwData();
			if(dwExposure > pFwData.exposure_time)
			{
				// Calculate the appropriate gain for additional exposure time
				boolean bFound = false;
				dwTmpExposure = pFwData.exposure_time;

				for(int nIndex=0; bFound == false && nIndex<MAX_GAIN_TABLE; nIndex++)
				{
					// The calculated exposure time is bigger than brightness table.
					if(dwExposure >= m_dwBrightnesses[nIndex])
					{
						btInputGain = m_byGains[nIndex];
						bFound = true;
					}
				}
			}

			dwErr = setGainValueEx((int)btInputGain);
		}
		else
		{
			dwErr = 0;
		}
		
		if (dwErr == 0)
		{
			dwErr = setIntegrationTime(dwTmpExposure);
		}

		if (dwErr == 0)
		{
			m_imageInfo.dwExposure = dwExposure;
			dwErr = jniSetExposure(dwExposure, dwTimeOut);
		}
		return (dwErr);
	}

	/**
	 * Fills the four-byte back-LED array from the device through GetBackLedValueEEPROM.
	 */
	private long InitBackLedValue()
	{
		return (GetBackLedValueEEPROM(m_byBackLedValues));
	}

	/**
	 * The step is (60 - 0) / 50 = 1.2, and values are filled from the end backwards and truncated
	 * by the byte cast: i = 0 puts 1 at index 49 and i = 49 puts 60 at index 0, so index 0 holds
	 * the highest gain.
	 */
	private void SetGainTable()
	{
		float fGainStep = ((float) m_nMaxGain - (float)m_nMinGain) / (float)MAX_GAIN_TABLE;
		float fCalcGain;
		for (int i=0; i<MAX_GAIN_TABLE; i++)
		{
			fCalcGain = m_nMinGain + fGainStep*(i+1);
			m_byGains[MAX_GAIN_TABLE-i-1] = (byte)fCalcGain;
		}
	}

	public long SetFakeDetectionLevel(int dwLevel)
	{
		// Only values above 9 are clamped; negative levels are stored as given.
		m_nFakeDetectionLevel = (dwLevel > 9) ? 9 : dwLevel;
		return (0);
	}

	/**
	 * Writes a fixed register sequence to the sensor. Each write to 0xfe selects the page for the
	 * writes that follow it, so the order of the steps must be kept. The write results are not
	 * checked and the method returns 0. It finishes by setting the full 1280x480 window.
	 */
	private long vxdInitSensorReg()
	{
		long dwErr = 0;

		SGLog.d(TAG, "vxdInitSensorReg()");

		vxdSetSensorRegister(0xf2, 0x00);
		vxdSetSensorRegister(0xf6, 0x00);

		vxdSetSensorRegister(0xfc, 0x04);
		vxdSetSensorRegister(0xf7, 0x01);
		vxdSetSensorRegister(0xf8, 0x05);
		vxdSetSensorRegister(0xf9, 0x00);
		vxdSetSensorRegister(0xfa, 0x80);
		vxdSetSensorRegister(0xfc, 0x0e);

		vxdSetSensorRegister(0xfe, 0x00); // page 0

		vxdSetSensorRegister(0x03, 0x05);
		vxdSetSensorRegister(0x04, 0x34);

		vxdSetSensorRegister(0x0d, 0x02);
		vxdSetSensorRegister(0x0e, 0xd4);

		vxdSetSensorRegister(0x0f, 0x05);
		vxdSetSensorRegister(0x10, 0x08);

		vxdSetSensorRegister(0x18, 0x02);
		vxdSetSensorRegister(0x19, 0x08);

		vxdSetSensorRegister(0x1e, 0x50);

		vxdSetSensorRegister(0x1f, 0x80);

		vxdSetSensorRegister(0x21, 0x30);
		vxdSetSensorRegister(0x23, 0xf8);

		vxdSetSensorRegister(0x25, 0x10);

		vxdSetSensorRegister(0x28, 0x20);

		vxdSetSensorRegister(0x3c, 0x10);
		vxdSetSensorRegister(0x3d, 0x0e);

		vxdSetSensorRegister(0xcc, 0x8e);
		vxdSetSensorRegister(0xcd, 0x98);
		vxdSetSensorRegister(0xcf, 0x70);
		vxdSetSensorRegister(0xd0, 0xab);
		vxdSetSensorRegister(0xd1, 0xc5);

		vxdSetSensorRegister(0xd8, 0x3c);
		vxdSetSensorRegister(0xd9, 0x7a);
		vxdSetSensorRegister(0xda, 0x12);
		vxdSetSensorRegister(0xdb, 0x50);

		vxdSetSensorRegister(0xe3, 0x60);
		vxdSetSensorRegister(0xe4, 0x78);

		vxdSetSensorRegister(0xfe, 0x01); // page 1
		vxdSetSensorRegister(0xe3, 0x01);
		vxdSetSensorRegister(0xe6, 0x10);

		vxdSetSensorRegister(0x80, 0x50);
		vxdSetSensorRegister(0x88, 0x23);
		vxdSetSensorRegister(0x92, 0x02);
		vxdSetSensorRegister(0x94, 0x03);

		vxdSetSensorRegister(0x95, 0x02);
		vxdSetSensorRegister(0x96, 0xd0);
		vxdSetSensorRegister(0x97, 0x05);
		vxdSetSensorRegister(0x98, 0x00);

		vxdSetSensorRegister(0x40, 0x22);
		vxdSetSensorRegister(0x43, 0x03);
		vxdSetSensorRegister(0x4f, 0x00);
		vxdSetSensorRegister(0x60, 0x00);
		vxdSetSensorRegister(0x61, 0x80);
		vxdSetSensorRegister(0xb0, 0x48);
		vxdSetSensorRegister(0xb6, 0x00);

		vxdSetSensorRegister(0xfe, 0x02); // page 2
		vxdSetSensorRegister(0x01, 0x00);
		vxdSetSensorRegister(0x02, 0x01);
		vxdSetSensorRegister(0x03, 0x02);
		vxdSetSensorRegister(0x04, 0x03);
		vxdSetSensorRegister(0x05, 0x04);
		vxdSetSensorRegister(0x06, 0x05);
		vxdSetSensorRegister(0x07, 0x06);
		vxdSetSensorRegister(0x08, 0x0e);
		vxdSetSensorRegister(0x09, 0x16);
		vxdSetSensorRegister(0x0a, 0x1e);
		vxdSetSensorRegister(0x0b, 0x36);
		vxdSetSensorRegister(0x0c, 0x3e);
		vxdSetSensorRegister(0x0d, 0x56);

		vxdSetSensorRegister(0xb3, 0x11);
		vxdSetSensorRegister(0xb4, 0x22);
		vxdSetSensorRegister(0xb5, 0x54);

		vxdSetSensorRegister(0xb6, 0xb8);
		vxdSetSensorRegister(0xb7, 0x60);

		vxdSetSensorRegister(0xba, 0xc0);

		vxdSetSensorRegister(0xc0, 0x20);
		vxdSetSensorRegister(0xc1, 0x2d);
		vxdSetSensorRegister(0xc2, 0x40);
		vxdSetSensorRegister(0xc3, 0x5b);
		vxdSetSensorRegister(0xc4, 0x80);
		vxdSetSensorRegister(0xc5, 0xb5);
		vxdSetSensorRegister(0xc6, 0x00);
		vxdSetSensorRegister(0xc7, 0x6a);

		vxdSetSensorRegister(0xc9, 0xd4);
		vxdSetSensorRegister(0xcb, 0xa8);
		vxdSetSensorRegister(0xcd, 0x50);
		vxdSetSensorRegister(0xcf, 0xa1);

		vxdSetSensorRegister(0x58, 0x00);
		vxdSetSensorRegister(0x5a, 0x04);

		vxdSetSensorRegister(0xfe, 0x04); // page 4
		vxdSetSensorRegister(0x81, 0x8a);

		vxdSetSensorRegister(0xfe, 0x03); // page 3

		vxdSetSensorRegister(0x10, 0x11);
		vxdSetSensorRegister(0x15, 0x00);

		vxdSetSensorRegister(0x40, 0x01);

		vxdSetSensorRegister(0xf2, 0x0f);

		SGLog.d(TAG, "vxdInitSensorReg() before SetFrameWindowPos");

		// set window size
		SetFrameWindowPos(0, 0, GC1034_MAX_IMAGE_WIDTH, GC1034_MAX_IMAGE_HEIGHT);

		return (dwErr);
	}

	void RetrieveConfig()
	{
	}

	/**
	 * Returns 3 for null. Both sizes are recomputed from width times height, so the passed
	 * dwImageSize and dwFrameSize are overwritten, and fresh buffers are allocated on every call.
	 */
	private long setImageInfo(FP_IMAGE_INFO pImageInfo)
	{
		if (pImageInfo == null)
		{
			return (3);
		}

		m_imageInfo.nYFix = pImageInfo.nYFix;
		m_imageInfo.dwDPI = pImageInfo.dwDPI;
		m_imageInfo.dwContrast = pImageInfo.dwContrast;
		m_imageInfo.dwBrightness = pImageInfo.dwBrightness;
		m_imageInfo.dwExposure = pImageInfo.dwExposure;
		m_imageInfo.dwGain = pImageInfo.dwGain;

		m_imageInfo.dwFrameX = pImageInfo.dwFrameX;
		m_imageInfo.dwFrameY = pImageInfo.dwFrameY;
		m_imageInfo.dwFrameSize = pImageInfo.dwFrameSize;
		m_imageInfo.dwFrameWidth = pImageInfo.dwFrameWidth;
		m_imageInfo.dwFrameHeight = pImageInfo.dwFrameHeight;
		m_imageInfo.dwImageSize = pImageInfo.dwImageSize;
		m_imageInfo.dwImageWidth = pImageInfo.dwImageWidth;
		m_imageInfo.dwImageHeight = pImageInfo.dwImageHeight;
		m_imageInfo.nBackgroundImageMean = pImageInfo.nBackgroundImageMean;
		m_imageInfo.nExposureSaturated = pImageInfo.nExposureSaturated;
		m_imageInfo.dwImageSize = m_imageInfo.dwImageWidth * m_imageInfo.dwImageHeight;
		m_imageInfo.imageBuffer = new byte[m_imageInfo.dwImageSize];
		m_imageInfo.backgroundImage = new byte[m_imageInfo.dwImageSize];
		m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
		m_imageInfo.frameBuffer = new byte[m_imageInfo.dwFrameSize];

		return (0);
	}

	/**
	 * Drops only the three buffers, and does nothing to them when m_imageInfo is already null.
	 */
	private void clearImageInfo()
	{
		if (m_imageInfo != null)
		{
			m_imageInfo.backgroundImage = null;
			m_imageInfo.imageBuffer = null;
			m_imageInfo.frameBuffer = null;
		}
		System.gc();
	}

	/**
	 * Each step needs the ones before it. getDeviceInfo fills the serial number that
	 * ReadFirmwareData uses, the firmware data feeds jniInitDevice and the frame window, and
	 * CreateSmartCaptureObj builds the tables that initBrightness reads. The getDeviceInfo and
	 * ReadFirmwareData return codes are not checked.
	 */
	private long initDevice()
	{
		long dwErr = 0;

		dwErr = InitSensorReg();
		if (dwErr == 0)
		{
			getDeviceInfo(m_deviceInfo2);
		}

		if (dwErr == 0)
		{
			ReadFirmwareData();
			dwErr = jniInitDevice(m_pFwData.GetFwDataInternalBuffer(), m_imageInfo.nYFix, m_imageInfo.dwDPI, m_imageInfo.dwContrast,
					m_imageInfo.dwBrightness, m_imageInfo.dwExposure, m_imageInfo.dwGain, m_imageInfo.dwFrameX, m_imageInfo.dwFrameY,
					m_imageInfo.dwFrameSize, m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight,
					m_imageInfo.dwImageSize, m_imageInfo.dwImageWidth, m_imageInfo.dwImageHeight,
					m_imageInfo.nBackgroundImageMean, m_imageInfo.nExposureSaturated);

			if(dwErr == 0)
			{
				// Takes the frame window from the firmware data; InitDeviceEx later writes it to
				// the sensor.
				SetFrameWindow(m_pFwData.GetFwData());
				SetFeatures(m_pFwData.GetFwData());
			}
		}

		if (dwErr == 0)
		{
			dwErr = InitDeviceEx();
		}

		if (dwErr == 0)
		{
			dwErr = CreateSmartCaptureObj();
		}

		if (dwErr == 0)
		{
			RetrieveConfig();
		}

		if (dwErr == 0)
		{
			initBrightness();
		}

		return (dwErr);
	}

	/**
	 * Brightness below 50 uses the exposure at entry 50, and 50 or above uses its own entry, so
	 * both the default 50 and brightness 30 read entry 50. setBrightnessEx is passed false, so it
	 * does not store the brightness, and the register writes that follow repeat the exposure and
	 * gain directly. Returns 0.
	 */
	private long initBrightness()
	{
		long dwErr = 0;
		int dwBrightness = m_imageInfo.dwBrightness;
		long dwExposure = (dwBrightness < MAX_GAIN_TABLE) ? m_dwBrightnesses[MAX_GAIN_TABLE] : m_dwBrightnesses[dwBrightness];
		int dwGain = m_imageInfo.dwGain;
		boolean bOnlyRegister = true;

		setBrightnessEx(dwBrightness, false);
		setGainValueEx(dwGain);

		vxdSetExposure(dwExposure, bOnlyRegister);
		vxdSetGainValue(dwGain, bOnlyRegister);
		return (dwErr);
	}

	/**
	 * Reads the four LED bytes through request 9 into a five-byte temporary buffer, and copies
	 * them into byData, which must hold at least 4 bytes, only when the read succeeds.
	 */
	private long GetBackLedValueEEPROM(byte[] byData)
	{
		long dwErr = 0;
		byte[] temp = new byte[5];

		dwErr = vxdWriteLedData(temp, false);
		if (dwErr == 0)
		{
			for (int i=0; i<4; i++)
				byData[i] = temp[i];
		}
		return (dwErr);
	}

	/**
	 * bUpdate is a one-element out parameter required by Read; returns 0 on success and 2
	 * otherwise, leaving m_pFwData set in both cases.
	 */
	private long ReadFirmwareData()
	{
		m_pFwData = new Fdu07FwData(this, m_deviceInfo2.deviceSN);
		boolean [] bUpdate = {false};

		if (m_pFwData.Read(bUpdate))
		{
			return (0);
		}
		return (2);
	}

	/**
	 * Programs the native default exposure, then finds the capture speed. Firmware whose version
	 * has 0x3 in bits 12 to 15 uses a fixed 60, so 0x3105 gives 60, and any other firmware is
	 * timed by getTimeOfCapture. A firmware exposure limit above 2500 is replaced by 500. Returns
	 * 3 when the native range call fails, and stores the speed even on error.
	 */
	private long SetBrightnessTable(int dwModel, int dwCmosType)
	{
		long dwErr = 0;
		long[] dwSpeedOfCapture = new long[1];

		int[] brightnessRange = new int[MAX_BRIGHTNESS+1];

		dwErr = setIntegrationTimeEx(jniBrightnessUtilGetDefaultExposure(dwModel, dwCmosType));

		if(dwErr == 0)
		{
		    if ((m_deviceIdInfo.dwFwVersion & 0xf000) == 0x3000) {
                dwSpeedOfCapture[0] = 60;
            } else {
                dwErr = getTimeOfCapture(dwSpeedOfCapture);
            }
		}

		if(dwErr == 0)
		{
			short dwMaxCmosIntegrationTime = m_pFwData.GetFwData().exposure_time;
			dwMaxCmosIntegrationTime = (dwMaxCmosIntegrationTime > 2500) ? 500 : dwMaxCmosIntegrationTime;

			if(jniBrightnessUtilGetBrightnessRange(dwModel, dwCmosType, (int)dwSpeedOfCapture[0], dwMaxCmosIntegrationTime, brightnessRange) == false)
			{
				dwErr = 3;
			}
			else
			{
				for(int i=0; i<=MAX_BRIGHTNESS; i++)
				{
					m_dwBrightnesses[i] = brightnessRange[i];
				}
			}
		}
		m_dwSpeedOfCapture = dwSpeedOfCapture[0];
		return (dwErr);
	}

	/**
	 * Example: a 252x330 window gives dwFrameSize 83160.
	 */
	private void SetFrameWindow(Fdu07FwData.FW_DATA pFwData)
	{
		m_imageInfo.dwFrameX = pFwData.window.x;
		m_imageInfo.dwFrameY = pFwData.window.y;
		m_imageInfo.dwFrameWidth = pFwData.window.width;
		m_imageInfo.dwFrameHeight = pFwData.window.height;
		m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
	}

	private void SetFeatures(Fdu07FwData.FW_DATA pFwData)
	{
	}

	/**
	 * Writes the current frame window to the sensor through the mirrored position; returns 0.
	 */
	private long InitDeviceEx()
	{
		SetFrameWindowPos((int)(m_imageInfo.dwFrameX), (int)(m_imageInfo.dwFrameY), m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight);
		return (0);
	}

	/////////////////////////
	// Calling a JNI Method

	private native long jniIsensor_Create();
	private native long jniIsensor_Terminate();
	private native long jniInitDevice(byte[] fwData, int nYFix, long dwImageDpi, int nImageContrast, int dwImageBrightness, long dwImageExposure, int dwImageGain,
									  long dwRealImageX, long dwRealImageY, int dwRealImageSize, int dwRealImageWidth, int dwRealImageHeight,
									  int dwImageSize, int dwImageWidth, int dwImageHeight, int nMeanBackgroundImage, int nExposureSaturated);
	private native long jniDoModify(byte[] inputBuffer, byte[] outputBuffer);

	private native void BlcPixelCompensation(byte[] frameBuffer, int dwFrameWidth,
											 int dwFrameHeight, long dwFrameScanTime);
	private native void IprocUtilUnsharpMask(int width, int height, byte[] imageBuff);
	private native long jniBrightnessUtilGetDefaultExposure(int nSensor_Model, int dwCmosType);
	private native boolean jniBrightnessUtilGetBrightnessRange(int nSensor_Model, int dwCmosType, int lSpeedOfCapture, int dwMaxCmosIntegrationTime, int[] brightnessRange);
	private native long jniSetExposure(long dwTargetExposure, long dwPixelEnhanceParam);
	private native int IprocUtilCheckImageQuality2(int dwImageWidth, int dwImageHeight, byte[] imageBuffer);

	/**
	 * Fills the output mostly from m_imageInfo. FWVersion is set only when the descriptor read
	 * succeeds, deviceID is always 0, and the result is the serial-number read status.
	 */
	@Override
	public long getDeviceInfo(DeviceInfoParam deviceInfoParam)
	{
		deviceInfoParam.comPort = 957;
		deviceInfoParam.comSpeed = 0;
		deviceInfoParam.imageWidth = m_imageInfo.dwImageWidth;
		deviceInfoParam.imageHeight = m_imageInfo.dwImageHeight;
		deviceInfoParam.contrast = m_imageInfo.dwContrast;
		deviceInfoParam.brightness = m_imageInfo.dwBrightness;
		deviceInfoParam.gain = m_imageInfo.dwGain;
		deviceInfoParam.imageDPI = (int)(m_imageInfo.dwDPI);

		USBDeviceDescriptor udd = new USBDeviceDescriptor();
		long dwErr = getDeviceDescriptor(udd);
		if (dwErr == 0) {
			deviceInfoParam.FWVersion = udd.bcdDevice;
		}

		long lStatus = vxdReadSerialNum(deviceInfoParam.deviceSN);

		deviceInfoParam.deviceID = 0;

		return (lStatus);
	}

	private long setIntegrationTime(long dwTargetExposure)
	{
		return (setIntegrationTimeEx(dwTargetExposure));
	}

	private long setIntegrationTimeEx(long dwTargetExposure)
	{
		return (vxdSetExposureByCommand(dwTargetExposure));
	}

	/**
	 * The index must be within 0 to 100; no bounds check is made, so anything else throws.
	 */
	private long getIntegrationTime(int dwBrightness)
	{
		return (m_dwBrightnesses[dwBrightness]);
	}

	/**
	 * Dumps a frame, then times a full frame read in milliseconds. If the fake detector reports
	 * the frame as lined, the read is repeated once, so there are at most two tries, and the time
	 * of the last try is stored. Returns 3 for a null array, otherwise the last read's code.
	 */
	private long getTimeOfCapture(long[] pSpeedOfCapture)
	{
		if (pSpeedOfCapture == null)
		{
			return (3);
		}

		dumpFrame();

		long start = 0;
		long end = 0;
		int dwTry = 0;
		long dwErr = 0;
		// Read once more if the frame looks lined
		do {
			dwTry++;
			start = System.currentTimeMillis();
			dwErr = vxdReadData(m_imageInfo.frameBuffer, (long)m_imageInfo.dwFrameSize, false);
			end = System.currentTimeMillis();
			if(m_pFakeDetector != null)
			{
				if(!m_pFakeDetector.IsLinedImage(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, m_imageInfo.frameBuffer))
				{
					break;
				}
			}
			else
			{
				break;
			}
		} while (dwTry < 2);

		pSpeedOfCapture[0] = end - start;
		return (dwErr);
	}

	/**
	 * Records 61 as the error and returns it.
	 */
	private long notSupported()
	{
		m_ErrorCode = 61;
		return (m_ErrorCode);
	}

	@Override
	public long setBrightnessEx(int nValue, boolean bOnlyRegister)
	{
		// Passing -1 as the timeout makes setExposureEx hand -1 to jniSetExposure; the brightness
		// is stored only when bOnlyRegister is true and the exposure was set.
		long dwExposure = getIntegrationTime(nValue);
		long dwErr = setExposureEx(dwExposure, -1);

		if (dwErr == 0)
		{
			if (bOnlyRegister)
				m_imageInfo.dwBrightness = nValue;
		}

		return (dwErr);
	}

	/**
	 * Returns 3 for a null buffer and 52 for any read failure. Width, height and modified flag are
	 * written only to the out arrays that are non-null.
	 */
	@Override
	public long captureImage(byte[] buffer, boolean bModifyImage, boolean bPrintScreen, int[] nImageWidth, int[] nImageHeight, boolean[] bModified)
	{
		if (buffer == null)
		{
			return (3);
		}

		// frameBuffer is also the destination, so the copy step in ReadImage writes the frame onto
		// itself and the mirrored frame stays in frameBuffer.
		long dwErr = ReadImage(m_imageInfo.frameBuffer, bPrintScreen, false);
		if (dwErr != 0)
		{
			return (52);
		}

		int nWidth;
		int nHeight;
		if (bModifyImage)
		{
			//
			//	Convert the frame into the output image size.
			//
			nWidth = m_imageInfo.dwImageWidth;
			nHeight = m_imageInfo.dwImageHeight;
			doModify(m_imageInfo.frameBuffer, buffer);
		}
		else
		{
			//
			//	If eeeModifyImage is set to false, image isn't resized.
			//	The original frame buffer is returned
			//
			nWidth = m_imageInfo.dwFrameWidth;
			nHeight = m_imageInfo.dwFrameHeight;
			int dwBufferSize = m_imageInfo.dwFrameSize;
			// Copies at most the caller's buffer length, so a short buffer receives a truncated
			// frame.
			if (buffer.length < m_imageInfo.dwFrameSize)
				dwBufferSize = buffer.length;
			for (int i=0; i<dwBufferSize; i++)
				buffer[i] = m_imageInfo.frameBuffer[i];
		}

		if (nImageWidth != null)
			nImageWidth[0] = nWidth;
		if (nImageHeight != null)
			nImageHeight[0] = nHeight;
		if (bModified != null)
			bModified[0] = bModifyImage;

		return (0);
	}

	@Override
	public long captureImage(byte[] buffer, boolean bModifyImage, int[] nImageWidth, int[] nImageHeight, boolean[] bModified)
	{
		// Forwards with bPrintScreen false, which selects start request 1 in vxdStartSendingImage.
		return (captureImage(buffer, bModifyImage, false, nImageWidth, nImageHeight, bModified));
	}

	/**
	 * Returns 2 without a USB interface. A product id other than 0x2203 returns 61 at once,
	 * without the reset logic below. On other failures the device is closed but the original error
	 * code is kept. A frame dump is always tried at the end and the imager is reset when it fails,
	 * yet the result of that reset never changes the returned code.
	 */
	@Override
	public long openDevice(long dwTimeoutPeriod)
	{
		if (getSGUsbInterface() == null) {
			m_ErrorCode = 2;
			return (m_ErrorCode);
		}

		m_ErrorCode = getSGUsbInterface().fduUSBInitialize();
		if (m_ErrorCode == 0) {
			if(getSGUsbInterface().getDevice().getProductId()!=0x2203)
			{
				m_ErrorCode = 61;
				return m_ErrorCode;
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
			dumpFrame();

			if (m_ErrorCode != 0) {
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
		// Reset the imager if the frame dump fails
		if( dumpFrame() != 0 )
		{
			resetCMOSImager();
		}

		m_ErrorCode = dwOpenResult;
		return (m_ErrorCode);
	}

	/**
	 * Turns the LED off before the USB connection is closed; returns 0, or 2 when there is no
	 * interface.
	 */
	@Override
	public long closeDevice()
	{
		if (getSGUsbInterface() == null) {
			m_ErrorCode = 2;
			return (m_ErrorCode);
		}
        setLedOnEx(false);

		getSGUsbInterface().fduUSBCloseValdaTor();
		m_ErrorCode = 0;
		return(m_ErrorCode);
	}

	@Override
	public long dumpFrame()
	{
		return vxdDumpFrame();
	}

	/**
	 * The reset request's own result is ignored; the returned code comes from reprogramming the
	 * window.
	 */
	@Override
	public long resetCMOSImager()
	{
		vxdResetCMOSImager();
		InitSensorReg();
		return (InitDeviceEx());
	}

	private long InitSensorReg()
	{
		return (vxdInitSensorReg());
	}

	private long doModify(byte[] pSrcImageBuff, byte[] pDestImageBuff)
	{
		return (jniDoModify(pSrcImageBuff, pDestImageBuff));
	}

	/**
	 * Copies the whole width*height image and then reverses each row, so a row a b c d of width 4
	 * becomes d c b a. Returns -1 for a null buffer; the buffer must hold at least width*height
	 * bytes.
	 */
	int SwitchLeftRight(int imageWidth, int imageHeight, byte[] imageBuff) {

		int saveWidth = imageWidth;
		int saveHeight = imageHeight;
		byte[] saveImage = null;

		if (imageBuff == null)
			return -1;

		saveImage = new byte[saveWidth * saveHeight];

		for (int i = 0; i < (saveWidth * saveHeight); i++)
			saveImage[i] = imageBuff[i];

		for (int h = 0; h < saveHeight; h++) {
			for (int w = 0; w < saveWidth; w++) {
				imageBuff[(h * saveWidth) + w] = saveImage[h * saveWidth + (saveWidth - w - 1)];
			}
		}
		return 0;
	}

	/**
	 * Always reads into frameBuffer and mirrors it, then either resizes it natively into
	 * pImageBuffer or copies dwFrameSize bytes into it, in which case pImageBuffer must be at
	 * least that large.
	 */
	private long ReadImage(byte[] pImageBuffer, boolean bPrintScreen, boolean bExMode)
	{
		SGLog.d(TAG, "ReadImage() dump=" + bPrintScreen);
		long dwErr = 0;

		dwErr = ReadImageData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, bPrintScreen);
		if (dwErr == 0)
		{
			SwitchLeftRight(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, m_imageInfo.frameBuffer);

			if (bExMode)
				doModify(m_imageInfo.frameBuffer, pImageBuffer);
			else
			{
				for (int i=0; i<m_imageInfo.dwFrameSize; i++)
					pImageBuffer[i] = m_imageInfo.frameBuffer[i];
			}
		}
		return (dwErr);
	}

	/**
	 * bPrintScreen becomes the dump flag that chooses start request 3 over request 1.
	 */
	private long ReadImageData(byte[] buffer, long dwReadSize, boolean bPrintScreen)
	{
		long dwErr = 0;
		dwErr =  vxdReadData(buffer, dwReadSize, bPrintScreen);

		return dwErr;
	}

	/**
	 * Reports the cached flag last set by writeData code 6, without any device request; returns 3
	 * for null.
	 */
	@Override
	public long getStatusOfIRLed(boolean[] pbTurnOn)
	{
		long lStatus = 0;
		if (pbTurnOn == null)
		{
			return (3);
		}

		if (lStatus == 0)
		{
			pbTurnOn[0] = m_bTurnOnIRLed;
		}

		return (lStatus);
	}

	@Override
	public long getImage(byte[] buffer)
	{
		SGLog.d(TAG, "getImage(buffer)");

		m_ErrorCode = getImage(buffer, m_bUseSmartCapture);
		return (m_ErrorCode);
	}

	/**
	 * The capture is bracketed by Start and End on the smart-capture object, which initDevice must
	 * already have created.
	 */
	public long getImage(byte[] imageBuffer, boolean bSmartCapture)
	{
		SGLog.d(TAG, "Enter getImage(buffer, bSmartCapture)");

		long dwErr = 0;
		boolean bInitColors = false;

		m_pSmartCapture3.Start(m_nFakeDetectionLevel, bInitColors);

		dwErr = m_pSmartCapture3.GetImage(imageBuffer, m_nFakeDetectionLevel, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, true, m_bModifyImage, bSmartCapture);

		m_pSmartCapture3.End();

		SGLog.d(TAG, "Exit getImage()");
		return (dwErr);
	}

	/**
	 * Code 20 and unknown codes are ignored. Code 0 sets the fake-detection level, clamped at 9,
	 * and codes 5 and 6 set the smart-capture and IR LED flags from any nonzero value.
	 */
	@Override
	public void writeData(byte code, byte value)
	{
		if (code != 20)
		{
			switch (code)
			{
				case 0:
					SetFakeDetectionLevel(value);
					break;
				case 5:
					m_bUseSmartCapture = (value != 0);
					break;
				case 6:
					m_bTurnOnIRLed = (value != 0);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Unknown codes return -1, which is 0xFF as a byte; code 1 reports the modify-image flag.
	 */
	public byte readData(byte code)
	{
		int value;
		switch (code)
		{
			case 0:
				value = (byte) m_nFakeDetectionLevel;
				break;
			case 1:
				value = m_bModifyImage ? 1 : 0;
				break;
			case 5:
				value = m_bUseSmartCapture ? 1 : 0;
				break;
			default:
				value = -1;
				break;
		}
		return (byte) value;
	}
	
	/**
	 * With a 252x330 image, images gets 3*83160 = 249480 bytes and size becomes the struct length
	 * plus 249480 minus 1. Brightness samples are taken at every tenth table entry, 0 through 100,
	 * giving 11 values, so the details' brightnesses array must hold at least 11.
	 */
	private long SetSmartCaptureDetails()
	{
		//
		// Initialize info for capture3
		//
		int nImageSize = m_imageInfo.dwImageSize;
		int dwStructSize = SmartCapture3Fdu07.SMART_CAPTURE3_DETAIL.length() + nImageSize*3 - 1;
		m_pSc3Details = new SmartCapture3Fdu07.SMART_CAPTURE3_DETAIL();
		m_pSc3Details.images = new byte[nImageSize*3];
		m_pSc3Details.size = dwStructSize;

		m_pSc3Details.version = 2;
		m_pSc3Details.capture_speed = m_dwSpeedOfCapture;
		m_pSc3Details.num_of_brightnesses = 11;	// brightness 0, 10, 20, ..., 100
		for (int idx=0; idx<m_pSc3Details.num_of_brightnesses; idx++)	// 11
		{
			m_pSc3Details.brightnesses[idx] = m_dwBrightnesses[10*idx];
		}
		m_pSc3Details.image_height = m_imageInfo.dwImageHeight;
		m_pSc3Details.image_width = m_imageInfo.dwImageWidth;
		m_pSc3Details.image_size = m_imageInfo.dwImageSize;
		m_pSc3Details.num_of_images = 3;	// additional 3 images

		return (0);
	}

	/**
	 * The gain table does not depend on the device, but the brightness table needs m_pFwData and
	 * the fake detector needs the serial number. The smart-capture object is created only when
	 * none exists, so a later call keeps the existing object built with the earlier details.
	 */
	private long CreateSmartCaptureObj()
	{
		SetGainTable();

		long dwErr = SetBrightnessTable(m_nDeviceModel, m_nCmosType);

		if (dwErr == 0)
		{
			dwErr = m_pFakeDetector.initialize(this, m_nDeviceModel, m_nCmosType, m_imageInfo.dwImageWidth, m_imageInfo.dwImageHeight, m_nFakeDetectionLevel, m_deviceInfo2.deviceSN, false);
		}

		if (dwErr == 0)
		{
			dwErr = SetSmartCaptureDetails();
		}

		if (dwErr == 0)
		{
			if (m_pSmartCapture3 == null)
			{
				m_pSmartCapture3 = new SmartCapture3Fdu07(m_pFakeDetector, m_pSc3Details);
			}
		}

		return (dwErr);
	}

	@Override
	public long getImageEx(byte[] bytes, long lTimeout, long arg3, long lLevel)
	{
		// Forwards arg3 as the brightness parameter and uses the stored smart-capture flag.
		return (getImageEx(bytes, lTimeout, arg3, lLevel, m_bUseSmartCapture));
	}

	/**
	 * Clamps the quality level to 0 through 100, so 150 becomes 100. Quality is checked at output
	 * size, or at frame size when modification is off. Capturing repeats, even after capture
	 * errors, until a frame reaches the level or the elapsed time reaches the timeout. A timeout
	 * returns 54 even if the last capture succeeded, and a timeout of 0 allows only one capture.
	 */
	private long getImageEx(byte[] imageBuffer, long dwTimeout, long dwBrightness, long dwLevel, boolean bSmartCapture)
	{
		SGLog.d(TAG, "Enter getImageEx()");

		long dwErr = 0;
		boolean bInitColors = false;
		boolean bTimeOut = false;
		DeviceInfoParam deviceInfo = new DeviceInfoParam();
		long dwImageWidth;
		long dwImageHeight;
		long dwStartTime = 0;
		long dwCheckTime = 0;

		if (dwLevel > 100) {
			dwLevel = 100;
		}
		if (dwLevel < 0) {
			dwLevel = 0;
		}

		dwErr = getDeviceInfo(deviceInfo);
		dwImageWidth = deviceInfo.imageWidth;
		dwImageHeight = deviceInfo.imageHeight;

		if(!m_bModifyImage)
		{
			dwImageWidth = m_imageInfo.dwFrameWidth;
			dwImageHeight = m_imageInfo.dwFrameHeight;
		}
        m_pSmartCapture3.Start(m_nFakeDetectionLevel, bInitColors);

		dwStartTime = System.currentTimeMillis();

        // Capture until the image quality reaches the level or the timeout expires
        do {
        	dwErr = m_pSmartCapture3.GetImage(imageBuffer, m_nFakeDetectionLevel, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, bInitColors, m_bModifyImage, bSmartCapture);

        	if ((dwErr == 0) && (IprocUtilCheckImageQuality2((int)dwImageWidth, (int)dwImageHeight, imageBuffer) >= (int)dwLevel))
        	{
        		break;
			}

			dwCheckTime = System.currentTimeMillis();

			if (dwCheckTime - dwStartTime >= dwTimeout)
			{
				bTimeOut = true;
				break;
			}
		} while (!bTimeOut);

		m_pSmartCapture3.End();

		if (bTimeOut)
			return (54);		// WRONG_TIME_OUT

		return dwErr;
	}

	// Check whether a finger is on the device
	@Override
	public long getStatusOfTouchChip(boolean[] pbIsFinger)
	{
		// Any nonzero result from the finger check is returned as 2.
		long dwErr = 0;
		
		if ((dwErr = vxdCheckLiveFinger(pbIsFinger)) != 0)
		{
			return (2);
		}

		return (0);
	}

	/**
	 * Vendor out request 34, with the I2C device id as wValue, the register as wIndex and one data
	 * byte. Values above 0xff keep only their low byte, and the result is also stored in
	 * m_ErrorCode.
	 */
	private long vxdSetSensorRegister(int byRegAddr, int byValue) {
		m_ErrorCode = 2;
		byte[] infoPageBuffer = new byte[4];
		infoPageBuffer[0] = (byte) byValue;

		// I2C : Write
		m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(0x40, 34, m_i2cParams.nDeviceId, byRegAddr, infoPageBuffer, 1 );

		return (m_ErrorCode);
	}

	/**
	 * Vendor out request 20 with no data; any failure maps to 2.
	 */
	private long vxdResetCMOSImager()
	{
		if (getSGUsbInterface().fduUSBControlMessage(0x40,
				20, 0, 0, null, 0) != 0 )
			return (2);
		return (0);
	}

	/**
	 * Request 8 writes and request 9 reads iTimeSize bytes at index 0x1C24; the code is stored in
	 * m_ErrorCode.
	 */
	private long vxdWriteIntgTime(byte[] intTime,  int iTimeSize, boolean bWrite)
	{
		long dwErr;
		int  requestType;
		int  request;

		if (bWrite) {
			requestType = 0x40;
			request = 8;
		} else {
			requestType = 0xC0;
			request = 9;
		}
		dwErr = getSGUsbInterface().fduUSBControlMessage(requestType, request, 0, 0x1C24, intTime, iTimeSize);

		m_ErrorCode = dwErr;
		return (m_ErrorCode);
	}

	private long vxdReadIntgTime(byte[] intTime,  int iTimeSize)
	{
		return (vxdWriteIntgTime(intTime, iTimeSize, false));
	}

	/**
	 * Writes the whole buffer to the named file in the device's download folder; any exception is
	 * discarded.
	 */
	private void DumpFile2(String fileName, byte[] buffer) {
		try {
			String pathName = "/sdcard/Download/" + fileName;
			File byFile = new File(pathName);
			byFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(byFile);
			fos.write(buffer, 0, buffer.length);
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 3 for a null array before any request is sent. Once start succeeds, stop is always
	 * sent, and a stop error is returned in place of the read result. The array must hold the
	 * rounded size, because the stream fills up to that many bytes.
	 */
	private long vxdReadData(byte[] image, long dwDumpSize, boolean bDump) {
		long dwErr;

		long dwRealReadSize = 0;
		long dwOddBoundarySize = 0;
		int nTransferSize = 0;

		// Round the read size up to a multiple of 512 bytes
		dwOddBoundarySize = dwDumpSize + 511;
		// For 83160 bytes: 83160 + 511 = 83671, and 83671 % 512 = 215, so 83456 bytes are read;
		// 614400 is already a multiple and stays the same.
		dwRealReadSize = dwOddBoundarySize - dwOddBoundarySize % 512;
		nTransferSize =	m_transferParams.dwTransferSize;

		if(image == null)	return 3;

		dwErr = vxdStartSendingImage(bDump);
		if (dwErr != 0)
		{
			return (dwErr);
		}

		long dwReadErr = vxdReadStream(image, (int)dwRealReadSize, nTransferSize);

		dwErr = vxdStopSendingImage();
		if (dwErr != 0)
		{
			return (dwErr);
		}

		return dwReadErr;
	}

	/**
	 * A true flag sends request 3 and false sends request 1; any failure maps to 2.
	 */
	protected long vxdStartSendingImage(boolean bSmartCapture)
	{
		long dwErr;
		int start_reading;
		if(bSmartCapture)
			start_reading = 3;
		else
			start_reading = 1;

		dwErr = getSGUsbInterface().fduUSBControlMessage(0x40, start_reading , 0, 0, null, 0 );
		if (dwErr != 0)
		{
			return (2);
		}

		return 0;
	}

	/**
	 * Each bulk read asks for at most transferSize bytes and may return fewer; the count is taken
	 * from what arrived. A return of 0 leaves realSize unchanged and the loop asks again, and a
	 * negative one gives 53. For example, 614400 bytes with 32768-byte chunks takes 18 full reads
	 * and one of 24576.
	 */
	private long vxdReadStream(byte[] image, int realSize, int transferSize)
	{
		long dwErr;
		byte[] buffer = new byte[transferSize];
		int bufSize;
		int sizeToReceive;
		int dataIdx = 0;
		while (realSize > 0)
		{
			sizeToReceive = (realSize < transferSize ? realSize : transferSize);
			bufSize = (int)getSGUsbInterface().fduUSBBulkRead(sizeToReceive, buffer );

			if(bufSize < 0)
			{
				return (53);
			}

			realSize -= bufSize;
			for(int i=0; i<bufSize; i++)
				image[dataIdx+i] = buffer[i];

			dataIdx += bufSize;
		}
		dwErr = 0;
		return dwErr;
	}

	/**
	 * Vendor in request 22 returns 4 bytes: byte 0 equal to 0 marks a finger and 1 marks none, and
	 * any other value leaves the out flag unchanged.
	 */
	private long vxdCheckLiveFinger(boolean[] pbIsLiveFinger)
	{
		long dwErr;

		byte[] infoPageBuffer = new byte[4];
		dwErr = getSGUsbInterface().fduUSBControlMessage(0xC0, 22, 0, 0, infoPageBuffer, 4 );

		if( infoPageBuffer[0] == 0x00)
		{
			pbIsLiveFinger[0] = true;
		}
		else if (infoPageBuffer[0] == 0x01)
		{
			pbIsLiveFinger[0] = false;
		}

		m_ErrorCode = dwErr;
		return (m_ErrorCode);
	}

	/**
	 * bOnlyRegister has no effect here; the call does the same write as the one-argument form.
	 */
	private long vxdSetGainValue(int dwTargetGain, boolean bOnlyRegister)
	{
		return (vxdSetGainValue(dwTargetGain));
	}

	private long vxdSetGainValue(int dwTargetGain)
	{
		long dwErr = vxdSetSensorRegister(0x32, (byte)(dwTargetGain & 0xFF));
		return (dwErr);
	}

	/**
	 * Firmware version 0x2203 or above, when not limited to registers, goes through
	 * vxdSetExposureByCommand. Both paths write the high byte and then the low byte, the low byte
	 * only if the first write succeeds: 500 = 0x01F4 writes 0x01 and then 0xF4.
	 */
	private long vxdSetExposure(long dwTargetExposure, boolean bOnlyRegister)
	{
		long dwErr = 0;

		if (!bOnlyRegister && m_deviceIdInfo.dwFwVersion >= 0x2203)
		{
			return (vxdSetExposureByCommand(dwTargetExposure) );
		}

		dwErr = vxdSetSensorRegister(I2C_EXPO_H, (byte)(dwTargetExposure>>8));
		if (dwErr == 0)
			dwErr = vxdSetSensorRegister(I2C_EXPO_L, (byte)dwTargetExposure);
		return (dwErr);
	}

	/**
	 * Performs the same two exposure register writes as the register path of vxdSetExposure.
	 */
	@Override
	protected long vxdSetExposureByCommand(long dwTargetExposure)
	{
		long dwErr = 0;

		dwErr = vxdSetSensorRegister(I2C_EXPO_H, (byte)( dwTargetExposure>>8));
		if (dwErr == 0)
			dwErr = vxdSetSensorRegister(I2C_EXPO_L, (byte)dwTargetExposure);
		return (dwErr);
	}

	/**
	 * Vendor out request 5 with wValue 1; any failure maps to 51.
	 */
	public long vxdDumpFrame()
	{
		long dwErr=0;

		int value = 1;

		if (getSGUsbInterface().fduUSBControlMessage(0x40, 5, value, 0, null, 0) != 0)
			return (51);

		return (dwErr);

	}

	@Override
	public long WriteFWData(byte[] fwData, int nFwDataSize, boolean bWrite)
	{
		// Starts at offset 0 of the firmware EEPROM area.
		return (vxdWriteFWData(0, fwData, nFwDataSize, bWrite));
	}

	@Override
	public long WriteFWData(int iOffset, byte[] fwData, int nFwDataSize, boolean bWrite) {
		return (vxdWriteFWData(iOffset, fwData, nFwDataSize, bWrite));
	}

	/**
	 * Each chunk's address is computed before the offset advances. For example, 10000 bytes at
	 * offset 0 go out as 4096 bytes at 0x2000, 4096 at 0x3000 and 1808 at 0x4000. temp is copied
	 * back into fwData after every transfer, so reads fill the caller's array. A failure returns
	 * 51 with earlier chunks already done, and a size of 0 sends one zero-length transfer.
	 */
	public  long vxdWriteFWData(int iOffset, byte[] fwData, int nFwDataSize, boolean bWrite)
	{
		boolean bClose = false;
		int nLength = 0;
		int nFirmwareDataSize = nFwDataSize;
		int dwDataIdx = 0;

		while (!bClose)
		{
			//
			// Transfer in blocks of at most 4 KB
			//
			int requestType;

			if (bWrite) requestType = 0x40;
			else requestType = 0xC0;

			int nAddress = iOffset + SEEPROM_ADDR_FIRMWARE_DATA;

			if (nFirmwareDataSize > MAX_ONETIME_CONTROL_DATA_LENGTH)
			{
				bClose = false;
				nLength = MAX_ONETIME_CONTROL_DATA_LENGTH;
				nFirmwareDataSize -= MAX_ONETIME_CONTROL_DATA_LENGTH;
				iOffset += MAX_ONETIME_CONTROL_DATA_LENGTH;
			}
			else
			{
				bClose = true;
				nLength = nFirmwareDataSize;
			}

			byte temp[] = new byte[nLength];
			if (bWrite)
				System.arraycopy(fwData, dwDataIdx, temp, 0, nLength);
			m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(requestType, 8, 0, nAddress, temp, nLength);

			if (m_ErrorCode != 0)
			{
				return (51);
			}

			for( int i=0; i<nLength; i++ ) {
				fwData[dwDataIdx + i] = temp[i];
			}
			dwDataIdx += nLength;
		} // end of while
		return (0);
	}

	/**
	 * Always transfers exactly 4 bytes, so ledData must hold at least 4; any failure maps to 51.
	 */
	public long vxdWriteLedData(byte[] ledData, boolean bWrite)
	{
		int requestType;
		int request;
		if (bWrite)
		{
			requestType = 0x40;
			request = 8;
		}
		else
		{
			requestType = 0xC0;
			request = 9;
		}

		// Request 9 reads and request 8 writes, at index 0x1C00, with the caller's buffer.
		long dwErr = getSGUsbInterface().fduUSBControlMessage(requestType, request, 0, 0x1C00, ledData, 4);
		if (dwErr != 0) {
			return (51);
		}

		return (dwErr);
	}

	/**
	 * Example: x 100 with width 252 programs start x 1280 - 352 = 928; a frame dump follows every
	 * window change.
	 */
	public void SetFrameWindowPos(int nXPos, int nYPos, int nWidth, int nHeight) {
		//
		// Left and right is inverted
		//
		SetWindowRegister((GC1034_MAX_IMAGE_WIDTH - (nXPos + nWidth)), nYPos, nWidth, nHeight);
		dumpFrame();
	}

	/**
	 * Each 16-bit value is split into a high byte (>>8) and a low byte (&0xff). Page 0 gets the
	 * start position and an input window of height+4 by width+8, page 1 an output of height+1 by
	 * width, and page 3 the width with its high byte in 0x43 and its low byte in 0x42. Width 252
	 * gives 260 = 0x104, written as 0x01 and 0x04.
	 */
	void SetWindowRegister(int nXPos, int nYPos, int nWidth, int nHeight) {
		SGLog.d(TAG, "SetWindowRegister() x=" + nXPos + ",y=" + nYPos + ",width=" + nWidth + ",height=" + nHeight);
		int tmpWidth = nWidth + 8;
		int tmpHeight = nHeight + 4;
		int outHeight = nHeight + 1;

		vxdSetSensorRegister(0xfe, 0x00); // page 0
        // start y
		vxdSetSensorRegister(0x09, nYPos>>8);
		vxdSetSensorRegister(0x0a, nYPos & 0xff);

		// start x
		vxdSetSensorRegister(0x0b, nXPos>>8);
		vxdSetSensorRegister(0x0c, nXPos & 0xff);

        // window
		vxdSetSensorRegister(0x95, tmpHeight>>8);
		vxdSetSensorRegister(0x96, tmpHeight & 0xff);
		vxdSetSensorRegister(0x97, tmpWidth>>8);
		vxdSetSensorRegister(0x98, tmpWidth & 0xff);

		vxdSetSensorRegister(0xfe, 0x01); // page 1
		vxdSetSensorRegister(0x95, outHeight>>8);
		vxdSetSensorRegister(0x96, outHeight & 0xff);
		vxdSetSensorRegister(0x97, nWidth>>8);
		vxdSetSensorRegister(0x98, nWidth & 0xff);

		vxdSetSensorRegister(0xfe, 0x03); // page 3
		vxdSetSensorRegister(0x43, nWidth>>8);
		vxdSetSensorRegister(0x42, nWidth & 0xff);
	}

	public long setExposure(long propertySize, long propertyData)
	{
	      // Forwards propertySize as the exposure and propertyData as the timeout.
	      return (setExposureEx(propertySize, propertyData));
	}

}
