/*
 * Sends the porting form as an update to an existing order. createPorting copies the form values
 * into an OrderInput, wraps it in UpdateOrderRawData and UpdateOrderRawInput, and posts it with
 * WSHelper. The callback hides progress, then either opens porting management or passes the error
 * to the view. The order from setSelectedOrder supplies the order id, so it must be set before
 * createPorting to be included.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.consultant;

import com.seltevo.bss.viettelpos.v2.order.order_management.consultant.pos2_updateOrderConsulta.input.UpdateOrderRawData;
import com.seltevo.bss.viettelpos.v2.order.order_management.consultant.pos2_updateOrderConsulta.input.UpdateOrderRawInput;
import com.seltevo.bss.viettelpos.v2.order.order_management.consultant.pos2_updateOrderConsulta.response.UpdateOrderResponse;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input.OrderInput;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.portability.objects.SpinnerObj;
import com.seltevo.bss.viettelpos.v2.portability.presenter.CreateNewPortingRequestPresenter;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

public class ConsultaPreviousPresenter extends CreateNewPortingRequestPresenter {
    private LstRequest selectedOrder;

    public ConsultaPreviousPresenter(CreateNewView view) {
        super(view);
    }

    @Override
    public void createPorting(String traceCode, String contactName, String isdn, String contactPhone, String dni, String email, SpinnerObj operatorType, String paidType, String portabilityType) {
        // Progress is shown before the request; each callback hides it again.
        view.show(true);

        UpdateOrderRawInput updateOrderRawInput = new UpdateOrderRawInput();
        UpdateOrderRawData updateOrderRawData = new UpdateOrderRawData();
        OrderInput orderInput = new OrderInput();
        orderInput.setContactName(contactName);
        orderInput.setContactPhone(contactPhone);
        // The contact name is also sent as the customer name.
        orderInput.setCustName(contactName);
        orderInput.setDni(dni);
        orderInput.setEmail(email);
        orderInput.setIsdn(isdn);
        // The operator id is sent as text, e.g. id 3 becomes "3"; the form treats -1 as no
        // operator.
        orderInput.setSourceOperatorCode(String.valueOf(operatorType.getId()));
        orderInput.setTraceCode(traceCode);
        orderInput.setSourcePaymentMethod(paidType);
        orderInput.setPortabilityType(portabilityType);
        // With no selected order, the order id is left unset on the input.
        if (selectedOrder != null)
            orderInput.setOrderId(selectedOrder.getRequestOrderId());
        updateOrderRawData.setOrderInput(orderInput);
        updateOrderRawInput.setRawData(updateOrderRawData);
        // Sent as a WS_TYPE.LIST request and parsed into UpdateOrderResponse; on success only the
        // navigation follows, and the parsed result is not read.
        WSHelper.sendRequest(updateOrderRawInput, UpdateOrderResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<UpdateOrderResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope response, UpdateOrderResponse result) {
                view.show(false);
                view.goToPortingManagement();

            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                // The exception is passed to the view, which decides how to show the failure.
                view.handleExeption(e);
            }
        });
    }

    /**
     * Stores the order whose id createPorting sends; null means no id is sent.
     */
    public void setSelectedOrder(LstRequest selectedOrder) {
        this.selectedOrder = selectedOrder;
    }
}
