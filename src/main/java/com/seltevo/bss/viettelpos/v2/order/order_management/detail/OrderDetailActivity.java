/*
 * Hosts the order's detail pages in one container and switches between them with two tab buttons.
 * The mode read from the intent decides which page the first tab opens. The presenter holds the
 * order passed in the intent. Every page opened gets that order as an argument and the presenter
 * as its parent, through which it moves to the history page or back to the list.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.order.order_assign.detail.update.AssignOrderUpdateProgressFragment;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.history.ManagementOrderHistoryFragment;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.update.ManagementOrderUpdateFragment;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.ManagementOrderActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

/**
 * One order ("ORDER_ITEM") in two pages: the page of the mode "EXTRA_SCREEN_MODE" (the update of
 * its status and note by default, the assignment to a staff member in UPDATE_PROGRESS) and its
 * history. Once the order is updated, the way back leads to the order list.
 */
public class OrderDetailActivity extends BaseActivity implements OrderPresenter.OrderDetailView {

    /**
     * UPDATE doubles as the fallback for a missing or mistyped mode extra.
     */
    public enum OrderDetailScreen {
        UPDATE, UPDATE_PROGRESS, HISTORY
    }

    protected OrderPresenter presenter;
    protected OrderDetailScreen screenMode = OrderDetailScreen.UPDATE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // A missing extra, or one of another type, keeps the default UPDATE, so an intent without
        // a mode opens the status update page.
        Object mode = getIntent().getSerializableExtra("EXTRA_SCREEN_MODE");
        if (mode instanceof OrderDetailScreen) {
            screenMode = (OrderDetailScreen) mode;
        }

        // This tab reopens the page of the chosen mode, not always the update page: under
        // UPDATE_PROGRESS it opens the assignment page again.
        findViewById(R.id.btn_order_tab_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(screenMode);
            }
        });
        findViewById(R.id.btn_order_tab_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(OrderDetailScreen.HISTORY);
            }
        });

        // The presenter must exist and hold the order before the first openPage, which reads the
        // order from it to fill the page's arguments. setOrder also sets the screen title through
        // updateData when the order is not null.
        presenter = new OrderPresenter(this);
        presenter.setOrder((LstRequest) getIntent().getSerializableExtra("ORDER_ITEM"));
        openPage(screenMode);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.order_detail_title);
    }

    /**
     * Each call builds a new fragment, so a page's input is not kept across tab switches. Only
     * HISTORY and UPDATE_PROGRESS are matched; UPDATE falls to the default update page.
     */
    protected void openPage(OrderDetailScreen page) {
        OrderFragment fragment;
        switch (page) {
            case HISTORY:
                fragment = new ManagementOrderHistoryFragment();
                break;
            case UPDATE_PROGRESS:
                fragment = new AssignOrderUpdateProgressFragment();
                break;
            default:
                fragment = new ManagementOrderUpdateFragment();
                break;
        }
        Bundle args = new Bundle();
        args.putSerializable("ORDER_ITEM", presenter.getOrder());
        fragment.setArguments(args);
        fragment.setParentPresenter(presenter);
        openFragment(fragment, R.id.fl_order_detail);
    }

    @Override
    public void updateData(LstRequest item) {
        setTitle(item.getRequestOrderCode());
    }

    /**
     * Reached through the presenter once a page finishes; it shows the history page instead of
     * leaving the screen.
     */
    @Override
    public void navigateToNextStep() {
        openPage(OrderDetailScreen.HISTORY);
    }

    @Override
    public void navigateToPreviousScreen() {
        navigateToScreen(ManagementOrderActivity.class);
    }
}
