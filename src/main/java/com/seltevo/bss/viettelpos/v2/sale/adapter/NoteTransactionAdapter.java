package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.sale.object.NoteStockTrans;

import java.util.List;

/**
 * Stock transactions from the superior shop: one row each with its code, the shop it comes from,
 * its date and its state. For making a note the state tells whether the note is made; for the
 * import (importFunc) whether the stock waits to be imported.
 */
public class NoteTransactionAdapter extends BaseAdapter {
    /** The superior's export whose import note is made. */
    private static final int STATUS_NOTE_MADE = 4;
    /** An import note whose stock is not imported yet. */
    private static final int STATUS_WAITING_IMPORT = 2;

    private final Context context;
    private final List<NoteStockTrans> lstTransactions;
    private boolean importFunc;

    public NoteTransactionAdapter(Context context, List<NoteStockTrans> lstTransactions) {
        this.context = context;
        this.lstTransactions = lstTransactions;
    }

    public void setImportFunc(boolean importFunc) {
        this.importFunc = importFunc;
    }

    @Override
    public int getCount() {
        return lstTransactions == null ? 0 : lstTransactions.size();
    }

    @Override
    public Object getItem(int position) {
        return lstTransactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_note_transaction, parent, false);
            holder = new ViewHolder();
            holder.tvActionCode = (TextView) convertView.findViewById(R.id.tvActionCode);
            holder.tvFromShop = (TextView) convertView.findViewById(R.id.tvFromShop);
            holder.tvCreateDate = (TextView) convertView.findViewById(R.id.tvCreateDate);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoteStockTrans trans = lstTransactions.get(position);
        holder.tvActionCode.setText(trans.getActionCode());
        holder.tvFromShop.setText(trans.getFromShopCode() + " - " + trans.getFromShopName());
        holder.tvCreateDate.setText(trans.getCreateDate());
        int status;
        if (importFunc) {
            status = trans.getStockTransStatus() == STATUS_WAITING_IMPORT ? R.string.waiting_for_import : R.string.imported;
        } else {
            status = trans.getStockTransStatus() == STATUS_NOTE_MADE ? R.string.MSG_GOD_192 : R.string.MSG_GOD_193;
        }
        holder.tvStatus.setText(context.getString(status));
        return convertView;
    }

    private static class ViewHolder {
        TextView tvActionCode;
        TextView tvFromShop;
        TextView tvCreateDate;
        TextView tvStatus;
    }
}
