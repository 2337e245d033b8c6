/*
 * Runs an order search when the screen opens, on each search tap and whenever a new intent brings
 * the screen back. Each search passes the trimmed order code, or null when empty, with function
 * change.order to OrderSearch and feeds the result to the adapter. The adapter calls back through
 * OnSearchOrderDeliveryListener for change, cancel and detail. A cancel goes through a
 * confirmation dialog to CancelOrderPresenter, and its success runs the search again so the list
 * shows the order's new state. The remaining CancelOrderView callbacks only show messages.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.common.util.CollectionUtils;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.listener.OnSearchOrderDeliveryListener;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.adapter.SearchOrderDeliveryAdapter;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.contract.CancelOrderView;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.presenter.CancelOrderPresenter;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.OrderDetailActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.OrderSearch;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

import java.util.List;

/**
 * The orders the user may change or cancel (pos2_searchOrder, function change.order), searchable
 * by order code: a row's change opens ChangeOrderInformationActivity, its cancel asks for
 * confirmation and cancels the order (CancelOrderPresenter), a tap opens the order's detail.
 */
public class SearchOrderDeliveryActivity extends BaseActivity implements CancelOrderView, OnSearchOrderDeliveryListener {

    private EditText etOrderCode;
    private RecyclerView rvItems;
    private View noResult;
    private SearchOrderDeliveryAdapter mAdapter;
    private CancelOrderPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order_delivery);
        etOrderCode = findViewById(R.id.et_order_code);
        rvItems = findViewById(R.id.rv_items);
        noResult = findViewById(R.id.noResultLabel);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFromView();
                searchOrder();
            }
        });

        // The presenter and adapter are created before the first search, so the search callback
        // finds mAdapter already set.
        mPresenter = new CancelOrderPresenter(this);
        // Starts with no data; each search result replaces it through setData.
        mAdapter = new SearchOrderDeliveryAdapter(this, null, this);
        rvItems.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvItems.setAdapter(mAdapter);
        // The first search runs with an empty field, so no order-code filter is sent.
        searchOrder();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Searches again with whatever code is in the field, so a list reused through a new intent
        // reflects changes made on other screens.
        searchOrder();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.telesale_search_order_delivery_menu);
    }

    private void searchOrder() {
        // A code that is empty after trimming is sent as null rather than ""; e.g. "  AB12 " is
        // sent as "AB12".
        String orderCode = etOrderCode.getText().toString().trim();
        OrderSearch.search(this, "change.order", orderCode.isEmpty() ? null : orderCode, null, null, null,
                new OrderSearch.Callback() {
                    @Override
                    public void onOrders(List<LstRequest> orders) {
                        // The no-result label is shown for a null or empty result and hidden
                        // otherwise; the adapter receives the list as it is, null included.
                        noResult.setVisibility(CollectionUtils.isEmpty(orders) ? View.VISIBLE : View.GONE);
                        mAdapter.setData(orders);
                    }
                });
    }

    @Override
    public void onCancelOrder(final LstRequest order) {
        // Nothing is cancelled until the positive button is pressed; the negative button just
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.telesale_confirm_cancel_order, order.getRequestOrderCode()))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the order id is sent; the code appears only in the confirmation
                        // text.
                        mPresenter.cancelOrder(order.getRequestOrderId());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onCancelOrderSuccess() {
        show(getString(R.string.telesale_msg_cancel_order_success));
        // Runs the search again with the current field so the cancelled order's new state shows.
        searchOrder();
    }

    @Override
    public void onChangeOrder(LstRequest order) {
        Intent intent = new Intent(this, ChangeOrderInformationActivity.class);
        // Uses the same ORDER_ITEM extra key that ReceiveOrderDetailsActivity reads its order
        // from.
        intent.putExtra("ORDER_ITEM", order);
        startActivity(intent);
    }

    @Override
    public void onDetailSelect(LstRequest order) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The detail screen is opened in HISTORY mode, with the order passed alongside.
        intent.putExtra("EXTRA_SCREEN_MODE", OrderDetailActivity.OrderDetailScreen.HISTORY);
        intent.putExtra("ORDER_ITEM", order);
        startActivity(intent);
    }

    // Cancelling an order asks for no OTP: these steps of CancelOrderView only report.
    @Override
    public void handleByPassOTP(boolean byPass) {
    }

    @Override
    public void onGenerateOTPSuccess(Integer expiredTime, Integer reuseTime) {
        // Only the sent message is shown; expiredTime and reuseTime are not used.
        show(getString(R.string.otp_sent_message));
    }

    @Override
    public void onGenerateOTPFail(String message) {
        // Any OTP failure message is shown under the generic error title.
        show(getString(R.string.error), message);
    }

    @Override
    public void onVerifyOTPSuccess() {
    }

    @Override
    public void onVerifyOTPFail(String message) {
        // Verification failures are reported the same way as generation failures.
        show(getString(R.string.error), message);
    }
}
