/*
 * Opens a camera device through AlDevManager, starts a video stream in format 4, pulls frames, and
 * turns YUYV frame data into bitmaps sized to the screen. startCamera must run first. It stores
 * the device, opens it, picks the stream config, starts video and gets the XU control.
 * allocateRequiredFrame, getImage and the bitmap methods all rely on the mAKImage and mPreviewCfg
 * it sets. doExit stops the stream and clears that state so the next startCamera starts fresh.
 * Output bitmaps are one third of the display width wide, with a height of 9/32 of that width.
 */
package com.melrizo.alcorlinkfingerprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.melrizo.camera.AKAVImage;
import com.melrizo.camera.AKXU;
import com.melrizo.camera.AlCameraDevice;
import com.melrizo.camera.AlDevManager;
import com.melrizo.camera.AlFrame;
import com.melrizo.camera.CameraException;
import com.melrizo.camera.StreamConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;

public class CameraHelper {

    private AlDevManager  mManager;
    private Context mAppCtx;

    private AlCameraDevice mDev;
    private AKAVImage mAKImage;
    private AKXU mXu;

    static final int HEIGHT = 0;
    static final int WIDTH = 1;

    // camera view (height:width) = 9:32
    static final int RATIO_WIDTH  = 32;
    /**
     * For example, a 1080-pixel-wide display gives a fit width of 360 and a fit height of 360*9/32
     * = 101 after integer division.
     */
    static final int RATIOHEIGHT = 9;

    private Bitmap mPreviewBitmap;

    /**
     * Holds 4 bytes per pixel (width*height*4) and is kept across calls to YUV2Bitmap.
     */
    private ByteBuffer mRgbBuffer;
    private StreamConfig mPreviewCfg;

    private boolean isFilterRegistered = false;



    private static final String tag = "com.melrizo.alcorlinkfingerprint.CameraHelper";

    public CameraHelper(Context ctx)
    {
        Log.d(tag,"CameraHelper Create");
        mAppCtx = ctx;
        mManager = AlDevManager.getInstance(
                (UsbManager) mAppCtx.getSystemService(Context.USB_SERVICE),
                mAppCtx);

    }

    private int TIMEOUT_MICROSECOND = 100;

    public AlFrame allocateRequiredFrame() {
        // Normally set by initCamera; this fallback queries mAKImage again, so startCamera must
        // already have run.
        if (mPreviewCfg == null) {
        	Log.e(tag, "==================mPreviewCfg is null============================");
            mPreviewCfg = getDefaultCfg(DEFAULT_IMAGE_FORMAT,mAKImage);
        }
        return new AlFrame(mPreviewCfg);
    }

    private final int DEFAULT_IMAGE_FORMAT = 4;
    private void allocateRgbBuffer(int size) {
        mRgbBuffer = ByteBuffer.allocateDirect(size);
    }

    private void createBitMap(int width,int height) {
        mPreviewBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
    }

    public void doExit( AlCameraDevice dev ) {
        // A CameraException from stopping is ignored so the device is still closed and the fields
        // are still cleared.
        if (mAKImage != null) {
            try {
                mAKImage.videoStop(mPreviewCfg);
            }catch(CameraException ex) { }
        }
        mManager.closeAlCameraDevice(dev);
        mDev = null;
        mAKImage = null;
        mPreviewCfg = null;
    }
    public boolean getImage(AlFrame frame) throws CameraException {
        // Rewinding and zeroing validBufferLength first means a stale length from an earlier frame
        // cannot make a failed read look successful.
        frame.getFrameByteBuffer().rewind();
        frame.validBufferLength = 0;
        int ok = mAKImage.getVideo(frame,TIMEOUT_MICROSECOND);
        frame.getFrameByteBuffer().rewind();
        // Success needs both a zero return from getVideo and at least one valid byte.
        if( frame.validBufferLength > 0 && ok == 0) {
        	Log.d(tag,"image size " + frame.validBufferLength);
            return true;
        }
        return false;
    }

    public AKXU getAKXU() { return mXu;  }

    public StreamConfig getDefaultCfg(int format,AKAVImage mDev) {
    	Log.d(tag,"getDefaultCfg -");
        // Returns the first stream whose format equals the argument, in iterator order, or null if
        // none match.
        Iterator<StreamConfig> iterator = mDev.getStreamConfigList();
        while (iterator.hasNext()) {
        
            StreamConfig cfg = iterator.next();
            Log.d(tag,"streamId-"+(int)cfg.streamId+" --format " +cfg.format +" config res="+cfg.width+"x"+cfg.height);
            if (cfg.format == format) {
                return cfg;
            }
        }
        return null;
    }

    private void initXuCtrl()
            throws CameraException {
        mXu = mManager.getAKXU(mDev);
    }
    /**
     * If no stream has format 4, mPreviewCfg is null and -1 is returned without starting video.
     */
    private int initCamera()  throws CameraException {
        Log.d(tag,"initCamera");

        // The device must be opened before its image interface is fetched, and the config must be
        // chosen before videoStart uses it.
        mManager.openAlCameraDevice(mDev,mAppCtx);
        mAKImage =mManager.getAKAVImage(mDev);
        mPreviewCfg = getDefaultCfg(DEFAULT_IMAGE_FORMAT,mAKImage);
        if (mPreviewCfg == null) {
            Log.e(tag, "no stream with the default format");
            return -1;
        }
        Log.e(tag, "==================Get Defualt Cfg============================");
        Log.d(tag,"streamId-"+(int)mPreviewCfg .streamId+" --format "+mPreviewCfg .format+" config res="+mPreviewCfg.width+"x"+mPreviewCfg.height);
        mAKImage.videoStart(mPreviewCfg);
        return 0;
    }

    public int startCamera(AlCameraDevice dev) {
        Log.d(tag,"CameraHelper startCamera");
        mDev = dev;
        try {
            // Returns 0 on success, -1 when no format-4 stream exists, or the CameraException's
            // error code.
            int ret = initCamera();
            Log.d(tag,"CameraHelper startCamera init ret = " + ret);
            if (ret != 0) {
                return ret;
            }
            // XU control is fetched only after video has started successfully.
            initXuCtrl();
        } catch (CameraException ex) {
            Log.d(tag,"startCamera fail get Exception"+ex.toString());
            return ex.getErrorCode();
        }
        return 0;
    }

    private int getWindowsSize(int value)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)mAppCtx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int size;
        switch(value)
        {
            case HEIGHT:
                size = dm.heightPixels;
                break;
            case WIDTH:
                size = dm.widthPixels;
                break;
            default:
                // Any selector other than HEIGHT or WIDTH yields 0.
                size = 0;
        }
        return size;
    }
    
    private int getFitWidth()
    {
        int w = getWindowsSize(WIDTH);
        return w/3;
    }
    
    private int getFitHeight()
    {
        int w = getFitWidth();
        return w*RATIOHEIGHT/RATIO_WIDTH;
    }

    public Bitmap YUV2Bitmap(ByteBuffer yuvData) {
        int width = mPreviewCfg.width;
        int height = mPreviewCfg.height;
        int outputHeight = getFitHeight();
        int outputWidth = getFitWidth();

        Log.d(tag,"outputWidth="+outputWidth+" outputHeight="+outputHeight);
        // The buffer is reallocated only when it is too small. For example, a 640x480 config needs
        // 640*480*4 = 1,228,800 bytes.
        if(mRgbBuffer == null || mRgbBuffer.capacity() < width*height*4) {
            allocateRgbBuffer(width * height * 4);
        }
        mRgbBuffer.rewind();
        yuvData.rewind();
        Yuyv422toABGRY.yuyv422toABGRY(yuvData, mRgbBuffer, width, height);
        // The full-size bitmap is created on the first call at the config's size and then reused.
        if(mPreviewBitmap == null) {
            createBitMap(width,height);
        }
        mPreviewBitmap.copyPixelsFromBuffer(mRgbBuffer);
        // Scales the full-size frame down to the screen-fitted size computed above.
        Bitmap outputBmp = Bitmap.createScaledBitmap(mPreviewBitmap,outputWidth,outputHeight,true);
        return outputBmp;
    }
    
    public Bitmap YUVGray2Bitmap(ByteBuffer yuvData) {
        int width = mPreviewCfg.width;
        int height = mPreviewCfg.height;
        int outputHeight = getFitHeight();
        int outputWidth = getFitWidth();
        Log.d(tag,"outputWidth="+outputWidth+" outputHeight="+outputHeight);
        // Unlike YUV2Bitmap, this allocates a new buffer and bitmap on every call.
        ByteBuffer rgbBuffer = ByteBuffer.allocateDirect(width * height * 4);
        rgbBuffer.rewind();
        yuvData.rewind();
        YuyvGraytoABGR.yuyv422toABGRY(yuvData, rgbBuffer, width, height);
        Bitmap grayBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        grayBitmap.copyPixelsFromBuffer(rgbBuffer);
        Bitmap outputBmp = Bitmap.createScaledBitmap(grayBitmap,outputWidth,outputHeight,true);
        return outputBmp;
    }
    
    public void saveImage(ByteBuffer data ,int length)
    {
        long mills = System.currentTimeMillis();
        
        // The name uses the current epoch milliseconds, so saves in different milliseconds do not
        // overwrite each other.
        String fileName = "AlcorCamera-"+mills +".raw";
    		data.rewind();
    		
    		File mediaStorageDir = new File("/sdcard/DCIM/Camera/");
    		// mkdir creates only the last directory level, and its result is not checked.
    		if (!mediaStorageDir.exists()){  
                mediaStorageDir.mkdir();  
            }
    		String path = "";
    		 
    		path = "/sdcard/DCIM/Camera/";	    		
			
    		try {
				Log.d(tag,"=====saving Path="+path+"==========");
    			FileOutputStream fos = new FileOutputStream(path+fileName);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				// Writes length bytes from the buffer's backing array, starting at its array
				// offset; the buffer's position is not used.
				bos.write(data.array(),data.arrayOffset(),length);
				bos.flush();
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {				
				e.printStackTrace();
			}    			
    }
}
