/*
 * Lists staff channels that are waiting for approval, in tabbed pages filtered by shop, search
 * text and an inferior-channel checkbox. onCreate builds the tabs and a shop spinner that starts
 * with a placeholder entry, requests the shop list and registers a local broadcast receiver. A
 * spinner selection, a search-button click or a checkbox click each calls getListChannelApprove.
 * That method reads the current filters and starts GetChannelsApproveAsyncTask, and its result
 * goes to the pager adapter. An APPROVE_ACTION broadcast removes the approved staff from the
 * adapter by id, and onDestroy unregisters the receiver.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.adapter.ChannelApproveViewPagerAdapter;
import com.seltevo.bss.viettelpos.v2.channel.adapter.ShopSpinnerAdapter;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetChannelsApproveAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetShopsBelongApproveAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.object.ChildrenShop;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;

import java.util.ArrayList;

public class ListApproveChannelActivity extends ViettelActivity implements
        GetShopsBelongApproveAsyncTask.GetShopsBelongApproveAsyncTaskListener,
        GetChannelsApproveAsyncTask.GetChannelsApproveAsyncTaskListener {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.shop_spinner)
    Spinner shopSpinner;
    @BindView(R.id.search_text)
    EditText searchText;
    @BindView(R.id.inferior_checkBox)
    CheckBox inferiorCheckBox;

    private ChannelApproveViewPagerAdapter viewPagerAdapter;
    private ShopSpinnerAdapter shopSpinnerAdapter;
    private ArrayList<ChildrenShop> listShop = new ArrayList<>();
    private ChildrenShop selectedShop;

    public static final String STAFF_ID_KEY = "STAFF_ID_KEY";
    public static final String APPROVE_ACTION = "APPROVE_ACTION";
    /**
     * The receiver is kept in a field, so the same instance that is registered in onCreate can be
     * unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (APPROVE_ACTION.equals(intent.getAction())) {
                // A broadcast without the extra gives 0, and 0 is passed to removeStaffById as it
                // is.
                long staffId = intent.getLongExtra(STAFF_ID_KEY, 0);
                if (viewPagerAdapter != null) {
                    viewPagerAdapter.removeStaffById(staffId);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_channel_approve);
        ButterKnife.bind(this);
        addActionBar();
        initTabView();
        initShopSpinner();
        getListShopBelong();
        // The receiver stays registered until onDestroy, so approvals broadcast while another
        // screen is in front still update the list.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(APPROVE_ACTION));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void addActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionbarConfigSimple(actionBar, getString(R.string.approve_new_code));
    }

    private void initTabView() {
        FragmentManager manager = getSupportFragmentManager();
        viewPagerAdapter = new ChannelApproveViewPagerAdapter(manager, this);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The two listeners keep the pages and tabs in step in both directions: a swipe selects a
        // tab and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setTabsFromPagerAdapter(viewPagerAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private void initShopSpinner() {
        // Index 0 is a placeholder with shop id 0 that means no shop filter; onItemSelected turns
        // position 0 into a null selectedShop.
        listShop.add(new ChildrenShop(0, "", getString(R.string.search_by_shop_code)));
        shopSpinnerAdapter = new ShopSpinnerAdapter(this, listShop);
        shopSpinner.setAdapter(shopSpinnerAdapter);
        shopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // onCreate makes no direct call to getListChannelApprove, so the first load
                // depends on this listener firing for the spinner's initial selection.
                if (position == 0) {
                    selectedShop = null;
                } else {
                    selectedShop = listShop.get(position);
                }
                getListChannelApprove();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void getListChannelApprove() {
        String searchKey = searchText.getText().toString().trim();
        boolean isShowChannelInferior = inferiorCheckBox.isChecked();
        // With the placeholder selected, the task receives shopId 0 and a null shopCode, which
        // means no shop filter.
        long shopId = 0;
        String shopCode = null;
        if (selectedShop != null) {
            shopId = selectedShop.getShopId();
            shopCode = selectedShop.getShopCode();
        }
        showWaitProgress(this);
        GetChannelsApproveAsyncTask getChannelsApproveAsyncTask =
                new GetChannelsApproveAsyncTask(this, isShowChannelInferior, searchKey, shopId, shopCode);
        getChannelsApproveAsyncTask.setGetChannelsApproveAsyncTaskListener(this);
        getChannelsApproveAsyncTask.execute();
    }

    private void getListShopBelong() {
        GetShopsBelongApproveAsyncTask task = new GetShopsBelongApproveAsyncTask();
        task.setGetShopsBelongAsyncTaskListener(this);
        task.execute();
    }

    @Override
    public void onGetListShopBelongApproveSuccessful(ArrayList<ChildrenShop> listShop) {
        // The list is rebuilt with the placeholder first, so spinner positions line up with
        // listShop indexes; with 3 shops returned the spinner holds 4 entries, and position 2
        // gives the second shop.
        this.listShop.clear();
        this.listShop.add(new ChildrenShop(0, "", getString(R.string.search_by_shop_code)));
        this.listShop.addAll(listShop);
        shopSpinnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetListShopBelongApproveFail(String errorCode, String description) {

    }

    @Override
    public void onGetListChannelApproveSuccessful(ArrayList<Staff> data, String token) {
        // A null token leaves the shared traceCode at its previous value.
        if (token != null) {
            ChannelManagementActivity.traceCode = token;
        }
        hideWaitProgress();
        // An empty or null result shows a notice, but the data is still passed to the adapter
        // afterwards.
        if (data == null || data.size() == 0) {
            show(getString(R.string.approve_new_code), getString(R.string.msg_approve_no_results));
        }
        if (viewPagerAdapter != null) {
            viewPagerAdapter.displayData(data);
        }
    }

    @Override
    public void onGetListChannelApproveFail(String errorCode, String description) {
        hideWaitProgress();
        // An invalid token is sent back to login with the server's description; any other error is
        // shown in a dialog.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, description);
        } else {
            show(getString(R.string.error), description);
        }
    }

    @OnClick(R.id.search_button)
    void onSearchClick() {
        getListChannelApprove();
    }

    @OnClick(R.id.inferior_checkBox)
    void onCheckBoxClick() {
        getListChannelApprove();
    }
}
