/*
 * Connects the update page to StaffAndStatus. It loads both lists into the view's spinners, then
 * sends the update and returns to the previous screen on success. Errors and the loading indicator
 * are handled inside StaffAndStatus through the same view, so this class adds no error handling of
 * its own.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.detail.update;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.StaffAndStatus;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStaff;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStatus;

import java.util.List;

/**
 * The statuses an order may take (pos2_getListStaffAndStatusTelesale) and the update of one
 * order's status and delivery note (pos2_updateRequestOrder, type "1").
 */
public class ManagementOrderUpdatePresenter {
    public interface ManagementOrderInformation extends BaseView {
        void updateSpinner(List<LstStaff> lst_staff, List<LstStatus> lst_status);

        void navigateToPreviousScreen();
    }

    private final ManagementOrderInformation mView;

    public ManagementOrderUpdatePresenter(ManagementOrderInformation view) {
        this.mView = view;
    }

    /**
     * The staff list is passed on as well, though this page never sends a staff code; either list
     * may be null.
     */
    public void getListStaffAndStatus() {
        StaffAndStatus.get(mView, new StaffAndStatus.Callback() {
            @Override
            public void onStaffAndStatus(List<LstStaff> staff, List<LstStatus> statuses) {
                mView.updateSpinner(staff, statuses);
            }
        });
    }

    /**
     * staffCode is always null here, so the request never names a staff member. The action still
     * follows type, so only a type other than "2" gives updateProgress. The view goes back only
     * after a successful reply.
     */
    public void assignToOrder(String orderCode, String note, String status, String orderId, String type) {
        StaffAndStatus.update(mView, orderCode, note, status, null, orderId, type, new Runnable() {
            @Override
            public void run() {
                mView.navigateToPreviousScreen();
            }
        });
    }
}
