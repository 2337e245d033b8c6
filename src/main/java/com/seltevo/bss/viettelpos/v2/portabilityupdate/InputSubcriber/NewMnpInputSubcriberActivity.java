/*
 * Opens NewMNPViewContractActivity once a contract has been fetched, in place of the parent's
 * contract step. It passes the trace code, porting request id, contract link and DNI to that
 * screen as extras.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.InputSubcriber;

import android.content.Intent;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.portability.activities.InputSubcriberInformationActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.viewcontract.NewMNPViewContractActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;

public class NewMnpInputSubcriberActivity  extends InputSubcriberInformationActivity{
    @Override
    public void goToContract(ViewContract result) {
        // A non-empty trace code from the presenter replaces the one already held; otherwise the
        // inherited traceCode is sent unchanged.
        if (!TextUtils.isEmpty(presenter.getTraceCode()))
            traceCode = presenter.getTraceCode();
        hideSoftKeyboard();
        Intent intentNext = new Intent(NewMnpInputSubcriberActivity.this, NewMNPViewContractActivity.class);
        intentNext.putExtra("traceCode", traceCode);
        // When productPriceInput is null, the PORTING_REQUEST extra is left out.
        if (productPriceInput != null)
            intentNext.putExtra("PORTING_REQUEST", productPriceInput.getPortingRequestId());
        intentNext.putExtra("EXTRA_LINK", result.getLink());
        intentNext.putExtra("RUC_DNI", dni);
       startActivity(intentNext);
    }
}
