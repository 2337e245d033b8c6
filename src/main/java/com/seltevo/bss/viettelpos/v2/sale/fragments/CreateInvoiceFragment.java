/*
 * Reuses the bank receipt screen for invoices only. It builds the parent's view and hides the
 * receipt search section, then sets its own title after the parent's resume.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

/**
 * Lap hoa don: the invoice part of the bank receipt screen (the sum of the shop's transactions
 * not invoiced yet, then one invoice for them), without its search of bank receipts.
 */
public class CreateInvoiceFragment extends CreateBankReceiptFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.lnSearchReceipt).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        // super.onResume runs first, so this title is set after whatever the parent's resume does.
        // This relies on the main activity's action bar already having its custom view.
        super.onResume();
        ((TextView) MainActivity.mActionBarMain.getCustomView().findViewById(R.id.txtNameActionbar))
                .setText(R.string.createInvoice);
    }
}
