/*
 * Registers a subscriber number for a bonus. The button rejects a blank number, and otherwise a
 * background task sends the number with the session token to the back office and reports the
 * answer. The task opens a wait dialog when it is built and closes it when it finishes. A
 * transport failure or a non-zero error code goes to handleCommonException. Code 0 clears the
 * field and shows the returned description.
 */
package com.seltevo.bss.viettelpos.v2.bonusmibitel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import org.w3c.dom.Element;

/**
 * Bono MiSeltevo (utility grid): registers a number for the MiSeltevo bonus
 * (pos2_registerBonusMiSeltevo) and shows the back office's answer.
 */
public class BonusRegisterMiSeltevoActivity extends ViettelActivity {
    private ActionBar mActionBar;
    private EditText editIsdn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbarConfigSimple(mActionBar, getString(R.string.bono_mibitel));
        setContentView(R.layout.activity_bonus_register_mi_seltevo);
        editIsdn = (EditText) findViewById(R.id.editIsdn);
        Button buttonRegister = (Button) findViewById(R.id.buttonRegister);
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a number made only of spaces counts as empty, so it is rejected
                // before any request is sent.
                String isdn = editIsdn.getText().toString().trim();
                if (isdn.isEmpty()) {
                    show(getString(R.string.error), getString(R.string.addon_error_input_dni_step1));
                    return;
                }
                // A new task is built on every tap, because an AsyncTask can only be executed
                // once.
                new RegisterBonusAsyncTask(isdn).execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class RegisterBonusAsyncTask extends AsyncTask<Void, Void, Element> {
        private final String isdn;
        private String error;

        RegisterBonusAsyncTask(String isdn) {
            this.isdn = isdn;
            // The wait dialog opens in the constructor, on the tapping thread, so it is already
            // showing before execute starts the background work.
            showWaitProgress(BonusRegisterMiSeltevoActivity.this);
        }

        @Override
        protected Element doInBackground(Void... params) {
            try {
                return new BCCSGateway().sendOperation("pos2_registerBonusMiSeltevo", "<ws:registerBonusMiSeltevo>"
                        + "<token>" + Session.token + "</token>"
                        + "<isdn>" + isdn + "</isdn>"
                        + "</ws:registerBonusMiSeltevo>");
            } catch (Exception e) {
                // The exception's message is kept for onPostExecute. A null result is the only
                // signal of the failure.
                error = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Element result) {
            hideWaitProgress();
            if (result == null) {
                // The failure has no error code of its own, so an empty code is passed along with
                // the exception's message.
                handleCommonException(new ViettelException("", error));
                return;
            }
            XmlDomParse parse = new XmlDomParse();
            String errorCode = parse.getValue(result, "errorCode");
            if ("0".equals(errorCode)) {
                editIsdn.setText("");
                show(getString(R.string.mbccs), parse.getValue(result, "description"));
            } else {
                // TOKEN_INVALID is passed on as the code "401". Any other non-zero code, or a
                // missing one (null), is passed as it is, together with the back office's
                // description.
                handleCommonException(new ViettelException("TOKEN_INVALID".equals(errorCode) ? "401" : errorCode,
                        parse.getValue(result, "description")));
            }
        }
    }
}
