/*
 * Backs a list of additional order items, each of which needs a SIM serial or IMEI entered by hand
 * or by scanning. Each row holder gets the shared OrderAdditionListener so it can ask for a scan
 * of its item. The screen writes a scanned value back by item id through fillSerialById, checks
 * completeness with isFillFullSerial and collects the values with getListSerial.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.delivery.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseAdapter;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseViewHolder;
import com.seltevo.bss.viettelpos.v2.order.order_management.delivery.listener.OrderAdditionListener;
import com.seltevo.bss.viettelpos.v2.order.order_management.object.RequestOrderAdditional;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdditionSerialAdapter extends BaseAdapter<RequestOrderAdditional> {
    private OrderAdditionListener mListener;

    public OrderAdditionSerialAdapter(Context context, List<RequestOrderAdditional> listItems, OrderAdditionListener listener) {
        super(context, listItems);
        mListener = listener;
    }

    @Override
    protected BaseViewHolder onActualCreateHolder(View v) {
        return new OrderAdditionSerialViewHolder(v, mListener);
    }

    @Override
    protected void onActualBindViewHolder(@NonNull BaseViewHolder<RequestOrderAdditional> holder, int position) {

    }

    @Override
    protected int getItemResId() {
        return R.layout.item_order_addition;
    }

    /**
     * On an empty list the loop never runs, so it returns true. A serial that is null or "" counts
     * as missing.
     */
    public boolean isFillFullSerial() {
        for (RequestOrderAdditional item : mListItems) {
            if(TextUtils.isEmpty(item.getSimSerial())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Nothing happens for an unknown or null id. notifyItemChanged rebinds only that row, so the
     * scanned value appears in its text field.
     */
    public void fillSerialById(Long id, String serial) {
        int position = findItemById(id);
        if(position != -1) {
            mListItems.get(position).setSimSerial(serial);
            notifyItemChanged(position);
        }
    }

    /**
     * Returns -1 for a null id, an empty list or no match. With duplicate ids the first matching
     * position wins, and items with a null id are skipped.
     */
    private int findItemById(Long id) {
        if(id == null || CollectionUtils.isEmpty(mListItems)) {
            return -1;
        }
        for (int i = 0; i < mListItems.size(); i++) {
            RequestOrderAdditional item = mListItems.get(i);
            if(item.getId() != null && id.equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Serials are returned in list order, one per item, including null or empty ones. Callers
     * should check isFillFullSerial first if they need every serial present.
     */
    public List<String> getListSerial() {
        List<String> listSerial = new ArrayList<>();
        for (RequestOrderAdditional item : mListItems) {
            listSerial.add(item.getSimSerial());
        }
        return listSerial;
    }
}
