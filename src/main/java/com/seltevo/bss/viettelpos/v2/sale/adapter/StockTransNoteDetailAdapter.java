package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.sale.object.StockTransDetail;

import java.util.List;

/**
 * The lines of a stock transaction: one row each with the stock model and its quantity, under the
 * header make_trans_note_lv_header.
 */
public class StockTransNoteDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<StockTransDetail> lstStockTransDetail;

    public StockTransNoteDetailAdapter(Context context, List<StockTransDetail> lstStockTransDetail) {
        this.context = context;
        this.lstStockTransDetail = lstStockTransDetail;
    }

    @Override
    public int getCount() {
        return lstStockTransDetail == null ? 0 : lstStockTransDetail.size();
    }

    @Override
    public Object getItem(int position) {
        return lstStockTransDetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_trans_note_detail, parent, false);
            holder = new ViewHolder();
            holder.tvStockModel = (TextView) convertView.findViewById(R.id.tvStockModel);
            holder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StockTransDetail detail = lstStockTransDetail.get(position);
        holder.tvStockModel.setText(detail.getStockModelCode() + " - " + detail.getStockModelName());
        holder.tvQuantity.setText(detail.getQuantity() == null ? "" : String.valueOf(detail.getQuantity()));
        return convertView;
    }

    private static class ViewHolder {
        TextView tvStockModel;
        TextView tvQuantity;
    }
}
