/*
 * Watches USB camera permission, attach and detach broadcasts and reports each one to mCb as a
 * numeric code. The constructor gets the camera manager. registerCameraHotplug then registers
 * mReceiver for the three actions, and unregisterCameraHotplugFilter undoes that and shuts the
 * manager down. mDev is shared state: requestCameraPermit sets it so a later permission broadcast
 * can be matched by device name, an attach replaces it with the first scanned device, and a detach
 * clears it.
 */
package com.melrizo.alcorlinkfingerprint;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.melrizo.camera.AlCameraDevice;
import com.melrizo.camera.AlDevManager;

import java.util.Iterator;

public class CameraFinder {

	
	private Context mAppCtx;
	/**
	 * Receives 16384 on permission, 4096 on attach and 8192 on detach.
	 */
	CallbackInterface mCb;
	
	public CameraFinder(Context ctx, CallbackInterface cb) {
		mAppCtx = ctx;
		mCb = cb;
		mDevMan = AlDevManager.getInstance(
				(UsbManager) mAppCtx.getSystemService(Context.USB_SERVICE),
				mAppCtx);
	}
	
	public void requestCameraPermit(AlCameraDevice dev) {
		Log.d(tag,"CameraFinder requestCameraPermit");
		// Must be set before the permission broadcast arrives, because the receiver compares the
		// granted device's name against mDev.
		mDev = dev;
		mDevMan.requestPermission(mDev);
	}
	
	public void registerCameraHotplug() {
		Log.d(tag,"CameraFinder registerCameraHotplug");
		// Guards against registering the same receiver twice; unregistering is guarded the same
		// way, so calls can repeat safely in either order.
		if (isFilterRegistered) {
			return;
		}
		isFilterRegistered = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CAM_PERMISSION);
		filter.addAction(ACTION_CAM_ATTACH);
		filter.addAction(ACTION_CAM_DETTACH);
		mAppCtx.registerReceiver(mReceiver, filter);
	}
	
	public void unregisterCameraHotplugFilter() {
		Log.d(tag,"CameraFinder unregisterCameraHotplugFilter");
		
		if (!isFilterRegistered) {
			return;
		}
		isFilterRegistered = false;		
        mAppCtx.unregisterReceiver(mReceiver);
        // Runs only when a registration was active, because of the early return above.
        mDevMan.exit();
	}
	
	public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(tag,"CameraFinder Broadcast Receiver");
			String action = intent.getAction();
			if (ACTION_CAM_PERMISSION.equals(action)) {
				// Locks the anonymous receiver object, so permission broadcasts are handled one at
				// a time.
				synchronized (this) {
                    AlCameraDevice dev = (AlCameraDevice) intent.getParcelableExtra("com.melrizo.camera.AlDevManager.CAM_BROADCASTN");
                    // Only a grant for the device last passed to requestCameraPermit fires the
                    // callback; grants for other device names are ignored.
                    if ( mDev.getDeviceName().compareTo(dev.getDeviceName()) == 0 ) {
                    	onDevPermitted(dev);
                    }					
				}				
			} else if (ACTION_CAM_ATTACH.equals(action)) {
				Log.d(tag,"New Dev attached");
				try {
					// If scanning throws, the catch below swallows it and the attach callback is
					// not sent.
					mDev = doScanDev();					
					// new device attached
					mCb.callback(4096);
				}catch(Exception ex) {
				
				}
			} else if (ACTION_CAM_DETTACH.equals(action)) { 
				Log.d(tag,"Camera Remove");
				// device detached
				mCb.callback(8192);
				// Cleared only after the callback, so a callback that calls getDevice still sees
				// the detached device.
				mDev = null;
			} 
		}
	};
	
	public AlCameraDevice getDevice() { return mDev;	}
	
	/**
	 * Returns the first device in the manager's list, or null when the list is empty; the loop
	 * never runs past its first element.
	 */
	public AlCameraDevice doScanDev() {
		Log.d(tag,"to scan device");
		Iterator<AlCameraDevice> iterator = getAldevIterator();
		while(iterator.hasNext()){
			AlCameraDevice dev = iterator.next();
			Log.d(tag,"found");
			return dev;
		}
		return null;
	}
	
	
	private Iterator<AlCameraDevice> getAldevIterator() {
		return mDevMan.getDeviceList().values().iterator();
	}
	
	private void onDevPermitted(AlCameraDevice dev) {		
		Log.d(tag,"onDevPermitted ");
		// permission granted
		mCb.callback(16384);
	}
	
    AlCameraDevice    mDev;
	AlDevManager mDevMan;
	
	private PendingIntent mHotplugIntent;
	private boolean isFilterRegistered = false;
	
	
	
	/**
	 * The receiver matches incoming actions against these strings with equals.
	 */
	private String ACTION_CAM_PERMISSION = "com.melrizo.camera.AlDevManager.CAM_PERMISSION";
	private String ACTION_CAM_ATTACH     = "com.melrizo.camera.AlDevManager.CAM_ATTACH";
	private String ACTION_CAM_DETTACH    = "com.melrizo.camera.AlDevManager.CAM_DETACH";
	
	
	public final String tag = "com.melrizo.alcorlinkfingerprint.CameraFinder"; 
	
}
