/*
 * Fills a read-only summary screen from the subscriber record and transaction id passed in the
 * starting Intent, copying customer and line details into the bound views and stamping today's
 * date. When the record has a customer but no usable full name, it shows a progress indicator and
 * asks ValidateCustomerPresenter for the customer data. The presenter answers through saveCustInfo
 * or onFailed, and each of these hides the indicator. Only the name is updated from the reply. The
 * home button returns to MigrationActivity.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.migrationcommon.activity.MigrationActivity;
import com.seltevo.bss.viettelpos.v2.portability.presenter.ValidateCustomerPresenter;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.Customer;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.wsSubscriber;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response.CustomerInformation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response.ValidatePorting;

import java.util.Date;

public class PreToPostSuccessfulOperationActivity extends BaseActivity implements ValidateCustomerPresenter.ValidateCustomerView {

    /**
     * Comes from the "PREPAID_SUBS_INFOR" extra. It stays null when the extra is absent, and then
     * the views are left as inflated.
     */
    private PrepaidSubscriberInformation prepaidSubscriberInformation;

    @BindView(R.id.name_text)
    TextView nameText;

    @BindView(R.id.dni_text)
    TextView dniText;

    @BindView(R.id.plan_text)
    TextView planText;

    @BindView(R.id.nuevo_plan_text)
    TextView nuevoPlanText;

    @BindView(R.id.number_text)
    TextView numberText;

    @BindView(R.id.connection_type_text)
    TextView connectionTypeText;

    @BindView(R.id.imei_text)
    TextView imeiText;

    @BindView(R.id.equipment_text)
    TextView equipmentText;

    @BindView(R.id.date_text)
    TextView dateText;

    @BindView(R.id.tv_new_plan_start)
    TextView tvNewPlanStart;

    @BindView(R.id.tr_modelo)
    TableRow trModelo;

    @BindView(R.id.tr_imei)
    TableRow trImei;

    /**
     * Transaction id from the "TRANS_ID" extra, passed on to the customer lookup.
     */
    private String transId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which finds views in it. bind must run
        // before initData, which writes into the bound fields.
        setContentView(R.layout.activity_pre_to_post_successful_operation);
        ButterKnife.bind(this);

        initData();
    }
    private void initData() {
        // getSupportActionBar returns null when the theme has no action bar, so the home and up
        // display is switched off only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        Intent data = getIntent();
        if (data != null) {
            prepaidSubscriberInformation =
                    (PrepaidSubscriberInformation) data.getSerializableExtra("PREPAID_SUBS_INFOR");
            transId = data.getStringExtra("TRANS_ID");
        }

        // Both the record and a transaction id accepted by StringUtils.validString are required;
        // otherwise nothing is filled in.
        if (prepaidSubscriberInformation != null && StringUtils.validString(transId)) {

            // The lookup starts only when there is a customer whose full name fails
            // StringUtils.validString. The views below are still filled at once, and the name is
            // replaced later only if saveCustInfo receives a non-null result.
            if (prepaidSubscriberInformation.getCustomer() != null
                    && !StringUtils.validString(prepaidSubscriberInformation.getCustomer().getFullName())) {
                showWaitProgress(this);
                // The request is posted to run 200 ms later on the current thread's looper, after
                // onCreate has returned. It receives "1", the customer's id number and the
                // transaction id.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        new ValidateCustomerPresenter(PreToPostSuccessfulOperationActivity.this)
                                .getCustomer("1", prepaidSubscriberInformation.getCustomer().getIdNo(), transId);
                    }
                }, 200);
            }

            // Customer and subscriber are null-checked separately, so either block can fill its
            // views without the other.
            Customer customer = prepaidSubscriberInformation.getCustomer();
            wsSubscriber wsSubscriber = prepaidSubscriberInformation.getWsSubscriber();

            if (customer != null) {
                nameText.setText(customer.getFullName());
                dniText.setText(customer.getIdNo());
            }
            if (wsSubscriber != null) {
                numberText.setText(wsSubscriber.getIsdn());
                planText.setText(wsSubscriber.getProductCode());
                nuevoPlanText.setText(wsSubscriber.getNewPlan());
                // Both date fields show the current device date as two-digit day, two-digit month
                // and four-digit year, not a date taken from the record.
                tvNewPlanStart.setText(DateTimeUtils.convertDateTimeToString(new Date(), "dd/MM/yyyy"));
                dateText.setText(DateTimeUtils.convertDateTimeToString(new Date(), "dd/MM/yyyy"));
                connectionTypeText.setText(wsSubscriber.getConnectionType());
                // Each optional row is set to GONE when its value fails the check, so the table
                // closes up instead of leaving a blank row.
                if (StringUtils.validString(wsSubscriber.getSerial())){
                    trImei.setVisibility(View.VISIBLE);
                    imeiText.setText(wsSubscriber.getSerial());
                }
                else {
                    trImei.setVisibility(View.GONE);
                }
                if (StringUtils.validString(wsSubscriber.getModelo())){
                    trModelo.setVisibility(View.VISIBLE);
                    equipmentText.setText(wsSubscriber.getModelo());
                } else {
                    trModelo.setVisibility(View.GONE);
                }



            }

        }

    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.successful_operation);
    }

    @OnClick(R.id.home_button)
    void onCLickHome() {
        moveToHomeScreen();
    }

    private void moveToHomeScreen() {
        Intent intent = new Intent(this, MigrationActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MigrationActivity in the task has the
        // activities above it finished, this one included, and receives the intent in onNewIntent
        // instead of being recreated. Without one, a new instance starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void saveCustInfo(CustomerInformation obj) {
        // Hides the indicator shown before the lookup. A null result leaves the name taken from
        // the Intent.
        hideWaitProgress();
        if (obj != null) {
            nameText.setText(obj.getFullName());
        }
    }

    @Override
    public void onFailed() {
        // Failure only removes the indicator, and the screen keeps whatever name it already
        // showed.
        hideWaitProgress();
    }

    @Override
    public void navigateToSelectContract(ValidatePorting resultValidatePorting,
                                         boolean isContractCountNotEnough) {

    }

    @Override
    public void navigateToPromotion(ValidatePorting resultValidatePorting) {

    }

    @Override
    public void navigateToPrepaid(ValidatePorting validatePorting, boolean isLpFail) {

    }
}
