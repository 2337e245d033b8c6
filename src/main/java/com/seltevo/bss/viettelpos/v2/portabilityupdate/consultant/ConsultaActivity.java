/*
 * Reuses the new-porting-request form as a portability consultation screen and hides its phone
 * row. It checks the form with its own validation order. ConsultaPresenter sends the validation
 * request and calls navigateToPreviewMNP on success. That method opens the document preview with
 * the porting request and a service-type code taken from the chosen plan name.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.portability.activities.CreateNewPortingRequestActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.PreviewDocumentMNPActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;

public class ConsultaActivity extends CreateNewPortingRequestActivity implements ConsultaPresenter.MNPUpdateConsultaView {

    @BindView(R.id.tr_phone)
    View trPhone;
    protected PortingRequest portId;
    protected String couponCode;
    protected String promotionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the presenter field with a ConsultaPresenter, so a successful validation comes
        // back through navigateToPreviewMNP on this screen.
        presenter = new ConsultaPresenter(this);
        // trPhone is bound through @BindView, and hiding it removes that row from the form.
        trPhone.setVisibility(View.GONE);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_data_portability);
    }

    /**
     * Checks the fields in a fixed order and returns the warning for the first failed check. An
     * empty string means every check passed. For example, a filled DNI with an empty name returns
     * warning_empty_name, and the later fields are not checked.
     */
    @Override
    protected String validateData() {
        String isEvent = "";
        if (TextUtils.isEmpty(etRucDni.getText().toString().trim())) {
            isEvent = getString(R.string.warning_empty_dni);
            return isEvent;
        }
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            isEvent = getString(R.string.warning_empty_name);
            return isEvent;
        }
        if (TextUtils.isEmpty(etPortNumber.getText().toString().trim())) {
            isEvent = getString(R.string.warning_port_number);
            return isEvent;
        }
        String mail = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(mail)) {
            isEvent = getString(R.string.warning_empty_mail);
            return isEvent;
        }
        if (!TextUtils.isEmpty(mail) && !Utilities.isEmailValid(mail)) {
            isEvent = getString(R.string.warning_invalid_email);
            return isEvent;
        }
        // A selection whose id is -1 fails these spinner checks. Both the plan spinner and an
        // empty paidType produce the same payment-method warning.
        if (operatorType.getId() == -1) {
            isEvent = getString(R.string.warning_operator);
            return isEvent;
        }
        if (prePaidType.getId() == -1) {
            isEvent = getString(R.string.warning_payment_method);
            return isEvent;
        }
        if (TextUtils.isEmpty(paidType)) {
            isEvent = getString(R.string.warning_payment_method);
            return isEvent;
        }
        return isEvent;
    }

    @Override
    public void navigateToPreviewMNP(PortingRequest portingRequest) {
        Intent intent = new Intent(this, PreviewDocumentMNPActivity.class);
        intent.putExtra("DNI", portingRequest.getDni());
        //WE PASS OBJECT OVER IN TO THIS INTENT.
        intent.putExtra("PORTING_REQUEST", portingRequest);
        // The plan name is matched case-insensitively in English or Spanish. For example,
        // "PREPAGO" gives "01" and "Postpaid" gives "02". Any other name leaves SERVICE_TYPE as an
        // empty string.
        String serviceType = "";
        if (prePaidType.getName().equalsIgnoreCase("Prepaid")
                || prePaidType.getName().equalsIgnoreCase("Prepago")) {
            serviceType = "01";
        } else if (prePaidType.getName().equalsIgnoreCase("Postpaid")
                || prePaidType.getName().equalsIgnoreCase("Postpago")) {
            serviceType = "02";
        }
        intent.putExtra("SERVICE_TYPE", serviceType);
        intent.putExtra("PAID_TYPE", paidType);
        intent.putExtra("OPERATOR_TYPE_ID", operatorType.getId());
        startActivity(intent);
    }

    @Override
    public void navigateToPromotion(PortingRequest model) {

    }

    @Override
    public void gotoValidateClient(PortingRequest model) {

    }

    /**
     * The body is empty, so results from started activities are ignored here and the superclass
     * handler is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
