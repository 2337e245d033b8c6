/*
 * Validation screen for an existing order. On creation it swaps in an order-aware presenter, reads
 * the order passed under "ORDER_ITEM", and pre-fills and locks the customer id fields from that
 * order. Once validation succeeds, it forwards the order, the trace code and the collected data to
 * either the postpaid customer-info screen or the prepaid input screen. When customer information
 * is saved, the order's location fields overwrite those in it, so the next step sees the order's
 * values.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.step1;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.order.order_management.step2.OrderInputCusInforActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.ValidateCustomerActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response.CustomerInformation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response.ValidatePorting;

public class OrderValidateCusActivity extends ValidateCustomerActivity {
    private LstRequest lstRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first and sets up the views and fields. The presenter is then
        // replaced, so all later calls reach the order-specific presenter.
        super.onCreate(savedInstanceState);
        presenter = new OrderValidateCusPresenter(this);
        // Without this extra, lstRequest stays null. autoFillData then changes nothing, and the
        // later navigation passes a null order and an empty DNI.
        if (getIntent() != null && getIntent().hasExtra("ORDER_ITEM")) {
            lstRequest = (LstRequest) getIntent().getExtras().getSerializable("ORDER_ITEM");
            portId = lstRequest.getPortingRequestId();
            if (presenter != null && presenter instanceof OrderValidateCusPresenter) {
                ((OrderValidateCusPresenter)presenter).setOrderId(lstRequest.getRequestOrderId());
            }
        }
        // Runs only after the order has been read, because it fills the fields from lstRequest.
        autoFillData();
    }

    public void autoFillData() {
        if(lstRequest != null) {
            tvDni.setText(lstRequest.getIdNo());
            repDni.setText(lstRequest.getIdNo());
            // Both the field and its button are disabled so the id stays the one recorded on the
            // order.
            repDni.setEnabled(false);
            btnReDni.setEnabled(false);
        }
    }

    @Override
    public void saveCustInfo(CustomerInformation customerInformation) {
        super.saveCustInfo(customerInformation);
        // The base call may leave customerInformation null, so an empty one is created to carry
        // the location values. Unlike autoFillData, the lines after this assume an order was
        // received.
        if (this.customerInformation == null){
            this.customerInformation =  new CustomerInformation();
        }
        this.customerInformation.setDistrict(lstRequest.getPrecinct());
        this.customerInformation.setProvince(lstRequest.getDistrict());
        this.customerInformation.setDepartment(lstRequest.getProvince());

    }

    @Override
    public void navigateToSelectContract(ValidatePorting item, boolean canGetPromotion) {
        // Uses the presenter's latest trace code when it has one; otherwise the activity keeps the
        // trace code it already holds.
        if (!TextUtils.isEmpty(presenter.getTraceCode())){
            traceCode = presenter.getTraceCode();
        }
        Intent intent = new Intent(this, OrderInputCusInforActivity.class);
        intent.putExtra("ORDER_ITEM", lstRequest);
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("DNI", lstRequest==null?"":lstRequest.getIdNo());
        startActivity(intent);
    }

    @Override
    public void navigateToPrepaid(ValidatePorting item, boolean canGetPromotion) {
        if (!TextUtils.isEmpty(presenter.getTraceCode())){
            traceCode = presenter.getTraceCode();
        }
        Intent intent = new Intent(this, OrderInputPrepaidActivity.class);
        intent.putExtra("RUC_DNI", tvDni.getText().toString().trim());
        intent.putExtra("PORT_ID", portId);
        intent.putExtra("ORDER_ITEM", lstRequest);
        intent.putExtra("CUST_INFO",customerInformation);
        // If item is null or reading the name throws, PORT_USERNAME is left out instead of
        // stopping the navigation.
        try{
            intent.putExtra("PORT_USERNAME",item.getCustName());
        }
        catch (Exception ex){}
        intent.putExtra("PORTING_REQUEST",porting);
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("VALIDATE_PORTING", item);
        intent.putExtra("CAN_GET_PROMOTION", canGetPromotion);
        intent.putExtra("INTENT_PROMOTION_ID", promotionId);
        intent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);

        startActivity(intent);
    }
}
