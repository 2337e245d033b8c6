/*
 * A package-private callback with one method, which receives the reader device that still needs
 * permission.
 */
package com.android.biomini;

import android.hardware.usb.UsbDevice;

/**
 * Called with a supported reader that has no USB permission yet.
 */
interface UsbPermissionListener {

	void requestPermission(UsbDevice device);
}
