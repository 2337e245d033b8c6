/*
 * Receives MakeOrderMenuPresenter's staff lookup. Each successful call triggers exactly one of
 * these two methods; errors go through BaseView.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.contract;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.sale.object.StaffBO;

/** The order request menu: the staff member who delivers the requests, or none found. */
public interface MakeOrderMenuView extends BaseView {
    /**
     * Called only with a staff object whose staff code is not empty.
     */
    void onGetStaffDeliverySuccesS(StaffBO staffBO);

    void onStaffDeliveryNotFound();
}
