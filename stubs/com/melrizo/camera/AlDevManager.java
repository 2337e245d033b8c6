// Stand-in for the Alcor camera SDK (a device SDK that can't be had): the device manager finds
// the attached USB devices with a video interface (none unless one is attached), asks Android for
// USB permission and opens them with UsbManager; it sends the SDK's broadcasts (permission
// granted, camera attached, camera detached) for those devices only.
package com.melrizo.camera;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

public class AlDevManager {

    private static final String ACTION_USB_PERMISSION =
            "com.melrizo.camera.AlDevManager.USB_PERMISSION";
    private static final String ACTION_CAM_PERMISSION =
            "com.melrizo.camera.AlDevManager.CAM_PERMISSION";
    private static final String ACTION_CAM_ATTACH = "com.melrizo.camera.AlDevManager.CAM_ATTACH";
    private static final String ACTION_CAM_DETACH = "com.melrizo.camera.AlDevManager.CAM_DETACH";
    /** Extra of the three broadcasts: the AlCameraDevice concerned. */
    private static final String EXTRA_CAMERA = "com.melrizo.camera.AlDevManager.CAM_BROADCASTN";

    private static AlDevManager sInstance;

    private final UsbManager mUsbManager;
    private final Context mContext;
    /** Open connections by device name. */
    private final HashMap<String, UsbDeviceConnection> mOpened =
            new HashMap<String, UsbDeviceConnection>();

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null || !isCamera(device)) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    broadcast(ACTION_CAM_PERMISSION, device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                broadcast(ACTION_CAM_ATTACH, device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDeviceConnection connection = mOpened.remove(device.getDeviceName());
                if (connection != null) {
                    connection.close();
                }
                broadcast(ACTION_CAM_DETACH, device);
            }
        }
    };

    /**
     * The one manager of the process; exit() ends it, and the next call makes a new one.
     */
    public static synchronized AlDevManager getInstance(UsbManager usbManager, Context context) {
        if (sInstance == null) {
            sInstance = new AlDevManager(usbManager, context);
        }
        return sInstance;
    }

    private AlDevManager(UsbManager usbManager, Context context) {
        mUsbManager = usbManager;
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(mUsbReceiver, filter);
    }

    private static boolean isCamera(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }

    private void broadcast(String action, UsbDevice device) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_CAMERA, new AlCameraDevice(device));
        mContext.sendBroadcast(intent);
    }

    /**
     * The attached cameras by device name.
     */
    public HashMap<String, AlCameraDevice> getDeviceList() {
        HashMap<String, AlCameraDevice> cameras = new HashMap<String, AlCameraDevice>();
        if (mUsbManager == null) {
            return cameras;
        }
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (isCamera(device)) {
                cameras.put(device.getDeviceName(), new AlCameraDevice(device));
            }
        }
        return cameras;
    }

    /**
     * Sends the permission broadcast at once when the app already has permission, otherwise asks
     * UsbManager and sends it when the user grants it (a refusal sends nothing).
     */
    public void requestPermission(AlCameraDevice dev) {
        if (mUsbManager.hasPermission(dev.mUsbDevice)) {
            broadcast(ACTION_CAM_PERMISSION, dev.mUsbDevice);
            return;
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        intent.setPackage(mContext.getPackageName());
        mUsbManager.requestPermission(dev.mUsbDevice,
                PendingIntent.getBroadcast(mContext, 0, intent, 0));
    }

    public void openAlCameraDevice(AlCameraDevice dev, Context context) throws CameraException {
        String name = dev.getDeviceName();
        if (mOpened.containsKey(name)) {
            return;
        }
        if (!mUsbManager.hasPermission(dev.mUsbDevice)) {
            throw new CameraException(CameraException.ERROR_NOT_OPEN, "no USB permission for " + name);
        }
        UsbDeviceConnection connection = mUsbManager.openDevice(dev.mUsbDevice);
        if (connection == null) {
            throw new CameraException(CameraException.ERROR_NOT_OPEN, "cannot open " + name);
        }
        mOpened.put(name, connection);
    }

    public void closeAlCameraDevice(AlCameraDevice dev) {
        if (dev == null) {
            return;
        }
        UsbDeviceConnection connection = mOpened.remove(dev.getDeviceName());
        if (connection != null) {
            connection.close();
        }
    }

    private UsbDeviceConnection openedConnection(AlCameraDevice dev) throws CameraException {
        UsbDeviceConnection connection = dev == null ? null : mOpened.get(dev.getDeviceName());
        if (connection == null) {
            throw new CameraException(CameraException.ERROR_NOT_OPEN, "camera not open");
        }
        return connection;
    }

    public AKAVImage getAKAVImage(AlCameraDevice dev) throws CameraException {
        return new AKAVImage(dev.mUsbDevice, openedConnection(dev));
    }

    public AKXU getAKXU(AlCameraDevice dev) throws CameraException {
        openedConnection(dev);
        return new AKXU();
    }

    /**
     * Stops listening for USB broadcasts, closes the open cameras and ends the manager.
     */
    public void exit() {
        synchronized (AlDevManager.class) {
            if (sInstance != this) {
                return;
            }
            sInstance = null;
        }
        mContext.unregisterReceiver(mUsbReceiver);
        for (UsbDeviceConnection connection : mOpened.values()) {
            connection.close();
        }
        mOpened.clear();
    }
}
