/*
 * Drives the USB reads that feed frames to CaptureThread2, but only for products 1031 and 1033.
 * Each pass reads a status packet and a frame into the frameBuffers slot, updates the exposure
 * value and sends it with the other parameters. It then reads a second status packet and frame
 * into the rawFrames slot of the same ring position. It tests both frames for a finger, writes the
 * finger tag, publishes frameIndex and wakes the consumer through owner.notifyCapture. The loop
 * ends when captureRunning clears, when a control read or the parameter send fails, or after a
 * detection in capture mode 1 or 3.
 */
package com.android.biomini;

import android.os.SystemClock;

final class UsbBulkLoop implements Runnable {
	private BioMiniAndroid device;
	private BioMiniAndroid owner;

	UsbBulkLoop(BioMiniAndroid dev, BioMiniAndroid parent) {
		device = dev;
		owner = parent;
	}

	@Override
	public final void run() {
		// Without a transport, the method returns without clearing the capture state.
		if (device.transport == null)
			return;
		// Any other product ID, 1030 included, skips the whole loop.
		if (device.productId == 1031 || device.productId == 1033) {
			int screenHeight = device.getSensorWidth();
			int screenWidth = device.getSensorHeight();
			int area = screenHeight * screenWidth;
			// Both tables have eight entries and are indexed by device.sensitivity. At sensitivity
			// 0, a finger must be seen for more than 4 frames before exposure counts as optimal,
			// and HasFinger uses threshold 200.
			int iters[] = { 4, 3, 3, 2, 2, 2, 1, 1 };
			int frameThreahold[] = { 200, 180, 160, 140, 120, 100, 80, 60 };
			int currentExposure = device.sensorHeightA;
			int fingerFrameCount = 0;
			boolean hasFinger = false;
			device.transport.prepareBuffer(area);
			byte statusPacket[] = new byte[64];
			while (device.captureRunning) {
				// A failed initRead is only logged; the read below is still tried.
				boolean readSuccess = device.transport.initRead(area, 1);
				if (!readSuccess) {
					BioMiniAndroid.log(device, "mUsbHandler initRead error");
				}
				// Reads 6 status bytes into statusPacket; failure ends capturing.
				if (!device.transport.controlRead(0xE2, statusPacket, 6))
					break;
				// Frames are kept in a ring of 12 buffers
				int frameIndex = device.frameIndex;
				int nextFrameIndex = (frameIndex + 1) % 12;
				if (!device.transport.read(device.frameBuffers[nextFrameIndex], area, 1, (byte) 0xFF)) {
					BioMiniAndroid.log(device, "mUsbHandler read error");
				}
				// Copies area + 9 bytes, which includes the tag byte at area + 8, so every buffer
				// must hold at least that many.
				System.arraycopy(device.frameBuffers[nextFrameIndex], 0, device.frameOutB, 0, area + 9);
				// Bytes 2 and 3 form a little-endian value, but the high byte is not masked, so
				// [3] = 0xFF and [2] = 0x10 gives -240 rather than 65296.
				device.frameStatsA[device.retryCount] = statusPacket[3] << 8 | (statusPacket[2] & 0xff);
				device.frameStatsB[device.retryCount] = statusPacket[5] << 8 | (statusPacket[4] & 0xff);
				device.retryCount++;
				// Statistics count as collected once exactly five samples have been stored.
				if (device.retryCount == 5) {
					device.setStatsCollected(true);
					device.adjustCount = 0;
				}
				// A new exposure is computed only after two or more consecutive finger frames, and
				// only past the first slot or while fingerOn is set. The swap then puts the new
				// value in sensorWidthB and keeps the previous one in currentExposure.
				if ((frameIndex > 0 || device.fingerOn) && fingerFrameCount > 1) {
					currentExposure = device.GetOptimalExposureValue(
							device.frameBuffers[nextFrameIndex], 
							device.rawFrames[frameIndex], 
							device.frameBuffers[frameIndex], 
							device.sensorHeightA, 
							device.sensorWidthB, 
							currentExposure, 
							screenHeight, 
							screenWidth, 
							fingerFrameCount, 
							iters[device.sensitivity]);
					int previousExposure = device.sensorWidthB;
					device.sensorWidthB = currentExposure;
					currentExposure = previousExposure;
				} else {
					// Otherwise both copies of this slot are tagged as having no finger.
					byte frameBuf[] = device.frameBuffers[nextFrameIndex];
					device.rawFrames[nextFrameIndex][area + 8] = 0;
					frameBuf[area + 8] = 0;
				}
				// Until enough finger frames are seen, exposure alternates with frame parity. With
				// sensorHeightA = 100, even slots get max(25, 20) = 25 and odd slots get min(999,
				// 180) = 180.
				if (fingerFrameCount > iters[device.sensitivity]) {
					BioMiniAndroid.log(device, "Optimal!!!!!!!!!! [" + device.sensorWidthB + "]");
				} else if (frameIndex % 2 == 0) {
					currentExposure = device.sensorWidthB;
					device.sensorWidthB = Math.max(25, (device.sensorHeightA * 20 + 50) / 100);
					BioMiniAndroid.log(device, "Max!!!!!!!!!! [" + device.sensorWidthB + "]");
				} else {
					currentExposure = device.sensorWidthB;
					device.sensorWidthB = Math.min(999, (device.sensorHeightA * 180 + 50) / 100);
					BioMiniAndroid.log(device, "Min!!!!!!!!!! [" + device.sensorWidthB + "]");
				}
				boolean cropResult = device.sendCropParams(
						device.sensorHeightA, 
						device.sensorHeightExtra, 
						device.sensorWidthB, 
						device.sensorWidthBExtra, 
						device.gridWidthA,
						device.gridWidthAExtra, 
						device.gridWidthB, 
						device.gridWidthBExtra, 
						device.gridHeightA, 
						device.gridHeightExtra);
				BioMiniAndroid.log(device, "m_NHEH: " + device.sensorHeightA + " m_AEH: " +
					device.sensorWidthB);
				// If the parameter send fails, the second read is skipped and capturing ends.
				if (!cropResult)
					break;
				readSuccess = device.transport.initRead(area, 1);
				if (!readSuccess) {
					BioMiniAndroid.log(device, "mUsbHandler initRead error");
				}
				if (!device.transport.controlRead(0xE1, statusPacket, 6))
					break;
				if (!device.transport.read(device.rawFrames[nextFrameIndex], area, 1, (byte) 0xFF)) {
					BioMiniAndroid.log(device, "mUsbHandler read error");
				}
				// A finger test runs only from slot 2 on or while fingerOn is set; otherwise
				// hasFinger keeps its previous value, which starts as false.
				if (frameIndex >= 2 || device.fingerOn) {
					int rawFinger = device.HasFinger(
							device.rawFrames[nextFrameIndex], 
							device.rawFrames[nextFrameIndex], 
							32, 
							64, 
							screenHeight, 
							screenWidth, 
							frameThreahold[device.sensitivity]);
					int bufferedFinger = device.HasFinger(
							device.frameBuffers[nextFrameIndex], 
							device.frameBuffers[nextFrameIndex], 
							32,
							64, 
							screenHeight, 
							screenWidth, 
							frameThreahold[device.sensitivity]);
					// A finger counts only when both frames of the pair report one.
					hasFinger = rawFinger > 0 && bufferedFinger > 0;
				}
				if (hasFinger)
					fingerFrameCount++;
				else
					fingerFrameCount = 0;
				BioMiniAndroid.log(device, "nFingerCount(" + fingerFrameCount + "), bFingerOn(" + hasFinger +
					") @" + nextFrameIndex + ")");
				// A detection needs more than iters + 2 consecutive finger frames; at sensitivity
				// 0 that means 7 in a row.
				if (fingerFrameCount > iters[device.sensitivity] + 2) {
					byte frameBuf[] = device.rawFrames[nextFrameIndex];
					frameBuf[area + 8] = 1;
					device.frameBuffers[nextFrameIndex][area + 8] = 1;
					device.frameIndex = nextFrameIndex;
					BioMiniAndroid.log(device, "Tagging finger (1) @" + nextFrameIndex);
					// Mode 1 sends the command translated from 0xC2 with four zero bytes, and mode
					// 3 stores AveOnePergamun's result. Both then wait one scan interval, notify
					// and stop; mode 2 and every other mode keep capturing.
					if (device.captureMode == 1) {
						device.transport.controlWrite(
								device.translateCommand(0xC2),
								new byte[] { 0, 0, 0, 0 }, 
								1);
						BioMiniAndroid.log(device, "Capture successful at mode 1");
						SystemClock.sleep(device.getScanInterval());
						owner.notifyCapture();
						break;
					}
					if (device.captureMode == 2) {
						BioMiniAndroid.log(device, "Capture successful at mode 2");
					} else if (device.captureMode == 3) {
						device.unusedFlagB = device.AveOnePergamun();
						BioMiniAndroid.log(device, "Capture successful at mode 3");
						SystemClock.sleep(device.getScanInterval());
						owner.notifyCapture();
						break;
					} else {
						BioMiniAndroid.log(device, "Capture successful at mode x");
					}
				} else {
					BioMiniAndroid.log(device, "Tagging finger (0) @" + nextFrameIndex);
					byte frameBuf[] = device.rawFrames[nextFrameIndex];
					frameBuf[area + 8] = 0;
					device.frameBuffers[nextFrameIndex][area + 8] = 0;
					device.frameIndex = nextFrameIndex;
				}
				// When the previous slot was 11, the last of the 12, the ring is marked filled.
				if (frameIndex == 11)
					device.setBufferFilled(true);
				// The index is published before the notification, so the woken consumer reads the
				// slot just written.
				device.frameIndex = nextFrameIndex;
				BioMiniAndroid.log(device, " -- Notifying... -- ");
				owner.notifyCapture();
			}
			BioMiniAndroid.log(device, " -- UsbBulkLoop finished... -- ");
			device.setCaptureState(false);
		}
	}
}
