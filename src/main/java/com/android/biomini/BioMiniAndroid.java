/*
 * Drives a family of USB fingerprint scanners, recognised by vendor 5841 and product IDs 1030,
 * 1031, 1033, 1056 and 1057: it finds and claims the device, reads per-unit calibration, runs
 * capture loops, hands frames to the native library and exposes template extraction, matching and
 * image encoding as UFA_ methods that return integer status codes. The usual call order is
 * UFA_FindDevice or UFA_SetDevice, then UFA_Init, which opens the connection, builds the
 * UsbTransport and applies defaults. After that comes a capture, either the blocking
 * UFA_CaptureSingle or the threaded UFA_StartCapturing, then extraction or encoding, which need
 * fingerCaptured, and finally UFA_Uninit. A reader thread and the calling thread share frameIndex,
 * rawFrames, frameBuffers and captureRunning, and they hand frames over through signalFingerOn and
 * waitForFrame on this object's monitor. Products 1056 and 1057 take a separate command path
 * through transport.runCommand and skip the native image steps used for the others.
 */
package com.android.biomini;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

/**
 * One instance owns at most one open device connection at a time. All capture buffers, calibration
 * values and thread references below belong to that instance, and the non-static native methods
 * receive it as their receiver.
 */
public class BioMiniAndroid {
    private static final int CMD_READ_FRAME_H = 0xee;
    private static final int CMD_START_ALT = 194;
    private static final int CMD_FRAME_SIZE_C = 0xae;
    /**
     * Sensor and crop sizes below feed the getSensor*, getCrop* and getCapture* switches. Several
     * names share a value, so the getters, not the names, decide which size applies to which
     * product.
     */
    private static final int SENSOR_WIDTH_MAX = 896;
    private static final int SENSOR_WIDTH_E = 432;
    private static final int SENSOR_WIDTH_F = 352;
    private static final int SENSOR_WIDTH_G = 496;
    private static final int SENSOR_WIDTH_H = 320;
    private static final int SENSOR_WIDTH_I = 480;
    private static final int SENSOR_WIDTH_J = 640;
    private static final int SENSOR_WIDTH_K = 480;
    private static final int CROP_WIDTH_L = 315;
    private static final int CROP_HEIGHT_M = 354;
    private static final int CROP_WIDTH_N = 315;
    private static final int CROP_HEIGHT_O = 354;
    private static final int CROP_WIDTH_P = 288;
    /**
     * Scanning modes only change image size for product 1033. UFA_SetParameter accepts just FULL
     * (0) and CROP (1), so END and UNKKNOWN never become the stored mode through that method.
     */
    public static final int PLUS2_SCANNING_MODE_CROP = 1;
    public static final int PLUS2_SCANNING_MODE_END = 2;
    public static final int PLUS2_SCANNING_MODE_FULL = 0;
    public static final int PLUS2_SCANNING_MODE_UNKKNOWN = -1;
    private static final int CROP_HEIGHT_Q = 340;
    private static final int FRAME_WIDTH_R = 640;
    private static final int SENSOR_WIDTH_S = 656;
    private static final int SENSOR_HEIGHT_T = 480;
    public static final String TAG = "BioMini SDK";
    private static final int CROP_WIDTH_U = 288;
    private static final int CROP_WIDTH_V = 320;
    private static final int CROP_WIDTH_W = 80;
    private static final int CROP_WIDTH_X = 60;
    private static final int CROP_WIDTH_Y = 12;
    private static final int CROP_WIDTH_Z = 130;
    private static final boolean DEBUG_FLAG_A = false;
    /**
     * Equals 896 × 432, the product-1031 sensor frame from getSensorWidth and getSensorHeight.
     * Every full-frame buffer is sized from it, and the frame slots add 9 trailing bytes.
     */
    private static final int FRAME_BUFFER_SIZE = 387072;
    /**
     * Equals 352 × 496, the product-1031 crop area from getCropWidth and getCropHeight. The
     * compensated and preprocessed image buffers use it, so other products' crop areas must fit
     * inside it (1033: 315 × 354 = 111510).
     */
    private static final int SMALL_FRAME_SIZE = 174592;
    static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_ONE_B = 1;
    private static final int MODE_ZERO_B = 0;
    private static String ACTION_USB_PERMISSION = "com.android.biomini.USB_PERMISSION";
    private static final boolean DEBUG_FLAG_B = false;
    private static final boolean DEBUG_FLAG_C = false;
    /**
     * Vendor request codes sent through the transport. Some names share a value (CMD_READ_FRAME_C
     * and _E are both 232, CMD_CAPTURE_START and CMD_START_ALT are both 194), so a switch over
     * these constants can list each value only once.
     */
    private static final int CMD_CAPTURE_START = 194;
    private static final int CMD_CAPTURE_ALT = 195;
    private static final int CMD_READ_HEADER = 198;
    private static final int CMD_READ_INFO = 199;
    private static final int CMD_SET_MODE = 201;
    private static final int CMD_READ_STATUS = 209;
    private static final int CMD_SET_GAIN = 216;
    private static final int CMD_SET_OFFSET = 217;
    private static final int CMD_BULK_READ = 225;
    private static final int CMD_BULK_READ_ALT = 226;
    private static final int CMD_SET_EXPOSURE = 214;
    private static final int CMD_SET_CONTRAST = 215;
    private static final int CMD_SET_LIGHT = 222;
    private static final int CMD_SET_LIGHT_ALT = 223;
    private static final int CMD_SET_MODE_ALT = 201;
    private static final int CMD_SET_CROP = 192;
    private static final int CMD_READ_FRAME_A = 227;
    private static final int CMD_READ_FRAME_B = 228;
    private static final int CMD_READ_FRAME_C = 232;
    private static final int CMD_READ_FRAME_D = 233;
    private static final int CMD_READ_FRAME_E = 232;
    private static final int CMD_READ_FRAME_F = 233;
    private static final int CMD_READ_FRAME_G = 236;
    /**
     * Set by device discovery or UFA_SetDevice and read by UFA_Init to open the connection.
     * UFA_Uninit clears it.
     */
    UsbDevice usbDevice;
    /**
     * Created in UFA_Init once endpoints are known and closed and nulled in UFA_Uninit. Every
     * device I/O path goes through it, so calling those paths before Init or after Uninit
     * dereferences null.
     */
    UsbTransport transport;
    private int fwParamA;
    private int fwParamB;
    private int fwParamC;
    private int unusedIndex;
    /**
     * Capture timeout in milliseconds, measured against frameStartTime. UFA_Init sets it to 10000,
     * and 0 disables the timeout checks in both capture loops.
     */
    long timeoutMillis;
    /**
     * Wall-clock time, from System.currentTimeMillis, recorded by startCaptureFrame when the
     * capture command is issued; the timeout checks subtract it from the current time.
     */
    long frameStartTime;
    private int securityLevel;
    private int detectFake;
    private int autoRotate;
    private int fastMode;
    private int templateType;
    /**
     * Last crop window sent by sendCropParams. UFA_SetCaptureFrame rescales these in place, so the
     * values depend on how many times it ran since the last sendCropParams.
     */
    private int cropLeft;
    private int cropTop;
    private int cropWidth;
    private int cropHeight;
    /**
     * Calibration values parsed by readDeviceInfo for products 1031 and 1033, each a signed 16-bit
     * big-endian value plus a following byte. startCaptureFrame passes them positionally to
     * sendCropParams, so their order there, not their names, decides which crop field each fills.
     */
    int sensorHeightA;
    int sensorHeightExtra;
    int sensorWidthB;
    int sensorWidthBExtra;
    int gridWidthA;
    int gridWidthAExtra;
    int gridWidthB;
    int gridWidthBExtra;
    int gridHeightA;
    int gridHeightExtra;
    /**
     * Set to 1 by readDeviceInfo when product 1030 reports register bytes 0x11, 0x05. It switches
     * startCaptureFrame to the clamped integration-time formula.
     */
    int hardwareRevision;
    /**
     * Read for products 1031 and 1033 from the second register block and passed, together with the
     * four offsets, to the native setESA during UFA_Init.
     */
    private int cropParamA;
    private int cropParamB;
    private int offsetX;
    private int offsetY;
    private int offset2X;
    private int offset2Y;
    /**
     * Slot in rawFrames and frameBuffers holding the newest frame. startCaptureFrame sets it to
     * -1, and the single-capture loop does nothing until another thread stores a non-negative
     * index.
     */
    int frameIndex;
    int retryCount;
    boolean fingerOn;
    private boolean unusedFlagA;
    boolean unusedFlagB;
    private int fwParamD;
    IBioMiniCallback callback;
    private Runnable captureTask;
    private Runnable readerTask;
    private CaptureThread2 frameHandler;
    private Thread captureThread;
    private Thread frameThread;
    boolean captureRunning;
    /**
     * Set before each capture to 1 for a plain single capture, 3 for a single capture with
     * detectFake above zero, or 2 for UFA_StartCapturing.
     */
    int captureMode;
    int correlationStarted;
    int integrationTimeA;
    int integrationTime;
    int sensorWidth;
    int sensorWidthExtra;
    /**
     * Both use SystemClock.uptimeMillis: signalTime is stamped by signalFingerOn and waitEndTime
     * by waitForFrame, and getRemainingDelay subtracts one from the other.
     */
    long signalTime = 0;
    long waitEndTime = 0;
    private int unusedCounter = 0;
    /**
     * The product-1030 single-capture path indexes fingerLevels, fingerTouchTable and
     * fingerThresholds by sensitivity (0..7). Only fingerTouchTable is given eight entries here.
     */
    int[] fingerLevels = new int[0];
    int[] fingerTouchTable = {1, 1, 2, 2, 2, 2, 3, 7};
    int[] fingerThresholds = new int[0];
    /**
     * Clamped to 0..7 by UFA_SetParameter and reset to 7 by UFA_Init. It indexes the eight-entry
     * threshold table in startCaptureFrame, where a higher value selects a lower threshold.
     */
    int sensitivity = 7;
    /**
     * Read only by UFA_SetCaptureFrame for product 1030, where it decides whether register 72 is
     * written.
     */
    boolean usesCropMode = true;
    int scanningMode = PLUS2_SCANNING_MODE_CROP;
    /**
     * Frame-rate modes accepted by UFA_SetCaptureFrame. Their effect differs per product, and
     * UFA_Init applies FRAME_RATE_MID.
     */
    public final int FRAME_RATE_LOW = 0;
    public final int FRAME_RATE_MID = 1;
    public final int FRAME_RATE_HIGH = 2;
    public final int FRAME_RATE_ELOW = 3;
    public final int FRAME_RATE_SHIGH = 4;
    public final int FRAME_RATE_SLOW = 5;
    /**
     * Raised by signalFingerOn and cleared at the start of each waitForFrame. After a wait it
     * tells the capture loop whether a frame was signalled during that wait or the 1 s wait
     * expired.
     */
    private boolean fingerSignal = false;

    public final int UFA_OK = 0;        // OK
    public final int UFA_ERROR = -1;     // ERROR
    public final int UFA_ERR_LICENSE_NOT_MATCH = -102;     // License Error
    public final int UFA_ERR_NOT_SUPPORTED = -111;         // Not supported operation
    public final int UFA_ERR_INVALID_PARAMETERS = -112;    // Invalid Parameter
    public final int UFA_ERR_ALREADY_INITIALIZED = -201;   // SDK is already initialized
    public final int UFA_ERR_NOT_INITIALIZED = -202;       // SDK is not initialized
    public final int UFA_ERR_NO_DEVICE = -205;             // No device
    public final int UFA_ERR_PERMISSION_DENIED = -206;     // The USB permission is canceled. After re-plug the device and try Uninit > Find device > Init
    public final int UFA_ERR_CAPTURE_RUNNING = -211;       // Capture is running
    public final int UFA_ERR_CAPTURE_FAILED = -212;        // Capture failed
    public final int UFA_ERR_NOT_CAPTURED = -213;          // There is no properly captured image
    public final int UFA_ERR_EXTRACTION_FAILED = -302;     // Extraction failed
    public final int UFA_ERR_TEMPLATE_TYPE = -411;         // Template type error

    public final int UFA_PARAM_TIMEOUT = 201;              // Set timeout (in milliseconds) (0 is no timeout)
    public final int UFA_PARAM_SENSITIVITY = 203;          // Set the sensitivity of autoscan function (clamped to 0 ~ 7)
    public final int UFA_PARAM_SCANNING_MODE = 220;        // Set the scanning mode of capture
    public final int UFA_PARAM_FAST_MODE = 301;            // Set fast mode
    public final int UFA_PARAM_SECURITY_LEVEL = 302;       // Set security level
    public final int UFA_PARAM_DETECT_FAKE = 312;          // Set the function to detect fake
    public final int UFA_PARAM_AUTO_ROTATE = 321;          // Set the function to auto rotate

    public final int UFA_TEMPLATE_TYPE_SUPREMA = 2001;   // Set the UFA_SetTemplateType() to the SUPREMA type
    public final int UFA_TEMPLATE_TYPE_ISO19794_2 = 2002;// Set the UFA_SetTemplateType() to the ISO19794-2 type
    public final int UFA_TEMPLATE_TYPE_ANSI378 = 2003;   // Set the UFA_SetTemplateType() to the ANSI378 type

    public final int UFA_ERR_FILE_EXIST_ALREADY = 4001;  // 다른이름으로 저장해 주십시오.
    /**
     * Twelve frame slots, each a full 896 × 432 frame plus 9 bytes. The capture loop reads
     * rawFrames[idx][total + 8], the last trailing byte for product 1031, as a finger-on flag.
     */
    final byte[][] frameBuffers = new byte[12][FRAME_BUFFER_SIZE + 9];
    final byte[][] rawFrames = new byte[12][FRAME_BUFFER_SIZE + 9];
    /**
     * Full sensor frame read in startCaptureFrame. It is compensated in place and then reduced by
     * Comp into preprocessedImage.
     */
    private final byte[] fingerImage = new byte[FRAME_BUFFER_SIZE];
    final byte[] compensatedImage = new byte[SMALL_FRAME_SIZE];
    final byte[] compensatedImage2 = new byte[SMALL_FRAME_SIZE];
    final byte[] preprocessedImage = new byte[SMALL_FRAME_SIZE];
    /**
     * Previous compensated frame used by CheckCorrelation. The capture loop replaces it with a
     * copy of width × height bytes, so after the first frame its length is the crop area, not
     * SMALL_FRAME_SIZE.
     */
    byte[] prevCorrelationImage = new byte[SMALL_FRAME_SIZE];
    /**
     * Final image handed to callbacks and copied to the caller. Its first captureWidth ×
     * captureHeight bytes are what UFA_CaptureSingle returns and what UFA_ClearCaptureImageBuffer
     * resets.
     */
    final byte[] m_ImageLast = new byte[SMALL_FRAME_SIZE];
    /**
     * Destination buffers for the four sequential bulk reads in transferFrames, filled in the
     * order D, C, B, A.
     */
    final byte[] scanBufferA = new byte[FRAME_BUFFER_SIZE];
    final byte[] scanBufferB = new byte[FRAME_BUFFER_SIZE];
    final byte[] scanBufferC = new byte[FRAME_BUFFER_SIZE];
    final byte[] scanBufferD = new byte[FRAME_BUFFER_SIZE];
    byte[] frameOutA = new byte[FRAME_BUFFER_SIZE + 9];
    byte[] frameOutB = new byte[FRAME_BUFFER_SIZE + 9];
    private byte[] compensationBuffer = new byte[FRAME_BUFFER_SIZE];
    int[] frameStatsA = new int[12];
    int[] frameStatsB = new int[12];
    /**
     * UFA_AbortCapturing returns 0 at once while this is false and sets it back to true when it
     * finishes.
     */
    private boolean ready = true;
    IBioMiniDeviceCallback deviceCallback = null;
    private boolean initialized = false;
    /**
     * Blocks re-entry into UFA_Uninit. The flag matters because UFA_Uninit calls
     * UFA_AbortCapturing and UFA_SetDevice calls UFA_Uninit.
     */
    boolean uninitializing = false;
    /**
     * Set when discovery sees a supported device and reset by UFA_FindDevice after it reports, so
     * each FindDevice call reflects only its own scan.
     */
    private boolean deviceFound = false;
    /**
     * True from startCaptureFrame (or the 1056/1057 start path) until stopCapture. UFA_IsCapturing
     * reports it, and parameter and callback setters refuse to run while it is set.
     */
    private boolean capturing = false;
    int productId = 0;
    int unusedCountA = 0;
    int maxRetries = 20;
    /**
     * Cleared when a capture starts and set by UFA_AbortCapturing. UFA_Uninit skips a second abort
     * when it is already set.
     */
    boolean abortRequested = false;
    /**
     * Cleared before every capture. startCaptureFrame sets it the first time no fingerprint area
     * is detected, and while it stays set neither branch there recomputes preprocessedImage.
     */
    private boolean permissionPending = false;
    /**
     * Gate for every consumer of the captured image, that is extraction, WSQ and BMP encoding.
     * Only a finished capture sets it, and UFA_ClearCaptureImageBuffer or a new capture start
     * clears it.
     */
    boolean fingerCaptured = false;
    UsbPermissionReceiver frameDispatcher = new UsbPermissionReceiver(this, new ProtocolCodec(this));
    /**
     * Null when the instance was built from a UsbManager rather than an Activity.
     */
    final Context appContext;
    UsbManager usbManager;

    private static void noop() {
    }

    private native int BKCompensateSelf2D(byte[] src, byte[] dst, byte[] tempbuffer);

    final native int CheckCorrelation(byte[] imgCurrent, byte[] imgPrevious, int width);

    private native int CheckCorrelationRAW(byte[] image0, byte[] image1, int width);

    private native int CheckCorrelationOP(int[] info, byte[] imgCurrent, byte[] imgPrevious);

    final native int ConvertImage2(byte[] input, byte[] output, int width, int height);

    private native int SaveCaptureImageBufferToWSQBufferVarEx(int width, int height, byte[] frame, int[] info, int size, float r, int width2, int height2, int extra);

    private static int constantOne() {
        return 1;
    }

    private native int GetBMPFileSize(int width, int height);

    private native int HQSHPFiltering(byte[] src, byte[] dst, int x, int y);

    private native int IsFingerOn(byte[] image, int[] info, double[] threshold);

    private native int SaveCaptureImageBufferToBMPBuffer(int width, int height, byte[] frame, int[] info);

    private native int SaveCaptureImageBufferToWSQBuffer(int width, int height, byte[] frame, int[] info, int size, float r);

    private native int SaveCaptureImageBufferToWSQBufferVar(int width, int height, byte[] frame, int[] info, int size, float r, int width2, int height2);

    /**
     * Native setup for the given device. UFA_Init treats 0 as success but also continues when an
     * interrupt endpoint was found, whatever this returns.
     */
    private native int init(UsbDevice usbDevice);

    /**
     * Accepts vendor 5841 with products 1030, 1031 or 1033 only. Products 1056 and 1057, although
     * the discovery methods accept them, yield false here like any unknown ID.
     */
    public static boolean isSupported(int vendorId, int deviceProductId) {
        if (vendorId != 5841) {
            return false;
        }
        if (deviceProductId == 1031 || deviceProductId == 1030 || deviceProductId == 1033) {
            return true;
        }
        if (deviceProductId == 1056 || deviceProductId == 1057) {
            return false;
        }
        return false;
    }

    private native int uninit();

    /**
     * Returns 0 at once while ready is false, -1 when nothing is capturing and -202 when not
     * initialised, in that order. The per-product wait that follows happens before the reader
     * thread is interrupted.
     */
    public int UFA_AbortCapturing() {
        if (!this.ready) {
            return 0;
        }
        if (!UFA_IsCapturing()) {
            return -1;
        }
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        int pid = this.productId;
        // Products 1031 and 1033 get a fixed 1 s pause. Product 1030 polls up to 20 × 100 ms,
        // about 2 s, for UFA_IsCapturing to turn false. Products 1056 and 1057 send a stop command
        // to the device instead.
        if (pid != 1031 && pid != 1033) {
            if (pid == 1030) {
                int retry = 0;
                while (UFA_IsCapturing() && retry < 20) {
                    SystemClock.sleep(100);
                    retry++;
                }
            } else if (pid == 1056 || pid == 1057) {
                // A non-zero device status only builds a message here; it does not change the 0
                // this method returns.
                int ret = this.transport.runCommand(1, 1, 16);
                if (ret != 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("AbortCaptuging error : ").append(ProtocolCodec.getErrorMessage(ret));
                }
            }
        } else {
            SystemClock.sleep(1000);
        }
        // The interrupt ends blocking waits in the reader thread, and dropping the reference keeps
        // stopCapture from interrupting it again. The capturing flag itself is not cleared here.
        Thread thread = this.captureThread;
        if (thread != null) {
            thread.interrupt();
            this.captureThread = null;
        }
        // Lets UFA_Uninit know the abort already ran, so it does not repeat the per-product wait.
        this.abortRequested = true;
        this.ready = true;
        return 0;
    }

    /**
     * Blocks the caller until a finger image is captured, the loop gives up or the timeout passes.
     * On success it copies captureWidth × captureHeight bytes into bmp and returns 0, and bmp must
     * be at least that long (153600 bytes for product 1031).
     */
    public int UFA_CaptureSingle(byte[] bmp) {
        UsbTransport usbTransport = this.transport;
        // A null transport means UFA_Init has not run or UFA_Uninit has closed the device. This is
        // checked before bmp is touched.
        if (usbTransport == null) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        // The caller's buffer becomes all 0xFF before capture starts, so a failed capture leaves
        // it uniformly filled rather than holding stale data.
        Arrays.fill(bmp, (byte) -1);
        // Worked sizes: product 1031 uses sensor 896 × 432 (total 387072), crop 352 × 496 and
        // output 320 × 480. Product 1033 uses 640 × 480 (total 307200), crop 315 × 354 and output
        // 288 × 340 in crop mode or 315 × 354 in full mode.
        int sensorWidth = getSensorWidth();
        int sensorHeight = getSensorHeight();
        int width = getCropWidth();
        int height = getCropHeight();
        int bmpWidth = getCaptureWidth();
        int bmpHeight = getCaptureHeight();
        int total = sensorWidth * sensorHeight;
        if (this.initialized) {
            if (this.capturing) {
                return UFA_ERR_CAPTURE_RUNNING;
            }
            // Clearing this makes startCaptureFrame recompute preprocessedImage for this capture.
            this.permissionPending = false;

            int pid = this.productId;
            // Products 1056 and 1057 capture entirely on the device: one command readies it, a
            // second captures, and readImage fills bmp directly. No thread or native processing is
            // involved, and fingerCaptured is not set on this path.
            if (pid == 1056 || pid == 1057) {
                int status = this.transport.runCommand(1, 1, 1);
                if (status == 0) {
                    status = this.transport.runCommand(1, 6, 17);
                    if (status == 0 && !this.transport.readImage(bmp)) {
                        status = -1;
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("CaptureSingle error : ").append(ProtocolCodec.getErrorMessage(status));
                }
                if (status != 0) {
                    return UFA_ERR_CAPTURE_FAILED;
                }
                return 0;
            }
            // startCaptureFrame returns 1 on success and 0 on failure, and it has already set
            // capturing. The stopCapture call on failure is what clears capturing and sends the
            // stop command.
            int startStatus = startCaptureFrame();

            StringBuilder sb = new StringBuilder();
            sb.append("CaptureFrameStart done (").append(startStatus).append(")...");
            if (startStatus == 0) {
                stopCapture();
                return UFA_ERR_CAPTURE_FAILED;
            }
            if (this.detectFake > 0) {
                this.captureMode = 3;
            } else {
                this.captureMode = MODE_ONE;
            }
            // Must be true before the loop below is entered; the reader thread or a break in the
            // loop ends the capture.
            this.captureRunning = true;

            pid = this.productId;
            if (pid == 1031 || pid == 1033) {
                float factor1;
                float factor2;
                // The reader runs on its own thread and publishes frames through frameIndex and
                // signalFingerOn, while this thread consumes them.
                this.captureTask = new UsbBulkLoop(this, this);
                this.captureThread = new Thread(this.captureTask);
                this.captureThread.start();
                // These become the weight0 and cutoff arguments of GetPreprocessedImage: 0.8 and
                // 0.02 for product 1033, 1.0 and 0.03 for product 1031.
                if (this.productId == 1033) {
                    factor1 = 0.8f;
                    factor2 = 0.02f;
                } else {
                    factor1 = 1.0f;
                    factor2 = 0.03f;
                }
                boolean running = this.captureRunning;
                // Until the reader stores a non-negative frameIndex, the loop only rereads
                // captureRunning, so it can still end if the reader clears that flag.
                while (running) {
                    int index = this.frameIndex;
                    if (index < 0) {
                        running = this.captureRunning;
                    } else {
                        // Waits up to 1 s. Afterwards fingerSignal is true only if signalFingerOn
                        // ran during this wait, and frameIndex is reread because the reader may
                        // have moved to another slot.
                        waitForFrame();
                        running = this.captureRunning;
                        int idx = this.frameIndex;
                        // Trailing status byte of the slot: index total + 8, so 387080 for product
                        // 1031, inside the 387081-byte slot. The value 1 marks a frame in which
                        // the finger is judged present.
                        byte brightnessThreshold = this.rawFrames[idx][total + 8];

                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("Got bFingerOn(").append(brightnessThreshold).append(", ")
                                .append(this.rawFrames[idx][total + 8]).append(") @").append(idx);
                        // A frame is processed when the wait was signalled or the status byte is
                        // non-zero. An unsignalled wait with a zero byte ends the loop with
                        // fingerCaptured still false, so the capture fails.
                        if (this.fingerSignal || brightnessThreshold != 0) {
                            sb.setLength(0);
                            sb.append("Compensating... ").append(this.compensatedImage).append(", ")
                                    .append(this.compensatedImage2);
                            // Both slots of the same index are compensated. The second image is
                            // used only when the correlation check below returns 0.
                            Comp(this.rawFrames[idx], this.compensatedImage);
                            Comp(this.frameBuffers[idx], this.compensatedImage2);
                            int correlationResult;
                            // The first frame has no predecessor, so it is correlated with itself.
                            // From then on each frame is compared with the copy kept from the
                            // previous one.
                            if (this.correlationStarted == 0) {
                                correlationResult = CheckCorrelation(this.compensatedImage, this.compensatedImage, 60);
                                this.correlationStarted = 1;
                            } else {
                                correlationResult = CheckCorrelation(this.prevCorrelationImage, this.compensatedImage, 60);
                            }
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append("CheckCorrelation done... (").append(correlationResult).append(")");
                            // The copy holds only width × height bytes, the crop area, which is
                            // all CheckCorrelation needs for the next frame.
                            this.prevCorrelationImage = Arrays.copyOf(this.compensatedImage, height * width);
                            StringBuilder sb4 = new StringBuilder();
                            sb4.append("Preprocessing... ").append(this.compensatedImage).append(", ")
                                    .append(this.compensatedImage2);
                            // m_ImageLast is refreshed only when the status byte is 1. With a
                            // correlation result of 0 the two compensated slots are combined;
                            // otherwise the current image is passed twice.
                            if (brightnessThreshold == 1 && correlationResult == 0) {
                                GetPreprocessedImage(this.preprocessedImage, this.compensatedImage, this.compensatedImage2,
                                        this.m_ImageLast, factor1, 0.4f, factor2, 1, 0, width / 2, 64);
                            } else if (brightnessThreshold == 1) {
                                GetPreprocessedImage(this.preprocessedImage, this.compensatedImage, this.compensatedImage,
                                        this.m_ImageLast, factor1, 0.4f, factor2, 1, 0, width / 2, 64);
                            }
                            // Worked offsets: 315 − 288 = 27 columns, so 13 are dropped on the
                            // left and 14 on the right. 354 − 340 = 14 rows are dropped from the
                            // top only, so source rows 14..353 are kept, and 288 × 340 = 97920
                            // bytes are copied back into m_ImageLast.
                            if (getProductId() == 1033 && this.scanningMode == PLUS2_SCANNING_MODE_CROP) {
                                // Cut the 288 x 340 crop window out of the 315 x 354 image
                                byte[] resized = new byte[97920];
                                int leftCrop = (int) Math.ceil(13.0d);
                                for (int row = 0; row < 340; row++) {
                                    System.arraycopy(this.m_ImageLast, ((row + 14) * 315) + leftCrop, resized, row * 288, 288);
                                }
                                System.arraycopy(resized, 0, this.m_ImageLast, 0, 97920);
                            }
                            // A status byte of 1 completes the capture. Any other value sends the
                            // current m_ImageLast to the callback as a preview and continues.
                            if (brightnessThreshold == 1) {
                                this.fingerCaptured = true;
                                break;
                            }
                            StringBuilder sb5 = new StringBuilder();
                            sb5.append("Calling back... ").append(this.compensatedImage).append(", ")
                                    .append(this.compensatedImage2);
                            // The callback receives the output width and height, the constant 500
                            // and fingerCaptured, which is still false for these intermediate
                            // frames.
                            if (this.callback != null) {
                                this.callback.onCaptureCallback(this.m_ImageLast, bmpWidth, bmpHeight, 500, this.fingerCaptured);
                            }
                            // With a non-zero timeout the loop continues while the elapsed time is
                            // at most timeoutMillis. Past it, the error callback fires and the
                            // loop ends uncaptured. With timeoutMillis 0, the loop runs on until a
                            // finger or an unsignalled wait ends it.
                            if (this.timeoutMillis != 0) {
                                if (System.currentTimeMillis() - this.frameStartTime <= this.timeoutMillis) {
                                    continue;
                                }
                                if (this.callback != null) {
                                    this.callback.onErrorOccurred("Capture Timeout");
                                }
                                sb.setLength(0);
                                sb.append("Timeout (").append(System.currentTimeMillis() - this.frameStartTime)
                                        .append("/").append(this.timeoutMillis).append(")");
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                this.captureRunning = false;

            } else if (this.productId == 1030) {
                this.captureTask = new UsbBulkLoopOc4(this, this);
                this.captureThread = new Thread(this.captureTask);
                this.captureThread.start();
                while (this.captureRunning) {
                    int idx = this.frameIndex;
                    if (idx < 0) {
                    } else {
                        waitForFrame();
                        idx = this.frameIndex;
                        // No signal within the 1 s wait ends this loop, and the capture fails.
                        boolean touch = this.fingerSignal;
                        if (!touch) {
                            break;
                        }
                        // Sized to the 640 × 480 crop area plus 64 bytes (307264) and zeroed
                        // before ConvertImage2 fills it.
                        byte[] inv = new byte[(width * height) + 64];
                        Arrays.fill(inv, (byte) 0);
                        ConvertImage2(this.rawFrames[idx], inv, width, height);
                        // The touch thresholds come from the sensitivity-indexed tables, and the
                        // converted buffer's length is passed as the data length.
                        boolean isTouch = IsOC4FingerTouch(this.rawFrames[idx], 1, this.fingerLevels[this.sensitivity], this.fingerTouchTable[this.sensitivity], inv.length);
                        int[] lastBrightness = new int[1];
                        byte[] output = new byte[(bmpWidth * bmpHeight)];
                        Arrays.fill(output, (byte) -36);
                        CompOC4(inv, output, bmpWidth, bmpHeight);
                        // The result of the raw touch test feeds this second test on the
                        // compensated 288 × 320 image. Only a true result finishes the capture.
                        boolean newFingerTouch = IsFingerOnOC4(this, output, bmpWidth, bmpHeight, isTouch, lastBrightness, this.fingerThresholds[this.sensitivity]);
                        if (newFingerTouch) {
                            byte[] resultImage = new byte[(bmpWidth * bmpHeight)];
                            // Post-processing combines the compensated image with the raw slot and
                            // writes 288 × 320 = 92160 bytes that become m_ImageLast.
                            OC4PostProcessing(output, this.rawFrames[idx], resultImage);
                            System.arraycopy(resultImage, 0, this.m_ImageLast, 0, resultImage.length);
                            byte[] capturePackage = new byte[64];
                            capturePackage[0] = 1;
                            // Sends the capture-start request, translated to 194 for this product,
                            // with payload byte 1 before the capture is marked done.
                            this.transport.writeControl(translateCommand(CMD_CAPTURE_START), capturePackage, 1);
                            this.fingerCaptured = true;
                            break;
                        } else {
                            if (this.callback != null) {
                                this.callback.onCaptureCallback(this.m_ImageLast, bmpWidth, bmpHeight, 500, this.fingerCaptured);
                            }
                            if (this.timeoutMillis != 0) {
                                if (System.currentTimeMillis() - this.frameStartTime <= this.timeoutMillis) {
                                    continue;
                                }
                                if (this.callback != null) {
                                    this.callback.onErrorOccurred("Capture Timeout");
                                }
                                break;
                            }
                        }
                    }
                }
                this.captureRunning = false;

            }

            // Runs after either loop, whether it succeeded, timed out or ran out of signals. It
            // interrupts the reader, tells the device to stop and clears capturing.
            stopCapture();

            StringBuilder sb6 = new StringBuilder();
            sb6.append("isCaptured = ").append(this.fingerCaptured);
            if (!this.fingerCaptured) {
                return UFA_ERR_CAPTURE_FAILED;
            }
            // Only the output-sized prefix of m_ImageLast is copied; the rest of bmp keeps the
            // 0xFF fill.
            System.arraycopy(this.m_ImageLast, 0, bmp, 0, bmpWidth * bmpHeight);
            return 0;
        }
        return UFA_ERR_NOT_INITIALIZED;
    }

    /**
     * Resets the output-sized prefix of m_ImageLast to 0xFF and clears fingerCaptured, so
     * extraction and encoding return UFA_ERR_NOT_CAPTURED until the next successful capture.
     */
    public int UFA_ClearCaptureImageBuffer() {
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        Arrays.fill(this.m_ImageLast, 0, getCaptureWidth() * getCaptureHeight(), (byte) -1);
        this.fingerCaptured = false;
        return 0;
    }

    /**
     * Needs an initialised device, a captured image and maxSize of at least 256. The native
     * Extract fills a scratch buffer of maxSize bytes, and on success size[0] bytes are copied
     * into nativeFeature, so that array must hold size[0] bytes.
     */
    public int UFA_ExtractTemplate(byte[] nativeFeature, int[] sizePtr, int[] maxPtr, int maxSize) {
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        if (!this.fingerCaptured) {
            return UFA_ERR_NOT_CAPTURED;
        }
        if (maxSize < 256) {
            return UFA_ERR_INVALID_PARAMETERS;
        }
        byte[] templateData = new byte[maxSize];
        int[] size = new int[4];
        int[] maxInfo = new int[4];
        int result = Extract(templateData, size, maxSize, maxInfo);
        if (result == 0) {

            StringBuilder sb = new StringBuilder();
            sb.append("Extracting template successful : ").append(size[0]);
            System.arraycopy(templateData, 0, nativeFeature, 0, size[0]);
            sizePtr[0] = size[0];
            maxPtr[0] = maxInfo[0];
            return 0;
        }
        // Non-zero native results are passed through unchanged.
        return result;
    }

    /**
     * Returns 0 when a supported device was seen, even if only a permission request was started
     * and usbDevice is still unset. In that case UFA_Init returns UFA_ERR_NO_DEVICE until
     * permission arrives and usbDevice is assigned.
     */
    public int UFA_FindDevice() {
        findAndRequestDevice();
        if (!this.deviceFound) {
            this.deviceFound = false;
            return UFA_ERR_NO_DEVICE;
        }
        this.deviceFound = false;
        return 0;
    }

    private native int Extract(byte[] template, int[] sizePtr, int maxSize, int[] maxPtr);

    private native int Verify(byte[] template1, int size1, byte[] template2, int size2, int[] maxPtr);

    final native int GetPreprocessedImage(byte[] imgLast, byte[] imgCurrent0, byte[] imgCurrent1, byte[] imgPrevious, float weight0, float sensitivity, float cutoff, int alpha, int beta, int width, int height);

    private native int GetFeatureNumber(byte[] template, int size, int[] countPtr);

    private native int GetFPQuality(byte[] image, int width, int height, int[] qualityPtr, int level);

    private native int SetParameter(int param, int value);

    private native int SetTemplateType(int templateType);

    final native int Comp(byte[] input, byte[] output);

    final native int DetectFingerprintArea(byte[] header, byte[] output, int captureWidth, int captureHeight, int sensorWidth, int mode, int sensitivity);

    private native int setESA(int cropWidth, int cropHeight, int gridWidthA, int gridHeightA, int gridWidthB, int gridHeightB);

    final native int GetOptimalExposureValue(byte[] imgLast, byte[] imgPrevious, byte[] imgCurrent, int width, int height, int levels, int focusSteps, int exposureSteps, int minDiff, int threshold);

    final native int CompOC4(byte[] input, byte[] refPtr, int width, int height);

    final native boolean IsFingerOnOC4(BioMiniAndroid bioMiniAndroid, byte[] compOC4Ptr, int width, int height, boolean fingerTouched, int[] results, int sensitivity);

    final native boolean IsOC4FingerTouch(byte[] input, int lastBrightness, int a, int b, int len);

    private native int SetOC4IsFingerParams(boolean enabled);

    private native int OC4BrightnessCompensation(byte[] compOC4Ptr, int lastBrightness) ;

    final native int OC4PostProcessing(byte[] overlayPtr, byte[] resultPtr, byte[] outputPtr);

    /**
     * Writes integrationA to register 4 and integrationB to registers 0xDB (-37) and 0xDC (-36),
     * in that order. Only the last write's result is returned.
     */
    final boolean SetOC4IntegrationTime(int integrationA, int integrationB) {
        sendCommand((byte) 4, (byte) integrationA);
        byte value = (byte) integrationB;
        sendCommand((byte) -37, value);
        return sendCommand((byte) -36, value);
    }

    /**
     * Keeps the application context rather than the Activity and takes the UsbManager from it for
     * discovery and opening.
     */
    public BioMiniAndroid(Activity activity) {
        Context applicationContext = activity.getApplicationContext();
        this.appContext = applicationContext;
        this.usbManager = (UsbManager) applicationContext.getSystemService(Context.USB_SERVICE);
    }

    /**
     * For callers that already hold a UsbManager; appContext stays null in that case.
     */
    public BioMiniAndroid(UsbManager manager) {
        this.appContext = null;
        this.usbManager = manager;
    }

    /**
     * Reads per-unit calibration. Products 1031 and 1033 switch the device to mode 1, read two
     * 32-byte register blocks and switch back to mode 0. Product 1030 does a short handshake and a
     * revision check. The result is always 1.
     */
    private int readDeviceInfo(int productId) {
        byte[] tmpbuffer = new byte[64];
        byte[] buffer = new byte[64];
        if (productId == 1031 || productId == 1033) {
            tmpbuffer[0] = 1;
            this.transport.writeControl(CMD_SET_MODE, tmpbuffer, 1);
            this.transport.readSensorRegisters(4, 4, buffer);
            this.transport.readSensorRegisters(48, 32, buffer);
            // Each value is (high << 8) | (low & 255) with a signed high byte, so 0x01, 0xC2 gives
            // 450, while a high byte of 0x80 or more gives a negative value.
            this.sensorWidth = (buffer[4] << 8) | (buffer[5] & 255);
            StringBuilder sb = new StringBuilder();
            sb.append("").append(this.sensorWidth);
            this.sensorWidthExtra = buffer[6];
            StringBuilder sb2 = new StringBuilder();
            sb2.append("").append(this.sensorWidthExtra);
            this.sensorWidthB = (buffer[8] << 8) | (buffer[9] & 255);
            StringBuilder sb3 = new StringBuilder();
            sb3.append("").append(this.sensorWidthB);
            this.sensorWidthBExtra = buffer[10];
            StringBuilder sb4 = new StringBuilder();
            sb4.append("").append(this.sensorWidthBExtra);
            this.gridHeightA = (buffer[12] << 8) | (buffer[13] & 255);
            StringBuilder sb5 = new StringBuilder();
            sb5.append("").append(this.gridHeightA);
            this.gridHeightExtra = buffer[14];
            StringBuilder sb6 = new StringBuilder();
            sb6.append("").append(this.gridHeightExtra);
            this.gridWidthA = (buffer[16] << 8) | (buffer[17] & 255);
            StringBuilder sb7 = new StringBuilder();
            sb7.append("").append(this.gridWidthA);
            this.gridWidthAExtra = buffer[18];
            StringBuilder sb8 = new StringBuilder();
            sb8.append("").append(this.gridWidthAExtra);
            this.gridWidthB = (buffer[20] << 8) | (buffer[21] & 255);
            StringBuilder sb9 = new StringBuilder();
            sb9.append("").append(this.gridWidthB);
            this.gridWidthBExtra = buffer[22];
            StringBuilder sb10 = new StringBuilder();
            sb10.append("").append(this.gridWidthBExtra);
            this.sensorHeightA = (buffer[24] << 8) | (buffer[25] & 255);
            StringBuilder sb11 = new StringBuilder();
            sb11.append("").append(this.sensorHeightA);
            this.sensorHeightExtra = buffer[26];
            StringBuilder sb12 = new StringBuilder();
            sb12.append("").append(this.sensorHeightExtra);
            // For product 1033 a register pair of 0xFF, 0xFF is treated as absent and replaced by
            // fixed defaults (140, or 330 for the height), and the grid values are always
            // overridden with constants.
            if (productId == 1033) {
                if (buffer[4] == -1 && buffer[5] == -1) {
                    this.sensorWidth = 140;
                    this.sensorWidthExtra = 0;
                } else {
                    this.sensorWidth = (buffer[4] << 8) | (buffer[5] & 255);
                    int i = buffer[6];
                    this.sensorWidthExtra = i;
                }
                if (buffer[8] == -1 && buffer[9] == -1) {
                    this.sensorWidthB = 140;
                    this.sensorWidthBExtra = 0;
                } else {
                    this.sensorWidthB = (buffer[8] << 8) | (buffer[9] & 255);
                    this.sensorWidthBExtra = (int) buffer[10];
                }
                this.gridHeightA = 1023;
                this.gridWidthAExtra = 32;
                this.gridHeightExtra = 0;
                this.gridWidthA = 1024;
                this.gridWidthB = 1024;
                this.gridWidthBExtra = 32;
                if (buffer[24] == -1 && buffer[25] == -1) {
                    this.sensorHeightA = 330;
                    this.sensorHeightExtra = 0;
                } else {
                    this.sensorHeightA = (buffer[24] << 8) | (buffer[25] & 255);
                    this.sensorHeightExtra = (int) buffer[26];
                }
            }
            this.transport.readSensorRegisters(80, 32, buffer);
            this.fwParamA = (buffer[4] << 8) | (buffer[5] & 255);
            StringBuilder sb13 = new StringBuilder();
            sb13.append("").append(this.fwParamA);
            this.fwParamB = (buffer[6] << 8) | (buffer[7] & 255);
            StringBuilder sb14 = new StringBuilder();
            sb14.append("").append(this.fwParamB);
            // Unlike the other fields, this combines the bytes at offsets 8, 9 and 10 with OR
            // after each is shifted by 8, then ORs in the masked byte at offset 11.
            this.fwParamC = (buffer[8] << 8) | (buffer[9] << 8) | (buffer[10] << 8) | (buffer[11] & 255);
            StringBuilder sb15 = new StringBuilder();
            sb15.append("").append(this.fwParamC);
            this.fwParamD = (buffer[12] << 8) | (buffer[13] << 8) | (buffer[14] << 8) | (buffer[15] & 255);
            StringBuilder sb16 = new StringBuilder();
            sb16.append("").append(this.fwParamD);
            this.cropParamA = (buffer[16] << 8) | (buffer[17] & 255);
            StringBuilder sb17 = new StringBuilder();
            sb17.append("").append(this.cropParamA);
            this.cropParamB = (buffer[18] << 8) | (buffer[19] & 255);
            StringBuilder sb18 = new StringBuilder();
            sb18.append("").append(this.cropParamB);
            // Offsets start at zero so products without EEPROM calibration pass zeros to setESA.
            this.offsetX = 0;
            this.offsetY = 0;
            this.offset2X = 0;
            this.offset2Y = 0;
            if (productId == 1033) {
                // EEPROM bytes at 112 give the first offset pair when bytes 0 and 1 are not 0xFF.
                // Example: b0 = 0x90 (144) with bytes 2 and 3 both 0xFF gives offsetX = 144 − 128
                // + 10 = 26. Otherwise the signed bytes 2 and 3 are added as corrections.
                this.transport.readEeprom(112, 4, buffer);
                if (buffer[0] != -1 && buffer[1] != -1) {
                    if (buffer[2] == -1 && buffer[3] == -1) {
                        this.offsetX = ((buffer[0] & 255) - 128) + 10;
                        this.offsetY = ((buffer[1] & 255) - 128) + 20;
                    } else {
                        this.offsetX = ((buffer[0] & 255) - 128) + buffer[2] + 20;
                        this.offsetY = ((buffer[1] & 255) - 128) + buffer[3];
                    }
                }
                StringBuilder sb19 = new StringBuilder();
                sb19.append("off-x = ").append(this.offsetX).append(", off-y = ").append(this.offsetY);
                // The second pair is the unsigned byte 0 plus signed byte 1, and the unsigned byte
                // 2 plus signed byte 3, taken only when bytes 0 and 1 are not 0xFF.
                this.transport.readEeprom(160, 4, buffer);
                if (buffer[0] != -1 && buffer[1] != -1) {
                    this.offset2X = (buffer[0] & 255) + buffer[1];
                    this.offset2Y = (buffer[2] & 255) + buffer[3];
                }
                StringBuilder sb20 = new StringBuilder();
                sb20.append("").append(this.offset2X).append("").append(this.offset2Y);
            }
            tmpbuffer[0] = 0;
            this.transport.writeControl(CMD_SET_MODE, tmpbuffer, 1);
        } else if (productId == 1030) {
            byte[] infoBuffer = new byte[64];
            this.transport.readControl(CMD_READ_INFO, infoBuffer, 2);
            byte[] statusBuffer = new byte[4];
            byte[] status = !this.transport.readControl(CMD_READ_STATUS, statusBuffer, 1) ? null : statusBuffer;
            this.transport.writeControl(CMD_BULK_READ, status, 1);
            byte[] tmpbuffer2 = new byte[64];
            this.transport.readSensorRegisters(0, 2, tmpbuffer2);
            if (tmpbuffer2[0] == 17 && tmpbuffer2[1] == 5) {
                this.hardwareRevision = 1;
            }
        }
        return 1;
    }

    /**
     * Same scan as findAndRequestDevice, but permission requests go to the supplied listener. Only
     * the first supported device in the UsbManager's map is taken.
     */
    private void findUsbDevice(UsbPermissionListener listener) {
        UsbManager usbManager = this.usbManager;
        Iterator<UsbDevice> it;
        if (usbManager != null) {
            it = usbManager.getDeviceList().values().iterator();
            while (it.hasNext()) {
                UsbDevice device = it.next();

                StringBuilder sb = new StringBuilder();
                sb.append("Found device: ").append(String.format("",
                        device.getVendorId(),
                        device.getProductId()));
                if (device.getVendorId() == 5841 && (device.getProductId() == 1031 ||
                        device.getProductId() == 1030 || device.getProductId() == 1033 ||
                        device.getProductId() == 1056 || device.getProductId() == 1057)) {
                    this.productId = device.getProductId();
                    this.deviceFound = true;

                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Device under: ").append(device.getDeviceName());
                    // Without permission, usbDevice is left unchanged and the listener is asked to
                    // request it. With permission, the device is assigned straight away.
                    if (!this.usbManager.hasPermission(device)) {
                        listener.requestPermission(device);
                    } else {
                        this.permissionPending = false;
                        this.usbDevice = device;
                    }
                    return;
                }
            }
        }
    }

    private boolean sendCommand(byte cmd, byte val) {
        return this.transport.writeRegister(cmd, val);
    }

    /**
     * Builds the 15-byte crop payload: x, y, w and h each as a big-endian 16-bit value followed by
     * their one-byte companion, then exp as a 16-bit value and idx as a byte. Example: x = 450
     * gives bytes 0x01, 0xC2. The four crop fields are stored first, which also undoes any earlier
     * scaling by UFA_SetCaptureFrame.
     */
    final boolean sendCropParams(int x, int xn, int y, int yn, int w, int wn,
                                int h, int hn, int exp, int idx) {
        byte[] cropParams = new byte[64];
        this.cropLeft = x;
        this.cropTop = y;
        this.cropWidth = w;
        this.cropHeight = h;
        cropParams[0] = (byte) (x >> 8);
        cropParams[1] = (byte) x;
        cropParams[2] = (byte) xn;
        cropParams[3] = (byte) (y >> 8);
        cropParams[4] = (byte) y;
        cropParams[5] = (byte) yn;
        cropParams[6] = (byte) (w >> 8);
        cropParams[7] = (byte) w;
        cropParams[8] = (byte) wn;
        cropParams[9] = (byte) (h >> 8);
        cropParams[10] = (byte) h;
        cropParams[11] = (byte) hn;
        cropParams[12] = (byte) (exp >> 8);
        cropParams[13] = (byte) exp;
        cropParams[14] = (byte) idx;
        return this.transport.writeControl(CMD_SET_CROP, cropParams, 15);
    }

    /**
     * Accepts offsets up to 255, at most 8 registers, and a range that ends by 256; anything else
     * returns null. The buffer is 256 bytes long whatever the count.
     */
    private byte[] readRegisters(int offset, int count) {
        byte[] buf = new byte[256];
        if (offset > 255 || count > 8 || offset + count > 256) {
            return null;
        }
        this.transport.readSensorRegisters(offset, count, buf);
        return buf;
    }

    /**
     * Maps request codes per product. For 1031 and 1033: 195 → 209 and 201 → 219, while 194, 225
     * and 226 pass through. For 1030: 198, 201, 194 and 195 pass through. Any other code, or any
     * other product including 1056 and 1057, yields 0.
     */
    final int translateCommand(int cmd) {
        int pid = this.productId;
        if (pid == 1031 || pid == 1033) {
            switch (cmd) {
                case CMD_CAPTURE_START:
                    return CMD_CAPTURE_START;
                case CMD_CAPTURE_ALT:
                    return 209;
                case CMD_SET_MODE:
                    return 219;
                case CMD_BULK_READ:
                    return CMD_BULK_READ;
                case CMD_BULK_READ_ALT:
                    return CMD_BULK_READ_ALT;
                default:
                    return 0;
            }
        } else if (pid != 1030) {
            return 0;
        }
        else {
            switch (cmd) {
                case CMD_READ_HEADER:
                    return 198;
                case CMD_SET_MODE:
                    return 201;
                case CMD_CAPTURE_START:
                    return CMD_CAPTURE_START;
                case CMD_CAPTURE_ALT:
                    return CMD_CAPTURE_ALT;
                default:
                    return 0;
            }
        }
    }

    private static void noopB() {
    }

    /**
     * Performs the discovery scan for UFA_FindDevice with a fresh UsbPermissionHelper. It records
     * productId and deviceFound for the first supported device and stops there.
     */
    private void findAndRequestDevice() {
        Iterator<UsbDevice> it;
        UsbPermissionListener usbPermissionHelper = new UsbPermissionHelper(this);
        UsbManager usbManager = this.usbManager;
        if (usbManager != null) {
            it = usbManager.getDeviceList().values().iterator();
            while (it.hasNext()) {
                UsbDevice device = it.next();
                StringBuilder sb = new StringBuilder();
                sb.append("Found device: ").append(String.format("",
                        device.getVendorId(),
                        device.getProductId()));
                if (device.getVendorId() == 5841 && (device.getProductId() == 1031 ||
                        device.getProductId() == 1030 || device.getProductId() == 1033 ||
                        device.getProductId() == 1056 || device.getProductId() == 1057)) {
                    this.productId = device.getProductId();
                    this.deviceFound = true;

                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Device under: ").append(device.getDeviceName());
                    if (!this.usbManager.hasPermission(device)) {
                        usbPermissionHelper.requestPermission(device);
                    } else {
                        this.permissionPending = false;
                        this.usbDevice = device;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Output image size: 1030 → 288 × 320; 1031, 1056 and 1057 → 320 × 480; 1033 → 315 × 354 in
     * full mode, 288 × 340 in crop mode, 320 × 480 otherwise. An unknown or cleared productId
     * gives -1.
     */
    final int getCaptureWidth() {
        switch (getProductId()) {
            case 1030:
                return CROP_WIDTH_P;
            case 1031:
            case 1056:
            case 1057:
                return CROP_WIDTH_V;
            case 1033:
                if (this.scanningMode == PLUS2_SCANNING_MODE_FULL) {
                    return CROP_WIDTH_L;
                }
                if (this.scanningMode == PLUS2_SCANNING_MODE_CROP) {
                    return CROP_WIDTH_U;
                }
                return CROP_WIDTH_V;
            default:
                return -1;
        }
    }

    /**
     * Height half of the table in getCaptureWidth; both must change together, because buffers and
     * copies use their product.
     */
    final int getCaptureHeight() {
        switch (getProductId()) {
            case 1030:
                return CROP_WIDTH_V;
            case 1031:
            case 1056:
            case 1057:
                return SENSOR_HEIGHT_T;
            case 1033:
                if (this.scanningMode == PLUS2_SCANNING_MODE_FULL) {
                    return CROP_HEIGHT_M;
                }
                if (this.scanningMode == PLUS2_SCANNING_MODE_CROP) {
                    return CROP_HEIGHT_Q;
                }
                return SENSOR_HEIGHT_T;
            default:
                return -1;
        }
    }

    /**
     * Raw sensor size: 1030 → 656 × 480, 1031 → 896 × 432, 1033 → 640 × 480. Every other ID,
     * including 1056 and 1057, gives -1.
     */
    final int getSensorWidth() {
        int i = getProductId();
        if (i != 1030) {
            if (i != 1031) {
                if (i != 1033) {
                    return -1;
                }
                return FRAME_WIDTH_R;
            }
            return SENSOR_WIDTH_MAX;
        }
        return SENSOR_WIDTH_S;
    }

    final int getSensorHeight() {
        int i = getProductId();
        if (i != 1030) {
            if (i != 1031) {
                if (i != 1033) {
                    return -1;
                }
                return SENSOR_HEIGHT_T;
            }
            return SENSOR_WIDTH_E;
        }
        return SENSOR_HEIGHT_T;
    }

    /**
     * Crop area for the native steps: 1030 → 640 × 480, 1031 → 352 × 496, 1033 → 315 × 354,
     * otherwise -1. The 1031 area defines SMALL_FRAME_SIZE.
     */
    final int getCropWidth() {
        int i = getProductId();
        if (i != 1030) {
            if (i != 1031) {
                if (i != 1033) {
                    return -1;
                }
                return CROP_WIDTH_L;
            }
            return SENSOR_WIDTH_F;
        }
        return FRAME_WIDTH_R;
    }

    final int getCropHeight() {
        int i = getProductId();
        if (i != 1030) {
            if (i != 1031) {
                if (i != 1033) {
                    return -1;
                }
                return CROP_HEIGHT_M;
            }
            return SENSOR_WIDTH_G;
        }
        return SENSOR_HEIGHT_T;
    }

    /**
     * Called by the reader side for each new frame. notify wakes one thread blocked in
     * waitForFrame, but that thread resumes only after this synchronized method returns, so
     * signalTime is already stamped when it computes its delay.
     */
    final synchronized void signalFingerOn() {
        this.fingerSignal = true;
        notify();
        this.signalTime = SystemClock.uptimeMillis();
    }

    /**
     * Clears the flag before waiting so only a signal during this wait counts. wait(1000) can also
     * end by timeout or spuriously, and the flag tells the caller which happened. An interrupt is
     * printed and swallowed, so the caller just sees an unsignalled wait.
     */
    private synchronized void waitForFrame() {
        try {
            this.fingerSignal = false;
            wait(1000);
            this.waitEndTime = SystemClock.uptimeMillis();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 130 minus the time from the last signal to the end of the last wait, clamped to
     * 0..130. Example: a wait that ended 40 ms after the signal gives 90, and a gap over 130 ms
     * gives 0.
     */
    private long getRemainingDelay() {
        return Math.min(CROP_WIDTH_Z, Math.max(0, CROP_WIDTH_Z - (this.waitEndTime - this.signalTime)));
    }

    /**
     * Returns the 64-byte info block from request 199, or null when the control read fails.
     */
    private byte[] readInfoBlock() {
        byte[] header = new byte[64];
        if (this.transport.readControl(CMD_READ_INFO, header, 2)) {
            return header;
        }
        return null;
    }

    private byte[] readStatusByte() {
        byte[] statusBuffer = new byte[4];
        if (this.transport.readControl(CMD_READ_STATUS, statusBuffer, 1)) {
            return statusBuffer;
        }
        return null;
    }

    /**
     * Prepares the device for one capture and returns 1 on success or 0 on failure. Because
     * capturing is set first, callers call stopCapture on a 0 result. Products other than 1030,
     * 1031 and 1033 always get 0.
     */
    private int startCaptureFrame() {
        this.capturing = true;
        this.abortRequested = false;
        this.fingerCaptured = false;
        int width = getSensorWidth();
        int height = getSensorHeight();
        boolean ready = false;
        this.correlationStarted = 0;
        int pid = this.productId;
        if (pid != 1031 && pid != 1033) {
            if (pid == 1030) {
                SetOC4IsFingerParams(true);
                if (this.hardwareRevision == 1) {
                    // Revision 1 clamps sensorWidth − 35 into 184..216; for example sensorWidth
                    // 240 gives 205 and 300 gives 216. Other revisions use 80, and the second
                    // integration value is always 60.
                    this.integrationTimeA = Math.max(184, Math.min(216, this.sensorWidth - 235 + 200));
                } else {
                    this.integrationTimeA = 80;
                }
                this.integrationTime = 60;
                boolean ready2 = SetOC4IntegrationTime(this.integrationTimeA, this.integrationTime);
                if (ready2) {
                    ready = this.transport.writeControl(translateCommand(CMD_CAPTURE_START), new byte[]{}, 1);
                } else {
                    ready = ready2;
                }
                this.frameStartTime = System.currentTimeMillis();
                return ready ? 1 : 0;
            }
            return 0;
        } else if (!sendCropParams(this.sensorHeightA, this.sensorHeightExtra, this.sensorWidthB, this.sensorWidthBExtra, this.gridWidthA, this.gridWidthAExtra, this.gridWidthB, this.gridWidthBExtra, this.gridHeightA, this.gridHeightExtra)) {
            return 0;
        }
        SystemClock.sleep(70);
        this.frameStartTime = System.currentTimeMillis();
        if (!this.transport.writeControl(translateCommand(CMD_CAPTURE_START), new byte[]{}, 1)) {
            // When the start command fails, both images are reset to 0xFF so no stale frame
            // survives.
            Arrays.fill(this.fingerImage, (byte) -1);
            Arrays.fill(this.preprocessedImage, (byte) -1);
            return 0;
        }
        // -1 tells the single-capture loop that no frame has arrived yet.
        this.frameIndex = -1;
        this.fingerOn = false;
        this.retryCount = 0;
        // Indexed by sensitivity, so 0 selects 200 and 7 selects 60 as the finger-area threshold.
        int[] thresholds = {200, 180, 160, 140, 120, 100, 80, 60};
        byte[] emptyHeader = new byte[64];
        // The bulk read is armed for width × height bytes before the 6-byte header request, and
        // the frame is read only after the header arrives. Without the header the method returns 0
        // and no frame is read.
        this.transport.beginBulkRead(width * height, 1);

        boolean headerReceived = this.transport.readControl(225, emptyHeader, 6);

        StringBuilder sb = new StringBuilder();
        sb.append("Starting bulk transfer, result: ").append(headerReceived).append(", value: ")
                .append(emptyHeader[0]).append(" ").append(emptyHeader[1]).append(" ").append(emptyHeader[2])
                .append(" ").append(emptyHeader[3]).append(" ").append(emptyHeader[4]).append(" ").append(emptyHeader[5]);

        if (!headerReceived) {
            return 0;
        }

        this.transport.readBulk(this.fingerImage, width * height, 1,
                (byte) -1);
        // A result of 1 means a fingerprint area was found, and the frame is then
        // background-compensated before reduction. Otherwise the first such frame is reduced
        // without compensation and permissionPending is set.
        if (DetectFingerprintArea(this.fingerImage, this.fingerImage, 32, 64, width, height, thresholds[this.sensitivity]) == 1) {
            if (!this.permissionPending) {
                // BKCompensateSelf2D reads from the copy and writes back into fingerImage, so
                // source and destination are separate arrays.
                byte[] fingerImageCopy = Arrays.copyOf(this.fingerImage, width * height);

                BKCompensateSelf2D(fingerImageCopy, this.fingerImage, this.compensationBuffer);
                Comp(this.fingerImage, this.preprocessedImage);
            }
        } else if (!this.permissionPending) {
            this.permissionPending = true;
            Comp(this.fingerImage, this.preprocessedImage);
        }
        // Success does not depend on whether a finger area was found.
        return 1;
    }

    /**
     * Ends a capture. Only the reader thread is interrupted, and the frame thread's reference is
     * just dropped. For products 1031, 1033 and 1030 it sends request 194 to the device, and
     * capturing is cleared last.
     */
    final void stopCapture() {
        this.frameHandler = null;
        this.frameThread = null;
        Thread thread = this.captureThread;
        if (thread != null) {
            thread.interrupt();
            this.captureThread = null;
        }
        this.captureTask = null;
        this.readerTask = null;
        this.captureThread = null;
        if (this.productId == 1031 || this.productId == 1033) {
            this.transport.writeControl(CMD_CAPTURE_START, new byte[]{}, 1);
        }
        if (this.productId == 1030) {
            // Product 1030 also turns off the native OC4 finger-detection parameters set up by
            // startCaptureFrame.
            SetOC4IsFingerParams(false);
            this.transport.writeControl(CMD_CAPTURE_START, new byte[]{}, 1);
        }
        this.capturing = false;
    }

    /**
     * Product 1031 only: it sets the crop from the sensorWidth pair, then reads four full frames
     * in turn. Each read requests a 6-byte header, arms and runs a bulk read of FRAME_BUFFER_SIZE
     * bytes, then acknowledges with a follow-up request. Any failed header returns false at once,
     * leaving later buffers unfilled.
     */
    private boolean transferFrames() {
        if (this.productId != 1031) {
            return DEBUG_FLAG_A;
        }
        byte[] scratch = new byte[64];
        this.transport.resetBuffer(FRAME_BUFFER_SIZE);

        int w = this.sensorWidth;
        int h = this.sensorWidthExtra;
        if (!sendCropParams(w, h, w, h, this.gridWidthA, this.gridWidthAExtra, this.gridWidthB, this.gridWidthBExtra, this.gridHeightA, this.gridHeightExtra)) {
            return DEBUG_FLAG_A;
        }
        Arrays.fill(scratch, 0, 64, (byte) 0);
        if (!this.transport.readControl(CMD_READ_FRAME_A, scratch, 6)) {
            return DEBUG_FLAG_A;
        }
        this.transport.beginBulkRead(FRAME_BUFFER_SIZE, 1);
        this.transport.readBulk(this.scanBufferD, FRAME_BUFFER_SIZE, 1, (byte) -1);
        this.transport.writeControl(CMD_READ_FRAME_B, new byte[]{}, 1);

        Arrays.fill(scratch, 0, 64, (byte) 0);
        if (!this.transport.readControl(CMD_READ_FRAME_C, scratch, 6)) {
            return DEBUG_FLAG_A;
        }
        this.transport.beginBulkRead(FRAME_BUFFER_SIZE, 1);
        this.transport.readBulk(this.scanBufferC, FRAME_BUFFER_SIZE, 1, (byte) -1);
        this.transport.writeControl(CMD_READ_FRAME_D, new byte[]{}, 1);

        Arrays.fill(scratch, 0, 64, (byte) 0);
        if (!this.transport.readControl(CMD_READ_FRAME_E, scratch, 6)) {
            return DEBUG_FLAG_A;
        }
        this.transport.beginBulkRead(FRAME_BUFFER_SIZE, 1);
        this.transport.readBulk(this.scanBufferB, FRAME_BUFFER_SIZE, 1, (byte) -1);
        this.transport.writeControl(CMD_READ_FRAME_F, new byte[]{}, 1);

        Arrays.fill(scratch, 0, 64, (byte) 0);
        if (!this.transport.readControl(CMD_READ_FRAME_G, scratch, 6)) {
            return DEBUG_FLAG_A;
        }
        this.transport.beginBulkRead(FRAME_BUFFER_SIZE, 1);
        this.transport.readBulk(this.scanBufferA, FRAME_BUFFER_SIZE, 1, (byte) -1);
        this.transport.writeControl(CMD_READ_FRAME_H, new byte[]{}, 1);
        return true;
    }

    public String UFA_GetVersionString() {
        return "BioMini Android SDK v1.3.000";
    }

    /**
     * An identical device reference is a no-op. Otherwise any open session is closed first, and
     * UFA_Uninit simply returns -202 when none is open. Null clears the selection, unsupported IDs
     * give -205 and a missing permission gives -206.
     */
    public int UFA_SetDevice(UsbDevice device) {
        if (this.usbDevice == device) {
            return 0;
        }
        this.usbDevice = device;
        this.permissionPending = false;
        UFA_Uninit();
        if (device == null) {
            this.deviceFound = false;
            this.productId = 0;
            return 0;
        } else if (device.getVendorId() != 5841 || (device.getProductId() != 1031 && device.getProductId() != 1030 && device.getProductId() != 1033 && device.getProductId() != 1056 && device.getProductId() != 1057)) {
            return UFA_ERR_NO_DEVICE;
        } else {

            StringBuilder sb = new StringBuilder();
            sb.append("Device under: ").append(device.getDeviceName());
            if (!this.usbManager.hasPermission(device)) {
                this.deviceFound = DEBUG_FLAG_A;
                return UFA_ERR_PERMISSION_DENIED;
            }

            StringBuilder sb2 = new StringBuilder();
            sb2.append("Device assigned ").append(device);
            this.productId = device.getProductId();
            this.usbDevice = device;
            this.deviceFound = true;
            return 0;
        }
    }

    /**
     * Refused while a capture is running, so the threads never see the callback change
     * mid-capture.
     */
    public int UFA_SetDeviceCallback(IBioMiniDeviceCallback callback) {
        if (this.capturing) {
            return UFA_ERR_CAPTURE_RUNNING;
        }
        this.deviceCallback = callback;
        return 0;
    }

    /**
     * Opens and claims interface 0, picks endpoints and builds the transport, reads calibration
     * and applies defaults. It returns -201 when already initialised, -205 with no device and -206
     * when openDevice returns null.
     */
    public int UFA_Init() {
        if (this.initialized) {
            return UFA_ERR_ALREADY_INITIALIZED;
        }
        if (this.usbDevice == null) {
            return UFA_ERR_NO_DEVICE;
        }
        UsbDeviceConnection conn = this.usbManager.openDevice(this.usbDevice);
        if (conn == null) {
            UFA_Uninit();
            return UFA_ERR_PERMISSION_DENIED;
        } else if (!conn.claimInterface(this.usbDevice.getInterface(0), true)) {
            return -1;
        } else {
            if (this.usbDevice.getInterfaceCount() <= 0) {
                return -1;
            }
            UsbEndpoint epIn = null;
            UsbEndpoint epOut = null;
            UsbInterface intf = this.usbDevice.getInterface(0);

            StringBuilder sb = new StringBuilder();
            sb.append("USB interface count: ").append(intf.getEndpointCount());
            boolean isInterruptTransfer = DEBUG_FLAG_A;
            // Type 2 is a bulk endpoint and type 3 an interrupt endpoint, and direction 128 means
            // device-to-host. When several endpoints match, the last one of each direction wins,
            // so an interrupt endpoint after a bulk one replaces it.
            for (int i = 0; i < intf.getEndpointCount(); i++) {
                if (intf.getEndpoint(i).getType() == 2) {

                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("EndPoint No : ").append(intf.getEndpoint(i).getEndpointNumber());
                    if (intf.getEndpoint(i).getDirection() == 128) {
                        epIn = intf.getEndpoint(i);
                    } else {
                        epOut = intf.getEndpoint(i);
                    }
                } else if (intf.getEndpoint(i).getType() == 3) {

                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("EndPoint No (interrupt) : ").append(intf.getEndpoint(i).getEndpointNumber())
                            .append(", ").append(intf.getEndpoint(i));
                    if (intf.getEndpoint(i).getDirection() == 128) {
                        epIn = intf.getEndpoint(i);
                    } else {
                        epOut = intf.getEndpoint(i);
                    }
                    isInterruptTransfer = true;
                }
            }
            int result = init(this.usbDevice);
            // Setup continues when the native init returns 0 or an interrupt endpoint was found;
            // otherwise the native result is returned and the connection stays open.
            if (result == 0 || isInterruptTransfer) {
                this.transport = new UsbTransport(this, conn, epIn, epOut, FRAME_BUFFER_SIZE);
                readDeviceInfo(this.productId);
                int pid = this.productId;
                if (pid == 1031 || pid == 1033) {
                    // Sends the calibration read by readDeviceInfo to the native library; only
                    // products 1031 and 1033 have these values.
                    setESA(this.cropParamA, this.cropParamB, this.offsetX, this.offsetY, this.offset2X, this.offset2Y);
                }
                this.timeoutMillis = 10000;
                this.sensitivity = 7;
                this.securityLevel = 4;
                this.fastMode = 1;
                this.detectFake = 0;
                this.templateType = UFA_TEMPLATE_TYPE_SUPREMA;
                // initialized is set before UFA_SetCaptureFrame and the serial read, which use the
                // new transport. The serial string is read and discarded.
                this.initialized = true;
                UFA_SetCaptureFrame(FRAME_RATE_MID);
                UFA_GetSerialNumber();
                return 0;
            }
            return result;
        }
    }

    /**
     * Writes frame-rate registers and rescales the stored crop window in place; the result is
     * always 1. Example for product 1031: mode 1 turns cropWidth 300 into 200 and mode 2 turns it
     * into 240. Repeated calls compound until sendCropParams stores fresh values.
     */
    public int UFA_SetCaptureFrame(int mode) {
        int pid = this.productId;
        if (pid != 1031) {
            if (pid != 1030) {
                if (pid == 1033) {
                    // Product 1033 writes registers 32..34. Modes 3 and 5 scale by 0.72, mode 0 by
                    // 0.5, mode 1 by 2/3 and mode 2 by 4/5, while mode 4 leaves the crop unscaled.
                    if (mode == 3) {
                        this.transport.writeRegister(32, 48);
                        this.transport.writeRegister(33, 255);
                        this.transport.writeRegister(34, 117);
                        this.cropLeft = (int) (((double) this.cropLeft) * 0.72d);
                        this.cropTop = (int) (((double) this.cropTop) * 0.72d);
                        this.cropWidth = (int) (((double) this.cropWidth) * 0.72d);
                        this.cropHeight = (int) (((double) this.cropHeight) * 0.72d);
                    } else if (mode == 0) {
                        this.transport.writeRegister(32, 48);
                        this.transport.writeRegister(33, 221);
                        this.transport.writeRegister(34, 5);
                        this.cropLeft = (int) (((double) this.cropLeft) * 0.5d);
                        this.cropTop = (int) (((double) this.cropTop) * 0.5d);
                        this.cropWidth = (int) (((double) this.cropWidth) * 0.5d);
                        this.cropHeight = (int) (((double) this.cropHeight) * 0.5d);
                    } else if (mode == 1) {
                        this.transport.writeRegister(32, 32);
                        this.transport.writeRegister(33, 31);
                        this.transport.writeRegister(34, 5);
                        this.cropLeft = (this.cropLeft << 1) / 3;
                        this.cropTop = (this.cropTop << 1) / 3;
                        this.cropWidth = (this.cropWidth << 1) / 3;
                        this.cropHeight = (this.cropHeight << 1) / 3;
                    } else if (mode == 2) {
                        this.transport.writeRegister(32, 16);
                        this.transport.writeRegister(33, 56);
                        this.transport.writeRegister(34, 5);
                        this.cropLeft = (this.cropLeft << 2) / 5;
                        this.cropTop = (this.cropTop << 2) / 5;
                        this.cropWidth = (this.cropWidth << 2) / 5;
                        this.cropHeight = (this.cropHeight << 2) / 5;
                    } else if (mode == 4) {
                        this.transport.writeRegister(32, 0);
                        this.transport.writeRegister(33, 104);
                        this.transport.writeRegister(34, 5);
                    } else if (mode == 5) {
                        this.transport.writeRegister(32, 48);
                        this.transport.writeRegister(33, 255);
                        this.transport.writeRegister(34, 240);
                        this.cropLeft = (int) (((double) this.cropLeft) * 0.72d);
                        this.cropTop = (int) (((double) this.cropTop) * 0.72d);
                        this.cropWidth = (int) (((double) this.cropWidth) * 0.72d);
                        this.cropHeight = (int) (((double) this.cropHeight) * 0.72d);
                    }
                }
            } else if (this.usesCropMode) {
                this.transport.writeRegister(72, 199);
            }
        } else if (mode == 0) {
            this.cropLeft /= 2;
            this.cropTop /= 2;
            this.cropWidth /= 2;
            this.cropHeight /= 2;
            this.transport.writeRegister(4, 12);
            this.transport.writeRegister(5, 14);
        } else if (mode == 3) {
            this.cropLeft = (this.cropLeft * 2) / 5;
            this.cropTop = (this.cropTop * 2) / 5;
            this.cropWidth = (this.cropWidth * 2) / 5;
            this.cropHeight = (this.cropHeight * 2) / 5;
            this.transport.writeRegister(4, 14);
            this.transport.writeRegister(5, 188);
        } else if (mode == 1) {
            this.cropLeft = (this.cropLeft * 2) / 3;
            this.cropTop = (this.cropTop * 2) / 3;
            this.cropWidth = (this.cropWidth * 2) / 3;
            this.cropHeight = (this.cropHeight * 2) / 3;
            this.transport.writeRegister(4, 8);
            this.transport.writeRegister(5, 253);
        } else if (mode == 2) {
            this.cropLeft = (this.cropLeft * 8) / 10;
            this.cropTop = (this.cropTop * 8) / 10;
            this.cropWidth = (this.cropWidth * 8) / 10;
            this.cropHeight = (this.cropHeight * 8) / 10;
            this.transport.writeRegister(4, 7);
            this.transport.writeRegister(5, 71);
        }
        return 1;
    }

    /**
     * Thin pass-throughs to the native quality and feature-count routines, with no initialisation
     * or capture checks.
     */
    public int UFA_GetFPQuality(byte[] fpImage, int w, int h, int[] score, int nfique) {
        return GetFPQuality(fpImage, w, h, score, nfique);
    }

    public int UFA_GetFeatureNumber(byte[] nTemplate, int nSize, int[] nNumOfFeature) {
        return GetFeatureNumber(nTemplate, nSize, nNumOfFeature);
    }

    /**
     * Writes the value into value[0], so value needs at least one element. Unknown parameter types
     * return -1 without writing.
     */
    public int UFA_GetParameter(int type, int[] value) {
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        if (type != UFA_PARAM_SENSITIVITY && type != UFA_PARAM_SECURITY_LEVEL && type != UFA_PARAM_FAST_MODE) {
            if (type == UFA_PARAM_DETECT_FAKE) {
                value[0] = this.detectFake;
            } else if (type == UFA_PARAM_AUTO_ROTATE) {
                value[0] = this.autoRotate;
            } else if (type == UFA_PARAM_TIMEOUT) {
                value[0] = (int) this.timeoutMillis;
            } else if (type != UFA_PARAM_SCANNING_MODE) {
                return -1;
            } else {
                value[0] = this.scanningMode;
            }
        } else if (type == UFA_PARAM_FAST_MODE) {
            value[0] = this.fastMode;
        } else if (type == UFA_PARAM_SECURITY_LEVEL) {
            value[0] = this.securityLevel;
        } else {
            value[0] = this.sensitivity;
        }
        return 0;
    }

    /**
     * Refused before init and during capture. Sensitivity is clamped to 0..7, fake detection to
     * 0..5 and security to 1..7, timeout is floored at 0 and fast mode becomes 0 or 1. Auto-rotate
     * and scanning mode reject values outside their range, and unknown types return -1.
     */
    public int UFA_SetParameter(int type, int value) {
        int i = value;
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        if (this.capturing) {
            return UFA_ERR_CAPTURE_RUNNING;
        }
        if (type == UFA_PARAM_SENSITIVITY) {
            if (i < 0) {
                i = 0;
            }
            if (i > 7) {
                i = 7;
            }
            this.sensitivity = i;
            return 0;
        } else if (type == UFA_PARAM_DETECT_FAKE) {
            if (i < 0) {
                i = 0;
            }
            if (i > 5) {
                i = 5;
            }
            this.detectFake = i;
            return 0;
        } else if (type == UFA_PARAM_AUTO_ROTATE) {
            if (!(i == 0 || i == 1)) {
                return UFA_ERR_INVALID_PARAMETERS;
            }
            this.autoRotate = i;
            // The field is updated before the native call, so a native failure returns -1 but the
            // new value stays stored.
            if (SetParameter(UFA_PARAM_AUTO_ROTATE, this.autoRotate) != 0) {
                return UFA_ERROR;
            }
            return 0;
        } else if (type == UFA_PARAM_TIMEOUT) {
            if (i < 0) {
                i = 0;
            }
            this.timeoutMillis = (long) i;
            return 0;
        } else if (type == UFA_PARAM_SCANNING_MODE) {
            // Only 0 and 1 are accepted; the stored mode changes the output size for product 1033
            // from the next capture on.
            if (i < 0 || i >= 2) {
                return UFA_ERR_INVALID_PARAMETERS;
            }
            this.scanningMode = i;
            return 0;
        } else if (type == UFA_PARAM_FAST_MODE) {
            // Only auto-rotate, fast mode and security level reach the native library; the other
            // values stay in Java fields.
            i = i > 0 ? 1 : 0;
            this.fastMode = i;
            return SetParameter(type, this.fastMode);
        } else if (type == UFA_PARAM_SECURITY_LEVEL) {
            if (i <= 0) {
                i = 1;
            }
            if (i > 7) {
                i = 7;
            }
            this.securityLevel = i;
            return SetParameter(type, this.securityLevel);
        } else {
            return UFA_ERROR;
        }
    }

    public int UFA_GetTemplateType(int[] templateType) {
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        templateType[0] = this.templateType;
        return 0;
    }

    /**
     * The type is stored without validation, and the native SetTemplateType result does not affect
     * the 0 returned.
     */
    public int UFA_SetTemplateType(int nTemplateType) {
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        this.templateType = nTemplateType;
        SetTemplateType(nTemplateType);
        return 0;
    }

    /**
     * Maps status codes to messages through a chain of nested switches. Any code not listed,
     * including 4001, falls through to "Code Error".
     */
    public String UFA_GetErrorString(int errorcode) {
        if (errorcode == 0) {
            return "";
        }
        switch (errorcode) {
            case UFA_ERR_INVALID_PARAMETERS /*-112*/:
                return "Invalid Parameter";
            case UFA_ERR_LICENSE_NOT_MATCH /*-102*/:
                return "License Error";
            case UFA_ERROR /*-1*/:
                return "ERROR";
            default:
                switch (errorcode) {
                    case UFA_ERR_NOT_SUPPORTED /*-111*/:
                        return "Not supported operation";
                    default:
                        switch (errorcode) {
                            case UFA_ERR_ALREADY_INITIALIZED /*-201*/:
                                return "SDK is already initialized";
                            case UFA_ERR_NOT_INITIALIZED /*-202*/:
                                return "SDK is not initialized";
                            default:
                                switch (errorcode) {
                                    case UFA_ERR_NO_DEVICE /*-205*/:
                                        return "No device. connecting a device, try Find Device first";
                                    case UFA_ERR_PERMISSION_DENIED /*-206*/:
                                        return "The USB permission is canceled. After re-plug the device and try Uninit > Find device > Init";
                                    default:
                                        switch (errorcode) {
                                            case UFA_ERR_CAPTURE_RUNNING /*-211*/:
                                                return "Capture is running";
                                            case UFA_ERR_CAPTURE_FAILED /*-212*/:
                                                return "Capture failed";
                                            case UFA_ERR_NOT_CAPTURED /*-213*/:
                                                return "There is no properly captured image";
                                            default:
                                                switch (errorcode) {
                                                    case UFA_ERR_EXTRACTION_FAILED /*-302*/:
                                                        return "Extraction failed";
                                                    default:
                                                        switch (errorcode) {
                                                            case UFA_ERR_TEMPLATE_TYPE /*-411*/:
                                                                return "Template type error";
                                                            default:
                                                                return "Code Error";
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
    }

    /**
     * Starts a background capture and returns without waiting. For 1030, 1031 and 1033 it prepares
     * the device, then starts a reader thread and a CaptureThread2 frame handler; for 1056 and
     * 1057 it sends a start command and runs a CaptureThread. capturing stays true until
     * stopCapture or the threads end it.
     */
    public int UFA_StartCapturing() {
        if (UFA_IsCapturing()) {
            return UFA_ERR_CAPTURE_RUNNING;
        }
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        if (this.capturing) {
            return UFA_ERR_CAPTURE_RUNNING;
        }
        this.permissionPending = false;
        int i = this.productId;
        if (i != 1056 && i != 1057) {
            if (startCaptureFrame() == 0) {
                stopCapture();
                return UFA_ERR_CAPTURE_FAILED;
            }
            this.captureMode = 2;
            this.captureRunning = true;

            this.frameHandler = new CaptureThread2(this, this);
            this.frameThread = new Thread(this.frameHandler);

            // The reader depends on the product: UsbFingerCaptureLoop for 1031 and 1033,
            // UsbPreviewBulkLoopOc4 for 1030. Other IDs cannot get here because startCaptureFrame
            // returns 0 for them.
            int pid = this.productId;
            if (pid == 1031 || pid == 1033) {
                this.readerTask = new UsbFingerCaptureLoop(this, this.frameHandler);
            } else if (pid == 1030) {
                this.readerTask = new UsbPreviewBulkLoopOc4(this, this.frameHandler);
            }

            this.captureThread = new Thread(this.readerTask);

            // The reader thread starts before the frame handler thread.
            this.captureThread.start();
            this.frameThread.start();

            return 0;
        }
        // The 1056 and 1057 path sets capturing itself, because it does not pass through
        // startCaptureFrame.
        int status = this.transport.runCommand(1, 1, 3);
        if (status == 0) {
            this.captureRunning = true;
            this.capturing = true;
            this.abortRequested = DEBUG_FLAG_A;
            this.readerTask = new CaptureThread(this, (byte) 0);
            this.captureThread = new Thread(this.readerTask);
            this.captureThread.start();
        } else {

            StringBuilder sb = new StringBuilder();
            sb.append("StartCapturing error : ").append(ProtocolCodec.getErrorMessage(status));
        }
        if (status == 0) {
            return 0;
        }
        return UFA_ERR_CAPTURE_FAILED;
    }

    public boolean UFA_IsCapturing() {
        return this.capturing;
    }

    /**
     * Aborts any capture unless an abort already ran, calls the native uninit except for 1056 and
     * 1057, then closes and drops the transport. productId becomes 0, so the size getters return
     * -1 until a device is set again.
     */
    public int UFA_Uninit() {
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        if (this.uninitializing) {
            return UFA_ERROR;
        }
        this.uninitializing = true;
        if (!this.abortRequested) {
            UFA_AbortCapturing();
        }
        this.initialized = false;
        int pid = this.productId;
        if (pid != 1056 && pid != 1057) {
            uninit();
        }
        this.usbDevice = null;
        this.productId = 0;
        this.transport.close();
        this.transport = null;
        this.uninitializing = false;
        return 0;
    }

    /**
     * Matches two templates natively, copies the score into result[0] and returns the native
     * status unchanged.
     */
    public int UFA_Verify(byte[] nRefTemplate, int nRefTemplateSize, byte[] nTestTemplate, int nTestTemplateSize, int[] result) {
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        int[] temp = new int[4];
        int ret = Verify(nRefTemplate, nRefTemplateSize, nTestTemplate, nTestTemplateSize, temp);
        result[0] = temp[0];
        return ret;
    }

    /**
     * Products other than 1056 and 1057 read 32 bytes with the translated request (219 for 1031
     * and 1033, 201 for 1030) and decode them with the default charset. Products 1056 and 1057
     * take 32 bytes from offset 6 of the command response and return an empty string on failure.
     */
    public String UFA_GetSerialNumber() {
        String serialNumber;
        if (this.productId != 1056 && this.productId != 1057) {
            byte[] buffer = new byte[34];
            this.transport.readControl(translateCommand(CMD_SET_MODE), buffer, 32);
            serialNumber = new String(buffer, 0, 32);
            StringBuilder sb = new StringBuilder();
            sb.append(" serial: ").append(serialNumber);
        } else {
            serialNumber = "";
            int result = this.transport.runCommandWithData(3, 6, 0, null);
            if (result == 0) {
                serialNumber = new String(this.transport.getResponseBuffer(), 6, 32);
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("GetDeviceInfo error : ").append(ProtocolCodec.getErrorMessage(result));
            }
        }
        return serialNumber;
    }

    /**
     * Refused before init and during capture, so the single-capture loop keeps a stable callback
     * reference.
     */
    public int UFA_SetCallback(IBioMiniCallback callback) {
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        if (this.capturing) {
            return UFA_ERR_CAPTURE_RUNNING;
        }
        this.callback = callback;
        return 0;
    }

    /**
     * Writes the BMP encoding to the public Pictures directory as path + ".bmp", creating the
     * directory when needed. An existing file is replaced only when overwrite is true; otherwise
     * the method returns 4001. If no BMP can be produced, it returns 0 without writing.
     */
    public int UFA_SaveCaptureImageBufferToBMP(String path, boolean overwrite) {
        byte[] bmp = UFA_GetCaptureImageBufferToBMPBuffer();
        if (bmp == null) {
            return 0;
        }
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
        if (!f.exists() && !f.mkdir()) {
            return UFA_ERROR;
        }
        String dest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + path + ".bmp";
        File file = new File(dest);
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return UFA_ERROR;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return UFA_ERROR;
            }
        } else if (overwrite) {
            try {
                if (!file.delete() || !file.createNewFile()) {
                    return UFA_ERROR;
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } else {
            return UFA_ERR_FILE_EXIST_ALREADY;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(bmp);
            out.flush();
            out.close();
            return 0;
        } catch (FileNotFoundException e3) {
            e3.printStackTrace();
            return UFA_ERROR;
        } catch (Exception e4) {
            return UFA_ERROR;
        }
    }

    /**
     * Encodes the captured image as WSQ at ratio r into a scratch buffer of nImageBufferSize
     * bytes, then copies imageSize[0] bytes into nImageBuffer. The capture dimensions come from
     * getCaptureWidth and getCaptureHeight.
     */
    public int UFA_GetCaptureImageBufferToWSQBuffer(byte[] nImageBuffer, int[] imageSize, int nImageBufferSize, float r) {
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        if (!this.fingerCaptured) {
            return UFA_ERR_NOT_CAPTURED;
        }
        byte[] temp = new byte[nImageBufferSize];
        int[] tempImageSize = new int[4];
        int ret = SaveCaptureImageBufferToWSQBuffer(getCaptureWidth(), getCaptureHeight(), temp, tempImageSize, nImageBufferSize, r);
        if (ret != 0) {
            return ret;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("WSQ encoding successful : ").append(tempImageSize[0]);
        System.arraycopy(temp, 0, nImageBuffer, 0, tempImageSize[0]);
        imageSize[0] = tempImageSize[0];
        return 0;
    }

    /**
     * Same as the plain WSQ method, with the extra width and height passed to the native encoder.
     */
    public int UFA_GetCaptureImageBufferToWSQBufferVar(byte[] nImageBuffer, int[] imageSize, int nImageBufferSize, float r, int width, int height) {
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        if (!this.fingerCaptured) {
            return UFA_ERR_NOT_CAPTURED;
        }
        byte[] temp = new byte[nImageBufferSize];
        int[] tempImageSize = new int[4];
        int ret = SaveCaptureImageBufferToWSQBufferVar(getCaptureWidth(), getCaptureHeight(), temp, tempImageSize, nImageBufferSize, r, width, height);
        if (ret != 0) {
            return ret;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("WSQ encoding successful : ").append(tempImageSize[0]);
        System.arraycopy(temp, 0, nImageBuffer, 0, tempImageSize[0]);
        imageSize[0] = tempImageSize[0];
        return 0;
    }

    /**
     * Like the Var variant, but the extra argument must be 0 or 180; any other value returns
     * UFA_ERR_INVALID_PARAMETERS before encoding.
     */
    public int UFA_GetCaptureImageBufferToWSQBufferVarEx(byte[] nImageBuffer, int[] imageSize, int nImageBufferSize, float r, int width, int height, int endpointDirection) {
        if (!this.initialized) {
            return UFA_ERR_NOT_INITIALIZED;
        }
        if (!this.fingerCaptured) {
            return UFA_ERR_NOT_CAPTURED;
        }
        if (!(endpointDirection == 0 || endpointDirection == 180)) {
            return UFA_ERR_INVALID_PARAMETERS;
        }
        byte[] temp = new byte[nImageBufferSize];
        int[] tempImageSize = new int[4];
        int ret = SaveCaptureImageBufferToWSQBufferVarEx(getCaptureWidth(), getCaptureHeight(), temp, tempImageSize, nImageBufferSize, r, width, height, endpointDirection);
        if (ret != 0) {
            return ret;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("WSQ encoding successful : ").append(tempImageSize[0]);
        System.arraycopy(temp, 0, nImageBuffer, 0, tempImageSize[0]);
        imageSize[0] = tempImageSize[0];
        return 0;
    }

    /**
     * Returns null before init, before a capture or when native encoding fails. The buffer length
     * comes from GetBMPFileSize for the current capture size.
     */
    public byte[] UFA_GetCaptureImageBufferToBMPBuffer() {
        if (!this.initialized) {
            return null;
        }
        if (!this.fingerCaptured) {
            return null;
        }
        byte[] temp = new byte[GetBMPFileSize(getCaptureWidth(), getCaptureHeight())];
        if (SaveCaptureImageBufferToBMPBuffer(getCaptureWidth(), getCaptureHeight(), temp, new int[4]) != 0) {
            return null;
        }
        return temp;
    }

    // Members the loop and thread classes (CaptureThread, CaptureThread2, UsbBulkLoop*,
    // UsbFingerCaptureLoop, UsbPreviewBulkLoopOc4, ProtocolCodec, UsbPermissionReceiver) call.
    private boolean statsCollected;
    private boolean bufferFilled;
    int adjustCount;

    /**
     * Log helpers tagged with TAG; the instance argument is not used.
     */
    static void log(BioMiniAndroid bioMini, String msg) {
        android.util.Log.d(TAG, msg);
    }

    static void logTrace(BioMiniAndroid bioMini, String msg) {
        android.util.Log.v(TAG, msg);
    }

    /**
     * Package-level accessors let the capture loop classes change capture state and trigger the
     * frame signal without touching the private fields.
     */
    final void setCaptureState(boolean running) {
        this.captureRunning = running;
    }

    final void setStatsCollected(boolean collected) {
        this.statsCollected = collected;
    }

    final void setBufferFilled(boolean filled) {
        this.bufferFilled = filled;
    }

    /**
     * Delay from getRemainingDelay, 0..130 ms depending on how long the last wait took after the
     * signal.
     */
    final long getScanInterval() {
        return getRemainingDelay();
    }

    final void notifyCapture() {
        signalFingerOn();
    }

    /**
     * Package-level wrappers around the native finger-area and preprocessing routines, passing
     * every argument through unchanged.
     */
    final int HasFinger(byte[] image, byte[] output, int captureWidth, int captureHeight,
                        int sensorWidth, int mode, int sensitivity) {
        return DetectFingerprintArea(image, output, captureWidth, captureHeight, sensorWidth, mode,
                sensitivity);
    }

    final int PreProcessingImage(byte[] imgLast, byte[] imgCurrent0, byte[] imgCurrent1,
                                 byte[] imgPrevious, float weight0, float sensitivity,
                                 float cutoff, int alpha, int beta, int width, int height) {
        return GetPreprocessedImage(imgLast, imgCurrent0, imgCurrent1, imgPrevious, weight0,
                sensitivity, cutoff, alpha, beta, width, height);
    }

    final native boolean AveOnePergamun();

    /**
     * 0 before a device is set and after UFA_Uninit. Every size getter and product branch switches
     * on this value.
     */
    public int getProductId() {
        return this.productId;
    }

    public int getImageWidth() {
        return getCaptureWidth();
    }

    public int getImageHeight() {
        return getCaptureHeight();
    }

    static {
        // Loaded once when the class is initialised. If loading fails the class cannot be used,
        // since every native method depends on this library.
        System.loadLibrary("BioMiniAndroid");
    }

}
