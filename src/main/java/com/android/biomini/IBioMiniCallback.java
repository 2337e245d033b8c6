/*
 * A callback pair for a capture: one call per frame, with its size and whether a finger is
 * present, and one call carrying an error text.
 */
package com.android.biomini;

/**
 * Receives the frames of a running capture and its errors. The image array is the SDK's shared
 * buffer, overwritten by the next frame; resolution is in dots per inch.
 */
public interface IBioMiniCallback {

	void onCaptureCallback(byte[] image, int width, int height, int resolution, boolean fingerOn);

	void onErrorOccurred(String message);
}
