/*
 * Prepaid-to-postpaid version of the contract-signing screen. It reuses the parent screen, shows
 * the intro text and replaces the presenter with one that knows the customer's dni. When the
 * presenter reports a successful signing, it starts the staff check task, keeps the transaction id
 * and shows a success dialog. Dismissing that dialog opens billing information for the
 * transaction, or falls back to the search screen if that launch throws.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step5;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.portability.activities.BillingInformation;
import com.seltevo.bss.viettelpos.v2.portability.activities.SignContractActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.search.PreToPostSearchActivity;

import timber.log.Timber;

public class PreToPostSignContractActivity extends SignContractActivity  implements PreToPostSignContractPresenter.PreToPostSignContractView {

    @BindView(R.id.tvIntro)
    TextView tvIntro;

    private String transId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvIntro.setVisibility(View.VISIBLE);

        // The presenter is replaced after super.onCreate, so the cast on the next lines depends on
        // this assignment having happened first.
        presenter = new PreToPostSignContractPresenter(this);

        // A failure to pass dni is only logged, so the screen still opens; signContract would then
        // send whatever dni the presenter already holds.
        try {
            ((PreToPostSignContractPresenter) presenter).updateDni(dni);
        } catch ( Exception ex) {
            Timber.e(ex);
        }

        addCustomActionbar();
        setTitleCenter(getTitleScreen(), "5/5");
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_confirm_to_sign_contract);
    }

    @Override
    public void onPrepaidSignContractResponse(String transId) {
        // The staff check task starts even when the activity is no longer active, because it runs
        // before the isActivityActive check.
        new ValidStaffToConnectAsyncTask(0).execute();

        // The id is stored before the early return so the dismiss listener can read it from the
        // field.
        this.transId = transId;

        // When the activity is inactive, no dialog is shown and no navigation happens.
        if (!isActivityActive) return;

        // Any earlier dialog is closed first, so only one dialog is on screen when the field is
        // reassigned.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = CommonActivity.createAlertDialog(PreToPostSignContractActivity.this, getString(R.string.sign_contract_success), "");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any exception while building or starting the billing intent is swallowed and
                // replaced by a jump back to the search screen.
                try {
                    Intent intent = new Intent(PreToPostSignContractActivity.this, BillingInformation.class);
                    intent.putExtra("TRANS_ID", PreToPostSignContractActivity.this.transId);
                    startActivity(intent);
                } catch ( Exception ex ) {

                    Intent intent = new Intent(PreToPostSignContractActivity.this, PreToPostSearchActivity.class);
                    // CLEAR_TOP drops the activities above an existing search screen, and
                    // NO_HISTORY keeps the new search screen off the back stack once the user
                    // leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        if (dialog != null) {
            dialog.show();
        }
    }


}
