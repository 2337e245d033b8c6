/*
 * Lists orders to receive and lets the user filter them by order code. A search is sent to
 * ReceiveOrderPresenter on create, on the keyboard search action, on the search button and on each
 * new intent. The presenter answers through updateListOrder, which switches between the no-result
 * label and the total count and hands the list to the adapter. Tapping a row opens
 * ReceiveOrderDetailsActivity with that order.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.listeners.OnItemClickListener;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.adapter.ReceiveOrderAdapter;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.presenter.ReceiveOrderPresenter;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;

public class ReceiveOrderActivity extends BaseActivity implements ReceiveOrderPresenter.ReceiveOrderView, OnItemClickListener<LstRequest> {
    @BindView(R.id.rv_items)
    RecyclerView rvItems;
    @BindView(R.id.noResultLabel)
    View noResult;
    @BindView(R.id.et_order_code)
    EditText etOrderCode;
    @BindView(R.id.ll_total_result)
    View llTotalResult;
    @BindView(R.id.tv_total_result)
    TextView tvTotalResult;

    private ReceiveOrderPresenter mPresenter;
    private ReceiveOrderAdapter mAdapter;

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_title_receive_order);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_order);
        ButterKnife.bind(this);
        // The listener can be attached before the presenter exists, because mPresenter is only
        // read when the search action fires.
        setUpSearchOrder();
        mPresenter = new ReceiveOrderPresenter(this);
        setUpAdapter();

        // The first load passes null instead of an order code.
        mPresenter.searchOrder(null);
    }

    private void setUpSearchOrder() {
        etOrderCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for any other action leaves
                // it to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboardFromView();
                    String orderCode = etOrderCode.getText().toString().trim();
                    mPresenter.searchOrder(orderCode);
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.btn_search)
    public void onClickSearch(){
        hideKeyboardFromView();
        String orderCode = etOrderCode.getText().toString().trim();
        mPresenter.searchOrder(orderCode);
    }

    private void setUpAdapter() {
        // The adapter starts with no data and is filled by the first updateListOrder call.
        mAdapter = new ReceiveOrderAdapter(this, null);
        mAdapter.setOnItemClickListener(this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rvItems.addItemDecoration(itemDecoration);
        rvItems.setAdapter(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads with a null code whenever a new intent reaches the existing instance; the null
        // check keeps a missing presenter from throwing.
        super.onNewIntent(intent);
        if(mPresenter != null){
            mPresenter.searchOrder(null);
        }
    }

    @Override
    public void updateListOrder(List<LstRequest> lst) {
        // A null or empty list shows the no-result label; otherwise the count is shown, e.g. 3
        // orders fills the total_order_format string with 3.
        if(CollectionUtils.isEmpty(lst)){
            llTotalResult.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
            llTotalResult.setVisibility(View.VISIBLE);
            tvTotalResult.setText(String.format(getString(R.string.total_order_format), lst.size()));
        }

        if(mAdapter != null) {
            // The list is passed on even when empty, so rows from an earlier search are replaced.
            mAdapter.setData(lst);
        }
    }

    @Override
    public void onClickItem(int position, LstRequest item) {
        Intent i = new Intent(this, ReceiveOrderDetailsActivity.class);
        // "ORDER_ITEM" is the same extra key ChangeOrderInformationActivity reads, and the
        // LstRequest travels as a serializable extra.
        i.putExtra("ORDER_ITEM", item);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen goes to the background, for example when a row
        // opens the details screen.
        hideKeyboardFromView();
    }
}
