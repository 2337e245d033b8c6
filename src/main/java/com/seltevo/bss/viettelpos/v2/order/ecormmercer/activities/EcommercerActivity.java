/*
 * Shows a fixed menu of four e-commerce entries and opens the matching screen only after a server
 * check of the entry's access function. A tap stores the entry's id in currentId and starts
 * CheckAccessFunctionAsyncTask with a progress indicator. The task calls back with success, which
 * opens the screen chosen by currentId, or with failure, which shows an error.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.CheckAccessFunctionAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.listeners.OnItemClickListener;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.EcommerItem;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.adapter.EcommercerAdapter;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.AssignOrderActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.ManagementOrderActivity;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import java.util.ArrayList;
import java.util.List;

public class EcommercerActivity extends BaseActivity implements OnItemClickListener<EcommerItem>, CheckAccessFunctionAsyncTask.CheckAccessFunctionListener {
    /**
     * The four ids choose the screen in onAccessFunctionSuccess, and the MENU_ keys are the access
     * functions checked for each entry.
     */
    public static final String TELESALE_LA_ORDER = "TELESALE_LA_ORDER";
    public static final String TELESALE_ENTREGA = "TELESALE_ENTREGA";
    public static final String TELESALE_ASSIGNAR = "TELESALE_ASSIGNAR";
    public static final String TELESALE_CAMBIAR = "TELESALE_CAMBIAR";
    public static final String MENU_RECEIVE_ORDER = "receive.order";
    public static final String MENU_MANAGEMENT_ORDER = "management.order";
    public static final String MENU_CHANGE_ORDER = "change.order";
    public static final String MENU_ASSIGN_ORDER = "assign.order";
    @BindView(R.id.rv_items)
    RecyclerView rvItems;

    /**
     * Id of the last tapped entry, kept across the async check; a second tap before the callback
     * overwrites it, so the later choice is the one opened.
     */
    private String currentId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecommercer);
        ButterKnife.bind(this);
        setUpAdapter();
    }

    private void setUpAdapter() {
        List<EcommerItem> data = new ArrayList<>();
        // The list order here is the display order; each entry pairs an id with its title and
        // access function key.
        data.add(new EcommerItem(TELESALE_LA_ORDER, getString(R.string.text_title_receive_order), MENU_RECEIVE_ORDER));
        data.add(new EcommerItem(TELESALE_ENTREGA, getString(R.string.text_delivery_chip), MENU_MANAGEMENT_ORDER));
        data.add(new EcommerItem(TELESALE_ASSIGNAR, getString(R.string.text_assign_order_delivery), MENU_ASSIGN_ORDER));
        data.add(new EcommerItem(TELESALE_CAMBIAR, getString(R.string.telesale_search_order_delivery_menu), MENU_CHANGE_ORDER));
        EcommercerAdapter adapter = new EcommercerAdapter(this, data);
        adapter.setOnItemClickListener(this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rvItems.addItemDecoration(itemDecoration);
        rvItems.setAdapter(adapter);
    }

    @Override
    public void onClickItem(int position, EcommerItem item) {
        String id = item.getId();
        // An entry missing either its id or its access function is ignored, and no progress is
        // shown.
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(item.getAccessFunction())){
            return;
        }

        currentId = id;
        checkAccessFunction(item.getAccessFunction());
    }

    private void checkAccessFunction(String accessFunction){
        // This progress indicator is hidden in both the success and the failure callback.
        showWaitProgress(this);
        CheckAccessFunctionAsyncTask task = new CheckAccessFunctionAsyncTask(accessFunction);
        task.setAccessFunctionListener(this);
        task.execute();
    }

    @Override
    public void onAccessFunctionSuccess() {
        hideWaitProgress();

        if(TextUtils.isEmpty(currentId)){
            return;
        }

        // For example, tapping the delivery entry sets currentId to TELESALE_ENTREGA and opens
        // ManagementOrderActivity; any other id matches no case, so nothing opens.
        switch (currentId){
            case TELESALE_LA_ORDER:
                nextToScr(ReceiveOrderActivity.class);
                break;
            case TELESALE_ENTREGA:
                nextToScr(ManagementOrderActivity.class);
                break;
            case TELESALE_ASSIGNAR:
                nextToScr(AssignOrderActivity.class);
                break;
            case TELESALE_CAMBIAR:
                nextToScr(SearchOrderDeliveryActivity.class);
                break;
        }
    }

    @Override
    public void onAccessFunctionFailure(ViettelException e) {
        hideWaitProgress();
        // A null exception shows a generic unknown-error message; otherwise the shared handler in
        // the base activity takes over.
        if(e == null){
            show(getString(R.string.error), getString(R.string.cp_error_unknown));
        } else {
            handleCommonException(e);
        }
    }

    /**
     * A plain start, so this menu stays on the back stack beneath the opened screen.
     */
    public void nextToScr(Class cls){ startActivity(new Intent(this, cls)); }

    @Override
    protected String getTitleScreen() {
        return "E-Commerce";
    }
}
