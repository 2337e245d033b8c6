/*
 * Runs the first step of a SIM change. The user enters a 9-digit subscriber number and a captcha,
 * sees the subscriber's details, then enters or scans a SIM serial. After a server-side
 * validation, the screen moves to ChangeSimStep2Activity with the collected data. onCreate binds
 * the views, starts the Anypay balance request and loads the first captcha; search hands valid
 * input to ChangeSimPresenter, which answers through showResult or showNoResult, and both reload
 * the captcha. The looked-up SearchIsdnRecharge, the serial and the balance are kept in fields and
 * read later by validateChangeSim and onValidateChangeSimSuccessful.
 */
package com.seltevo.bss.viettelpos.v2.changesim.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.captcha.asynctask.GetCaptchaAsync;
import com.seltevo.bss.viettelpos.v2.changesim.asynctasks.ValidateChangeSimAsyncTask;
import com.seltevo.bss.viettelpos.v2.changesim.entities.ChangeSim;
import com.seltevo.bss.viettelpos.v2.changesim.presenters.ChangeSimPresenter;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DataUtils;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.GetAnypayBalanceAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.listener.OnGetCaptchaListener;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.response.SearchIsdnRecharge;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import java.text.MessageFormat;
import java.util.Date;

public class ChangeSimStep1Activity extends BaseActivity implements OnGetCaptchaListener, ChangeSimPresenter.ChangeSimView,
        GetAnypayBalanceAsyncTask.OnGetAnypayBalanceListener, ValidateChangeSimAsyncTask.ValidateChangeSimAsyncTaskListener {

    @BindView(R.id.edIsdn)
    EditText edtIsdn;

    @BindView(R.id.btnContinue)
    Button btnContinue;

    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.tvRucDni)
    TextView tvRucDni;

    @BindView(R.id.tvServiceType)
    TextView tvServiceType;

    @BindView(R.id.tvPlan)
    TextView tvPlan;

    @BindView(R.id.tvActiveDate)
    TextView tvActiveDate;

    @BindView(R.id.tvActiveStatus)
    TextView tvActiveStatus;

    @BindView(R.id.edtSerialSim)
    EditText edtSerialSim;

    @BindView(R.id.edCapchaText)
    EditText edCapchaText;

    @BindView(R.id.ivCaptcha)
    ImageView ivCaptcha;

    @BindView(R.id.tbResult)
    TableLayout tbResult;

    @BindView(R.id.noResult)
    LinearLayout lnNoResult;

    @BindView(R.id.tvError)
    TextView error;

    @BindView(R.id.info_anypay_balance)
    TextView anypayBalanceTextView;

    /**
     * Key of the captcha image on screen, sent with the typed text on search; null until the first
     * captcha arrives.
     */
    private String captchaKey;
    private ChangeSimPresenter changeSimPresenter;
    /**
     * Last successful lookup; a later empty result leaves it unchanged, but showNoResultView
     * disables Continue at the same moment.
     */
    private SearchIsdnRecharge searchIsdnRecharge;
    /**
     * Request code that onActivityResult matches to recognise the scanner's reply.
     */
    private final int REQUEST_SERIAL_SIM = 333;
    private String serialSim;
    /**
     * Sent to the validation task; stays "0" until onGetAnypayBalanceSuccess stores the real
     * value.
     */
    private String anyPayBalance = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sim_step1);
        // Must run before initValue, which uses tbResult and would otherwise hit a null field.
        ButterKnife.bind(this);

        initValue();

        refreshCaptcha();
    }

    @Override
    protected String getTitleScreen() {
        return this.getString(R.string.change_sim_title1);
    }

    private void initValue() {
        // The result table stays hidden until a lookup succeeds.
        tbResult.setVisibility(View.GONE);
        changeSimPresenter = new ChangeSimPresenter(this);
        // The progress indicator stays up on this screen until the balance has arrived, or its
        // failure is shown.
        showWaitProgress(this);
        // Lấy thông tin số dư anypay
        GetAnypayBalanceAsyncTask getAnypayBalanceAsyncTask = new GetAnypayBalanceAsyncTask();
        getAnypayBalanceAsyncTask.setOnGetAnypayBalanceListener(this);
        getAnypayBalanceAsyncTask.execute();
    }

    private void disableContinueButton(){
        btnContinue.setEnabled(false);
    }

    private void setStateContinueButton(String activeCode) {
        // Continue is enabled only for id type 1 with status code "00" or "000". For example, id
        // type 1 with "02" disables it and shows the blocked-SIM message, while any other id type
        // shows the document message whatever the status.
        if (searchIsdnRecharge.getIdType() == 1
                && ("00".equals(activeCode) || "000".equals(activeCode))) {
            btnContinue.setEnabled(true);
        } else {
            btnContinue.setEnabled(false);
            if (searchIsdnRecharge.getIdType() != 1) {
                show(getString(R.string.error),getString(R.string.msg_document_dni));
            } else {
                show(getString(R.string.error),getString(R.string.msg_block_sim));
            }
        }
    }

    @OnClick(R.id.btnSearch)
    public void search() {

        // Checks run in order and stop at the first failure: empty, non-digit, then a length other
        // than 9, so "98765432" fails only the length check.
        String isdn = edtIsdn.getText().toString().trim();

        if (!StringUtils.validString(isdn)) {
            // Chưa nhập số thuê bao
            show(getString(R.string.error), getString(R.string.text_warning_isdn_input));
        } else if (!TextUtils.isDigitsOnly(isdn)) {
            // Dữ liệu nhập vào không phải số
            show(getString(R.string.error), getString(R.string.validate_isdn_invalid));
        } else if (isdn.length() != 9) {
            // Dữ liệu chưa đủ số lượng ký tự
            show(getString(R.string.error), getString(R.string.text_length_isdn_input));
        } else {
            // Trường nhập captcha phải không được để trống
            String strCaptcha = edCapchaText.getText().toString().trim();
            // The captcha is checked only after the number passes, so the presenter never receives
            // an empty captcha answer.
            if (!StringUtils.validString(strCaptcha)) {
                show(getString(R.string.error), getString(R.string.text_warning_captcha_input));
            } else {
                // The key must belong to the image the user read; every result path reloads the
                // captcha, so each search needs a fresh key.
                changeSimPresenter.searchData(isdn, captchaKey, strCaptcha);
            }
        }
    }


    @OnClick(R.id.btnContinue)
    public void navigateToNextStep() {

        // Stored in a field because onValidateChangeSimSuccessful reads it after the asynchronous
        // validation returns.
        serialSim = edtSerialSim.getText().toString();

        // Serial SIM không được để trống
        if (!StringUtils.validString(serialSim)) {
            show(getString(R.string.error), getString(R.string.sim_regist_form_miss));
        } else {
            validateChangeSim();
        }

    }


    /**
     * ChangeSimView callbacks that this step leaves empty.
     */
    @Override
    public void changeSimSuccessful() {

    }

    @Override
    public void clearAmount() {

    }

    @Override
    public void showResult(SearchIsdnRecharge searchIsdnRecharge) {

        // A serial typed for an earlier subscriber is cleared on every result, found or not.
        edtSerialSim.setText("");

        if (searchIsdnRecharge == null) {
            showNoResultView(getString(R.string.no_result_found));
            return;
        }
        this.searchIsdnRecharge = searchIsdnRecharge;
        // The active date is parsed and re-formatted with the same dd/MM/yyyy pattern before
        // display.
        Date date = DateTimeUtils.convertStringToTime(searchIsdnRecharge.getActiveDate(), "dd/MM/yyyy");

        tvActiveDate.setText(DateTimeUtils.convertDateTimeToString(date, "dd/MM/yyyy"));

        tbResult.setVisibility(View.VISIBLE);
        lnNoResult.setVisibility(View.GONE);

        setDocNoText();

        // The status text is displayed, but Continue is decided by the separate status code passed
        // below.
        String activeCode = searchIsdnRecharge.getActStatus();

        tvActiveStatus.setText(activeCode);
        tvServiceType.setText(searchIsdnRecharge.getServicesType());
        tvPlan.setText(searchIsdnRecharge.getProductCode());
        tvName.setText(searchIsdnRecharge.getCustName());
        hideSoftKeyboard();
        refreshCaptcha();

        setStateContinueButton(searchIsdnRecharge.getActStatusCode());
    }

    @Override
    public void showNoResult(String message) {
        showNoResultView(message);
    }


    @Override
    public void disableScreen() {

    }

    @Override
    public void onNoResponseServer() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void updateTotalBalance(AnypayBalance anypayBalance) {

    }

    @Override
    public void onGetAnypayBalanceSuccess(AnypayBalance anypayBalance) {
        // The balance string is stored as received and also placed into the inform_anypay_balance
        // pattern as its first argument.
        String balance=anypayBalance.getAnypayBalance();
        anypayBalanceTextView.setText(MessageFormat.format(getResources().getString(R.string.inform_anypay_balance), balance));
        anyPayBalance = balance;
        // Ends the progress indicator started in initValue.
        hideWaitProgress();
    }

    @Override
    public void onGetAnypayBalanceFail(String errorCode, String message) {
        handleCommonError(errorCode, message);
    }

    /**
     * Resets the screen to its empty state: no table, the message shown, a fresh captcha and
     * Continue disabled, so no stale subscriber can be carried into validation.
     */
    private void showNoResultView(String message) {
        tbResult.setVisibility(View.GONE);
        lnNoResult.setVisibility(View.VISIBLE);
        error.setText(message);
        hideSoftKeyboard();
        refreshCaptcha();
        disableContinueButton();
        edtSerialSim.setText("");
    }


    /**
     * Refresh captcha
     */
    public void refreshCaptcha() {
        // Clears the typed text so an answer to the old image is not sent with the new key.
        edCapchaText.setText("");
        // GetCaptchaAsync reports back to this activity through onGetCaptchaSuccess or
        // onGetCaptchaFail.
        GetCaptchaAsync captcha = new GetCaptchaAsync(this, "RECHARGE_PAYMENT");
        captcha.execute();
    }

    @Override
    public void onGetCaptchaSuccess(Bitmap captchaBitmap, String captchaKey) {
        this.captchaKey = captchaKey;
        ivCaptcha.setImageBitmap(captchaBitmap);
    }

    @Override
    public void onGetCaptchaFail(ViettelException e) {
        // Skips the field reset and error handling once isActivityActive reports the screen as no
        // longer active.
        if (isActivityActive) {
            edCapchaText.setText("");
            handleExeption(e);
        }
    }

    @OnClick(R.id.btnRefreshCaptcha)
    public void btnRefreshCaptcha() {
        refreshCaptcha();
    }

    @OnClick(R.id.ivSerialSim)
    public void onScanSerialSimClick(){
        Intent intent = new Intent(this, FullScannerActivity.class);
        // Tells the scanner which extra key to return its result under; onActivityResult reads the
        // same key.
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_SERIAL_SIM");
        startActivityForResult(intent, REQUEST_SERIAL_SIM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and other request codes are ignored, leaving the serial field as it was.
        if (requestCode == REQUEST_SERIAL_SIM && resultCode == RESULT_OK) {
            if(data.hasExtra("RESULT_ACTIVITY_SERIAL_SIM")) {
                String result=data.getStringExtra("RESULT_ACTIVITY_SERIAL_SIM");
                // The raw scan goes through StringHelper.filterDigits before filling the field.
                String serial = StringHelper.filterDigits(result);
                edtSerialSim.setText(serial);
                edtSerialSim.requestFocus();
            }
        }
    }



    private void setDocNoText() {

        //hien thi so cmt len man hinh
        String docNoText = searchIsdnRecharge.getDni();
        // The text is the id type label, a space, then the masked document number.
        StringBuilder fullDocNoText = new StringBuilder(DataUtils.getStrIdType(searchIsdnRecharge.getIdType()))
                .append(" ");

        // Numbers of 4 or more characters show only their last three, e.g. "12345678" gives five
        // asterisks then "678"; shorter ones are shown in full.
        if (StringUtils.validString(docNoText) && docNoText.length() >= 4) {
            // Mask all but the last three characters
            for (int i = 0; i < docNoText.length() - 3; i++)
                fullDocNoText.append("*");
            fullDocNoText.append(docNoText.substring(docNoText.length() - 3));
            tvRucDni.setText(fullDocNoText.toString());
        } else {
            tvRucDni.setText(fullDocNoText.append(docNoText).toString());
        }
    }

    private void validateChangeSim() {
        showWaitProgress(this);
        // Sends the looked-up subscriber's service type code and sub id with the stored balance;
        // the progress shown just before is hidden by either callback.
        ValidateChangeSimAsyncTask validateChangeSimAsyncTask = new ValidateChangeSimAsyncTask(this, searchIsdnRecharge.getServiceTypeCode(), searchIsdnRecharge.getSubId(), anyPayBalance);
        validateChangeSimAsyncTask.setValidateChangeSimAsyncTaskListener(this);
        validateChangeSimAsyncTask.execute();
    }

    @Override
    public void onValidateChangeSimSuccessful() {
        hideWaitProgress();
        Intent intent = new Intent(this,ChangeSimStep2Activity.class);

        // Copies the lookup result and the serial read at Continue into the ChangeSim handed to
        // step 2 under the "CHANGE_SIM" extra.
        ChangeSim changeSim = new ChangeSim();
        changeSim.setSubId(searchIsdnRecharge.getSubId());
        changeSim.setProductCode(searchIsdnRecharge.getProductCode());
        changeSim.setIdNo(searchIsdnRecharge.getDni());
        changeSim.setIdType(searchIsdnRecharge.getIdType());
        changeSim.setIsdn(searchIsdnRecharge.getIsdn());
        changeSim.setServiceType(searchIsdnRecharge.getServicesType());
        changeSim.setCustName(searchIsdnRecharge.getCustName());
        changeSim.setSerialSim(serialSim);

        intent.putExtra("CHANGE_SIM", changeSim);
        startActivity(intent);
    }

    @Override
    public void onValidateChangeSimFail(String errorCode,String message) {
        hideWaitProgress();
        // A token error, in any letter case, sends the user back through
        // CommonActivity.BackFromLogin with the server message; other errors are only shown with
        // the error title.
        if ("TOKEN_INVALID".equalsIgnoreCase(errorCode)) {
            CommonActivity.BackFromLogin(ChangeSimStep1Activity.this, message);
        } else {
            show(getString(R.string.error),message);
        }
    }
}
