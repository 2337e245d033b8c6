/*
 * Rebuilds the document-type list from the locally stored ap_param rows every time the view is
 * created and shows it in a spinner. On Continue, it checks that the list and all four text fields
 * are filled before passing them on as intent extras. Two static fields carry state to the next
 * step: the list, which that step reads by the position sent along, and back, which that step sets
 * so that onResume clears this form. The action bar's custom view is rebuilt on every resume, with
 * its back area routed to onClick.
 */
package com.seltevo.bss.viettelpos.v2.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.RegisterInfoAdapter;
import com.seltevo.bss.viettelpos.v2.commons.customview.obj.LoaiGiayToObj;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

import java.util.ArrayList;

/**
 * First step of a new customer's registration (customer menu, ";cus.register;"): the number, the
 * customer's name and document, and the package. Continue opens RegisterNewFragment, which takes
 * the rest of the form, the images and sends the registration (online, or by SMS offline).
 */
public class RegisterInfoFragment extends ViettelFragment implements View.OnClickListener {
    /** The ap_param type of the document types (par_name the code, par_value the text shown). */
    private static final String ID_TYPE = "ID_TYPE";

    /** The document types of the form; RegisterNewFragment reads the one chosen by its position. */
    public static ArrayList<LoaiGiayToObj> mLoaiGiayTo = new ArrayList<>();
    /** RegisterNewFragment sets 1 when its registration is done: the form is cleared for the next one. */
    public static int back = 0;

    private View mView;
    private EditText edtIsdn;
    private EditText edtCustName;
    private Spinner spDocType;
    private EditText edtIdNo;
    private EditText edtProductCode;
    private CheckBox chkSpecialProduct;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.register_info_fragment, container, false);
        edtIsdn = (EditText) mView.findViewById(R.id.edtIsdnRegister);
        edtCustName = (EditText) mView.findViewById(R.id.edtCustNameRegister);
        spDocType = (Spinner) mView.findViewById(R.id.spDocTypeRegister);
        edtIdNo = (EditText) mView.findViewById(R.id.edtIdNoRegister);
        edtProductCode = (EditText) mView.findViewById(R.id.edtProductCodeRegister);
        chkSpecialProduct = (CheckBox) mView.findViewById(R.id.chkSpecialProduct);
        ((Button) mView.findViewById(R.id.btnNextRegister)).setOnClickListener(this);

        // Rebuilt from scratch on each view creation; if no ID_TYPE rows are stored, the list
        // stays empty and next() stops with the synchronize message.
        mLoaiGiayTo = new ArrayList<>();
        for (ApParamObj param : new InfrastructureDB(getActivity()).getListParam()) {
            // The constant is compared first, so a row with a null type is skipped instead of
            // throwing.
            if (ID_TYPE.equals(param.getParType())) {
                mLoaiGiayTo.add(new LoaiGiayToObj(param.getParName(), param.getParValue()));
            }
        }
        spDocType.setAdapter(new RegisterInfoAdapter(mLoaiGiayTo, getActivity()));
        return mView;
    }

    @Override
    public void onResume() {
        // Done on every resume, so returning from the next step restores this screen's title and
        // back area.
        addActionBar();
        super.onResume();
        // back is static: a 1 left by the next step clears the form once and is reset to 0, so
        // later resumes keep whatever the user typed.
        if (back == 1) {
            back = 0;
            edtIsdn.setText("");
            edtCustName.setText("");
            edtIdNo.setText("");
            edtProductCode.setText("");
            chkSpecialProduct.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // relaBackHome lives in the action bar's custom view, whose listener addActionBar sets
            // to this fragment.
            case R.id.relaBackHome:
                ReplaceFragment.replaceFragment(getActivity(), new ManagerCustomerFragment(), false);
                break;
            case R.id.btnNextRegister:
                next();
                break;
            default:
                break;
        }
    }

    private void next() {
        hideKeyboardFromView();
        String isdn = edtIsdn.getText().toString().trim();
        String name = edtCustName.getText().toString().trim();
        String idNo = edtIdNo.getText().toString().trim();
        String productCode = edtProductCode.getText().toString().trim();
        // An empty list means the document types were never synchronized; this is checked before
        // the fields so the user is told to synchronize first.
        if (mLoaiGiayTo.isEmpty()) {
            CommonActivity.createAlertDialog(getActivity(),
                    getString(R.string.some_data_doesnt_display_please_sincronize_the_app),
                    getString(R.string.app_name)).show();
            return;
        }
        // All four texts are trimmed, so a field containing only spaces counts as empty.
        if (isdn.isEmpty() || name.isEmpty() || idNo.isEmpty() || productCode.isEmpty()) {
            CommonActivity.createAlertDialog(getActivity(), getString(R.string.field_empty),
                    getString(R.string.app_name)).show();
            return;
        }
        // getSelectedItemPosition returns -1 when nothing is selected; 0 is used instead, and that
        // entry exists because the list was just confirmed non-empty.
        int position = spDocType.getSelectedItemPosition() < 0 ? 0 : spDocType.getSelectedItemPosition();
        Intent intent = new Intent(getActivity(), RegisterNewFragment.class);
        intent.putExtra("mISDN", isdn);
        intent.putExtra("name", name);
        intent.putExtra("mIdNo", idNo);
        // idType and mPositionLoaiGiayTo both come from the same list entry, which the next step
        // can find again in mLoaiGiayTo.
        intent.putExtra("idType", mLoaiGiayTo.get(position).getParType());
        intent.putExtra("mPositionLoaiGiayTo", position);
        intent.putExtra("mProductCode", productCode);
        // 1: a special package, whose subscriber object and unit the next screen asks for
        intent.putExtra("mProductType", chkSpecialProduct.isChecked() ? "1" : "0");
        // 0: a new customer (1 would be one the back office already has)
        intent.putExtra("KHVersion", 0);
        startActivity(intent);
    }

    private void addActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // A freshly inflated custom view is placed at the right edge, vertically centered,
        // replacing whatever view was there before.
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        actionBar.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_channel, null),
                layoutParams);
        ((LinearLayout) actionBar.getCustomView().findViewById(R.id.relaBackHome)).setOnClickListener(this);
        ((TextView) actionBar.getCustomView().findViewById(R.id.txtAddressActionbar)).setVisibility(View.GONE);
        ((TextView) actionBar.getCustomView().findViewById(R.id.txtNameActionbar))
                .setText(getString(R.string.customer_new));
    }
}
