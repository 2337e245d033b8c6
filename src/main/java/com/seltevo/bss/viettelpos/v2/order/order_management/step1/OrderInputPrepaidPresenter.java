/*
 * Builds and sends the two prepaid-portability web requests used in the order flow: one loads the
 * prepaid product list and one connects the portability request. Both stamp the selected order's
 * id on the request when an order has been set, so setSelectedOrder must be called before either
 * request for the id to be included. Each request shows the view's progress indicator before
 * sending and hides it in both callbacks. On success the product list goes to the view, or the
 * view moves on to porting management; on failure the exception goes to the view's error handler.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.step1;

import com.seltevo.bss.viettelpos.v2.base.ViettelApplication;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.portability.presenter.InputInformationPrepaidPresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.input.PrepaidPortabilityInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.input.PrepaidPortabilityRaw;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.input.PrepaidPortabilityRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.response.ConnectPrepaidPortability;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.input.ListProductInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.input.ListProductRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

public class OrderInputPrepaidPresenter extends InputInformationPrepaidPresenter {
    /**
     * Order the presenter is working on. It stays null until setSelectedOrder is called, and until
     * then both requests go out without an order id.
     */
    private LstRequest selectedOrder;

    public OrderInputPrepaidPresenter(InputInformationPrepaidView view) {
        super(view);
    }

    public void loadProductPrepaidInput(String traceCode) {

        ListProductInput listProductInput = new ListProductInput();
        ListProductRawData listProductRawData = new ListProductRawData();
        // The service type is fixed to prepaid whatever the caller is doing. The trace code links
        // this request to the earlier calls of the same porting flow.
        listProductRawData.setServiceType("Prepaid");
        listProductRawData.setTraceCode(traceCode);
        if (selectedOrder!=null) {
            listProductRawData.setOrderId(selectedOrder.getRequestOrderId());
        }
        listProductInput.setRawData(listProductRawData);
        // Progress is shown before the asynchronous call and cleared in both onSuccess and
        // onFailed, so it never stays visible after a reply.
        view.show(true);
        WSHelper.sendRequest(listProductInput, ProductResults.class, WSHelper.WS_TYPE.OBJECT, new WSHelper.WSHelperCallback<ProductResults>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, ProductResults productResults) {
                view.show(false);
                view.updateProduct(productResults);
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });
    }

    /**
     * Copies each argument onto the raw input unchanged. Empty or null arguments are passed
     * through as they are.
     */
    public void connectPrepaidPortability(String traceCode, String department, String district, String portingRequestId, String productCode, String reason, String promotion, String province, String serialSim, String serialHandset, String promotionId, String couponCode) {
        PrepaidPortabilityInput prepaidPortabilityInput = new PrepaidPortabilityInput();
        PrepaidPortabilityRawInput prepaidPortabilityRawInput = new PrepaidPortabilityRawInput();
        prepaidPortabilityRawInput.setDepartment(department);
        prepaidPortabilityRawInput.setDistrict(district);
        prepaidPortabilityRawInput.setPortingRequestId(portingRequestId);
        prepaidPortabilityRawInput.setProductCode(productCode);
        prepaidPortabilityRawInput.setReason(reason);
        prepaidPortabilityRawInput.setPromotion(promotion);
        prepaidPortabilityRawInput.setProvince(province);
        prepaidPortabilityRawInput.setSerialSim(serialSim);
        prepaidPortabilityRawInput.setSerialHandset(serialHandset);
        prepaidPortabilityRawInput.setTraceCode(traceCode);
        prepaidPortabilityRawInput.setPromotionId(promotionId);
        prepaidPortabilityRawInput.setCouponCode(couponCode);
        // Cell and location-area values are best effort. If one lookup throws, the lookups after
        // it in this block are skipped and the request is still sent. For example, if getLAC
        // throws, CellId is set but LAC and CellIdNew stay unset.
        try {
            prepaidPortabilityRawInput.setCellId(Utilities.getCellId());
            prepaidPortabilityRawInput.setLAC(Utilities.getLAC());
            prepaidPortabilityRawInput.setCellIdNew(Utilities.getCellIdNew(ViettelApplication.getApplication()));
        } catch (Exception ex) {
        }
        if (selectedOrder!=null) {
            prepaidPortabilityRawInput.setOrderId(selectedOrder.getRequestOrderId());
        }
        // The raw input is wrapped twice, first in PrepaidPortabilityRaw and then in
        // PrepaidPortabilityInput, which is the nesting this request model is built from.
        PrepaidPortabilityRaw prepaidPortabilityRaw = new PrepaidPortabilityRaw();
        prepaidPortabilityRaw.setInput(prepaidPortabilityRawInput);
        prepaidPortabilityInput.setRawData(prepaidPortabilityRaw);
        view.show(true);
        // Unlike the product request, no WS_TYPE is passed here. On success the response body is
        // not read; the view just moves on to porting management.
        WSHelper.sendRequest(prepaidPortabilityInput, ConnectPrepaidPortability.class, new WSHelper.WSHelperCallback<ConnectPrepaidPortability>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, ConnectPrepaidPortability connectPrepaidPortability) {
                view.show(false);
                view.goToPortingManagement();
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });
    }

    /**
     * Only stores the reference. It affects requests built after this call, not requests already
     * sent.
     */
    public void setSelectedOrder(LstRequest selectedOrder) {
        this.selectedOrder = selectedOrder;
    }
}
