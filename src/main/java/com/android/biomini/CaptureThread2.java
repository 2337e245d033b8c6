/*
 * Consumes frames that another loop has published in the device's shared frame arrays and turns
 * each one into the image passed to the capture callback. Each pass waits up to three seconds for
 * wakeUp and then reads the slot named by device.frameIndex. For products 0x407 and 0x409 it
 * compensates, correlates and preprocesses that slot. For 0x406 it converts the frame, drops
 * broken frames, runs finger detection and post-processes the result. The loop stops when
 * captureRunning clears, when a wait ends without a notification, on abortRequested, or on
 * timeout, and then clears the capture state and calls stopCapture.
 */
package com.android.biomini;

import java.util.Arrays;

final class CaptureThread2 implements Runnable {

	private BioMiniAndroid device;
	/**
	 * Set only by wakeUp and cleared before each wait, so a wait that ends by timeout or
	 * interruption leaves it false and ends the loop.
	 */
	private boolean notified;
	private BioMiniAndroid owner;

	CaptureThread2(BioMiniAndroid dev, BioMiniAndroid parent) {
		device = dev;
		notified = false;
		owner = parent;
	}

	/**
	 * wait releases this object's monitor until wakeUp calls notify, 3000 ms pass, or the thread
	 * is interrupted; the interruption is printed and swallowed.
	 */
	private synchronized void waitForCapture() {
		try {
			notified = false;
			wait(CAPTURE_TIMEOUT);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from the producing thread; it is synchronized on the same object as waitForCapture,
	 * which notify requires.
	 */
	public final synchronized void wakeUp() {
		notified = true;
		notify();
	}

	@Override
	public final void run() {
		int width = device.getCaptureWidth();
		int height = device.getCaptureHeight();
		int cropW = device.getCropWidth();
		int cropH = device.getCropHeight();
		device.getSensorWidth();
		int area = width * height;
		boolean fingerDetected;
		float param1, param2, param3;
		// Product 0x409 preprocesses finger frames with 0.8 and 0.02 where other products use 1.0
		// and 0.03; these values are passed only when a finger is detected.
		if (device.productId == 0x409) {
			param1 = 0.8f;
			param2 = 0.4f;
			param3 = 0.02f;
		} else {
			param1 = 1.0f;
			param2 = 0.4f;
			param3 = 0.03f;
		}
		fingerDetected = false;
		device.correlationStarted = 0;
		while (device.captureRunning) {
			// Until the producer publishes a non-negative index, the loop checks again without
			// waiting.
			if (device.frameIndex < 0)
				continue;
			waitForCapture();
			BioMiniAndroid.logTrace(device, "Got captured notice");
			if (!notified || device.abortRequested)
				break;
			int noise;
			int strokeAmount;
			int fullIndex = device.frameIndex;
			if (device.productId == 0x407 || device.productId == 0x409) {
				// The byte just past the image, at index area + 8, is the finger tag the producer
				// writes; 1 means a finger was present.
				fingerDetected = device.rawFrames[fullIndex][area + 8] == 1;
				device.Comp(device.rawFrames[fullIndex], device.compensatedImage);
				device.Comp(device.frameBuffers[fullIndex], device.compensatedImage2);
				BioMiniAndroid.logTrace(device, "Compensation done");
				// The first frame has no predecessor, so it is correlated with itself; later
				// frames are compared with the copy saved below.
				if (device.correlationStarted == 0) {
					strokeAmount = device.CheckCorrelation(device.compensatedImage, device.compensatedImage, 60);
					device.correlationStarted = 1;
				} else {
					strokeAmount = device.CheckCorrelation(device.prevCorrelationImage, device.compensatedImage, 60);
				}
				BioMiniAndroid.log(device, "CheckCorrelation done... (" + strokeAmount + ")");
				device.prevCorrelationImage = Arrays.copyOf(
					device.compensatedImage, 
					cropW * cropH);
				// Three cases: a finger with a zero stroke amount also uses the second compensated
				// image; no finger uses zero parameters and flag 0; a finger with a nonzero stroke
				// passes the same image twice.
				if (fingerDetected && strokeAmount == 0) {
					device.PreProcessingImage(
							device.preprocessedImage, 
							device.compensatedImage, 
							device.compensatedImage2, 
							device.m_ImageLast, 
							param1, 
							param2, 
							param3, 
							1, 
							0, 
							cropW / 2,
							64);
				} else if (fingerDetected != true) {
					device.PreProcessingImage(
							device.preprocessedImage, 
							device.compensatedImage, 
							device.compensatedImage, 
							device.m_ImageLast, 
							0.0f, 
							0.0f, 
							0.0f, 
							0, 
							0, 
							cropW / 2, 
							64);
				} else {
					device.PreProcessingImage(
							device.preprocessedImage, 
							device.compensatedImage, 
							device.compensatedImage, 
							device.m_ImageLast, 
							param1, 
							param2, 
							param3, 
							1, 
							0, 
							cropW / 2, 
							64);
				}
				BioMiniAndroid.logTrace(device, "Preprocessing done");
			} else if (device.productId == 0x406) {
				// The converted image buffer is the cropped area plus 64 spare bytes.
				strokeAmount = cropW * cropH;
				strokeAmount = strokeAmount + 64;
				byte src[] = new byte[strokeAmount];
				int flag[] = new int[1];
				byte oc4Img[] = new byte[area];
				byte oc4ImgTmp[] = new byte[area];
				Arrays.fill(src, (byte) 0);
				device.ConvertImage2(
					device.rawFrames[fullIndex], 
					src, 
					cropW, 
					cropH);
				// A run of 0xFE bytes in the first quarter of the image marks a broken frame
				noise = 0;
				int strval = 0;
				for (int i = 0; i < cropW * cropH / 4; i++) {
					if (src[i] == (byte) 0xFE)
						strval++;
					else {
						strval = 0;
					}
					// Because a run of length one already makes noise positive, a single 0xFE byte
					// in the scanned quarter is enough to drop the frame.
					noise = Math.max(noise, strval);
				}
				if (noise > 0) {
					device.unusedCountA = 15;
					BioMiniAndroid.log(device, "Broken Frame");
					continue;
				}
				BioMiniAndroid.log(device, "Success Frame");
				device.unusedCountA = 0;
				// device.sensitivity selects the entry in each per-sensitivity table, so it must
				// be a valid index for all of them.
				boolean fingerMaybe = device.IsOC4FingerTouch(
					device.rawFrames[fullIndex], 
					1, 
					device.fingerLevels[device.sensitivity],
					device.fingerTouchTable[device.sensitivity],
					strokeAmount);
				BioMiniAndroid.log(device, "IsOC4FingerTouch : " + fingerMaybe);
				Arrays.fill(oc4ImgTmp, (byte) 0xDC);
				device.CompOC4(
					src, 
					oc4ImgTmp, 
					width, 
					height);
				fingerDetected = device.IsFingerOnOC4(
					owner,
					oc4ImgTmp, 
					width, 
					height, 
					fingerMaybe, 
					flag, 
					device.fingerThresholds[device.sensitivity]);
				BioMiniAndroid.log(device, "IsFingerOnOC4 : " + fingerDetected);
				device.OC4PostProcessing(
					oc4ImgTmp, 
					device.rawFrames[fullIndex], 
					oc4Img);
				System.arraycopy(oc4Img, 0, device.m_ImageLast, 0, area);
			}
			device.fingerCaptured = fingerDetected;
			// Cut a 288x340 area out of the 315-pixel-wide image
			if (device.getProductId() == 0x409 && device.scanningMode == 1) {
				byte captured[] = new byte[340 * 288];
				// ceil(26 / 2.0) is 13, so rows 14 to 353 of the source, each starting at column
				// 13, are copied into consecutive 288-byte rows.
				int offset = (int) Math.ceil((315 - 289) / 2.0);
				for (int i = 0; i < 340; i++) {
					System.arraycopy(device.m_ImageLast, (14 + i) * 315 + offset, captured, i * 288, 288);
				}
				// The cropped image overwrites the front of m_ImageLast; bytes after 340 * 288 are
				// left unchanged.
				System.arraycopy(captured, 0, device.m_ImageLast, 0, 340 * 288);
			}
			if (device.callback != null) {
				// The callback receives the capture width and height from the start of run and a
				// fixed 500, even when the buffer was cropped above.
				device.callback.onCaptureCallback(
					device.m_ImageLast, 
					width, 
					height, 
					500, 
					device.fingerCaptured);
			}
			// A timeoutMillis of 0 turns the time limit off; otherwise elapsed time is measured
			// from device.frameStartTime.
			if (device.timeoutMillis != 0L
				&& System.currentTimeMillis() - device.frameStartTime > device.timeoutMillis) {
				if (device.callback != null) {
					device.callback.onErrorOccurred("Capture Timeout");
				}
				BioMiniAndroid.log(device, "m_TimeOut = " + device.timeoutMillis + ", m_Start = " +
					device.frameStartTime);
				break;
			}
		}
		// Runs after every loop exit, including timeout, abort and a missed notification.
		device.setCaptureState(false);
		BioMiniAndroid.log(device, "Capturing thread end");
		device.stopCapture();
	}

	private static final int CAPTURE_TIMEOUT = 3000;
}
