/*
 * Follows the same two-phase pattern as the exchange call. The background step turns any exception
 * into a stored message. The main-thread step maps the reply's errorCode onto one of two listener
 * methods. Only errorCode and description are read from the reply, and the ExchangeInfo is handed
 * back untouched.
 */
package com.seltevo.bss.viettelpos.v2.exchangepoint.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.exchangepoint.objects.ExchangeInfo;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Asks the back office to send the account's holder an OTP for exchanging the chosen points
 * (pos2_sendOTPExchangePoint); the listener gets the same ExchangeInfo back, or the error code and
 * description ("TOKEN_INVALID" for an expired session).
 */
public class SendOTPExchangeAsyncTask extends AsyncTask<Void, Void, Element> {

    public interface SendOTPExchangeAsyncTaskListener {
        void onSendOTPSuccessful(ExchangeInfo exchangeInfo);

        void onSendOTPFail(String code, String message);
    }

    private final Context context;
    private final ExchangeInfo exchangeInfo;
    private SendOTPExchangeAsyncTaskListener listener;
    private String error;

    public SendOTPExchangeAsyncTask(Context context, ExchangeInfo exchangeInfo) {
        this.context = context;
        this.exchangeInfo = exchangeInfo;
    }

    /**
     * Must be called before the task finishes; without a listener the result is dropped.
     */
    public void setConfirmInfoAsyncTaskListener(SendOTPExchangeAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Element doInBackground(Void... voids) {
        try {
            // Unlike the exchange call, this request carries no OTP: only the token, the account
            // number and the points chosen.
            return new BCCSGateway().sendOperation("pos2_sendOTPExchangePoint", "<ws:sendOTPExchangePoint><input>"
                    + "<token>" + Session.token + "</token>"
                    + "<isdn>" + exchangeInfo.getIsdn() + "</isdn>"
                    + "<pointExchange>" + exchangeInfo.getPointExchange() + "</pointExchange>"
                    + "</input></ws:sendOTPExchangePoint>");
        } catch (Exception e) {
            // Exceptions never escape; the message, possibly null, is held for onPostExecute.
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Element result) {
        if (listener == null) {
            return;
        }
        if (result == null) {
            // An empty code tells the caller the failure was local. A null message becomes the
            // network error text.
            listener.onSendOTPFail("", error != null ? error : context.getString(R.string.errorNetwork));
            return;
        }
        XmlDomParse parse = new XmlDomParse();
        String errorCode = parse.getValue(result, "errorCode");
        // Only "0" counts as success. Any other errorCode, or none, goes to onSendOTPFail with the
        // reply's description.
        if ("0".equals(errorCode)) {
            listener.onSendOTPSuccessful(exchangeInfo);
        } else {
            listener.onSendOTPFail(errorCode, parse.getValue(result, "description"));
        }
    }
}
