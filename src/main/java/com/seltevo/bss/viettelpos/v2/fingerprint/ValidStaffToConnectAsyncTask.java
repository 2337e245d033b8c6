/*
 * Reports a status number to the back office on a background thread, with no listener and no
 * result. A failed call is only logged, so the caller carries on either way.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;

import timber.log.Timber;

/**
 * Tells the back office (pos2_validStaffToConnect) that the staff member's finger was just
 * validated (1), so that lines can be connected, or that a connection used the validation up (0).
 */
public class ValidStaffToConnectAsyncTask extends AsyncTask<Void, Void, Void> {
    private final int status;

    public ValidStaffToConnectAsyncTask(int status) {
        // ValidateFingerActivity passes 1 after a successful validation; nothing here restricts
        // the value.
        this.status = status;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            new BCCSGateway().sendOperation("pos2_validStaffToConnect", "<ws:validStaffToConnect>"
                    + "<token>" + Session.token + "</token>"
                    + "<status>" + status + "</status>"
                    + "</ws:validStaffToConnect>");
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }
}
