package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;

import org.w3c.dom.Element;

/**
 * Reads the staff member's Anypay balance (pos2_getAnypayBalance); the listener hears of it only
 * when the back office tells one.
 */
public class GetAnypayBalanceAsyncTask extends AsyncTask<Void, Void, AnypayBalance> {

    public interface OnGetAnypayBalanceListener {
        void onGetAnypayBalanceSuccess(AnypayBalance response);
    }

    private OnGetAnypayBalanceListener listener;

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
                return null;
            }
            AnypayBalance balance = new AnypayBalance();
            balance.setAnypayBalance(parse.getValue(result, "anypayBalance"));
            return balance;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(AnypayBalance balance) {
        if (balance != null && listener != null) {
            listener.onGetAnypayBalanceSuccess(balance);
        }
    }
}
