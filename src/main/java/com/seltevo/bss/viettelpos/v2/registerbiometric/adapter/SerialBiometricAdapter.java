/*
 * Lists Serial items in a RecyclerView, one item_serial_biometric row per serial, showing its
 * serial string. The base AbstractRecycleViewAdapter is given the layout and a view holder through
 * getContentLayout and getViewHolder. Rows are filled in onBindInstanceItemView from the same list
 * the activity refills.
 */
package com.seltevo.bss.viettelpos.v2.registerbiometric.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;
import com.seltevo.bss.viettelpos.v2.registerbiometric.object.Serial;

import java.util.ArrayList;

public class SerialBiometricAdapter extends AbstractRecycleViewAdapter<Serial> {
    /**
     * The same list object the activity passes in, so its count and items follow the activity's
     * clear and addAll.
     */
    private ArrayList<Serial> listSerial;

    public SerialBiometricAdapter(Activity activity, ArrayList<Serial> listSerial) {
        super(activity, listSerial);
        this.listSerial = listSerial;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list. For example, 3 serials give 3 rows, and
        // an empty list gives none.
        return listSerial.size();
    }

    @Override
    protected BaseViewHolder getViewHolder(View view, int viewType) {
        return new SerialVHolder(view);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because getViewHolder only ever creates SerialVHolder.
        SerialVHolder sViewHolder = (SerialVHolder) viewHolder;

        Serial serial = listSerial.get(position);
        sViewHolder.serialText.setText(serial.getSerial());

    }

    @Override
    protected int getContentLayout(int viewType) {
        return R.layout.item_serial_biometric;
    }

    class SerialVHolder extends BaseViewHolder {
        @BindView(R.id.serialText)
        TextView serialText;

        SerialVHolder(View itemView) {
            super(itemView);
            // Binds serialText from the row view given to this holder, not from an activity.
            ButterKnife.bind(SerialVHolder.this, itemView);
        }

    }
}
