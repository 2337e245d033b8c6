/*
 * A single notification with no arguments, so the event itself carries no device details.
 */
package com.android.biomini;

/**
 * Told when a supported reader has been granted USB permission and adopted as the SDK's device.
 */
public interface IBioMiniDeviceCallback {

	void onDeviceAttached();
}
