/*
 * Screen callbacks for editing order information: a success hook, the best-finger result as two
 * ints, and an OTP state reset.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.contract;

import com.seltevo.bss.viettelpos.v2.otp.view.MnpOtpView;

public interface ChangeOrderInformationView extends MnpOtpView {
    void changeOrderInformationSuccess();

    void onGetBestFingerSuccess(int left,int right);
    void resetOtpState();
}
