/*
 * Sends the exchange request on a background thread, then parses the XML reply on the main thread.
 * The outcome is exactly one listener call, and the reply's results are written into the same
 * ExchangeInfo the task was given. A thrown error is kept in a field between the two phases. No
 * reply, an error code other than "0", and success each lead to one callback. No callback is made
 * if no listener was set before the task finished.
 */
package com.seltevo.bss.viettelpos.v2.exchangepoint.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.exchangepoint.objects.ExchangeInfo;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Exchanges the chosen points of the account for cash with the OTP its holder received
 * (pos2_exchangePoint); on success the ExchangeInfo carries the transaction code and the points
 * left.
 */
public class ExchangePointAsyncTask extends AsyncTask<Void, Void, Element> {

    public interface ExchangePointAsyncTaskListener {
        void onExchangePointSuccessful(ExchangeInfo exchangeInfo);

        void onExchangePointFail(String code, String message);
    }

    private final Context context;
    private final ExchangeInfo exchangeInfo;
    /**
     * The code the account holder received after the OTP request. It is escaped with htmlEncode
     * before going into the request body.
     */
    private final String otp;
    private ExchangePointAsyncTaskListener listener;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has returned.
     */
    private String error;

    public ExchangePointAsyncTask(Context context, ExchangeInfo exchangeInfo, String otp) {
        this.context = context;
        this.exchangeInfo = exchangeInfo;
        this.otp = otp;
    }

    public void setExchangePointAsyncTaskListener(ExchangePointAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Element doInBackground(Void... voids) {
        try {
            // The isdn and the point count come from the info filled by the earlier screens. The
            // session token identifies the signed-in user to the gateway.
            return new BCCSGateway().sendOperation("pos2_exchangePoint", "<ws:exchangePoint><input>"
                    + "<token>" + Session.token + "</token>"
                    + "<isdn>" + exchangeInfo.getIsdn() + "</isdn>"
                    + "<pointExchange>" + exchangeInfo.getPointExchange() + "</pointExchange>"
                    + "<otp>" + android.text.TextUtils.htmlEncode(otp) + "</otp>"
                    + "</input></ws:exchangePoint>");
        } catch (Exception e) {
            // Any failure lands here, network ones included. The message may be null and is kept
            // for the fail callback.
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
            // An empty code marks a local failure rather than a back-office refusal. A null
            // message falls back to the generic network error text.
            listener.onExchangePointFail("", error != null ? error : context.getString(R.string.errorNetwork));
            return;
        }
        XmlDomParse parse = new XmlDomParse();
        String errorCode = parse.getValue(result, "errorCode");
        // Any value other than "0", including none at all, is a refusal, and the reply's
        // description is passed along with the code.
        if (!"0".equals(errorCode)) {
            listener.onExchangePointFail(errorCode, parse.getValue(result, "description"));
            return;
        }
        exchangeInfo.setTransactionCode(parse.getValue(result, "transactionCode"));
        String totalPoint = parse.getValue(result, "totalPoint");
        // When the reply has no usable totalPoint, the info keeps the total it already held.
        if (StringUtils.validString(totalPoint)) {
            exchangeInfo.setTotalPoint(Long.parseLong(totalPoint));
        }
        // The listener gets the very object the task was built with, now carrying the transaction
        // code.
        listener.onExchangePointSuccessful(exchangeInfo);
    }
}
