/*
 * Overrides the parent's customer-input step so that the next screen is
 * NewMnpInputSubcriberActivity. Inherited state goes along as intent extras: the document number,
 * MAC, both fingerprint images, the product price and the promotion data.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.inputinfor;

import android.content.Intent;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.portability.activities.InputCustomerInforActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.InputSubcriber.NewMnpInputSubcriberActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;

public class NewMNPInputInforActivity extends InputCustomerInforActivity {

    @Override
    public void navigateToInputSubcriber(ProductPriceRawInput productPriceRawInput) {
        Intent intent = new Intent(this, NewMnpInputSubcriberActivity.class);
        intent.putExtra("RUC_DNI", dni);
        intent.putExtra("MAC_Address", mac);
        intent.putExtra("WSQ_Right", wsqRight);
        intent.putExtra("WSQ_Left", wsqLeft);
        intent.putExtra("PRODUCT_PRICE", productPriceRawInput);
        // Uses the presenter's trace code when it is non-empty and otherwise falls back to the one
        // the activity holds.
        intent.putExtra("traceCode", TextUtils.isEmpty(presenter.getTraceCode()) ? traceCode : presenter.getTraceCode());
        intent.putExtra("CAN_GET_PROMOTION", canGetPromotion);
        intent.putExtra("INTENT_PROMOTION_ID", promotionId);
        intent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);
        startActivity(intent);
    }
}
