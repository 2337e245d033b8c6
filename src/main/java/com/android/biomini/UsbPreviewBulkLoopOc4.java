/*
 * Runs a preview loop for product 0x406 that fills a 12-slot ring with cropped frames until
 * captureRunning is cleared. Each pass counts toward the statistics threshold, sends the read
 * command without checking its result, and bulk-reads a full frame. It copies cropWidth bytes from
 * each of cropHeight rows, starting 8 bytes into each sensor line, into the next slot and mirrors
 * that slot into frameOutA. It then advances frameIndex, wakes the listener and sleeps. No
 * integration time is set here.
 */
package com.android.biomini;

/*
 * Bulk-transfer preview loop for OC4 sensors.
 */
final class UsbPreviewBulkLoopOc4 implements Runnable {
    private BioMiniAndroid device;
    private CaptureThread2 frameListener;

    UsbPreviewBulkLoopOc4(BioMiniAndroid device, CaptureThread2 frameListener) {
        this.device = device;
        this.frameListener = frameListener;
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
        byte[] frame = new byte[(sensorHeight * sensorWidth)];
        this.device.transport.initBuffer(frame.length);
        boolean cropMode = this.device.usesCropMode;
        while (this.device.captureRunning) {
            // At the fifth frame the statistics are marked collected and adjustCount is reset.
            this.device.retryCount++;
            if (this.device.retryCount == 5) {
                this.device.setStatsCollected(true);
                this.device.adjustCount = 0;
            }
            int currentIndex = this.device.frameIndex;
            int nextIndex = (currentIndex + 1) % 12;
            this.device.transport.initRead(frame.length, 0);
            byte[] command = new byte[64];
            command[0] = (byte) 1;
            this.device.transport.controlTx(this.device.translateCommand(198),
                    command, 1);
            this.device.transport.read(frame,
                    frame.length, 0, (byte) -1);
            // Each cropped row starts 8 bytes into its sensor line, and the source advances by the
            // full sensor width per row.
            int srcOffset = 8;
            int dstOffset = 0;
            for (int row = 0; row < cropHeight; row++) {
                System.arraycopy(frame, srcOffset, this.device.rawFrames[nextIndex], dstOffset, cropWidth);
                srcOffset += sensorWidth;
                dstOffset += cropWidth;
            }
            System.arraycopy(this.device.rawFrames[nextIndex], 0, this
                    .device.frameOutA, 0, (cropWidth * cropHeight) +
                    64);
            if (currentIndex == 11) {
                this.device.setBufferFilled(true);
            }
            this.device.frameIndex = nextIndex;
            this.frameListener.wakeUp();
            // An interrupt only prints its stack trace; the loop keeps running while
            // captureRunning stays set.
            try {
                Thread.sleep((long) (this.device.maxRetries + this.device.unusedCountA));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        BioMiniAndroid.log(this.device, "UsbPrevBulkLoopOC4 --> set bThreadFlag");
        this.device.setCaptureState(false);
        BioMiniAndroid.log(this.device, "bulk thread end");
    }
}
