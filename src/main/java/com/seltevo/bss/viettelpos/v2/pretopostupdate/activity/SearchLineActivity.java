/*
 * Specialises the prepaid-to-postpaid search screen for the migration menu, changing only its
 * title and where conversion leads. Conversion first asks in the background whether the staff
 * member is validated to connect. The answer picks between ClientDataActivity, which receives the
 * found subscriber, and the finger validation screen.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

import android.content.Intent;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.fingerprint.CheckingConnectStatusAsyncTask;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.ValidateFingerActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.search.PreToPostSearchActivity;

/**
 * First screen of the migration of a prepaid line to postpaid from the migration menu: the line
 * is looked up by its number behind a captcha as in PreToPostSearchActivity. Converting it needs
 * a staff member validated to connect lines (else his finger is validated first); the migration
 * then goes on with the customer's data (ClientDataActivity).
 */
public class SearchLineActivity extends PreToPostSearchActivity {

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_migra_pre_to_post);
    }

    @Override
    public void navigateToConvertPostPaid() {
        CheckingConnectStatusAsyncTask task = new CheckingConnectStatusAsyncTask();
        task.setOnCheckingConnectStatusListener(new CheckingConnectStatusAsyncTask.OnCheckingConnectStatusListener() {
            @Override
            public void onCheckConnectStatus(boolean isConnected) {
                // Only the connected branch passes prepaidSubscriberInformation on.
                if (isConnected) {
                    Intent intent = new Intent(SearchLineActivity.this, ClientDataActivity.class);
                    intent.putExtra("PREPAID_SUBS_INFOR", prepaidSubscriberInformation);
                    startActivity(intent);
                } else {
                    ValidateFingerActivity.move(SearchLineActivity.this);
                }
            }
        });
        // The check is asynchronous and nothing opens until its listener fires, so a second tap
        // meanwhile starts another check.
        task.execute();
    }
}
