/*
 * Reads the order passed in the intent and fills five text views from it. The receive button
 * builds an OrderInput from the order's id and code with the receiveRequest action, wraps it as
 * the raw data of an update request and sends it through WSHelper. Progress stays up until a
 * callback arrives. A failure goes to the base activity's exception handling, while a success
 * shows a dialog whose button returns to ReceiveOrderActivity. When the extra is missing, the text
 * views keep the layout's text and the button only shows an error.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input.OrderInput;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseCommon;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateRequestOrder.input.UpdateRequestOrderInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateRequestOrder.input.UpdateRequestOrderRawData;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

/**
 * One order to receive ("ORDER_ITEM"): its code, customer, details, address and contact; the
 * button takes the order for the user's shop (pos2_updateRequestOrder, action "receiveRequest"),
 * then the list of orders to receive is shown again, refreshed.
 */
public class ReceiveOrderDetailsActivity extends BaseActivity {

    private LstRequest itemOrder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_order_details);

        // getSerializableExtra returns null when the extra is absent, which is why every later use
        // checks itemOrder.
        itemOrder = (LstRequest) getIntent().getSerializableExtra("ORDER_ITEM");
        if (itemOrder != null) {
            ((TextView) findViewById(R.id.tv_order_code)).setText(itemOrder.getRequestOrderCode());
            ((TextView) findViewById(R.id.tv_name)).setText(itemOrder.getFullName());
            ((TextView) findViewById(R.id.tv_details)).setText(itemOrder.getDetails());
            ((TextView) findViewById(R.id.tv_address)).setText(itemOrder.getAddress());
            ((TextView) findViewById(R.id.tv_contact)).setText(itemOrder.getContactNumber());
        }

        // The listener is set even without an order, so a tap reports the missing order instead of
        // doing nothing.
        findViewById(R.id.btn_receive_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveOrder();
            }
        });
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_title_receive_order);
    }

    private void receiveOrder() {
        // With no order, the missing-order-code warning is shown and no request is sent.
        if (itemOrder == null) {
            show(getString(R.string.error), getString(R.string.order_warning_missing_ordercode));
            return;
        }
        OrderInput orderInput = new OrderInput();
        orderInput.setOrderId(itemOrder.getRequestOrderId());
        // Both id and code come from the order as the list delivered it; neither is checked here
        // for null.
        orderInput.setOrderCode(itemOrder.getRequestOrderCode());
        orderInput.setAction("receiveRequest");
        UpdateRequestOrderInput input = new UpdateRequestOrderInput();
        input.setRawData(new UpdateRequestOrderRawData(orderInput));
        // Progress stays up until one of the two callbacks below hides it.
        show(true);
        // The reply is read into a ResponseCommon, but only the choice between success and failure
        // is used; none of its fields are examined.
        WSHelper.sendRequest(input, ResponseCommon.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ResponseCommon>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ResponseCommon data) {
                show(false);
                onReceiveSuccess();
            }

            @Override
            public void onFailed(ViettelException ve) {
                show(false);
                handleExeption(ve);
            }
        });
    }

    private void onReceiveSuccess() {
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.msg_receive_order_success),
                getString(R.string.app_name), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back to the list, which searches again (onNewIntent).
                        Intent intent = new Intent(ReceiveOrderDetailsActivity.this, ReceiveOrderActivity.class);
                        // Together these flags bring back the list instance already in the back
                        // stack, closing the screens above it, instead of creating a second list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        // Also closes this screen itself, which matters when no list was in the
                        // stack and a new one was started on top.
                        finish();
                    }
                });
        // If the dialog could not be created, nothing is shown and the user stays here with
        // progress already hidden.
        if (dialog != null) {
            dialog.show();
        }
    }
}
