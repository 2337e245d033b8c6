/*
 * One callback per outcome of a captcha request, so an implementer tells success, a back-office
 * refusal and a missing answer apart by which method is called.
 */
package com.seltevo.bss.viettelpos.v2.listener;

import android.graphics.Bitmap;

import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

/**
 * Hears the end of GetCaptchaAsync: the captcha image with the key the back office issued it
 * under, the back office's refusal, or no answer at all.
 */
public interface OnGetCaptchaListener {
    void onGetCaptchaSuccess(Bitmap captcha, String captchaKey);

    void onGetCaptchaFail(ViettelException exception);

    void onNoResponseServer();
}
