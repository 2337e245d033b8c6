/*
 * Runs a small loop between the screen, the presenter and the captcha task. onCreate disables
 * Continue and asks for a captcha, and onGetCaptchaSuccess stores its key. search hands the
 * number, key and typed text to the presenter, which answers through loadData or showNoResult.
 * Each answer asks for a fresh captcha. loadData copies the line into fields and a new
 * ChangeProductRequest, and Continue, enabled only through showButton, sends them as extras to the
 * next screen.
 */
package com.seltevo.bss.viettelpos.v2.posttopostupdate.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.captcha.asynctask.GetCaptchaAsync;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.listener.OnGetCaptchaListener;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step1.SearchPostpaidLineNewPresenter;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step1.response.SubscriberNewInformation;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * First screen of the post-to-post migration (MigrationActivity, m.migration.post.to.post): finds
 * the postpaid line by its number with the captcha shown, and hands the line, its customer and the
 * request it starts (change_product_request) on to the town center screen.
 */
public class PostToPostSearchLineActivity extends BaseActivity implements
        SearchPostpaidLineNewPresenter.PrepaidManagementNewView, OnGetCaptchaListener {

    private EditText edIsdn;
    private EditText edCapchaText;
    private ImageView ivCaptcha;
    private View tbResult;
    private View noResultLabel;
    private TextView tvDni;
    private TextView tvName;
    private TextView tvPlan;
    private TextView tvActiveDate;
    private TextView tvActiveStatus;
    private Button btnContinue;

    private SearchPostpaidLineNewPresenter presenter;
    /**
     * Set only by onGetCaptchaSuccess; null until the first captcha arrives, and sent as is by
     * search.
     */
    private String captchaKey;
    /**
     * Filled only by loadData and read only by navigateToNextStep; they stay null until a line is
     * found.
     */
    private String subId;
    private String productCode;
    private String bPunto;
    private String idNo;
    private String isdn;
    private String traceCode;
    private ChangeProductRequest changeProductRequest;
    /**
     * Formats the line's start as two-digit day and month and four-digit year, using the device's
     * locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_to_post_search_line);
        edIsdn = findViewById(R.id.edIsdn);
        edCapchaText = findViewById(R.id.edCapchaText);
        ivCaptcha = findViewById(R.id.ivCaptcha);
        tbResult = findViewById(R.id.tbResult);
        noResultLabel = findViewById(R.id.noResultLabel);
        tvDni = findViewById(R.id.tvRucDni);
        tvName = findViewById(R.id.tvName);
        tvPlan = findViewById(R.id.tvPlan);
        tvActiveDate = findViewById(R.id.tvActiveDate);
        tvActiveStatus = findViewById(R.id.tvActiveStatus);
        btnContinue = findViewById(R.id.btnContinue);
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.btnRefreshCaptcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToNextStep();
            }
        });
        presenter = new SearchPostpaidLineNewPresenter(this);
        // Continue starts disabled, so it cannot be pressed before a line has loaded the fields it
        // sends.
        hideButton();
        refreshCaptcha();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_migra_post_to_post);
    }

    private void search() {
        String number = edIsdn.getText().toString().trim();
        // An empty or blank number stops here with an alert and no request; the captcha text is
        // passed on without such a check.
        if (TextUtils.isEmpty(number)) {
            CommonActivity.createAlertDialog(this, getString(R.string.text_warning_isdn_input)).show();
            return;
        }
        hideSoftKeyboard();
        presenter.searchByIsdn(number, captchaKey, edCapchaText.getText().toString().trim());
    }

    private void navigateToNextStep() {
        // These extra keys are what the next screen gets; a screen reading them must use the same
        // strings, and a value still null is sent as null.
        Intent intent = new Intent(this, PostToPostTownCenterActivity.class);
        intent.putExtra("SUB_ID", subId);
        intent.putExtra("PRODUCT_CODE", productCode);
        intent.putExtra("BPUNTO", bPunto);
        intent.putExtra("DNI", idNo);
        intent.putExtra("ISDN", isdn);
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("change_product_request", changeProductRequest);
        startActivity(intent);
    }

    @Override
    public void loadData(SubscriberNewInformation information) {
        SubscriberNewInformation.WsSubscriber subscriber = information.getWsSubscriber();
        SubscriberNewInformation.Customer customer = information.getCustomer();
        // Read from the box when the answer arrives, not captured when search ran.
        isdn = edIsdn.getText().toString().trim();
        traceCode = information.getTraceCode();
        subId = subscriber.getSubMb().getSubId();
        productCode = subscriber.getProductCode();
        changeProductRequest = new ChangeProductRequest();
        changeProductRequest.setIsdn(isdn);
        // Offer and contract are optional in the answer: when either is null, the request leaves
        // that field unset instead of failing.
        if (subscriber.getProductOffer() != null) {
            // Concatenating with an empty string turns the offer id into its text form, whatever
            // its type.
            changeProductRequest.setOldOfferId("" + subscriber.getProductOffer().getOfferId());
        }
        if (subscriber.getContract() != null) {
            changeProductRequest.setContractNo(subscriber.getContract().getContractNo());
        }
        // Without a customer, idNo, bPunto and the DNI and name views keep whatever they held
        // before.
        if (customer != null) {
            idNo = customer.getIdNo();
            bPunto = customer.getbPoint();
            changeProductRequest.setCustId(customer.getCustId());
            changeProductRequest.setCustomerName(customer.getFullName());
            tvDni.setText(customer.getIdNo());
            tvName.setText(customer.getFullName());
        }
        tvPlan.setText(productCode);
        // A missing start date shows as empty text rather than throwing.
        tvActiveDate.setText(subscriber.getSubMb().getStaDatetime() == null ? ""
                : dateFormat.format(subscriber.getSubMb().getStaDatetime()));
        tvActiveStatus.setText(subscriber.getSubMbStatus());
        tbResult.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, so the label keeps its space and the layout does not shift between
        // results.
        noResultLabel.setVisibility(View.INVISIBLE);
        // A fresh captcha is fetched after every answer, found or not, so the next search needs
        // new text.
        refreshCaptcha();
    }

    @Override
    public void showNoResult() {
        tbResult.setVisibility(View.INVISIBLE);
        noResultLabel.setVisibility(View.VISIBLE);
        refreshCaptcha();
    }

    @Override
    public void hideButton() {
        btnContinue.setEnabled(false);
    }

    @Override
    public void showButton() {
        btnContinue.setEnabled(true);
    }

    private void refreshCaptcha() {
        // Clears the old text first so it cannot be sent with the new key.
        edCapchaText.setText("");
        new GetCaptchaAsync(this, "CHANGE_PRODUCT").execute();
    }

    @Override
    public void onGetCaptchaSuccess(Bitmap captcha, String key) {
        captchaKey = key;
        ivCaptcha.setImageBitmap(captcha);
    }

    @Override
    public void onGetCaptchaFail(ViettelException exception) {
        // The task may answer after the screen has gone; when isActivityActive is false, nothing
        // is touched.
        if (!isActivityActive) {
            return;
        }
        edCapchaText.setText("");
        handleExeption(exception);
    }

    @Override
    public void onNoResponseServer() {
        // Also skips a finishing screen, since showing a dialog on it can fail on Android.
        if (!isActivityActive || isFinishing()) {
            return;
        }
        CommonActivity.createAlertDialog(this, getString(R.string.didn_get_response_from_server),
                getString(R.string.error_title)).show();
    }
}
