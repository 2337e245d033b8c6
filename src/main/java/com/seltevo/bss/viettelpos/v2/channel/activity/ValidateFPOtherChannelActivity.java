/*
 * Overrides only the right button of the inherited fingerprint screen. It checks locally that the
 * captured image and the reader serial are both present, then goes straight to the parent's
 * success step without any remote check.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;

/**
 * The owner of another document than a DNI (CE, passport, ...) signs with a fingerprint: RENIEC
 * knows only DNIs, so the captured finger (image and reader serial) goes with the commitment and
 * the channel is created as for a DNI.
 */
public class ValidateFPOtherChannelActivity extends ValidateFPDNIChannelActivity {
    @Override
    public void onRightButtonClick(FingerPrint fp) {
        // Each failed check shows its message and keeps the screen open for another capture.
        if (!StringUtils.validString(fp.getEncodeBase64())) {
            show(getString(R.string.error), getString(R.string.change_sim_wsq_image_empty));
            return;
        }
        if (!StringUtils.validString(fp.getSerial())) {
            show(getString(R.string.error), getString(R.string.change_sim_device_serial_empty));
            return;
        }
        showWaitProgress(this);
        onValidateSuccessful();
    }
}
