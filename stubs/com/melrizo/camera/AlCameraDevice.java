// Stand-in for the Alcor camera SDK (a device SDK that can't be had): a camera is an attached USB
// device with a video interface; the object wraps that UsbDevice and travels in the manager's
// broadcasts as a Parcelable.
package com.melrizo.camera;

import android.hardware.usb.UsbDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class AlCameraDevice implements Parcelable {

    final UsbDevice mUsbDevice;

    AlCameraDevice(UsbDevice usbDevice) {
        mUsbDevice = usbDevice;
    }

    public String getDeviceName() {
        return mUsbDevice.getDeviceName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUsbDevice, flags);
    }

    public static final Creator<AlCameraDevice> CREATOR = new Creator<AlCameraDevice>() {
        @Override
        public AlCameraDevice createFromParcel(Parcel source) {
            return new AlCameraDevice(
                    (UsbDevice) source.readParcelable(UsbDevice.class.getClassLoader()));
        }

        @Override
        public AlCameraDevice[] newArray(int size) {
            return new AlCameraDevice[size];
        }
    };
}
