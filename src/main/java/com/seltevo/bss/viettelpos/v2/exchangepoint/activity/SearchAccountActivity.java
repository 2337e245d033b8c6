/*
 * The search button reads and trims the number, refuses an invalid one on the spot, and otherwise
 * starts the inner task with a wait dialog. The task calls pos2_searchAccountExchangePoint off the
 * main thread and parses the answer on the main thread. It then calls back into the activity. A
 * full answer becomes an ExchangeInfo sent to AccountInformationActivity. Every failure path ends
 * in onSearchFail, which hides the wait dialog and either sends the user back to sign-in or shows
 * the message.
 */
package com.seltevo.bss.viettelpos.v2.exchangepoint.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.exchangepoint.objects.ExchangeInfo;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * First step of points for cash (utility grid, key m.utility.exchange.point): finds the loyalty
 * account of a phone number (pos2_searchAccountExchangePoint) and opens its account information
 * with the ExchangeInfo.
 */
public class SearchAccountActivity extends BaseActivity {

    private EditText isdnEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_account);
        isdnEditText = (EditText) findViewById(R.id.isdn_edit_text);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.search_account);
    }

    private void onSearchClick() {
        String isdn = isdnEditText.getText().toString().trim();
        // Tested after trimming, so surrounding spaces never reach the request.
        if (!StringUtils.validString(isdn)) {
            show(getString(R.string.error), getString(R.string.msg_error_exchange_isdn_empty));
            return;
        }
        showWaitProgress(this);
        new SearchAccountAsyncTask(isdn).execute();
    }

    private void onSearchSuccessful(ExchangeInfo exchangeInfo) {
        hideWaitProgress();
        Intent intent = AccountInformationActivity.newIntent(this);
        intent.putExtra(Constant.EXCHANGE_POINT_INFO_KEY, exchangeInfo);
        startActivity(intent);
    }

    private void onSearchFail(String code, String message) {
        hideWaitProgress();
        // Only TOKEN_INVALID leads to sign-in. The empty code used for network and parse failures
        // shows the message instead.
        if ("TOKEN_INVALID".equals(code)) {
            CommonActivity.BackFromLogin(this, message);
        } else {
            show(getString(R.string.error), message);
        }
    }

    /**
     * An inner, non-static class so its callbacks can call the activity's private methods
     * directly; it holds the activity until it finishes.
     */
    private class SearchAccountAsyncTask extends AsyncTask<Void, Void, Element> {
        private final String isdn;
        /**
         * Set on the background thread when the call throws, and read in onPostExecute. It is null
         * when the exception had no message, and then the network text is used.
         */
        private String error;

        SearchAccountAsyncTask(String isdn) {
            this.isdn = isdn;
        }

        @Override
        protected Element doInBackground(Void... voids) {
            try {
                // The number goes through TextUtils.htmlEncode, so characters such as < or & in it
                // cannot change the request's structure.
                return new BCCSGateway().sendOperation("pos2_searchAccountExchangePoint", "<ws:searchAccountExchangePoint><input>"
                        + "<token>" + Session.token + "</token>"
                        + "<isdn>" + android.text.TextUtils.htmlEncode(isdn) + "</isdn>"
                        + "</input></ws:searchAccountExchangePoint>");
            } catch (Exception e) {
                error = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Element result) {
            // Reached when the call threw, and also when sendOperation itself returned null.
            if (result == null) {
                onSearchFail("", error != null ? error : getString(R.string.errorNetwork));
                return;
            }
            XmlDomParse parse = new XmlDomParse();
            String errorCode = parse.getValue(result, "errorCode");
            // A missing errorCode (null) also fails here, with whatever description the answer
            // has.
            if (!"0".equals(errorCode)) {
                onSearchFail(errorCode, parse.getValue(result, "description"));
                return;
            }
            try {
                ExchangeInfo exchangeInfo = new ExchangeInfo();
                exchangeInfo.setCustomerName(parse.getValue(result, "customerName"));
                exchangeInfo.setDocumentType(parse.getValue(result, "documentType"));
                exchangeInfo.setDocumentNo(parse.getValue(result, "documentNo"));
                exchangeInfo.setIsdn(parse.getValue(result, "isdn"));
                // The numbers are parsed before the screen changes. For example, a totalPoint of
                // "1500" gives 1500, while "15.5" or a missing value throws NumberFormatException
                // and nothing is opened.
                exchangeInfo.setTotalPoint(Long.parseLong(parse.getValue(result, "totalPoint")));
                exchangeInfo.setExchangeRate(Double.parseDouble(parse.getValue(result, "exchangeRate")));
                exchangeInfo.setMaxExchangePoints(Long.parseLong(parse.getValue(result, "maxExchangePoints")));
                // Reached only when every field parsed, so the next screen never receives a partly
                // filled ExchangeInfo.
                onSearchSuccessful(exchangeInfo);
            } catch (NumberFormatException e) {
                onSearchFail("", getString(R.string.exception));
            }
        }
    }
}
