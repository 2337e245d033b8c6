/*
 * Polls the device on behalf of its owner: each pass sends a preview command through the owner's
 * transport, reads the frame into the shared m_ImageLast buffer and hands it to the callback with
 * the fingerCaptured flag, until the owner's run flags or a -40 status end the loop.
 */
package com.android.biomini;

final class CaptureThread implements Runnable {
	private BioMiniAndroid owner;

	private CaptureThread(BioMiniAndroid owner) {
		this.owner = owner;
	}

	CaptureThread(BioMiniAndroid owner, byte dummy) {
		this(owner);
	}

	@Override
	public final void run() {
		// Size is read once, so every frame of this run reports the same width and height.
		int width = this.owner.getCaptureWidth();
		int height = this.owner.getCaptureHeight();
		this.owner.correlationStarted = 0;
		int start_loop = 0;

		while (this.owner.captureRunning && !this.owner.abortRequested) {
			this.owner.fingerCaptured = false;
			start_loop = this.owner.transport.executeCommand(1, 6, 19);
			// A failed read turns success into -1, which matches neither status check below, so
			// the callback still gets the buffer as it stands.
			if (start_loop == 0) {
				if (this.owner.transport
						.readImageData(this.owner.m_ImageLast)) {
					this.owner.correlationStarted = 1;
				} else {
					start_loop = -1;
				}
			} else {
				BioMiniAndroid
						.log(
								this.owner,
								"Receiving preview data error : "
										+ ProtocolCodec
												.getErrorMessage(start_loop));
			}
			// Status -45 leads to a second command to fetch the captured image. fingerCaptured
			// becomes true only when that command succeeds and readImageData returns true.
			if (start_loop == -45) {
				start_loop = this.owner.transport.executeCommand(1, 6,
						17);
				if (start_loop == 0
						&& this.owner.transport
								.readImageData(this.owner.m_ImageLast)) {
					this.owner.fingerCaptured = true;
				} else {
					BioMiniAndroid
							.log(
									this.owner,
									"Receiving captured image data error : "
											+ ProtocolCodec
													.getErrorMessage(start_loop));
				}
			}
			// Checked after the fetch step, so -40 from either command ends the loop.
			if (start_loop == -40) {
				if (this.owner.callback != null) {
					this.owner.callback.onErrorOccurred("Capture Timeout");
				}
				break;
			}
			if (this.owner.callback == null) {
				continue;
			}
			this.owner.callback.onCaptureCallback(this.owner.m_ImageLast,
					width, height, 500, this.owner.fingerCaptured);
		}

		// Reached after both a normal exit and the timeout break.
		this.owner.setCaptureState(false);
		BioMiniAndroid.log(this.owner, "Capturing thread end");
		this.owner.stopCapture();
	}
}
