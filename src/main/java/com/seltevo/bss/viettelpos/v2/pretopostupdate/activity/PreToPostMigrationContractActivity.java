/*
 * Reuses the portability contract viewer for the migration: on create it adds the confirmation
 * checkbox and the terms title, and Continue forwards every extra it was given to the signature
 * screen.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

import android.content.Intent;
import android.os.Bundle;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;

/**
 * The contract of the prepaid line moved to postpaid (the PDF of EXTRA_LINK: the transaction
 * locked, or the agreement of the handset sold with it). Once the customer read it to its end and
 * the confirmation is ticked, Continue opens the signature (PreToPostMigrationSignActivity) with
 * what this screen was given.
 */
public class PreToPostMigrationContractActivity extends ViewContractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCheckbox();
        setTitleTermsOfService();
    }

    @Override
    protected void navigateToSignContract() {
        Intent intent = new Intent(this, PreToPostMigrationSignActivity.class);
        // Every extra is copied onward, because the signature screen reads PREPAID_SUBS_INFOR and
        // SERIAL_SIM from its own intent.
        intent.putExtras(getIntent());
        startActivity(intent);
    }
}
