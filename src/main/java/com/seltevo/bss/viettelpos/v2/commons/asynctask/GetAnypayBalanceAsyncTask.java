/*
 * Fetches the staff member's balance in one background call and delivers, on the main thread,
 * either an AnypayBalance or an error code and message. doInBackground stores the failure details
 * in fields that onPostExecute reads after it. The listener is consulted only in onPostExecute.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;

import org.w3c.dom.Element;

/**
 * Reads the staff member's Anypay balance (pos2_getAnypayBalance); the listener hears of the
 * balance when the back office tells one, and of the refusal or failure (a screen that waits for
 * the balance may listen to it) when it does not.
 */
public class GetAnypayBalanceAsyncTask extends AsyncTask<Void, Void, AnypayBalance> {

    /**
     * The failure callback has an empty default, so a listener that only wants the balance
     * implements a single method.
     */
    public interface OnGetAnypayBalanceListener {
        void onGetAnypayBalanceSuccess(AnypayBalance response);

        /** The balance could not be had: the back office's error code (TOKEN_INVALID: the session ended) and message. */
        default void onGetAnypayBalanceFail(String errorCode, String message) {
        }
    }

    private OnGetAnypayBalanceListener listener;
    /**
     * Set only on failure; an empty code marks a local exception rather than a refusal.
     */
    private String errorCode, errorMessage;

    public void setOnGetAnypayBalanceListener(OnGetAnypayBalanceListener listener) {
        this.listener = listener;
    }

    @Override
    protected AnypayBalance doInBackground(Void... params) {
        try {
            Element result = new BCCSGateway().sendOperation("pos2_getAnypayBalance", "<ws:getAnypayBalance>"
                    + "<token>" + Session.token + "</token>"
                    + "</ws:getAnypayBalance>");
            XmlDomParse parse = new XmlDomParse();
            if (!"0".equals(parse.getValue(result, "errorCode"))) {
                errorCode = parse.getValue(result, "errorCode");
                errorMessage = parse.getValue(result, "description");
                return null;
            }
            AnypayBalance balance = new AnypayBalance();
            // The balance is kept as the text the answer carries; no number is parsed here.
            balance.setAnypayBalance(parse.getValue(result, "anypayBalance"));
            return balance;
        } catch (Exception e) {
            errorCode = "";
            // The message may be null for exceptions that carry none.
            errorMessage = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(AnypayBalance balance) {
        // With no listener set, both outcomes are dropped.
        if (balance != null && listener != null) {
            listener.onGetAnypayBalanceSuccess(balance);
        } else if (listener != null) {
            listener.onGetAnypayBalanceFail(errorCode, errorMessage);
        }
    }
}
