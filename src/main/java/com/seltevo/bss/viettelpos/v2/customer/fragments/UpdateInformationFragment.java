/*
 * Shows and edits a sales channel's identity, bank and contact details. onCreateView binds the
 * views, wires the spinners, account fields and save button to this fragment, then asks
 * UpdateInformationPresenter to load the channel information. The presenter calls back into
 * showData, which fills the spinners and fields and keeps the response. The spinner listeners
 * store the chosen positions in mSelectBank and mSelectDocType. clickBtnSave validates the form
 * and uses those positions against the kept response to build the update request it hands back to
 * the presenter. Results and errors return through updateSuccess, updateFail, the show overloads
 * and the two handleExeption overloads.
 */
package com.seltevo.bss.viettelpos.v2.customer.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.customer.presenter.UpdateInformationPresenter;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getChannelInformation.respone.Bank;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getChannelInformation.respone.DocType;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getChannelInformation.respone.GetInformationChannel;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateChannelBankInformation.input.UpdateChannelBankInformationRawInput;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateInformationFragment extends ViettelFragment implements View.OnClickListener, UpdateInformationPresenter.UpdateInformationView, TextWatcher, AdapterView.OnItemSelectedListener {
    private static final String TAG = "UpdateInformationFragment";

    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                    + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    @BindView(R.id.tv_staff_code)
    public TextView mTvStaffCode;        //mã nhân viên

    @BindView(R.id.tv_staff_name)
    public TextView mTvStaffName;        //tên nhân viên

    @BindView(R.id.spinner_doc_type)
    public Spinner mSpinnerDocType;

    @BindView(R.id.spinner_bank)
    public Spinner mSpinnerBank;

    @BindView(R.id.edt_bank_account_1)
    public EditText mEdtBankAcc1;

    @BindView(R.id.edt_bank_account_2)
    public EditText mEdtBankAcc2;

    @BindView(R.id.edt_bank_account_3)
    public EditText mEdtBankAcc3;

    @BindView(R.id.edt_sub_account)
    public EditText mEdtSubAccount;

    @BindView(R.id.edt_doc_id)  //CMND
    public EditText mEdtDocID;

    @BindView(R.id.edt_email)
    public EditText mEdtEmail;

    @BindView(R.id.btnSave)
    public Button mBtnSave;


    private UpdateInformationPresenter updateInformationPresenter;

    /**
     * Backing lists of the two spinner adapters. They start empty in init and are filled only by
     * showData, so their positions line up with the lists in mGetInformationChannel.
     */
    private List<Bank> mListBank;
    private List<DocType> mListDocType;

    /**
     * Both positions start at 0 and are set by the matching loops in showData and by
     * onItemSelected. clickBtnSave uses them as indexes into the response lists.
     */
    private int mSelectDocType;     //vị trí loại giấy tờ đang được chọn ở spinner
    private int mSelectBank;        //vị trí ngân hàng đang được chọn ở spinner

    /**
     * The last response passed to showData. clickBtnSave reads the bank value and doc-type code
     * from it, so while it is null the request carries neither.
     */
    private GetInformationChannel mGetInformationChannel;

    private ArrayAdapter<DocType> mAdapterDocType;
    protected ArrayAdapter<Bank> mAdapterBank;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before init, because init registers adapters and listeners on the
        // bound views. The presenter is created afterwards so that showData, whenever it is
        // called, finds the adapters ready.
        View rootView = inflater.inflate(R.layout.layout_update_information, container, false);
        ButterKnife.bind(this, rootView);
        init(rootView);
        updateInformationPresenter = new UpdateInformationPresenter(UpdateInformationFragment.this);
        updateInformationPresenter.getChannelInformation();
        rootView.requestFocus();
        return rootView;
    }

    @Override
    public void onResume() {
        // The custom action bar is rebuilt on every resume, so the title is set again each time
        // this fragment returns to the foreground.
        this.addActionBar();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the save button id is handled. Clicks from other views that use this listener, such
        // as the action bar's back area, pass through with no action here.
        switch (v.getId()) {
            case R.id.btnSave:
                clickBtnSave();
                break;
        }
    }

    @Override
    public void updateSuccess() {
        this.show(getResources().getString(R.string.update_information_success));
    }

    @Override
    public void updateFail() {
        this.show(getResources().getString(R.string.update_information_fail));
    }

    @Override
    public void showData(GetInformationChannel getInformationChannel) {
        // A null response leaves every field untouched.
        if (getInformationChannel != null) {
            mGetInformationChannel = getInformationChannel;
            // Items are appended to the adapter's list, then the loop looks for the bank whose
            // value equals the channel's current bank name. If none matches, mSelectBank keeps its
            // previous value (0 at first), so the first bank is shown.
            if (getInformationChannel.getBank() != null && getInformationChannel.getBank().size() > 0) {
                mListBank.addAll(getInformationChannel.getBank());
                mAdapterBank.notifyDataSetChanged();
                for (int i = 0; i < getInformationChannel.getBank().size(); i++) {
                    if (getInformationChannel.getBank().get(i).getValue().equals(getInformationChannel.getBankName())) {
                        mSelectBank = i;
                        break;
                    }
                }
                mSpinnerBank.setSelection(mSelectBank);
            }
            // Document types work the same way, matched by comparing each code with the channel's
            // id type.
            if (getInformationChannel.getDocType() != null && getInformationChannel.getDocType().size() > 0) {
                mListDocType.addAll(getInformationChannel.getDocType());
                mAdapterDocType.notifyDataSetChanged();
                for (int i = 0; i < getInformationChannel.getDocType().size(); i++) {
                    if (getInformationChannel.getDocType().get(i).getCode() == getInformationChannel.getIdType()) {
                        mSelectDocType = i;
                        break;
                    }
                }
                mSpinnerDocType.setSelection(mSelectDocType);
            }
            // Each text view is filled only when the response has a non-empty value, so blank
            // values keep whatever the view already shows.
            if (!TextUtils.isEmpty(getInformationChannel.getEmail())) {
                mEdtEmail.setText(getInformationChannel.getEmail());
            }
            if (!TextUtils.isEmpty(getInformationChannel.getSubcriberAccount())) {
                mEdtSubAccount.setText(getInformationChannel.getSubcriberAccount());
            }
            if (!TextUtils.isEmpty(getInformationChannel.getStaffCode())) {
                mTvStaffCode.setText(getInformationChannel.getStaffCode());
            }
            if (!TextUtils.isEmpty(getInformationChannel.getStaffName())) {
                mTvStaffName.setText(getInformationChannel.getStaffName());
            }
            if (!TextUtils.isEmpty(getInformationChannel.getIdNo())) {
                mEdtDocID.setText(getInformationChannel.getIdNo());
            }
            // The stored account is split across the three fields as 4 + 4 + rest, matching the
            // focus jumps in afterTextChanged. For example "123456789012345678" gives "1234",
            // "5678" and "9012345678", while "123456" gives "1234" and "56" and leaves the third
            // field as is.
            if (!TextUtils.isEmpty(getInformationChannel.getBankAccount())) {
                String strAccountBank = getInformationChannel.getBankAccount();
                if (strAccountBank.length() >= 4) {
                    mEdtBankAcc1.setText(strAccountBank.substring(0, 4));
                    String strAccountBank1 = strAccountBank.substring(4, strAccountBank.length());
                    if (strAccountBank1.length() >= 4) {
                        mEdtBankAcc2.setText(strAccountBank1.substring(0, 4));
                        String strAccountBank2 = strAccountBank1.substring(4, strAccountBank1.length());
                        mEdtBankAcc3.setText(strAccountBank2);
                    } else
                        mEdtBankAcc2.setText(strAccountBank1);
                } else
                    mEdtBankAcc1.setText(strAccountBank);
            }
        }
    }

    /**
     * Puts a right-aligned custom view into the host's support action bar, routes its back area to
     * onClick, hides the address line and sets the screen title. The host is cast to
     * AppCompatActivity and its action bar is used directly.
     */
    private void addActionBar() {
        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mActionBar.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_channel, null), params);
        LinearLayout relaBackHome = (LinearLayout) mActionBar.getCustomView().findViewById(R.id.relaBackHome);
        relaBackHome.setOnClickListener(UpdateInformationFragment.this);
        TextView textView = (TextView) mActionBar.getCustomView().findViewById(R.id.txtNameActionbar);
        TextView textView1 = (TextView) mActionBar.getCustomView().findViewById(R.id.txtAddressActionbar);
        textView1.setVisibility(View.GONE);
        textView.setText(getResources().getString(R.string.update_infor_title));
    }


    /**
     * Creates the empty lists and their adapters and attaches them to the spinners. It then
     * registers this fragment as the text watcher of the three account fields, the click listener
     * of the save button and the selection listener of both spinners.
     */
    private void init(View rootView) {
        mListBank = new ArrayList<>();
        mListDocType = new ArrayList<>();

        mAdapterBank = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mListBank);
        mAdapterDocType = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mListDocType);

        mAdapterBank.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAdapterDocType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinnerBank.setAdapter(mAdapterBank);
        mSpinnerDocType.setAdapter(mAdapterDocType);

        mEdtBankAcc1.addTextChangedListener(this);
        mEdtBankAcc2.addTextChangedListener(this);
        mEdtBankAcc3.addTextChangedListener(this);

        mBtnSave.setOnClickListener(this);

        mSpinnerDocType.setOnItemSelectedListener(this);
        mSpinnerBank.setOnItemSelectedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable is compared by identity with each field's own text to tell which of the
        // three fields sharing this watcher changed.
        if (s == mEdtBankAcc1.getEditableText()) {
            // Focus advances once a field reaches its length: 4 characters in the first two and 10
            // in the third. That makes 18 in total, the minimum clickBtnSave accepts, and the
            // third field then moves on to the sub-account field.
            if (s.length() == 4) {
                mEdtBankAcc2.requestFocus();
            }
        } else if (s == mEdtBankAcc2.getEditableText()) {
            if (s.length() == 4) {
                mEdtBankAcc3.requestFocus();
            }
        } else if (s == mEdtBankAcc3.getEditableText()) {
            if (s.length() == 10) {
                mEdtSubAccount.requestFocus();
            }
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinners are told apart by view id. The position indexes both the adapter list and the
        // matching list in mGetInformationChannel.
        switch (parent.getId()) {
            case R.id.spinner_bank:
                mSelectBank = position;
                break;
            case R.id.spinner_doc_type:
                mSelectDocType = position;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs the checks in order, and each failure overwrites the message, so only the last failing
     * check's message is shown. When none fails, it builds the update request.
     */
    private void clickBtnSave() {
        hideKeyboardFromView();

        String strMessage = "";

        if (mEdtDocID.getText().toString().trim().isEmpty()) {
            strMessage = getString(R.string.docIDRequired);
        }

        // The three parts are trimmed and joined without separators. For example "1234" + "5678" +
        // "9012" gives 12 characters, which is below 18 and reports an invalid account.
        String strAcc = mEdtBankAcc1.getText().toString().trim() + mEdtBankAcc2.getText().toString().trim() + mEdtBankAcc3.getText().toString().trim();
        if (strAcc.isEmpty()) {
            strMessage = getString(R.string.bankAccountRequired);
        } else if (!TextUtils.isEmpty(strAcc) && strAcc.length() < 18) {
            strMessage = getString(R.string.bankAccountInvalid);
        }

        if (mEdtSubAccount.getText().toString().trim().isEmpty()) {
            strMessage = getString(R.string.SubcriberAccountRequired);
        }

        String strEmail = mEdtEmail.getText().toString().trim();
        // An empty email sets its own message only when nothing else failed. When another check
        // already failed, the empty string reaches isEmailValid, fails the pattern, and the
        // invalid-email message replaces the earlier one.
        if (strEmail.isEmpty() && strMessage.isEmpty()) {
            strMessage = getString(R.string.warning_empty_mail);
        } else if (!isEmailValid(strEmail)) {
            strMessage = getString(R.string.warning_invalid_email);
        }
        if (!strMessage.isEmpty()) {
            // A validation message is shown in a dialog and no request is sent.
            Dialog dialog = CommonActivity.createAlertDialog(getActivity(), strMessage);
            if (dialog != null)
                dialog.show();
        } else {
            UpdateChannelBankInformationRawInput updateChannelBankInformationRawInput = new UpdateChannelBankInformationRawInput();
            updateChannelBankInformationRawInput.setIdNo(mEdtDocID.getText().toString().trim());
            updateChannelBankInformationRawInput.setBankAccount(strAcc);
            updateChannelBankInformationRawInput.setSubscriberAccount(mEdtSubAccount.getText().toString().trim());
            updateChannelBankInformationRawInput.setEmail(mEdtEmail.getText().toString().trim());
            // Bank name and id type are set only when the kept response has those lists. The
            // selected positions index those lists, which hold the same items as the spinner
            // adapters.
            if (mGetInformationChannel != null && mGetInformationChannel.getBank() != null && mGetInformationChannel.getBank().size() > 0) {
                updateChannelBankInformationRawInput.setBankName(mGetInformationChannel.getBank().get(mSelectBank).getValue());
            }
            if (mGetInformationChannel != null && mGetInformationChannel.getDocType() != null && mGetInformationChannel.getDocType().size() > 0)
                updateChannelBankInformationRawInput.setIdType(mGetInformationChannel.getDocType().get(mSelectDocType).getCode() + "");
            updateInformationPresenter.updateChannelInformation(updateChannelBankInformationRawInput);
        }
    }

    /**
     * Compiles EMAIL_PATTERN on each call and requires the whole string to match, so "" and
     * addresses with surrounding text both fail.
     */
    private boolean isEmailValid(String email) {
        boolean isValid = false;

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }


    /**
     * true shows the wait progress for this fragment's context; false hides it.
     */
    @Override
    public void show(boolean isShow) {
        if (isShow)
            this.showWaitProgress(getContext());
        else
            this.hideWaitProgress();
    }

    /**
     * Short toast, used for the update success and failure messages.
     */
    @Override
    public void show(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void show(String title, String message) {
        Dialog dialog = CommonActivity.createAlertDialog(getActivity(), message, title);
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void navigateToLogin(String errorMessage) {
        CommonActivity.BackFromLogin(getActivity(), errorMessage);
    }

    @Override
    public void handleExeption(ViettelException e) {
        // Code 401 sends the user to login with the error's message. Other codes show an error
        // dialog, whose text falls back to the generic unexpected-error string when the exception
        // has no message.
        if (e.getErrorCode() != 401) {
            String mess = StringUtils.getInstance().getString(R.string.unexpected_error);
            if (!TextUtils.isEmpty(e.getErrorMessage())) {
                mess = e.getErrorMessage();
                // A message that contains the failed-to-connect text is reduced to just that text,
                // so a longer connection error becomes the short resource string.
                if (mess.contains(getString(R.string.failed_to_connect_to))) {
                    mess = getString(R.string.failed_to_connect_to);
                }
            }
            show(StringUtils.getInstance().getString(R.string.error), mess);
        } else {
            this.navigateToLogin(e.getErrorMessage());
        }
    }

    /**
     * Overload for the other exception type, whose error code is a string compared against "401".
     */
    @Override
    public void handleExeption(com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException e) {
        switch (e.getErrorCode()) {
            case "401": {
                this.navigateToLogin(e.getErrorMessage());
                break;
            }
            default: {
                String mess = e.getErrorMessage();
                // Connection messages are reduced the same way as in the other overload; a null
                // message is passed on as is.
                if (mess != null && mess.contains(getString(R.string.failed_to_connect_to))) {
                    mess = getString(R.string.failed_to_connect_to);
                }
                // When detail text is present, the dialog also carries the details and the trace
                // code; otherwise a plain error dialog is shown.
                if (TextUtils.isEmpty(e.getDetailError())) {
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(), mess, getString(R.string.error_title));
                    dialog.show();
                } else {
                    Dialog dialog = CommonActivity.createErrorDialogWithDetails(getActivity(), e.getDetailError(), mess, getString(R.string.error_title), e.getTraceCode());
                    dialog.show();
                }
            }
        }
    }


}
