/*
 * Looks up the delivery staff member for the order request menu with one
 * pos2_getStaffDeliveryInfor call. It sorts the reply into found, not found, or failed, and
 * reports it to MakeOrderMenuView.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.presenter;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.order.make_request.contract.MakeOrderMenuView;
import com.seltevo.bss.viettelpos.v2.sale.object.StaffBO;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getStaffDeliveryInfor.input.GetStaffDeliveryInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getStaffDeliveryInfor.input.GetStaffDeliveryRawData;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

/** The staff member who delivers the user's order requests (pos2_getStaffDeliveryInfor). */
public class MakeOrderMenuPresenter {
    /**
     * The only state; it receives the progress state and the lookup's outcome.
     */
    private final MakeOrderMenuView mView;

    public MakeOrderMenuPresenter(MakeOrderMenuView view) {
        this.mView = view;
    }

    public void getStaffDeliveryInfor() {
        GetStaffDeliveryInput input = new GetStaffDeliveryInput();
        input.setRawData(new GetStaffDeliveryRawData());
        mView.show(true);
        // The reply is parsed directly as a StaffBO, with no wrapper response type.
        WSHelper.sendRequest(input, StaffBO.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<StaffBO>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, StaffBO staffBO) {
                mView.show(false);
                // An empty reply and a staff object with a null or empty staff code both mean not
                // found. For example, a StaffBO without a staff code goes to
                // onStaffDeliveryNotFound, not to the success method.
                if (staffBO == null || TextUtils.isEmpty(staffBO.getStaffCode())) {
                    mView.onStaffDeliveryNotFound();
                } else {
                    mView.onGetStaffDeliverySuccesS(staffBO);
                }
            }

            @Override
            public void onFailed(ViettelException ex) {
                // A failed call is not turned into not found; the view gets the exception instead.
                mView.show(false);
                mView.handleExeption(ex);
            }
        });
    }
}
