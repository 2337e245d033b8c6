/*
 * A RecyclerView adapter built on AbstractRecycleViewAdapter, whose base supplies the item list
 * and getItem. getContentLayout and getViewHolder give every row the same layout and a
 * DevicesHolder. onBindInstanceItemView then fills that holder from the Devices at the row's
 * position.
 */
package com.seltevo.bss.viettelpos.v2.checkstock;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.checkstock.pos2_checkSerialInventory.respone.Devices;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;

import java.util.List;

/** The handsets counted so far in a stock inventory: row number, serial, model code and name. */
public class CheckStockAdapter extends AbstractRecycleViewAdapter<Devices> {

    public CheckStockAdapter(Activity activity) {
        super(activity);
    }

    /** The handsets counted, in the order they were added. */
    public List<Devices> getItems() {
        // Returns the adapter's own list, not a copy, so changes made through it need a notify
        // call before they appear.
        return items;
    }

    @Override
    protected int getContentLayout(int viewType) {
        return R.layout.item_check_stock;
    }

    @Override
    protected BaseViewHolder getViewHolder(View view, int viewType) {
        return new DevicesHolder(view);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because getViewHolder always creates a DevicesHolder.
        DevicesHolder devicesHolder = (DevicesHolder) holder;
        Devices devices = getItem(position);
        // Numbering starts at 1, so position 0 shows "1".
        devicesHolder.tvNo.setText(String.valueOf(position + 1));
        devicesHolder.tvSerial.setText(devices.getSerial());
        // For example, code "A1" and model "X" give "A1 - X"; a null part is shown as "null".
        devicesHolder.tvModel.setText(devices.getCode() + " - " + devices.getModel());
    }

    /**
     * Looks up its three text views once, when the row is created, so binding only sets their
     * text.
     */
    class DevicesHolder extends BaseViewHolder {
        final TextView tvNo;
        final TextView tvSerial;
        final TextView tvModel;

        DevicesHolder(View itemView) {
            super(itemView);
            tvNo = (TextView) itemView.findViewById(R.id.tv_check_stock_no);
            tvSerial = (TextView) itemView.findViewById(R.id.tv_check_stock_serial);
            tvModel = (TextView) itemView.findViewById(R.id.tv_check_stock_model);
        }
    }
}
