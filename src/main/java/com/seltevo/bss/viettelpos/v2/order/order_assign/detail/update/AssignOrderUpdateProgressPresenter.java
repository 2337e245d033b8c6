/*
 * Serves the assign page of an order's detail. It fetches the staff and status lists through the
 * shared StaffAndStatus helper to fill the spinners, and it assigns the order by passing the staff
 * code to StaffAndStatus.update. The view is handed to that helper as its BaseView. The
 * presenter's own code only forwards the results.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.detail.update;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.StaffAndStatus;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStaff;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStatus;

import java.util.List;

/**
 * The staff an order may be assigned to (pos2_getListStaffAndStatusTelesale) and the assignment
 * of one order to a staff member (pos2_updateRequestOrder, type "2").
 */
public class AssignOrderUpdateProgressPresenter {
    public interface ManagementOrderUpdateProgressView extends BaseView {
        void onUpdateSuccess();

        void updateSpinner(List<LstStaff> listStaff, List<LstStatus> listStates);
    }

    private final ManagementOrderUpdateProgressView mView;

    public AssignOrderUpdateProgressPresenter(ManagementOrderUpdateProgressView view) {
        this.mView = view;
    }

    public void getListStaffAndStatus() {
        StaffAndStatus.get(mView, new StaffAndStatus.Callback() {
            @Override
            public void onStaffAndStatus(List<LstStaff> staff, List<LstStatus> statuses) {
                // Both lists are passed on unchanged, the same way the assignment search presenter
                // passes them.
                mView.updateSpinner(staff, statuses);
            }
        });
    }

    public void assignToStaff(String orderCode, String note, String staffCode, String orderId, String type) {
        // The argument between note and staffCode is always null here. The type comes from the
        // caller and is not fixed in this code. onUpdateSuccess runs only from the helper's
        // success Runnable.
        StaffAndStatus.update(mView, orderCode, note, null, staffCode, orderId, type, new Runnable() {
            @Override
            public void run() {
                mView.onUpdateSuccess();
            }
        });
    }
}
