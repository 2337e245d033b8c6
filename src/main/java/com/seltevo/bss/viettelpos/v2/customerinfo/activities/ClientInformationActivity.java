/*
 * Shows the client record passed in under the "INFO" extra and lets the user change the email.
 * Name, DNI, phone and email are copied into the text fields when the screen is created. On
 * confirm, only the email is written back into that same ClientInfo. The object is then sent on to
 * FingerPrintUpdateActivity under the same key.
 */
package com.seltevo.bss.viettelpos.v2.customerinfo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.customerinfo.entities.ClientInfo;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

public class ClientInformationActivity extends BaseActivity implements View.OnClickListener {

    private EditText txtName;
    private EditText txtDNI;
    private EditText txtPhone;
    private EditText txtEmail;
    private Button btn_confirm;
    private EditText txtSecondLastName;
    private EditText txtFirstLastName;
    /**
     * Taken from the intent in onCreate, changed in goToFingerPrint, then passed on to the next
     * screen.
     */
    private ClientInfo clientInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_client_information);
        txtName = (EditText) findViewById(R.id.txt_name);
        txtDNI = (EditText) findViewById(R.id.txt_dni);
        txtPhone = (EditText) findViewById(R.id.txt_phone);
        txtEmail = (EditText) findViewById(R.id.txt_email);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        btn_confirm.setOnClickListener(this);

        try {
            // SearchClientActivity puts the record here in onSearchSuccess. If there are no
            // extras, the exception is swallowed and clientInfo stays null, so each fill below
            // falls into its catch and leaves the field empty.
            clientInfo = (ClientInfo) this.getIntent().getExtras().get("INFO");
        } catch (Exception e) {
        }

        // Each field is filled in its own try, so a failure in one getter does not stop the others
        // from being filled.
        try {
            txtName.setText(clientInfo.getGeneralName());
        } catch (Exception e) {
            txtName.setText("");
        }

        try {
            txtDNI.setText(clientInfo.getDNI());
        } catch (Exception e) {
            txtDNI.setText("");
        }


        try {
            txtPhone.setText(clientInfo.getPhone());
        } catch (Exception e) {
            txtPhone.setText("");
        }

        try {
            txtEmail.setText(clientInfo.getEmail());
        } catch (Exception e) {
            txtEmail.setText("");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                goToFingerPrint();
                break;
            default:
                break;
        }
    }

    private void goToFingerPrint()
    {
        try {
            // An empty email stops the flow before clientInfo is touched or any screen is started.
            if (txtEmail.getText().toString().isEmpty()) {
                show(getString(R.string.alert), getString(R.string.warning_empty_mail));
                return;
            }

            // Only the email is copied back, and the text in the other fields is not read. If
            // clientInfo is null, this throws and the catch shows couldnt_update_email instead of
            // moving on.
            clientInfo.setEmail(txtEmail.getText().toString().trim());


            Intent in = new Intent(getApplicationContext(), FingerPrintUpdateActivity.class);
            // Uses the same "INFO" key that FingerPrintUpdateActivity reads in its onCreate.
            in.putExtra("INFO", clientInfo);
            startActivity(in);
        } catch (Exception e) {
            show(getString(R.string.alert), getString(R.string.couldnt_update_email));
        }
    }

    /**
     * Falls back to an empty title if the string lookup throws.
     */
    @Override
    protected String getTitleScreen() {
        try {

            return getString(R.string.update_client_information);
        } catch (Exception e) {

            return "";
        }
    }


}
