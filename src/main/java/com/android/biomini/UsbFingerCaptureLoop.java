/*
 * Runs a two-frame capture loop for products 0x407 and 0x409, filling a 12-slot ring until
 * captureRunning is cleared or a transfer fails. Each pass first reads frame A into frameBuffers
 * and records two 16-bit statistics from the frame header. It then computes an exposure, sends it
 * with the other crop parameters, reads frame N into rawFrames, and runs HasFinger on both frames.
 * Consecutive positive results are counted; once the count passes the sensitivity limit, both
 * slots get a status byte of 1, and in capture mode 1 a stop command ends the loop. The listener
 * is woken after each stored frame.
 */
package com.android.biomini;

import android.os.SystemClock;

/*
 * Capture loop that reads paired frames, adjusts exposure and detects a finger.
 */
final class UsbFingerCaptureLoop implements Runnable {
    private BioMiniAndroid device;
    private CaptureThread2 frameListener;

    UsbFingerCaptureLoop(BioMiniAndroid device, CaptureThread2 frameListener) {
        this.device = device;
        this.frameListener = frameListener;
    }

    @Override
    public final void run() {
        if (this.device.transport == null) {
            return;
        }
        if (this.device.productId != 0x407 &&
                this.device.productId != 0x409) {
            return;
        }
        int sensorWidth = this.device.getSensorWidth();
        int sensorHeight = this.device.getSensorHeight();
        int frameSize = sensorWidth * sensorHeight;
        this.device.transport.initBuffer(frameSize);
        // Both tables are indexed by sensitivity, so sensitivity must be 0..7. A higher index
        // needs fewer consecutive detections and a lower detection threshold.
        int[] fingerCountLimits = new int[]{4, 3, 3, 2, 2, 2, 1, 1};
        int[] detectThresholds = new int[]{200, 180, 160, 140, 120, 100, 80, 60};
        byte[] frameInfo = new byte[64];
        int previousExposure = this.device.sensorHeightA;
        int fingerCount = 0;
        // Declared outside the loop, so when detection is skipped this keeps its value from the
        // previous pass.
        int fingerDetected = 0;
        while (this.device.captureRunning) {
            if (!this.device.transport.initRead(frameSize, 1)) {
                BioMiniAndroid.log(this.device, "mUsbHandler initRead error!!!");
            }
            BioMiniAndroid.logTrace(this.device, "controlRx(CMD_READ_FRAME_A)");
            if (!this.device.transport.controlRx(this.device.translateCommand(226),
                    frameInfo, 6)) {
                break;
            }
            int currentIndex = this.device.frameIndex;
            int nextIndex = (currentIndex + 1) % 12;
            boolean readOk = this.device.transport.read(this.device
                    .frameBuffers[nextIndex], frameSize, 1, (byte) -1);
            BioMiniAndroid.logTrace(this.device, "read(CMD_READ_FRAME_A) done");
            if (!readOk) {
                BioMiniAndroid.log(this.device, "mUsbHandler read error!!!");
            }
            System.arraycopy(this.device.frameBuffers[nextIndex], 0, this
                    .device.frameOutB, 0, frameSize + 9);
            // Combines header byte 2 (low) and byte 3 (high). For example, 0x34 and 0x12 give
            // 0x1234, which is 4660.
            this.device.frameStatsA[this.device.retryCount] = (frameInfo[3] << 8) | (frameInfo[2] & 255);
            this.device.frameStatsB[this.device.retryCount] = (frameInfo[5] << 8) | (frameInfo[4] & 255);
            // retryCount indexes the stats arrays. On reaching 5 the statistics are marked
            // collected and adjustCount is reset.
            this.device.retryCount++;
            if (this.device.retryCount == 5) {
                this.device.setStatsCollected(true);
                this.device.adjustCount = 0;
            }
            // While there is no finger near the start of the ring, or fewer than two consecutive
            // detections, exposure is left unchanged and both status bytes at frameSize + 8 are
            // cleared.
            if ((currentIndex <= 0 && !this.device.fingerOn) || fingerCount <= 1) {
                this.device.frameBuffers[nextIndex][frameSize + 8] = (byte) 0;
                this.device.rawFrames[nextIndex][frameSize + 8] = (byte) 0;
            } else {
                BioMiniAndroid bioMiniAndroid = this.device;
                // Derives a new exposure from the new frame A and the previous slot's N and A
                // frames. The old value is kept in previousExposure for the next call.
                int optimalExposure = bioMiniAndroid.GetOptimalExposureValue(bioMiniAndroid.frameBuffers[nextIndex], this.device.rawFrames[currentIndex], this.device.frameBuffers[currentIndex], this.device.sensorHeightA, this.device.sensorWidthB, previousExposure, sensorWidth, sensorHeight, fingerCount, fingerCountLimits[this.device.sensitivity]);
                previousExposure = this.device.sensorWidthB;
                this.device.sensorWidthB = optimalExposure;
            }
            // While the count is at or below the limit, this overrides the exposure by slot
            // parity: 20% of sensorHeightA on even slots (at least 25) and 180% on odd slots (at
            // most 999). For sensorHeightA 100, even slots give (2000 + 50) / 100 = 20, raised to
            // 25, and odd slots give 180.
            if (fingerCount <= fingerCountLimits[this.device.sensitivity]) {
                if (currentIndex % 2 == 0) {
                    previousExposure = this.device.sensorWidthB;
                    BioMiniAndroid bioMiniAndroid = this.device;
                    this.device.sensorWidthB = Math.max(25, ((bioMiniAndroid.sensorHeightA * 20) + 50) / 100);
                } else {
                    previousExposure = this.device.sensorWidthB;
                    BioMiniAndroid bioMiniAndroid = this.device;
                    this.device.sensorWidthB = Math.min(999, ((bioMiniAndroid.sensorHeightA * 180) + 50) / 100);
                }
            }
            BioMiniAndroid bioMiniAndroid = this.device;
            // Sends all ten parameters before frame N is requested. A send failure ends the loop.
            boolean paramsSent = bioMiniAndroid.sendCropParams(bioMiniAndroid.sensorHeightA, this.device.sensorHeightExtra, this.device.sensorWidthB, this.device.sensorWidthBExtra, this.device.gridWidthA, this.device.gridWidthAExtra, this.device.gridWidthB, this.device.gridWidthBExtra, this.device.gridHeightA, this.device.gridHeightExtra);
            BioMiniAndroid.log(this.device, "m_NHEH: " + this.device.sensorHeightA + " m_AEH: " + this.device.sensorWidthB);
            if (!paramsSent) {
                break;
            }
            if (!this.device.transport.initRead(frameSize, 1)) {
                BioMiniAndroid.log(this.device, "mUsbHandler initRead error!!!");
            }
            BioMiniAndroid.logTrace(this.device, "controlRx(CMD_READ_FRAME_N)");
            if (!this.device.transport.controlRx(this.device.translateCommand(225),
                    frameInfo, 6)) {
                break;
            }
            readOk = this.device.transport.read(this.device
                    .rawFrames[nextIndex], frameSize, 1, (byte) -1);
            BioMiniAndroid.logTrace(this.device, "read(CMD_READ_FRAME_N) done");
            if (!readOk) {
                BioMiniAndroid.log(this.device, "mUsbHandler read error!!!");
            }
            System.arraycopy(this.device.rawFrames[nextIndex], 0, this
                    .device.frameOutA, 0, frameSize + 9);
            // Detection runs only from ring index 2 onward or while fingerOn is set. A finger
            // counts only if both frame N and frame A report one.
            if (currentIndex >= 2 || this.device.fingerOn) {
                int rawResult = this.device.HasFinger(this.device.rawFrames[nextIndex], this.device.rawFrames[nextIndex], 32, 64, sensorWidth, sensorHeight, detectThresholds[this.device.sensitivity]);
                int bufferResult = this.device.HasFinger(this.device.frameBuffers[nextIndex], this.device.frameBuffers[nextIndex], 32, 64, sensorWidth, sensorHeight, detectThresholds[this.device.sensitivity]);
                fingerDetected = (rawResult > 0 && bufferResult > 0) ? 1 : 0;
            }
            if (fingerDetected != 0) {
                fingerCount++;
            } else {
                fingerCount = 0;
            }
            BioMiniAndroid.log(this.device, "nFingerCount(" + fingerCount + ")");
            // With sensitivity 0 the limit is 4, so 7 consecutive detections are needed. Byte
            // frameSize + 8 holds the per-slot finger flag, which is why nine extra bytes are
            // copied.
            if (fingerCount > fingerCountLimits[this.device.sensitivity] + 2) {
                this.device.rawFrames[nextIndex][frameSize + 8] = (byte) 1;
                this.device.frameBuffers[nextIndex][frameSize + 8] = (byte) 1;
                if (this.device.captureMode == 1) {
                    // Sends command 0xc2 with four zero bytes, publishes the slot, waits one scan
                    // interval, then wakes the listener and leaves the loop, skipping the
                    // ring-filled check.
                    this.device.transport.controlTx(this.device.translateCommand(0xc2), new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0}, 1);
                    this.device.frameIndex = nextIndex;
                    BioMiniAndroid.log(this.device, "Capture successful at mode 1");
                    SystemClock.sleep(this.device.getScanInterval());
                    this.frameListener.wakeUp();
                    break;
                } else if (this.device.captureMode != 0) {
                }
            } else {
                this.device.frameBuffers[nextIndex][frameSize + 8] = (byte) 0;
                this.device.rawFrames[nextIndex][frameSize + 8] = (byte) 0;
            }
            if (currentIndex == 11) {
                this.device.setBufferFilled(true);
            }
            this.device.frameIndex = nextIndex;
            BioMiniAndroid.log(this.device, " -- Notifying... -- ");
            this.frameListener.wakeUp();
        }
        // Reached on every exit path: stop flag, failed transfer, or a successful mode-1 capture.
        this.device.setCaptureState(false);
    }
}
