/*
 * Handles the broadcast that answers a USB permission request and unregisters itself on its first
 * call. A denial is passed to UsbHandler.onPermissionDenied. A grant for vendor 5841 with product
 * 1030, 1031 or 1033 is stored in owner.usbDevice, and deviceCallback.onDeviceAttached is called.
 */
package com.android.biomini;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

final class UsbPermissionReceiver extends BroadcastReceiver {
	private BioMiniAndroid owner;
	private final UsbHandler usbHandler;

	public UsbPermissionReceiver(BioMiniAndroid owner, UsbHandler handler) {
		this.owner = owner;
		usbHandler = handler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		BioMiniAndroid.log(owner, "onReceive");
		if (owner.appContext != null) {
			// Unregistering before the action is checked makes the receiver handle a single
			// broadcast of any action; with no appContext, it does nothing.
			owner.appContext.unregisterReceiver(this);
			if (intent.getAction().equals("com.android.biomini.USB_PERMISSION")) {
				// A missing permission extra counts as a denial.
				if (!intent.getBooleanExtra("permission", false)) {
					usbHandler.onPermissionDenied((UsbDevice) intent.getParcelableExtra("device"));
				} else {
					BioMiniAndroid.log(owner, "Permission granted");
					UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
					if (device != null) {
						// Any other device is ignored without a log entry.
						if (device.getVendorId() == 5841 
								&& (device.getProductId() == 1031
									|| device.getProductId() == 1030
									|| device.getProductId() == 1033)) {
							BioMiniAndroid.log(owner, "startHandler_onReceive");
							owner.usbDevice = device;
							if (owner.deviceCallback != null)
								owner.deviceCallback.onDeviceAttached();
						}
					} else
						BioMiniAndroid.log(owner, "device not present!");
				}
			}
		}
	}
}
