/*
 * Shows each line of a stock transaction as "code - name" with its quantity in one row. It relies
 * on the base class for row inflation and on its text helper, like the other item adapters.
 */
package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.ItemAdapter;
import com.seltevo.bss.viettelpos.v2.sale.object.StockTransDetail;

import java.util.List;

/**
 * The lines of a stock transaction: one row each with the stock model and its quantity, under the
 * header make_trans_note_lv_header.
 */
public class StockTransNoteDetailAdapter extends ItemAdapter<StockTransDetail> {

    public StockTransNoteDetailAdapter(Context context, List<StockTransDetail> lstStockTransDetail) {
        super(lstStockTransDetail, context, R.layout.item_stock_trans_note_detail);
    }

    @Override
    protected void bind(View row, StockTransDetail detail) {
        text(row, R.id.tvStockModel).setText(detail.getStockModelCode() + " - " + detail.getStockModelName());
        // A null quantity shows as an empty cell rather than the text null, while 0 still shows as
        // 0.
        text(row, R.id.tvQuantity).setText(detail.getQuantity() == null ? "" : String.valueOf(detail.getQuantity()));
    }
}
