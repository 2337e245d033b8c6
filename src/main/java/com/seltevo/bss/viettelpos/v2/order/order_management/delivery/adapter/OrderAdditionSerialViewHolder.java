/*
 * Shows one additional order item as a label and an editable serial field, with a button that asks
 * the listener to scan a value for the item. Typed text is copied straight into the bound item, so
 * the adapter's serial checks see manual input without any extra step.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.delivery.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.adapter.BaseViewHolder;
import com.seltevo.bss.viettelpos.v2.order.order_management.delivery.listener.OrderAdditionListener;
import com.seltevo.bss.viettelpos.v2.order.order_management.object.RequestOrderAdditional;

public class OrderAdditionSerialViewHolder extends BaseViewHolder<RequestOrderAdditional> {
    private OrderAdditionListener mListener;

    @BindView(R.id.et_item_serial)
    EditText etSerial;

    @BindView(R.id.tv_name)
    TextView tvName;

    public OrderAdditionSerialViewHolder(View itemView, OrderAdditionListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mListener = listener;
    }

    /**
     * The field is filled before the watcher is added, so setting the initial text does not echo
     * back into the item. The watcher then writes every edit into mData's simSerial.
     */
    @Override
    public void initData(RequestOrderAdditional item) {
        super.initData(item);
        etSerial.setText(item.getSimSerial());
        etSerial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mData.setSimSerial(s.toString());
            }
        });
        // The label is chosen by item type. For "HANDSET" the field is labelled as an IMEI.
        // Otherwise, if the item has a product code such as "X1", that code is put into the
        // serial-SIM format string. With no product code the plain serial-SIM label is used.
        String type = item.getAdditionalType();
        if (!TextUtils.isEmpty(type) && type.equals("HANDSET")) {
            tvName.setText(itemView.getContext().getString(R.string.imei));
        } else {
            String productCode = item.getProductCode();
            if (!TextUtils.isEmpty(productCode)) {
                tvName.setText(String.format(itemView.getContext().getString(R.string.telesale_serial_sim_with_product_format), productCode));
            } else {
                tvName.setText(itemView.getContext().getString(R.string.serial_sim));
            }
        }

    }

    /**
     * Only the item's id is passed on, which is the key the adapter's fillSerialById looks up when
     * a scanned value comes back. A null listener makes the click do nothing.
     */
    @OnClick(R.id.btn_item_serial)
    public void scanSerial() {
        if(mListener != null) {
            mListener.scanItem(mData.getId());
        }
    }
}
