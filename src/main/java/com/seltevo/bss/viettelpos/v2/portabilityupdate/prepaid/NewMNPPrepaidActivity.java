/*
 * Replaces the parent's final prepaid step with a success dialog. Dismissing the dialog opens
 * ConsultaActivity and finishes this screen.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.prepaid;

import android.content.DialogInterface;
import android.content.Intent;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.InputInformationPrepaidActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.ConsultaActivity;

public class NewMNPPrepaidActivity extends InputInformationPrepaidActivity {
    @Override
    public void goToPortingManagement() {
        hideSoftKeyboard();
        // Returns early when isActivityActive is false, so no dialog is built or shown.
        if (!isActivityActive) {
            return;
        }
        // Closes any dialog still on screen before the field is reassigned, so the old one is not
        // left showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = CommonActivity.createAlertDialog(NewMNPPrepaidActivity.this, getString(R.string.sign_contract_success), "");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent(NewMNPPrepaidActivity.this, ConsultaActivity.class);
                // CLEAR_TOP finishes the activities above an existing ConsultaActivity in the
                // task, and NO_HISTORY keeps the launched one off the back stack once the user
                // leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here ensures this screen is gone even when no earlier ConsultaActivity
                // was cleared back to.
                finish();
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }
}
