/*
 * Adapts the shared customer-validation screen to the new portability flow. It installs
 * ValidateCusPresenter, hides the representative-DNI row, and sends a validated customer to
 * NewMNPPrepaidActivity or NewMNPInputInforActivity. The presenter picks which of the two
 * navigation methods runs and passes the server's ValidatePorting to it. Each method then copies
 * inherited screen state into intent extras.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.validate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.ValidateCustomerActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.inputinfor.NewMNPInputInforActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.prepaid.NewMNPPrepaidActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response.ValidatePorting;

import timber.log.Timber;

public class ValidateCusActivity extends ValidateCustomerActivity {

    private static final String TAG = "ValidateCusActivity";

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_validate_client);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate returns, so this presenter overrides any presenter the
        // parent set during that call.
        presenter = new ValidateCusPresenter(this);
        hideView();
    }

    /**
     * The null check lets a layout without the representative DNI row pass without error. GONE
     * also removes the row's space, not just its visibility.
     */
    private void hideView() {
        View llRepresentDNI = findViewById(R.id.llRepresentDNI);
        if (llRepresentDNI != null) {
            llRepresentDNI.setVisibility(View.GONE);
        }
    }

    @Override
    public void navigateToPrepaid(ValidatePorting validatePorting, boolean canGetPromotion) {
        // Adopts the presenter's trace code only when it is non-empty, so a blank value never
        // overwrites the code already held.
        if (!TextUtils.isEmpty(presenter.getTraceCode())) {
            traceCode = presenter.getTraceCode();
        }
        Intent intent = new Intent(this, NewMNPPrepaidActivity.class);
        // Reads the document number from the displayed text and trims it, so " 12345678 " is sent
        // as "12345678".
        intent.putExtra("RUC_DNI", tvDni.getText().toString().trim());
        intent.putExtra("PORT_ID", portId);
        intent.putExtra("CUST_INFO", customerInformation);
        // Wrapped so that a failure reading the name, such as a null validatePorting, is only
        // logged and navigation still continues.
        try {
            intent.putExtra("PORT_USERNAME", validatePorting.getCustName());
        } catch (Exception e) {
            Timber.e(TAG, "Error: " + e.getMessage());
        }
        intent.putExtra("PORTING_REQUEST", porting);
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("VALIDATE_PORTING", validatePorting);
        // Carries the flag received from the presenter, which the shown presenter always sets to
        // false.
        intent.putExtra("CAN_GET_PROMOTION", canGetPromotion);
        intent.putExtra("INTENT_PROMOTION_ID", promotionId);
        intent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);
        startActivity(intent);
    }

    @Override
    public void navigateToSelectContract(ValidatePorting validatePorting, boolean canGetPromotion) {
        if (!TextUtils.isEmpty(presenter.getTraceCode())) {
            traceCode = presenter.getTraceCode();
        }
        Intent intent = new Intent(this, NewMNPInputInforActivity.class);
        intent.putExtra("RUC_DNI", tvDni.getText().toString().trim());
        intent.putExtra("MAC_Address", mac);
        intent.putExtra("IMEI_Device", imei);
        intent.putExtra("WSQ_Left", wsqLeft);
        intent.putExtra("WSQ_Right", wsqRight);
        intent.putExtra("PORT_ID", portId);
        try {
            // The name comes from the response's customer name when it is non-empty, else from the
            // held customer's full name. If neither is set, no PORT_USERNAME extra is added. A
            // null customerInformation in the fallback is caught and logged.
            if (validatePorting != null
                    && !TextUtils.isEmpty(validatePorting.getCustName())) {
                intent.putExtra("PORT_USERNAME", validatePorting.getCustName());
            } else if (!TextUtils.isEmpty(customerInformation.getFullName())) {
                intent.putExtra("PORT_USERNAME", customerInformation.getFullName());
            }
        } catch (Exception e) {
            Timber.e(TAG, "Error: " + e.getMessage());
        }
        // The customer object is attached even when the name lookup above failed.
        intent.putExtra("CUST_INFO", customerInformation);
        intent.putExtra("PORTING_REQUEST", porting);
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("VALIDATE_PORTING", validatePorting);
        intent.putExtra("INTENT_PROMOTION_ID", promotionId);
        intent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);
        intent.putExtra("CAN_GET_PROMOTION", canGetPromotion);
        startActivity(intent);
    }
}
