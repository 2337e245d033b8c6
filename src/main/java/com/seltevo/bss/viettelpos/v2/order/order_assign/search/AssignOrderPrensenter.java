/*
 * Serves the assignment search screen. getListStaffAndStatus fills its filter spinners through the
 * shared StaffAndStatus helper. searchOrderToAssign runs the shared order search with the
 * assign.order function and the chosen filters. The two calls are independent, and the view is
 * handed to both helpers as their BaseView.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.search;

import com.google.android.gms.common.util.CollectionUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.StaffAndStatus;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStaff;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStatus;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.OrderSearch;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

import java.util.List;

/** The staff and statuses to filter by (pos2_getListStaffAndStatusTelesale) and the orders to assign (pos2_searchOrder, assign.order). */
public class AssignOrderPrensenter {
    public interface ManagementOrderView extends BaseView {
        void showEmptyList();

        void updateListOrder(List<LstRequest> lst);

        void updateSpinner(List<LstStaff> listStaff, List<LstStatus> listStates);
    }

    /**
     * The only state, shared by both helpers as their BaseView and as the receiver of results.
     */
    private final ManagementOrderView mView;

    public AssignOrderPrensenter(ManagementOrderView view) {
        this.mView = view;
    }

    public void getListStaffAndStatus() {
        StaffAndStatus.get(mView, new StaffAndStatus.Callback() {
            @Override
            public void onStaffAndStatus(List<LstStaff> staff, List<LstStatus> statuses) {
                // Passed on unchanged, as the same spinner call the assign detail page uses.
                mView.updateSpinner(staff, statuses);
            }
        });
    }

    public void searchOrderToAssign(String orderCode, String dni, String status, String staffCode) {
        // All four filters go to the search as given, while the receive search passes only the
        // order code.
        OrderSearch.search(mView, "assign.order", orderCode, dni, status, staffCode, new OrderSearch.Callback() {
            @Override
            public void onOrders(List<LstRequest> orders) {
                // CollectionUtils.isEmpty treats null and an empty list alike, so both show the
                // empty state. For example, zero orders give showEmptyList, while three orders
                // give updateListOrder with those three.
                if (CollectionUtils.isEmpty(orders)) {
                    mView.showEmptyList();
                } else {
                    mView.updateListOrder(orders);
                }
            }
        });
    }
}
