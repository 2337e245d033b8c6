/*
 * Replaces the sign-contract presenter of the plain prepaid-to-postpaid flow with a migration
 * presenter built from the subscriber and SIM passed in. It then handles that presenter's success:
 * it spends the staff validation, shows a confirmation, and opens the billing-cycle screen when
 * the dialog is dismissed. The presenter is assigned after super.onCreate, so this is the
 * presenter that later signing calls reach.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.pretopost.step5.PreToPostSignContractActivity;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.presenter.PreToPostMigrationPresenter;

/**
 * The customer signs the contract of his line moved to postpaid with his finger, as in
 * PreToPostSignContractActivity; here the signature goes to the contract of the migration
 * (PreToPostMigrationPresenter: pos2_viewContractMigration, then pos2_migratePrepaidToPostPaid
 * for the transaction locked, extra PORTING_REQUEST). Once the line is postpaid the staff
 * member's validation to connect is used up, and the billing cycle of the line comes next
 * (PreToPostBillingCycleActivity).
 */
public class PreToPostMigrationSignActivity extends PreToPostSignContractActivity {

    private PrepaidSubscriberInformation prepaidSubscriberInformation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepaidSubscriberInformation = (PrepaidSubscriberInformation) getIntent().getSerializableExtra("PREPAID_SUBS_INFOR");
        // When the subscriber or its WsSubscriber is missing, subId stays null. The presenter then
        // sends it as an empty element instead of failing here.
        String subId = prepaidSubscriberInformation == null || prepaidSubscriberInformation.getWsSubscriber() == null
                ? null : prepaidSubscriberInformation.getWsSubscriber().getSubId();
        PreToPostMigrationPresenter migrationPresenter = new PreToPostMigrationPresenter(this, subId,
                getIntent().getStringExtra("SERIAL_SIM"));
        // The dni is handed to the presenter because the migration request carries the customer's
        // document.
        migrationPresenter.updateDni(dni);
        presenter = migrationPresenter;
        setTitleCenter(getTitleScreen(), "");
    }

    @Override
    public void onPrepaidSignContractResponse(final String transId) {
        // This runs before the activity check, so the validation is used up even when the screen
        // has gone away meanwhile.
        new ValidStaffToConnectAsyncTask(0).execute();
        // When isActivityActive is false, the line is already migrated but no dialog is shown and
        // the billing-cycle screen is not opened.
        if (!isActivityActive) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = CommonActivity.createAlertDialog(this, getString(R.string.pre_to_post_migrated), "");
        // Navigation hangs off dismissal, so the billing cycle opens however the dialog is closed.
        // finish takes the signature screen off the back stack, so Back does not return to
        // signing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent(PreToPostMigrationSignActivity.this, PreToPostBillingCycleActivity.class);
                intent.putExtra("TRANS_ID", transId);
                intent.putExtra("PREPAID_SUBS_INFOR", prepaidSubscriberInformation);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }
}
