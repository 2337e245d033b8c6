/*
 * Provides the new prepaid version of the order request's last step. In code it matches the
 * postpaid screen: the same presenter and no extra check.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.activity;

import com.seltevo.bss.viettelpos.v2.order.make_request.presenter.MakeOrderStep2Presenter;

/**
 * The last step of an order request for a new prepaid line (NEW_PRE_PAID): the delivery staff and address, then
 * the request (pos2_makeRequestOrder) with the customer of step 1 and the device's position.
 */
public class MakeOrderPrepaidActivity extends MakeOrderStep2Activity<MakeOrderStep2Presenter> {

    @Override
    protected void initView() {
        // A new presenter, bound to this screen as its MakeOrderStep2View.
        mPresenter = new MakeOrderStep2Presenter(this);
    }

    /** Step 1 checked the customer; nothing more is asked here. */
    @Override
    protected String validateInput() {
        // Null is the no-error result, the same value the MNP screen returns once its porting id
        // is present.
        return null;
    }
}
