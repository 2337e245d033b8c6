/*
 * Shows a payment account's details by hosting DetailPaymentAccountFragment in a single container.
 * onCreate reads the staff object and balance string from the launching intent and passes them to
 * the fragment under the same keys. The home button and the back button both end the activity.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.DetailPaymentAccountFragment;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;

public class DetailPaypentAccountActivity extends ViettelActivity {
    private Staff mStaff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_paypent_account);
        addActionBar();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Expects the intent to carry extras; the staff is read as a Serializable under key_staff.
        mStaff = (Staff) extras.getSerializable("key_staff");
        String balance = extras.getString("BALANCE");
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_staff", mStaff);
        // The balance String is stored with putSerializable under BALANCE, the same key it was
        // read from.
        bundle.putSerializable("BALANCE", balance);
        DetailPaymentAccountFragment detailPaymentAccountFragment = new DetailPaymentAccountFragment();
        detailPaymentAccountFragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.detail_paypent_account_layout, detailPaymentAccountFragment);
        // Adds a back-stack entry for this fragment, so a plain back press would first pop it;
        // onBackPressed then finishes, so one press still leaves the screen.
        transaction.addToBackStack(null);
        transaction.commit();

    }

    private void addActionBar() {

        ActionBar actionBar = getSupportActionBar();
        String titleScreen = getString(R.string.detail_paypent_account);
        actionbarConfigSimple(actionBar, titleScreen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Lets the system pop the fragment back stack first; finish then closes the activity
        // regardless.
        super.onBackPressed();

        finish();
    }

}
