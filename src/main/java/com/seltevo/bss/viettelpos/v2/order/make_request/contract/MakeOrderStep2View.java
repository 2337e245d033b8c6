/*
 * Called after the make-order call succeeds, without looking at the reply body; failures go to
 * handleExeption instead.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.contract;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;

/** The last step of an order request: told when the request was made. */
public interface MakeOrderStep2View extends BaseView {
    void onDeliverySuccess();
}
