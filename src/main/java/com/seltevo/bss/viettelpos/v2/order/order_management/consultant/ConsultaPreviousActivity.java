/*
 * Screen for a previous consultation on a porting order, reusing the parent's porting-request
 * form. onCreate puts in a ConsultaPreviousPresenter and passes it the order from the "ORDER_ITEM"
 * intent extra. It then hides the phone row and fills the phone field from the order's port
 * number. validateData sets this screen's required fields and their order.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.consultant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.portability.activities.CreateNewPortingRequestActivity;

public class ConsultaPreviousActivity extends CreateNewPortingRequestActivity {
    @BindView(R.id.tr_phone)
    View trPhone;
    private LstRequest lstRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created here so that setSelectedOrder below has an instance to call.
        presenter = new ConsultaPreviousPresenter(this);
        if (getIntent() != null && getIntent().hasExtra("ORDER_ITEM")) {
            lstRequest = (LstRequest) getIntent().getExtras().getSerializable("ORDER_ITEM");
            ((ConsultaPreviousPresenter) presenter).setSelectedOrder(lstRequest);
        }
        trPhone.setVisibility(View.GONE);
        // Without the extra, lstRequest stays null, getPortNumber throws, and the catch leaves the
        // field empty.
        try {
            etPhone.setText(lstRequest.getPortNumber());
        } catch (Exception e) {
            etPhone.setText("");
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.previous_consultant);
    }


    @Override
    protected String validateData() {
        if (TextUtils.isEmpty(etRucDni.getText().toString().trim())) {
            return getString(R.string.warning_empty_dni);
        } else if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            return getString(R.string.warning_empty_name);
        } else if (TextUtils.isEmpty(etPortNumber.getText().toString().trim())) {
            return getString(R.string.warning_port_number);
        } else if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            return getString(R.string.warning_empty_mail);
        } else if (!TextUtils.isEmpty(etEmail.getText().toString().trim()) && !Utilities.isEmailValid(etEmail.getText().toString().trim())) {
            return getString(R.string.warning_invalid_email);
        } else if (operatorType.getId() == -1) {
            return getString(R.string.warning_operator);
        } else if (TextUtils.isEmpty(paidType)) {
            return getString(R.string.warning_payment_method);
        } else return null;
    }
}
