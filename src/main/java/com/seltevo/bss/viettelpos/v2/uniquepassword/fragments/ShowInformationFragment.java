/*
 * Fills its labels from the activity's ClientInfo each time its view is created. The e-mail field
 * shows the activity's updatedEmail when validString accepts it, otherwise the client's own, so
 * returning to this step shows the address confirmed before. The fragment casts its host to
 * UniquePasswordActivity and only works inside it. rightButtonClick is driven by the activity's
 * right button and writes the e-mail back only when it passes both checks.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.customerinfo.entities.ClientInfo;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.uniquepassword.UniquePasswordActivity;

/**
 * Second step of the unique-password flow: shows the client found (name, document, number) and
 * the e-mail the password will be sent to, which the user may change.
 */
public class ShowInformationFragment extends ViettelFragment {
    @BindView(R.id.lblName)
    TextView lblName;
    @BindView(R.id.lblDocumentNo)
    TextView lblDocumentNo;
    @BindView(R.id.lblNumber)
    TextView lblNumber;
    @BindView(R.id.txtEmail)
    EditText txtEmail;

    public ShowInformationFragment() {
        // Required empty public constructor
    }

    public static ShowInformationFragment newInstance() {
        return new ShowInformationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_unique_password_step2, container, false);
        // Binds the @BindView fields to views in v; they cannot be used before this call.
        ButterKnife.bind(this, v);
        UniquePasswordActivity activity = (UniquePasswordActivity) getActivity();
        ClientInfo clientInfo = activity.getClientInfo();
        // With no client set, the labels and the e-mail field keep what the layout gives them.
        if (clientInfo != null) {
            lblName.setText(clientInfo.getGeneralName());
            lblDocumentNo.setText(clientInfo.getDNI());
            lblNumber.setText(clientInfo.getIsdn());
            txtEmail.setText(StringUtils.validString(activity.getUpdatedEmail())
                    ? activity.getUpdatedEmail() : clientInfo.getEmail());
        }
        return v;
    }

    /**
     * The right button: keeps the e-mail entered as the one the password goes to; false (with a
     * message) when it is empty or not an e-mail address.
     */
    public boolean rightButtonClick() {
        String email = txtEmail.getText().toString().trim();
        if (email.isEmpty()) {
            CommonActivity.createAlertDialog(getActivity(), getString(R.string.warning_empty_mail), getString(R.string.error)).show();
            return false;
        }
        // Anything StringUtils.isValidMail rejects stops the step here, and the activity's e-mail
        // is left unchanged.
        if (!StringUtils.isValidMail(email)) {
            CommonActivity.createAlertDialog(getActivity(), getString(R.string.warning_invalid_email), getString(R.string.error)).show();
            return false;
        }
        ((UniquePasswordActivity) getActivity()).setUpdatedEmail(email);
        return true;
    }
}
