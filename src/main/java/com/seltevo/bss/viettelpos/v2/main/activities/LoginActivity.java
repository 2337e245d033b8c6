/*
 * Checks the typed fields, then runs LoginAsyncTask, which wraps the login in a gateway envelope,
 * sends it and returns the raw answer, or an empty string with errorMessage set. On the main
 * thread the answer is parsed twice: VSAMenuHandler reads the service error code and token, then a
 * DOM parse feeds onLoginSuccess. That method fills Session, Constant and the shared preferences,
 * picks the next screen from fingerStatus and the version check, and finishes this activity so
 * Back does not return to it.
 */
package com.seltevo.bss.viettelpos.v2.main.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.PreferenceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.RegisterFingerActivity;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.main.presenter.UserInformation;
import com.seltevo.bss.viettelpos.v2.promoter.fingerprint.PromoterFingerPrintActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The first screen: the staff member signs in with user name and password through the gateway's
 * login operation. The answer's token and user go into Session, the user's function keys into the
 * "savemenu" preference that the menus filter on.
 */
public class LoginActivity extends ViettelActivity implements View.OnClickListener {
    /**
     * The gateway operation code, put into the envelope as wscode.
     */
    private static final String WS_CODE = "pos2_login";

    private EditText txtUserName;
    private EditText txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        txtUserName = (EditText) findViewById(R.id.txt_user_name);
        txtPassword = (EditText) findViewById(R.id.txt_password);
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        TextView btnForgotPassword = (TextView) findViewById(R.id.btn_forgot_password);
        btnLogin.setOnClickListener(this);
        btnForgotPassword.setOnClickListener(this);
        // Pre-fills the last user name that onLoginSuccess saved under login_name; it is empty
        // until a first successful sign-in.
        txtUserName.setText(getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE)
                .getString("login_name", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_forgot_password:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    private void login() {
        // The user name is trimmed but the password is not, so spaces in the password are sent as
        // typed.
        String userName = txtUserName.getText().toString().trim();
        String password = txtPassword.getText().toString();
        if (userName.isEmpty()) {
            showMessage(getString(R.string.userNameRequired));
            txtUserName.requestFocus();
        } else if (password.isEmpty()) {
            showMessage(getString(R.string.passwordRequired));
            txtPassword.requestFocus();
        } else if (!CommonActivity.isNetworkConnected(this)) {
            showMessage(getString(R.string.errorNetwork));
        } else {
            // Progress is shown before the task starts, and onPostExecute hides it on every path.
            showWaitProgress(this);
            new LoginAsyncTask(userName, password).execute();
        }
    }

    private void showMessage(String message) {
        Dialog dialog = CommonActivity.createAlertDialog(this, message, getString(R.string.app_name));
        // A null dialog is skipped, and the message is then not shown.
        if (dialog != null) {
            dialog.show();
        }
    }

    private void onLoginSuccess(String userName, Document doc) {
        XmlDomParse parse = new XmlDomParse();
        // The first return element holds the user's data; every value below is read from it.
        Element line = (Element) doc.getElementsByTagName("return").item(0);
        Session.userName = userName;
        // A staffId that is not a number makes Long.valueOf throw here, on the main thread.
        Session.loginUser = new Staff(Long.valueOf(parse.getValue(line, "staffId")), parse.getValue(line, "staffCode"));
        // Only the exact string 1 sets these flags; 0, an empty value or a missing value all give
        // false.
        Session.IS_DIRECTOR = "1".equals(parse.getValue(line, "isDirector"));
        Session.isNoAccount = "1".equals(parse.getValue(line, "isNoAccount"));
        // the user's own data is loaded anew (MainActivity, the fingerprint screens): none of the user before
        UserInformation.getInstance().setUserInfo(null);
        Constant.PARENT_SHOP_CODE = parse.getValue(line, "parentShopCode");
        Constant.PARENT_SHOP_NAME = parse.getValue(line, "parentShopName");
        SharedPreferences.Editor editor = getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE).edit();
        // Wrapped in semicolons: the keys A;B are stored as ;A;B; so that every key, first and
        // last included, sits between two semicolons.
        editor.putString("savemenu", ";" + parse.getValue(line, "functionKeys") + ";");
        editor.putString("login_name", userName);
        // apply writes to disk in the background, but the new values are already visible to later
        // reads in this process.
        editor.apply();

        // The back office may ask for the fingerprint before the main menu: "1" validate it,
        // "2" enrol the staff member's fingers, "3" store the promoter's fingerprints. After a
        // new version was installed, its news come first; ShowContentActivity goes on to the menu.
        String fingerStatus = parse.getValue(line, "fingerStatus");
        if ("1".equals(fingerStatus)) {
            FingerPrintLoginActivity.move(this);
        } else if ("2".equals(fingerStatus) || "3".equals(fingerStatus)) {
            // Both enrolment screens get the same extras; only the target screen differs.
            Intent intent = "2".equals(fingerStatus) ? RegisterFingerActivity.newInstance(this)
                    : new Intent(this, PromoterFingerPrintActivity.class);
            intent.putExtra("LOGIN_TO_FINGER", "1");
            intent.putExtra("IS_NOT_VALIDATE_FINGER_KEY", true);
            startActivity(intent);
        } else if (PreferenceUtils.hasUpdatedVersion()) {
            Intent intent = new Intent(this, ShowContentActivity.class);
            intent.putExtra("VERSION_KEY", Utilities.getVersionCurrent(this));
            startActivity(intent);
        } else {
            MainActivity.move(this);
        }
        // Runs after whichever screen was started, so this activity closes on every path.
        finish();
    }

    /**
     * An inner class, so it can call the activity's showMessage and hideWaitProgress. An empty
     * result means failure, with errorMessage giving the reason.
     */
    private class LoginAsyncTask extends AsyncTask<Void, Void, String> {
        private final String userName;
        private final String password;
        private String errorMessage;

        LoginAsyncTask(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                BCCSGateway input = new BCCSGateway();
                input.addValidateGateway("wscode", WS_CODE);
                input.addValidateGateway("username", "<BCCS_GW_USERNAME>");
                input.addValidateGateway("password", "<BCCS_GW_PASSWORD>");
                // The name and password are escaped for XML, so a password containing & is sent as
                // &amp;. Unlike the inventory requests, the location is sent as it is, with no es
                // to fr swap.
                String rawData = "<ws:login>"
                        + "<userName>" + TextUtils.htmlEncode(userName) + "</userName>"
                        + "<password>" + TextUtils.htmlEncode(password) + "</password>"
                        + "<location>" + Session.codeLanguage + "</location>"
                        + "<version>" + Utilities.getVersionCurrent(LoginActivity.this) + "</version>"
                        + "</ws:login>";
                // The gateway-level error is checked first; a non-zero gateway error stops here
                // with the gateway's description.
                CommonOutput output = input.parseGWResponse(input.sendRequest(
                        input.buildInputGatewayWithRawData(rawData), "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
                if (!"0".equals(output.getError())) {
                    errorMessage = output.getDescription();
                    // The empty string tells onPostExecute that the call failed, which it detects
                    // with isEmpty.
                    return "";
                }
                // The raw answer text, which is parsed again on the main thread.
                return output.getOriginal();
            } catch (Exception e) {
                errorMessage = e.getMessage();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            hideWaitProgress();
            if (result.isEmpty()) {
                // errorMessage is null or empty when neither the gateway nor the exception gave a
                // text; the no-response message covers that case.
                showMessage(TextUtils.isEmpty(errorMessage) ? getString(R.string.didn_get_response_from_server) : errorMessage);
                return;
            }
            // A second, service-level check: the gateway accepted the call, but the login itself
            // may still have been refused.
            CommonOutput output = ((VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), result)).getItem();
            if (output == null) {
                showMessage(getString(R.string.didn_get_response_from_server));
            } else if (!"0".equals(output.getErrorCode())) {
                showMessage(output.getDescription());
            } else {
                // The token is set before onLoginSuccess, which may start other screens at once.
                Session.token = output.getToken();
                onLoginSuccess(userName, new XmlDomParse().getDomElement(result));
            }
        }
    }
}
