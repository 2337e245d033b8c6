/*
 * Runs a capture loop for product 0x406 that fills a 12-slot ring of cropped frames until the
 * device's captureRunning flag is cleared. Each pass sets the OC4 integration times, sends a start
 * command, bulk-reads a full sensor frame, copies cropWidth bytes from each row into the next ring
 * slot, mirrors that slot into frameOutA, and advances frameIndex. The listener is signalled after
 * each frame, and when the loop ends the device's capture state is set to false.
 */
package com.android.biomini;

import android.os.SystemClock;

import java.util.Arrays;

/*
 * Bulk-transfer capture loop for OC4 sensors.
 */
final class UsbBulkLoopOc4 implements Runnable {
    private BioMiniAndroid device;
    private BioMiniAndroid bulkListener;

    UsbBulkLoopOc4(BioMiniAndroid device, BioMiniAndroid listener) {
        this.device = device;
        this.bulkListener = listener;
    }

    @Override
    public final void run() {
        if (this.device.transport == null) {
            return;
        }
        if (this.device.productId != 0x406) {
            return;
        }
        int sensorWidth = this.device.getSensorWidth();
        int sensorHeight = this.device.getSensorHeight();
        int cropWidth = this.device.getCropWidth();
        int cropHeight = this.device.getCropHeight();
        byte[] frame = new byte[(sensorWidth * sensorHeight)];
        int frameSize = sensorWidth * sensorHeight;
        // Rounds the frame size down to a multiple of 0x4000 and zeroes the remainder. For
        // example, 100000 bytes gives 100000 % 16384 = 1696, so alignedSize is 98304 and the last
        // 1696 bytes are cleared.
        int alignedSize = frameSize - (frameSize % 0x4000);
        Arrays.fill(frame, alignedSize, frameSize, (byte) 0);
        // Rows are read starting at byte 7 of each sensor line, or at byte 8 in crop mode.
        int cropOffset = this.device.usesCropMode ? 1 : 0;
        while (this.device.captureRunning) {
            int currentIndex = this.device.frameIndex;
            // Slots wrap modulo 12, so index 11 is followed by 0.
            int nextIndex = (currentIndex + 1) % 12;
            if (this.device.hardwareRevision == 1) {
                BioMiniAndroid bioMiniAndroid = this.device;
                // Clamps sensorWidth - 35 into the range 184..216. A width of 240 gives 205, and a
                // width of 300 gives 265, which is capped at 216.
                bioMiniAndroid.integrationTimeA = Math.max(184, Math.min(216, bioMiniAndroid.sensorWidth - 235 + 200));
            } else {
                this.device.integrationTimeA = 80;
            }
            this.device.integrationTime = 60;
            this.device.SetOC4IntegrationTime(this.device.integrationTimeA, this.device.integrationTime);
            this.device.transport.initRead(frame.length, 0);
            byte[] command = new byte[64];
            command[0] = (byte) 1;
            // A failed control transfer ends the loop, which then falls through to clearing the
            // capture state.
            if (!this.device.transport.controlTx(this.device.translateCommand(198),
                    command, 1)) {
                break;
            }
            this.device.transport.read(frame,
                    frame.length, BioMiniAndroid.MODE_ZERO, (byte) -1);
            int srcOffset = cropOffset + 7;
            int dstOffset = 0;
            for (int row = 0; row < sensorHeight; row++) {
                System.arraycopy(frame, srcOffset, this.device.rawFrames[nextIndex], dstOffset, cropWidth);
                srcOffset += sensorWidth;
                dstOffset += cropWidth;
            }
            System.arraycopy(this.device.rawFrames[nextIndex], 0, this
                    .device.frameOutA, 0, (cropWidth * cropHeight) +
                    64);
            // The ring counts as filled once the write wraps from slot 11 back to slot 0.
            if (currentIndex == 11) {
                this.device.setBufferFilled(true);
            }
            // The index advances only after the slot and frameOutA have been written.
            this.device.frameIndex = nextIndex;
            this.bulkListener.signalFingerOn();
            SystemClock.sleep((long) (this.device.maxRetries + this.device.unusedCountA));
        }
        this.device.setCaptureState(false);
        BioMiniAndroid.log(this.device, " -- UsbBulkLoopOC4 finished... -- ");
    }
}
