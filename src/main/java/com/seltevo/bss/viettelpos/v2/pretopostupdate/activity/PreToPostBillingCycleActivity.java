/*
 * Billing-cycle step for the prepaid-to-postpaid flow. onCreate reads the transaction id and the
 * subscriber information from the intent. initData shows progress and asks the inherited presenter
 * for the billing cycle of that transaction. Continue forwards both values to the success screen.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

import android.content.Intent;
import android.os.Bundle;

import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.BillingCycleActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;

public class PreToPostBillingCycleActivity extends BillingCycleActivity {

    private String transId;
    private PrepaidSubscriberInformation prepaidSubscriberInformation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent, transId and the subscriber information stay null, and the later steps
        // use those nulls.
        if (intent == null)
            return;

        transId = intent.getStringExtra("TRANS_ID");
        prepaidSubscriberInformation = (PrepaidSubscriberInformation) intent.getSerializableExtra("PREPAID_SUBS_INFOR");
    }


    @Override
    protected void initData() {
        showWaitProgress(this);
        // The request uses the transId field, so it depends on onCreate having read the intent
        // before initData runs.
        presenter.getBillingCyvcle(transId);
    }

    @Override
    protected void onCLickContinue() {
        // The success screen receives the same two extras under the keys this screen read them
        // from.
        Intent intent = new Intent(this, PreToPostSuccessfulOperationActivity.class);
        intent.putExtra("PREPAID_SUBS_INFOR", prepaidSubscriberInformation);
        intent.putExtra("TRANS_ID", transId);
        startActivity(intent);
    }
}
