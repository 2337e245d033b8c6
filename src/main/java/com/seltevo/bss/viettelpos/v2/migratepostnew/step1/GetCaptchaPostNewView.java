/*
 * Callbacks through which a captcha request reports back: on success, the decoded image, its key
 * and the trace code; on failure, a message.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step1;

import android.graphics.Bitmap;

/**
 * The screen GetCaptchaPostNewAsync answers (pos2_getCaptcha): the captcha's image with its key
 * and the trace code the answer carries, or the message of a failure.
 */
public interface GetCaptchaPostNewView {
    void onGetCaptchaSuccess(Bitmap captcha, String captchaKey, String traceCode);

    void onGetCaptchaFail(String message);
}
