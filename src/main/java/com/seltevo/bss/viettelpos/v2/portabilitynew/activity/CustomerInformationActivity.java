/*
 * onCreate fills the read-only summary and the three contact fields from the porting object.
 * Continue trims the fields, checks them with validateData, writes them back into the same object
 * and passes it on. Whether the object has already gone to signing is carried inside the object;
 * onCreate reads it once into signed, so the choice of next screen depends on what the intent
 * brought.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;

/**
 * The customer of the digital port-in (extra PORTING_OBJECT, after the OTP): the request as it
 * stands (document, number, operator, the kind of line chosen) and the customer's contact: e-mail,
 * another phone number and address, which the postpaid line's price and contract need (e-mail and
 * address required there; a phone number given has 9 digits). A postpaid customer first signs the
 * porting request by finger (SignPortabilityActivity, which brings the customer back here); then,
 * and at once for a prepaid line, the flow goes on to where the line is used
 * (PopulatedCenterActivity).
 */
public class CustomerInformationActivity extends BaseActivity {

    private EditText emailText;
    private EditText otherNumberText;
    private EditText addressText;

    /**
     * Starts as an empty object so the screen still opens when the intent has no extras at all; a
     * PORTING_OBJECT in the extras replaces it.
     */
    private PortingObject selectedPorting = new PortingObject();
    /** The customer came back from signing the porting request. */
    private boolean signed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_information_porting);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedPorting = (PortingObject) bundle.getSerializable("PORTING_OBJECT");
        }
        // onClickContinue sets this flag on the object just before sending it to signing, so an
        // object that has passed through signing reads true here.
        signed = selectedPorting.isSignatureRequested();

        ((TextView) findViewById(R.id.dni_text)).setText(selectedPorting.getDni());
        ((TextView) findViewById(R.id.number_text)).setText(selectedPorting.getPortNumber());
        ((TextView) findViewById(R.id.operator_text)).setText(selectedPorting.getCurrentOperator() == null
                ? "" : selectedPorting.getCurrentOperator().getName());
        ((TextView) findViewById(R.id.plan_type_text)).setText(selectedPorting.getPlanTypeSeltevo() == null
                ? "" : selectedPorting.getPlanTypeSeltevo().getName());
        emailText = findViewById(R.id.email_text);
        otherNumberText = findViewById(R.id.other_number_text);
        addressText = findViewById(R.id.address_text);
        emailText.setText(selectedPorting.getEmail());
        otherNumberText.setText(selectedPorting.getOtherNumberPhone());
        addressText.setText(selectedPorting.getAddress());

        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickContinue();
            }
        });
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.digital_porting_customer_information);
    }

    private boolean isPlanPrepaid() {
        // A missing plan type counts as prepaid, which drops the postpaid-only rules and skips
        // signing.
        return selectedPorting.getPlanTypeSeltevo() == null || "01".equals(selectedPorting.getPlanTypeSeltevo().getId());
    }

    /** The first failing rule as a message, or null. */
    private String validateData(String email, String otherNumber, String address) {
        // The rules are checked in order and stop at the first failure: e-mail required for
        // postpaid, then the e-mail's shape, then the other number, then the address for postpaid.
        if (!isPlanPrepaid() && !StringUtils.validString(email)) {
            return getString(R.string.digital_porting_warning_email);
        }
        if (StringUtils.validString(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return getString(R.string.digital_porting_warning_email);
        }
        // The other number is optional, but one that is given must be exactly 9 digits.
        // "987654321" passes, while "98765432" or "+51987654321" shows the number message.
        if (StringUtils.validString(otherNumber) && !otherNumber.matches("\\d{9}")) {
            return getString(R.string.mnp_msg_number);
        }
        if (!isPlanPrepaid() && !StringUtils.validString(address)) {
            return getString(R.string.warning_empty_address);
        }
        return null;
    }

    private void onClickContinue() {
        hideSoftKeyboard();
        // Trimmed values are both checked and stored, so surrounding spaces never reach the
        // porting object.
        String email = emailText.getText().toString().trim();
        String otherNumber = otherNumberText.getText().toString().trim();
        String address = addressText.getText().toString().trim();
        String error = validateData(email, otherNumber, address);
        if (error != null) {
            show(getString(R.string.error), error);
            return;
        }
        // The values are written back only after every check passes, so a refused entry leaves the
        // object as it was.
        selectedPorting.setEmail(email);
        selectedPorting.setOtherNumberPhone(otherNumber);
        selectedPorting.setAddress(address);

        Intent intent;
        // A prepaid or already-signed customer goes on. A postpaid customer not yet signed goes to
        // signing, with the flag set first so the object carries it there.
        if (isPlanPrepaid() || signed) {
            intent = new Intent(this, PopulatedCenterActivity.class);
        } else {
            selectedPorting.setSignatureRequested(true);
            intent = new Intent(this, SignPortabilityActivity.class);
        }
        intent.putExtra("PORTING_OBJECT", selectedPorting);
        startActivity(intent);
    }
}
