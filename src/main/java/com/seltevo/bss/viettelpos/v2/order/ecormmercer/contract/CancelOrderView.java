/*
 * Screen callbacks for cancelling an order, extending the OTP view contract.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.contract;

import com.seltevo.bss.viettelpos.v2.otp.view.MnpOtpView;

public interface CancelOrderView extends MnpOtpView {
    void onCancelOrderSuccess();
}
