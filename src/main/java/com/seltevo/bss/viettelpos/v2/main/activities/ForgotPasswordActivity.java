/*
 * Lets a user reset a forgotten password in two collapsible steps: request a secret code with a
 * username and a captcha, then send username, secret code, new password twice and a second
 * captcha. Clicks arrive in onClick, which checks input locally and passes valid requests to the
 * presenter. The presenter answers through the view callbacks, which show dialogs, copy the
 * username into the second step, clear fields or go back to the login screen. Each step has its
 * own captcha and a Boolean flag for whether its widgets are shown, and each submit attempt makes
 * a new captcha for that step.
 */
package com.seltevo.bss.viettelpos.v2.main.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.captcha.Captcha;
import com.seltevo.bss.viettelpos.v2.main.presenter.ForgotPasswordPresenter;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_forgotPassword.response.ForgotPassword;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_sendSecretCode.response.SecretCode;

public class ForgotPasswordActivity extends ViettelActivity implements View.OnClickListener, ForgotPasswordPresenter.ForgotPasswordView {

    public static final String TAG = "ForgotPasswordActivity";
    //captcha widget
    private static final int sizeCaptcha1 = 20;
    /**
     * Both sizes are passed as the last Captcha constructor argument each time a captcha is
     * rebuilt.
     */
    private static final int sizeCaptcha2 = 20;
    /**
     * Holds the answer for the image currently shown in imgCaptchaCode1; it is replaced on every
     * rebuild, so text typed against an older image no longer matches.
     */
    private Captcha captchaValidation;
    private Captcha captchaValidation2;

    private EditText txtUserNameView;
    private EditText txtUserName1View;
    private EditText txtCaptchaCodeView;
    private EditText txtNewPassword;
    private EditText txtNewPasswordConfirm;
    private EditText txtSecretCodeView;
    private EditText txtCaptchaCode2View;
    private Button btnCaptchaCode1View;
    private Button btnCaptchaCode2View;
    private Button btnSecretCodeView;
    private ImageView imgCaptchaCode1;
    private ImageView imgCaptchaCode2;
    private Button btnConfirmPass;
    private TextView btnGetCode1;
    private TextView btnGetCode2;
    private TextView lblUser;
    private TextView lblUser2;
    private TextView lblSecretCode;
    private TextView lblNewPass;
    private TextView lblConfirmPass;

    private ForgotPasswordPresenter presenter;

    private ProgressDialog progress;

    /**
     * True means that step's widgets are currently shown; the alternate methods read the flag,
     * change visibility, then flip it.
     */
    private Boolean firstPartVisible;
    private Boolean secondPartVisible;

    //response parameter
    private String errorCode;
    private String description;

    private BCCSGateway mBccsGateway = new BCCSGateway();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        addActionBar();
        setContentView(R.layout.forgot_password);
        txtUserNameView = (EditText) findViewById(R.id.txt_user_name);
        txtCaptchaCodeView = (EditText) findViewById(R.id.txt_captcha_code_1);
        txtUserName1View = (EditText) findViewById(R.id.txt_user_name_1);
        txtSecretCodeView = (EditText) findViewById(R.id.txt_secret_code);
        txtNewPassword = (EditText) findViewById(R.id.txt_new_password);
        txtNewPasswordConfirm = (EditText) findViewById(R.id.txt_new_password_confirm);
        txtCaptchaCode2View = (EditText) findViewById(R.id.txt_captcha_code_2);
        btnGetCode1 = (TextView) findViewById(R.id.btnGetCode1);
        btnGetCode2 = (TextView) findViewById(R.id.btnGetCode2);
        lblUser = (TextView) findViewById(R.id.lblUser);
        lblUser2 = (TextView) findViewById(R.id.lblUser2);
        lblSecretCode = (TextView)findViewById(R.id.lblSecretCode);
        lblNewPass = (TextView)findViewById(R.id.lblNewPass);
        lblConfirmPass = (TextView)findViewById(R.id.lblConfirmPass);


        btnCaptchaCode1View = (Button) findViewById(R.id.btn_captcha_code_1);
        btnCaptchaCode2View = (Button) findViewById(R.id.btn_captcha_code_2);
        btnSecretCodeView = (Button) findViewById(R.id.btn_get_secret_code);
        btnConfirmPass = (Button)findViewById(R.id.btnConfirmPass);


        imgCaptchaCode1 = (ImageView) findViewById(R.id.img_captcha_code_1);
        imgCaptchaCode2 = (ImageView) findViewById(R.id.img_captcha_code_2);


        btnCaptchaCode1View.setOnClickListener(this);
        btnCaptchaCode2View.setOnClickListener(this);
        btnSecretCodeView.setOnClickListener(this);
        btnConfirmPass.setOnClickListener(this);
        btnGetCode1.setOnClickListener(this);
        btnGetCode2.setOnClickListener(this);

        txtUserNameView.requestFocus();

        // Must run after the image views are found, because each update writes its bitmap straight
        // into imgCaptchaCode1 or imgCaptchaCode2.
        updateCaptcha1(sizeCaptcha1);
        updateCaptcha2(sizeCaptcha2);

        // The start values are the opposite of the wanted state because the two toggles below flip
        // them: first false leads to shown (flag true), second true leads to hidden (flag false).
        firstPartVisible = false;
        secondPartVisible = true;

        // The presenter gets this activity as its view, so results come back through
        // onUpdateSecretCode, onUpdateForgotPassword and the progress methods.
        presenter = new ForgotPasswordPresenter(this);
        // Created once and reused by showProgress and hideProgress.
        progress = new ProgressDialog(this);

        super.onCreate(savedInstanceState);

        alternateFirstPart();
        alternateSecondPart();
    }
    /**
     * Builds a new NUMBERS_AND_LETTERS captcha with the given size and shows its image, discarding
     * the previous answer.
     */
    private void updateCaptcha1(int size) {

        captchaValidation = new Captcha(4, 330, 78,
                Captcha.TextOptions.NUMBERS_AND_LETTERS, size);
        imgCaptchaCode1.setImageBitmap(captchaValidation.getImage());
    }

    private void updateCaptcha2(int size) {

        captchaValidation2 = new Captcha(4, 330, 78,
                Captcha.TextOptions.NUMBERS_AND_LETTERS, size);
        imgCaptchaCode2.setImageBitmap(captchaValidation2.getImage());
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, then the login screen is brought forward.
        super.onBackPressed();
        backActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                backHomeActivity();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    private void addActionBar() {
        actionbarConfigSimple(getSupportActionBar(), getString(R.string.forgot_password));
    }

    @Override
    public void backHomeActivity() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if a LoginActivity is already in the task, the activities
     * above it are removed instead of stacking a new copy; backHomeActivity sets no flag.
     */
    private void backActivity() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    protected String getTitleScreen() {
        return getString(R.string.forgot_password);
    }

    /**
     * CommonActivity.createAlertDialog can return null here, so the dialog is shown only when one
     * was built.
     */
    private void showMessage(String mess) {
        Dialog dialog = CommonActivity.createAlertDialog(this, mess,getString(R.string.app_name));
        if(dialog!=null) dialog.show();
    }

    private void showMessage(int resID) {
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(resID),getString(R.string.app_name));
        if(dialog!=null) dialog.show();
    }

    /**
     * Checks the captcha before the username. A wrong captcha shows a message and gets a new
     * image. An empty username returns early and keeps the same image, so the answer just typed
     * stays valid. The username is sent untrimmed.
     */
    private void getSecretCode() {
        if (!captchaValidation.checkAnswer(txtCaptchaCodeView
                .getText().toString())) {
            showMessage(R.string.captcha_input_not_match);

        } else {
            if (txtUserNameView.getText().toString().equals("")) {
                showMessage(R.string.userNameRequired);
                txtUserNameView.requestFocus();
                return;
            } else {
                presenter.getSecretCode(txtUserNameView.getText().toString());
            }
        }
        updateCaptcha1(sizeCaptcha1);
    }

    /**
     * Checks run in order: any empty field, new password against confirmation, captcha, network.
     * Only when all pass is the request sent. The captcha is rebuilt at the end of every branch,
     * so each attempt needs a fresh answer.
     */
    private void changePassword() {

        if (txtUserName1View.getText().toString().equals("") ||
            txtSecretCodeView.getText().toString().equals("") ||
            txtNewPassword.getEditableText().toString().equals("") ||
            txtNewPasswordConfirm.getEditableText().toString().equals("") ||
            txtCaptchaCode2View.getText().toString().equals("")
                ) {
            showMessage(R.string.field_empty);
            // Focus requests run from the bottom field up, so the topmost empty field takes focus
            // last; with secret code and new password both empty, focus ends on the secret code.
            if (txtCaptchaCode2View.getText().toString().equals("")) {
                txtCaptchaCode2View.requestFocus();
            }
            if (txtNewPasswordConfirm.getText().toString().equals("")) {
                txtNewPasswordConfirm.requestFocus();
            }

            if (txtNewPassword.getText().toString().equals("")) {
                txtNewPassword.requestFocus();
            }

            if (txtSecretCodeView.getText().toString().equals("")) {
                txtSecretCodeView.requestFocus();
            }

            if (txtUserName1View.getText().toString().equals("")) {
                txtUserName1View.requestFocus();
            }
        } else {
            // The comparison is exact and untrimmed, so a trailing space in only one field counts
            // as a mismatch.
            if (!txtNewPassword.getText().toString().equals(txtNewPasswordConfirm.getText().toString())) {
                showMessage(R.string.password_not_correct);
                txtNewPasswordConfirm.requestFocus();
            } else{
                if (!captchaValidation2.checkAnswer(txtCaptchaCode2View
                        .getText().toString())) {
                    showMessage(R.string.captcha_input_not_match);

                } else {
                    // With no connection nothing is sent and no message is shown here. The
                    // confirmation text is sent as the new password, which equals txtNewPassword
                    // at this point.
                    if (CommonActivity.isNetworkConnected(this)) {
                        presenter.changeForgotenPassword(txtUserName1View.getText().toString(),
                                txtSecretCodeView.getText().toString(),
                                txtNewPasswordConfirm.getText().toString());
                    }
                }
            }
        }
        updateCaptcha2(sizeCaptcha2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnConfirmPass:
                changePassword();
                break;

            case R.id.btnGetCode1:
                alternateFirstPart();
                break;

            case R.id.btnGetCode2:
                alternateSecondPart();
                break;

            case R.id.btn_captcha_code_1:
                updateCaptcha1(sizeCaptcha1);
                break;

            case R.id.btn_captcha_code_2:
                updateCaptcha2(sizeCaptcha2);
                break;

            case R.id.btn_get_secret_code:
                getSecretCode();
                break;

            case R.id.relaBackHome:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Collapses or expands the secret-code request widgets and swaps the header arrow icon:
     * ic_arrow_right when collapsed, ic_arrow when expanded.
     */
    private void alternateFirstPart() {
        if (firstPartVisible) {
            lblUser.setVisibility(View.GONE);
            txtUserNameView.setVisibility(View.GONE);
            txtCaptchaCodeView.setVisibility(View.GONE);
            imgCaptchaCode1.setVisibility(View.GONE);
            btnSecretCodeView.setVisibility(View.GONE);
            btnCaptchaCode1View.setVisibility(View.GONE);
            btnGetCode1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right,0);
        }else{
            lblUser.setVisibility(View.VISIBLE);
            txtUserNameView.setVisibility(View.VISIBLE);
            txtCaptchaCodeView.setVisibility(View.VISIBLE);
            imgCaptchaCode1.setVisibility(View.VISIBLE);
            btnSecretCodeView.setVisibility(View.VISIBLE);
            btnCaptchaCode1View.setVisibility(View.VISIBLE);
            btnGetCode1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow,0 );
        }
        firstPartVisible = !firstPartVisible;
    }

    /**
     * Same toggle for the password-change step, covering its labels, fields, captcha widgets and
     * confirm button.
     */
    private void alternateSecondPart() {
        if (secondPartVisible) {
            lblUser2.setVisibility(View.GONE);
            lblSecretCode.setVisibility(View.GONE);
            lblNewPass.setVisibility(View.GONE);
            lblConfirmPass.setVisibility(View.GONE);

            txtUserName1View.setVisibility(View.GONE);
            txtSecretCodeView.setVisibility(View.GONE);
            txtNewPassword.setVisibility(View.GONE);
            txtNewPasswordConfirm.setVisibility(View.GONE);
            txtCaptchaCode2View.setVisibility(View.GONE);
            btnCaptchaCode2View.setVisibility(View.GONE);
            imgCaptchaCode2.setVisibility(View.GONE);
            btnConfirmPass.setVisibility(View.GONE);

            btnGetCode2.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.mipmap.ic_arrow_right,0);
        }else{
            lblUser2.setVisibility(View.VISIBLE);
            lblSecretCode.setVisibility(View.VISIBLE);
            lblNewPass.setVisibility(View.VISIBLE);
            lblConfirmPass.setVisibility(View.VISIBLE);

            txtUserName1View.setVisibility(View.VISIBLE);
            txtSecretCodeView.setVisibility(View.VISIBLE);
            txtNewPassword.setVisibility(View.VISIBLE);
            txtNewPasswordConfirm.setVisibility(View.VISIBLE);
            txtCaptchaCode2View.setVisibility(View.VISIBLE);
            btnCaptchaCode2View.setVisibility(View.VISIBLE);
            imgCaptchaCode2.setVisibility(View.VISIBLE);
            btnConfirmPass.setVisibility(View.VISIBLE);

            btnGetCode2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow,0);
        }
        secondPartVisible = !secondPartVisible;
    }

    @Override
    public void onUpdateSecretCode(SecretCode secretCode) {
        if(secretCode != null) {
            if (!secretCode.getDescription().isEmpty()) {
                showMessage(secretCode.getDescription());
                txtUserName1View.setText(txtUserNameView.getText().toString().trim());
            } else {
                showMessage(getString(R.string.didn_get_response_from_server));
            }
        }

    }

    @Override
    public void onSecretCodeFailed(String message) {
        showMessage(message);
    }

    /**
     * Same effect as backHomeActivity but builds the intent from the activity itself; used when
     * the user closes the dialog for error code 0.
     */
    public void goBackHome(){
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onUpdateForgotPassword(ForgotPassword forgotPassword) {
        if(forgotPassword != null){

            if(forgotPassword.getErrorCode().equalsIgnoreCase("0")){
                Dialog dialog = CommonActivity.createAlertDialog(this,forgotPassword.getDescription(),getString(R.string.app_name), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBackHome();
                    }
                });
                if(dialog!=null) dialog.show();
            }

            if(forgotPassword.getErrorCode().equalsIgnoreCase("2")){
                Dialog dialog = CommonActivity.createAlertDialog(this,forgotPassword.getDescription(),getString(R.string.app_name));
                if(dialog!=null) dialog.show();
                txtSecretCodeView.setText("");
                txtSecretCodeView.requestFocus();
            }

            if(forgotPassword.getErrorCode().equalsIgnoreCase("3")){
                Dialog dialog = CommonActivity.createAlertDialog(this,forgotPassword.getDescription(),getString(R.string.app_name));
                if(dialog!=null) dialog.show();
                txtNewPassword.setText("");
                txtNewPasswordConfirm.setText("");
                txtNewPassword.requestFocus();
            }
        }
    }

    @Override
    public void onForgotPasswordFailed(String message) {
        showMessage(message);
    }

    @Override
    public void showProgress() {
        if(progress!=null){
            progress.setMessage(getResources().getString(R.string.waitting));
            if(!progress.isShowing()){
                progress.setCancelable(false);
                progress.show();
            }
        }
    }

    @Override
    public void hideProgress() {
        if(progress!=null&&progress.isShowing()){
            progress.dismiss();
        }
    }

    @Override
    public void showError(String message) {
    }
}
