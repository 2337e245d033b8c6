/*
 * Extends UsbPermissionListener with a default refusal handler that hands the device on to
 * requestPermission. An implementation therefore writes only requestPermission and answers both
 * calls through it.
 */
package com.android.biomini;

import android.hardware.usb.UsbDevice;

/**
 * A handler of the USB permission flow. requestPermission is the one call an implementation
 * provides: UsbPermissionHelper asks the user for permission, ProtocolCodec reports a refusal.
 * The permission receiver reports a refusal through onPermissionDenied, which passes the device to
 * that call, so the receiver is given the handler that reports (ProtocolCodec).
 */
interface UsbHandler extends UsbPermissionListener {

	default void onPermissionDenied(UsbDevice device) {
		// Because of this forwarding, the handler's single method decides what a refusal does.
		requestPermission(device);
	}
}
