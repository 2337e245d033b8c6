/*
 * First step of a portability order: the user enters a DNI and a number to port, picks an operator
 * and a plan type, and the screen asks the presenter to create a porting request. It needs the
 * order-type and staff extras from the menu screen, and without them it only shows an error.
 * Typing an 8-character DNI triggers the best-finger lookup, and a successful lookup enables
 * Continue. Continue validates the fields into mnpInformation. The porting success then stores the
 * returned request id on it and opens MakeOrderStep1Activity with all three values.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.BccsSpinner;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.order.make_request.contract.MakeOrderConsultaView;
import com.seltevo.bss.viettelpos.v2.order.make_request.object.BasicObj;
import com.seltevo.bss.viettelpos.v2.order.make_request.object.MnpInformation;
import com.seltevo.bss.viettelpos.v2.order.make_request.presenter.MakeOrderConsultaPresenter;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.Operator;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.response.ValidateDataPortRequest;
import com.seltevo.bss.viettelpos.v2.sale.object.StaffBO;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MakeOrderConsultaActivity extends BaseActivity implements MakeOrderConsultaView {
    @BindView(R.id.et_dni)
    EditText etDni;
    @BindView(R.id.et_port_number)
    EditText etPortNumber;
    @BindView(R.id.sp_operator)
    BccsSpinner<BasicObj> spOperator;
    @BindView(R.id.sp_plan_type)
    BccsSpinner<BasicObj> spPlanType;
    @BindView(R.id.btn_continue)
    Button btnContinue;

    private MakeOrderConsultaPresenter mPresenter;
    private String requestType;
    private StaffBO staffBO;
    /**
     * Built only by validateInput and later given the porting request id. createPortingSuccess and
     * nextScr rely on an earlier Continue having built it.
     */
    private MnpInformation mnpInformation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order_mnp);
        ButterKnife.bind(this);
        mPresenter = new MakeOrderConsultaPresenter(this);
        initSpinner();
        Intent intent=getIntent();
        if(intent != null){
            requestType=intent.getStringExtra(MakeOrderMenuActivity.EXTRA_MAKE_REQUEST_ORDER_TYPE);
            staffBO= (StaffBO) intent.getSerializableExtra("EXTRA_STAFF_DELIVERY_INFO");
        }
        // With either extra missing, the DNI watcher and the operator list are never set up, so
        // the best-finger path never enables Continue.
        if(TextUtils.isEmpty(requestType) || staffBO == null){

            show(getString(R.string.error), getString(R.string.cp_error_unknown));

        }else {
            setUpSearchDni();
            initListOperator();
        }

    }

    private void setUpSearchDni(){
        etDni.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Look up the best finger once a full 8-digit DNI is entered
                String dni=etDni.getText().toString().trim();
                // Any other length, including empty or 9 characters, disables Continue. Editing a
                // completed DNI therefore needs a fresh lookup, which fires when the length is
                // back at 8.
                if(dni.length()==8){
                    mPresenter.getBestFinger(dni);
                }else {
                    btnContinue.setEnabled(false);
                }
            }
        });
    }

    private void initSpinner() {
        List<BasicObj> paidType = new ArrayList<>();
        String[] arrPaidType = getResources().getStringArray(R.array.paid_type);
        String[] arrIdPaidType = getResources().getStringArray(R.array.id_paid_type);
        // Ids and labels are paired by index; for example, two ids and two labels give two
        // BasicObj entries, id first. If the two resource arrays differ in length, no pairs are
        // built and the spinner gets an empty list.
        if (arrIdPaidType.length == arrPaidType.length) {
            for (int i = 0; i < arrIdPaidType.length; i++) {
                paidType.add(new BasicObj(arrIdPaidType[i], arrPaidType[i]));
            }
        }
        spPlanType.setData(paidType);
    }

    private void initListOperator() {

        mPresenter.getListOperator();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.telesale_consulta_title);
    }


    @Override
    public void createPortingSuccess(ValidateDataPortRequest response) {
        // A response without a request id is handled like no response at all: an error is shown
        // and the screen stays where it is.
        if (response == null || response.getRequestId() == null) {
            show(getString(R.string.error),getString(R.string.msg_telesale_porting_not_valid));
        } else {
            mnpInformation.setPortingRequestId(response.getRequestId());
            nextScr();
        }
    }

    @Override
    public void onGetBestFingerSuccess(int best, int secondBest) {
            btnContinue.setEnabled(true);
    }

    @Override
    public void onGetListOperatorSuccess(List<Operator> list) {
        // A null or empty list returns early and leaves the operator spinner as it was.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<BasicObj> operators = new ArrayList<>();
        for (Operator op : list) {
            operators.add(new BasicObj(op.getOperatorCode(), op.getOperatorName()));
        }
        spOperator.setData(operators);
    }

    @OnClick(R.id.btn_continue)
    public void onContinue() {
        // validateInput must run first, because it is what builds mnpInformation, whose fields are
        // then passed to createPorting.
        String message = validateInput();
        if (!TextUtils.isEmpty(message)) {
            show(getString(R.string.warning_title), message);
        } else {
            createPorting(mnpInformation.getDni(), mnpInformation.getPortNumber(), mnpInformation.getOperator(), mnpInformation.getPaidType());
        }
    }

    /**
     * Returns the first warning message found, or null when the input is valid. Checks run in
     * order: port number, then operator, then plan type. Only a form that passes all three
     * replaces mnpInformation.
     */
    public String validateInput() {
        String dni = etDni.getText().toString().trim();
        String portNumber = etPortNumber.getText().toString().trim();
        if (TextUtils.isEmpty(portNumber)) {
            return getString(R.string.warning_port_number);
        } else if (portNumber.length() != 9) {
            return getString(R.string.mnp_msg_number);
        }
        BasicObj operator = spOperator.getItemSelect();
        if (operator == null) {
            return getString(R.string.warning_operator);
        }
        BasicObj paidType = spPlanType.getItemSelect();
        if (paidType == null) {
            return getString(R.string.warning_payment_method);
        }
        mnpInformation = new MnpInformation(dni, portNumber, operator.getId(), paidType.getId());
        return null;
    }

    public void nextScr() {
        // Forwards the order type and staff extras received in onCreate, plus the porting data.
        Intent intent=new Intent(this,MakeOrderStep1Activity.class);
        intent.putExtra(MakeOrderMenuActivity.EXTRA_MAKE_REQUEST_ORDER_TYPE,requestType);
        intent.putExtra("EXTRA_STAFF_DELIVERY_INFO", staffBO);
        intent.putExtra("EXTRA_STAFF_MNP_INFORMATION", mnpInformation);
        startActivity(intent);


    }

    private void createPorting(String dni, String portNumber, String fromTelco, String paidType) {
        hideKeyboardFromView();
        mPresenter.createPorting(dni, portNumber, fromTelco, paidType);
    }
}
