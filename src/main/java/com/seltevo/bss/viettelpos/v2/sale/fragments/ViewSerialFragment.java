/*
 * Shows one stock transaction line: init reads the StockTransDetail from the fragment's arguments,
 * puts its model code and name and its quantity in two text views, and lists its serial strings
 * one per row, while onResume sets the action bar title each time the fragment comes back.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.FragmentCommon;
import com.seltevo.bss.viettelpos.v2.sale.object.StockTransDetail;

/**
 * The serials of one line of a stock transaction (the StockTransDetail passed under
 * "stockTransDetail"): its stock model, quantity and serial ranges.
 */
public class ViewSerialFragment extends FragmentCommon {

    public ViewSerialFragment() {
        // The layout set here must hold tvStockModel, tvQuantity and lvSerial, which init looks up
        // by id.
        idLayout = R.layout.fragment_view_serial;
    }

    @Override
    public void init(View view) {
        StockTransDetail detail = (StockTransDetail) getArguments().getSerializable(MakeTransNoteFragment.TRANSFER_STOCKTRANS_DETAIL_KEY);
        TextView tvStockModel = (TextView) view.findViewById(R.id.tvStockModel);
        TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
        ListView lvSerial = (ListView) view.findViewById(R.id.lvSerial);
        tvStockModel.setText(detail.getStockModelCode() + " - " + detail.getStockModelName());
        // A null quantity shows as an empty text rather than the word null.
        tvQuantity.setText(detail.getQuantity() == null ? "" : String.valueOf(detail.getQuantity()));
        lvSerial.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_single_row, R.id.text1,
                detail.getSerials()));
    }

    @Override
    public void onResume() {
        super.onResume();
        txtNameActionBar.setText(getString(R.string.view_serial));
    }
}
