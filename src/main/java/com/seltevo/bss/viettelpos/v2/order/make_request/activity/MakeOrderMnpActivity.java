/*
 * Provides the MNP version of the order request's last step. It creates the same step 2 presenter
 * as the new-line screens and adds one check before sending: step 1 must have passed a porting
 * request id along with the MNP details.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.activity;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.order.make_request.object.MnpInformation;
import com.seltevo.bss.viettelpos.v2.order.make_request.presenter.MakeOrderStep2Presenter;

/**
 * The last step of a port-in order request (MNP_PRE_PAID / MNP_POSTPAID): the delivery staff and
 * address, then the request (pos2_makeRequestOrder) with the customer and the approved porting
 * request of step 1.
 */
public class MakeOrderMnpActivity extends MakeOrderStep2Activity<MakeOrderStep2Presenter> {

    @Override
    protected void initView() {
        // Same presenter as the new-line flows; only the validation differs.
        mPresenter = new MakeOrderStep2Presenter(this);
    }

    /** The porting request the consultation created must come with the order. */
    @Override
    protected String validateInput() {
        // Read from the intent under the key step 1 defines. A missing extra and a porting id that
        // was never set both produce the error message, while null lets the request go on, as in
        // the new-line screens.
        MnpInformation mnpInformation = (MnpInformation) getIntent().getSerializableExtra(MakeOrderStep1Activity.EXTRA_STAFF_MNP_INFORMATION);
        if (mnpInformation == null || mnpInformation.getPortingRequestId() == null) {
            return getString(R.string.msg_telesale_porting_not_valid);
        }
        return null;
    }
}
