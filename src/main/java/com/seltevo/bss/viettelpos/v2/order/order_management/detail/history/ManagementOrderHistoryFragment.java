/*
 * Fragment under OrderFragment that only inflates history_order_fragment for its view, passing
 * false so the fragment manager rather than inflate attaches it to the container; it binds no
 * views and loads no data.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.detail.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.OrderFragment;

public class ManagementOrderHistoryFragment extends OrderFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.history_order_fragment, container, false);
    }
}
