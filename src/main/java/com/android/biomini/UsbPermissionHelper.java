/*
 * Asks the platform USB manager for access to a device, with the answer delivered as a broadcast
 * to the owner's frameDispatcher receiver.
 */
package com.android.biomini;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;

public class UsbPermissionHelper implements UsbHandler {

	private static String packageName = "com.android.biomini";

	private static String buildType = "release";

	private static String emptyTag = "";

	private static int apiLevel = 1;

	private static String sdkVersion = "1.3";

	private static boolean permissionRequested;

	private BioMiniAndroid owner;

	public UsbPermissionHelper() {
	}

	UsbPermissionHelper(BioMiniAndroid owner) {
		this.owner = owner;
	}

	@Override
	public final void requestPermission(UsbDevice device) {
		// Without a context or USB manager on the owner the call does nothing. The receiver is
		// registered for the same action string as the pending intent before the request, so it is
		// listening when the reply is broadcast.
		if (this.owner.appContext != null && this.owner.usbManager != null) {
			PendingIntent usbPermissionIntent = PendingIntent
					.getBroadcast(this.owner.appContext, 0, new Intent(
							"com.android.biomini.USB_PERMISSION"), 0);
			this.owner.appContext
					.registerReceiver(
							this.owner.frameDispatcher,
							new IntentFilter("com.android.biomini.USB_PERMISSION"));
			this.owner.usbManager.requestPermission(device,
					usbPermissionIntent);
		}
	}
}
