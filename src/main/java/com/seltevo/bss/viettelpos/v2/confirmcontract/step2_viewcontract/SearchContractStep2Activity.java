/*
 * Reads the subscriber, DNI, traceCode, contract id and link from its Intent in onCreate, shows
 * the DNI, contract id and link, and runs ConfirmAsyncTask when the confirm button is tapped. That
 * task builds the confirmContract envelope with the language, session token and three escaped ids,
 * sends it as pos2_confirmContract, and hands errorCode and description back to the UI thread as a
 * two-item array. A success dialog that can't be dismissed any other way ends the screen on OK.
 */
package com.seltevo.bss.viettelpos.v2.confirmcontract.step2_viewcontract;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Second step of contract confirmation: the subscriber's contract (extras SUB_ID, DNI, traceCode,
 * PORTING_REQUEST = the contract id, EXTRA_LINK = where the contract is) and its confirmation
 * (pos2_confirmContract), then back to the search.
 */
public class SearchContractStep2Activity extends BaseActivity {
    /**
     * Set once in onCreate from the extras and read by the background task; each is null when its
     * extra is missing.
     */
    private String subId;
    private String dni;
    private String traceCode;
    private String contractId;

    @Override
    protected String getTitleScreen() {
        return getString(R.string.confirmContract);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_contract_step2);
        subId = getIntent().getStringExtra("SUB_ID");
        dni = getIntent().getStringExtra("DNI");
        traceCode = getIntent().getStringExtra("traceCode");
        // The contract id travels under the PORTING_REQUEST key.
        contractId = getIntent().getStringExtra("PORTING_REQUEST");
        ((TextView) findViewById(R.id.tv_contract_dni)).setText(dni);
        ((TextView) findViewById(R.id.tv_contract_id)).setText(contractId);
        ((TextView) findViewById(R.id.tv_contract_link)).setText(getIntent().getStringExtra("EXTRA_LINK"));
        Button confirm = findViewById(R.id.btn_confirm_contract);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only on a tap, never when the screen opens.
                new ConfirmAsyncTask().execute();
            }
        });
    }

    private class ConfirmAsyncTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected void onPreExecute() {
            // Progress shown here is hidden first thing in onPostExecute, whatever the result.
            show(true);
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            try {
                StringBuilder raw = new StringBuilder("<ws:confirmContract><input>");
                // A language code "es", in any case, is sent as "fr"; others are sent unchanged.
                raw.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
                raw.append("<token>").append(Session.token).append("</token>");
                // Without a traceCode, the element is left out of the request.
                if (traceCode != null) {
                    raw.append("<traceCode>").append(traceCode).append("</traceCode>");
                }
                raw.append("<subId>").append(StringUtils.xmlEscapeText(subId)).append("</subId>");
                raw.append("<contractId>").append(StringUtils.xmlEscapeText(contractId)).append("</contractId>");
                raw.append("<idNo>").append(StringUtils.xmlEscapeText(dni)).append("</idNo>");
                raw.append("</input></ws:confirmContract>");
                BCCSGateway gateway = new BCCSGateway();
                gateway.addValidateGateway("username", "aaf755716bede9f9");
                gateway.addValidateGateway("password", "aaf755716bede9f9");
                Element answer = gateway.sendOperation("pos2_confirmContract", raw.toString());
                XmlDomParse parse = new XmlDomParse();
                // result[0] holds errorCode and result[1] holds description, as onPostExecute
                // reads them.
                return new String[]{parse.getValue(answer, "errorCode"), parse.getValue(answer, "description")};
            } catch (Exception e) {
                // A failure gives errorCode null, which falls into the error branch with the
                // exception's message.
                return new String[]{null, e.getMessage()};
            }
        }

        @Override
        protected void onPostExecute(String[] result) {
            show(false);
            // TOKEN_INVALID is tested first, so it leads to login rather than to the error dialog.
            if ("TOKEN_INVALID".equals(result[0])) {
                navigateToLogin(result[1]);
            } else if (!"0".equals(result[0])) {
                // An empty or invalid description is replaced by the no-response text.
                show(getString(R.string.error), StringUtils.validString(result[1]) ? result[1]
                        : getString(R.string.didn_get_response_from_server));
            } else {
                // Not cancelable: back or a tap outside leaves the dialog open, so OK is the only
                // way on, and it closes this screen.
                new AlertDialog.Builder(SearchContractStep2Activity.this)
                        .setMessage(R.string.confirm_contract_success)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        }
    }
}
