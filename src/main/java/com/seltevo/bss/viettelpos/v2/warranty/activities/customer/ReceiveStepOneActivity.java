/*
 * Collects the form fields when Next is pressed, checks them, and then either shows a warning
 * dialog or starts step two with the packaged data. IMEI, name and phone must be non-empty, and
 * the DNI must be 8 or 11 characters long. Model and address are passed as typed, even when empty.
 * This screen is not finished when step two starts, so going back returns to the filled form.
 */
package com.seltevo.bss.viettelpos.v2.warranty.activities.customer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSAnalyzer;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.warranty.models.CustomerDataPackage;

/**
 * First step of receiving a handset for warranty: the handset (IMEI, model) and the customer who
 * leaves it (name, phone, address, DNI); ReceiveStepTwoActivity gets them as a CustomerDataPackage
 * under the extra "receiveWarranty".
 */
public class ReceiveStepOneActivity extends BaseActivity {

    /**
     * Also used as the screen name in the MBCCSAnalyzer open log.
     */
    public static final String TAG = ReceiveStepOneActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_step_one);
        findViewById(R.id.warrantyNextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        MBCCSAnalyzer.getInstance().logOpenActivity(TAG);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_receive_warranty);
    }

    private String text(int id) {
        // Each field is trimmed, so a value of only spaces counts as empty in the checks.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void next() {
        String imei = text(R.id.warrantyReceiveImeiEditText);
        String name = text(R.id.warrantyCustomerNameEditText);
        String isdn = text(R.id.warrantyCustomerPhoneEditText);
        String dni = text(R.id.warrantyCustomerDniEditText);
        String error = "";
        // Only the first failing rule is reported: with an empty name and a 9-character DNI, the
        // user sees only the missing-data text.
        if (imei.isEmpty() || name.isEmpty() || isdn.isEmpty()) {
            error = getString(R.string.warranty_customer_data_missing);
        } else if (dni.length() != 8 && dni.length() != 11) {
            error = getString(R.string.sim_dni_form_miss_8_11);
        }
        // An empty error string means every check passed.
        if (!TextUtils.isEmpty(error)) {
            Dialog dialog = CommonActivity.createAlertDialog(this, error, getString(R.string.warning_title));
            // A null dialog is skipped, but the return below still stops the flow.
            if (dialog != null) {
                dialog.show();
            }
            return;
        }
        CustomerDataPackage dataPackage = new CustomerDataPackage();
        dataPackage.setImei(imei);
        // Model and address are read only here, after the checks, and are never validated.
        dataPackage.setStockModelName(text(R.id.warrantyModelEditText));
        dataPackage.setName(name);
        dataPackage.setIsdn(isdn);
        dataPackage.setAddress(text(R.id.warrantyCustomerAddressEditText));
        dataPackage.setDni(dni);
        Intent intent = new Intent(this, ReceiveStepTwoActivity.class);
        // Step two reads the package under this key. putExtra accepts the package only because
        // CustomerDataPackage is Serializable or Parcelable.
        intent.putExtra("receiveWarranty", dataPackage);
        startActivity(intent);
    }
}
