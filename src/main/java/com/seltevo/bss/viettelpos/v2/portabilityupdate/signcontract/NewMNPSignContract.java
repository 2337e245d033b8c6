/*
 * Ends contract signing with a success dialog. Once the dialog is dismissed, it returns to
 * ConsultaActivity.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.signcontract;

import android.content.DialogInterface;
import android.content.Intent;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.SignContractActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.ConsultaActivity;

public class NewMNPSignContract extends SignContractActivity {
    @Override
    protected void callToFirstScreen() {
        // Returns early when isActivityActive is false, so nothing is shown on an inactive screen.
        if (!isActivityActive) {
            return;
        }
        // Dismisses a dialog that is still showing before the field is overwritten.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = CommonActivity.createAlertDialog(NewMNPSignContract.this, getString(R.string.sign_contract_success), "");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent(NewMNPSignContract.this, ConsultaActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This screen is not finished here. It leaves the task only if CLEAR_TOP finds an
                // existing ConsultaActivity below it and clears everything above that.
                startActivity(intent);
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }
}
