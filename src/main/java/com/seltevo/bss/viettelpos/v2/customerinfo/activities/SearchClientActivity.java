/*
 * Looks up a client by phone number (isdn), guarded by a captcha. The number, the typed captcha
 * text and the current captchaKey go to SearchAsyncTask. On success, ClientInformationActivity
 * opens with the found ClientInfo under "INFO". A new captcha for "SEARCH_CUSTOMER" is fetched on
 * creation, on the refresh button and after every failed search. Its key replaces captchaKey in
 * onGetCaptchaSuccess.
 */
package com.seltevo.bss.viettelpos.v2.customerinfo.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.captcha.asynctask.GetCaptchaAsync;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.customerinfo.AsyncTasks.SearchAsyncTask;
import com.seltevo.bss.viettelpos.v2.customerinfo.entities.ClientInfo;
import com.seltevo.bss.viettelpos.v2.customerinfo.listeners.SearchListener;
import com.seltevo.bss.viettelpos.v2.listener.OnGetCaptchaListener;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

public class SearchClientActivity extends BaseActivity implements View.OnClickListener,SearchListener, OnGetCaptchaListener {

    private EditText txt_isdn;
    private Button btn_search;
    @BindView(R.id.edCapchaText)
    EditText edCapchaText;
    @BindView(R.id.ivCaptcha)
    ImageView ivCaptcha;
    /**
     * Null until the first captcha arrives; a search made before then sends a null key.
     */
    private String captchaKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_client);
        // Binds edCapchaText, ivCaptcha and the refresh click through
        // SearchClientActivity_ViewBinding. This must happen before refreshCaptcha, which uses
        // edCapchaText.
        ButterKnife.bind(this);
        txt_isdn = (EditText) findViewById(R.id.txt_isdn);
        btn_search  = (Button)findViewById(R.id.btn_search);

        btn_search.setOnClickListener(this);

        refreshCaptcha();
    }

    public void refreshCaptcha() {
        // Clears the typed answer so an old answer is not sent with the new key.
        edCapchaText.setText("");
        new GetCaptchaAsync(this, "SEARCH_CUSTOMER").execute();
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity with a new intent instead of calling super.onBackPressed.
        backActivity();
    }

    private void backActivity() {
        Intent in = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(in);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.update_client_information);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                search();
                break;
            default:break;
        }
    }

    void search() {
        // Any open dialog is hidden first, so returning early on an empty number leaves none
        // showing.
        hideWaitProgress();

        // Only the number is checked here; an empty captcha answer is still sent to the task.
        if(txt_isdn.getText().toString().isEmpty())
        {
            show(getString(R.string.warning_empty_telephone));
            return;
        }

        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setIsdn(txt_isdn.getText().toString().trim());
        new SearchAsyncTask(this, edCapchaText.getText().toString().trim(), captchaKey).execute(clientInfo);
        showWaitProgress(this, getString(R.string.loading));
    }

    @Override
    public void onSearchSuccess(ClientInfo clientInfo) {
        hideWaitProgress();
        // The phone is taken from the field at callback time and overwrites whatever phone the
        // search returned.
        clientInfo.setPhone(txt_isdn.getText().toString().trim());
        Intent in = new Intent(getApplicationContext(), ClientInformationActivity.class);
        in.putExtra("INFO", clientInfo);
        startActivity(in);
    }

    @Override
    public void onSearchFail(String msgRes) {
        hideWaitProgress();
        // Every failed search fetches a new captcha and clears the typed answer before the error
        // is shown.
        refreshCaptcha();
        if (msgRes != null && !msgRes.isEmpty()) {
            show(getString(R.string.error), msgRes);
        } else {
            show(getString(R.string.error), this.getString(R.string.didn_get_response_from_server));
        }
    }

    @Override
    public void onGetCaptchaSuccess(Bitmap bitmap, String key) {
        captchaKey = key;
        ivCaptcha.setImageBitmap(bitmap);
    }

    @Override
    public void onGetCaptchaFail(ViettelException ex) {
        // Failures are ignored when isActivityActive from BaseActivity is false, so no error
        // handling runs for a screen that is no longer active.
        if (!isActivityActive) {
            return;
        }
        edCapchaText.setText("");
        handleExeption(ex);
    }

    @OnClick(R.id.btnRefreshCaptcha)
    public void btnRefreshCaptcha() {
        refreshCaptcha();
    }

    @Override
    public void onNoResponseServer() {
        // No dialog is built for an inactive or finishing activity.
        if (!isActivityActive || isFinishing()) {
            return;
        }
        CommonActivity.createAlertDialog(this,
                getString(R.string.didn_get_response_from_server), getString(R.string.error_title)).show();
    }
}
