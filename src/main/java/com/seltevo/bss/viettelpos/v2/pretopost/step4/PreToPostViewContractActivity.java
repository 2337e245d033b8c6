/*
 * Shows the contract as step four of five of the prepaid-to-postpaid flow. When the user proceeds,
 * it opens the signing activity, carrying the trace code, porting request, promotion and coupon
 * held by the base class.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step4;

import android.content.Intent;
import android.os.Bundle;

import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.step5.PreToPostSignContractActivity;

import timber.log.Timber;

public class PreToPostViewContractActivity extends ViewContractActivity {
    private String DNI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCustomActionbar();
        // The "4/5" label shows the user their position in the five-step flow.
        setTitleCenter(getTitleScreen(), "4/5");
        try {
            // If the extras or the "DNI" entry are missing, the exception is only logged and DNI
            // stays null.
            this.DNI = (String) this.getIntent().getExtras().getSerializable("DNI");

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    protected void navigateToSignContract() {
        // The base class's own handling runs before the signing screen is started.
        super.navigateToSignContract();

        // next sign contract
        Intent intent = new Intent(this, PreToPostSignContractActivity.class);
        // Both the "DNI" and "RUC_DNI" extras carry the inherited dni value, not the DNI field
        // read in onCreate.
        intent.putExtra("DNI", this.dni);
        intent.putExtra("RUC_DNI", this.dni);
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("PORTING_REQUEST", portingRequestId);
        intent.putExtra("INTENT_PROMOTION_ID", promotionId);
        intent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);
        startActivity(intent);
    }
}
