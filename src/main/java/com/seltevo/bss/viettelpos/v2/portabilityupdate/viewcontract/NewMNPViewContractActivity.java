package com.seltevo.bss.viettelpos.v2.portabilityupdate.viewcontract;

import android.content.Intent;

import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.signcontract.NewMNPSignContract;

public class NewMNPViewContractActivity extends ViewContractActivity {
    @Override
    protected void navigateToSignContract() {
        // The extra keys here are the contract between this screen and NewMNPSignContract;
        // renaming one means the receiver reads null.
        Intent intent = new Intent(this, NewMNPSignContract.class);
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("PORTING_REQUEST", portingRequestId);
        intent.putExtra("RUC_DNI", dni);
        startActivity(intent);
    }

}
