/*
 * Lists orders returned by ManagementOrderPrensenter and routes each one to the next screen.
 * onCreate binds the views, wires the adapter, which reports item actions back to this activity,
 * and runs a first search; the search icon or the keyboard search action re-runs it with the
 * trimmed order code. Results arrive through showEmptyList or updateListOrder. OnNextSelect sends
 * most orders to delivery, but MNP orders whose active type is not "2" first go through a
 * promotion lookup by DNI; the promotion screen's result is stored in promotionId and couponCode
 * and then forwarded with selectedOrder to the validation screen.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.consultant.ConsultaPreviousActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.delivery.OrderDeliveryActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.OrderDetailActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.adapter.ManagementOrderAdapter;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.order.order_management.step1.OrderValidateCusActivity;
import com.seltevo.bss.viettelpos.v2.promotion.PromotionActivity;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;

public class ManagementOrderActivity extends BaseActivity implements ManagementOrderPrensenter.ManagementOrderView, ManagementOrderAdapter.OnManagementOrderItemAction {

    private static final String TAG = ManagementOrderActivity.class.getSimpleName();

    private static final String EXTRA_DNI = "EXTRA_DNI";
    private static final String EXTRA_NAME = "EXTRA_NAME";

    /**
     * Matched in onActivityResult to tell the promotion screen's result apart from other results.
     */
    private static final int REQUEST_CODE_PROMOTION = 99;

    @BindView(R.id.et_order_code)
    EditText etOrderCode;

    @BindView(R.id.rcOrderLists)
    RecyclerView recyclerView;

    @BindView(R.id.noResultLabel)
    View noResult;

    @BindView(R.id.ll_total_result)
    View llTotalResult;

    @BindView(R.id.tv_total_result)
    TextView tvTotalResult;

    private ManagementOrderAdapter listAdapter;

    ManagementOrderPrensenter presenter;

    /**
     * promotionId and couponCode are filled from the promotion screen's result and forwarded to
     * the validation screen; both are null until such a result returns.
     */
    private String promotionId;
    private String couponCode;
    /**
     * DNI of the last order passed to OnConsultSelect or getPromotionCodeFromDni;
     * navigateToPromotion sends this value.
     */
    private String sDni;

    /**
     * Order sent to the validation screen; it must be set before a validation callback, otherwise
     * null or an earlier order is sent.
     */
    private LstRequest selectedOrder = null;;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_order);
        ButterKnife.bind(this);


        // Starts with no data; rows appear once updateListOrder calls setData.
        listAdapter = new ManagementOrderAdapter(this, null, this);

        presenter = new ManagementOrderPrensenter(this);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ManagementOrderActivity.this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(listAdapter);

        setUpSearchOrder();

        // First search with a null code, before the user has typed anything.
        presenter.searchOrder(null);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.management_order);
    }

    private void setUpSearchOrder() {
        etOrderCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves every
                // other action to its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboardFromView();
                    presenter.searchOrder(etOrderCode.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.iv_search)
    public void onClickSearch() {
        hideKeyboardFromView();
        presenter.searchOrder(etOrderCode.getText().toString().trim());
    }

    @Override
    public void showEmptyList() {
        noResult.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        llTotalResult.setVisibility(View.GONE);
        listAdapter.resetData();
    }

    @Override
    public void updateListOrder(List<LstRequest> lst) {
        noResult.setVisibility(View.GONE);
        // An empty list still shows the RecyclerView but hides the total, unlike showEmptyList,
        // which shows the no-result label.
        if (!CollectionUtils.isEmpty(lst)) {
            llTotalResult.setVisibility(View.VISIBLE);
            tvTotalResult.setText(String.format(getString(R.string.total_order_format), lst.size()));

            // Only HANDSET orders get convertMapValue before the adapter sees them; e.g. a list
            // with one HANDSET and one NEW order converts just the first.
            for(LstRequest ob :lst){
                String requestOrderType = ob.getRequestOrderType();
                if (!TextUtils.isEmpty(requestOrderType) && requestOrderType.equals("HANDSET")) {
                    ob.convertMapValue();
                }
            }
        } else {
            llTotalResult.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        listAdapter.setData(lst);
    }

    private void goToDeliveryScr(LstRequest order) {
        Intent intent = new Intent(ManagementOrderActivity.this,OrderDeliveryActivity.class);
        intent.putExtra("ORDER_ITEM",order);
        // Each next screen receives the serialized order together with the presenter's current
        // trace code.
        intent.putExtra("traceCode", presenter.getTraceCode());
        startActivity(intent);
    }

    @Override
    public void navigateToPromotion(String dni) {
        Intent intent = new Intent(ManagementOrderActivity.this,PromotionActivity.class);
        // Sends sDni, which getPromotionCodeFromDni set before starting the lookup.
        intent.putExtra("DNI",sDni);
        startActivityForResult(intent,REQUEST_CODE_PROMOTION);
    }

    @Override
    public void navigateToValidateScreen(String dni) {
        Intent intent = new Intent(ManagementOrderActivity.this,OrderValidateCusActivity.class);
        intent.putExtra("ORDER_ITEM",selectedOrder);
        intent.putExtra("INTENT_PROMOTION_ID",promotionId);
        intent.putExtra("INTENT_PROMOTION_COUPON_CODE",couponCode);
        intent.putExtra("traceCode", presenter.getTraceCode());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideSoftKeyboard();
        // Only an OK result from the promotion request moves on to validation; any other result
        // leaves the list screen as it was.
        if( requestCode == REQUEST_CODE_PROMOTION && resultCode == Activity.RESULT_OK){
            promotionId = data.getStringExtra("INTENT_PROMOTION_ID");
            couponCode = data.getStringExtra("INTENT_PROMOTION_COUPON_CODE");

            navigateToValidateScreen(sDni);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnDetailSelect(LstRequest order) {
        Intent intent = new Intent(ManagementOrderActivity.this,OrderDetailActivity.class);
        intent.putExtra("ORDER_ITEM",order);
        intent.putExtra("traceCode", presenter.getTraceCode());
        startActivity(intent);
    }

    @Override
    public void OnConsultSelect(LstRequest order) {

        // Records the DNI and the order so a later promotion or validation step can use them.
        if(order != null){
           sDni = order.getIdNo();
        }

        selectedOrder = order;
        Intent intent = new Intent(ManagementOrderActivity.this,ConsultaPreviousActivity.class);
        intent.putExtra("ORDER_ITEM", order);
        intent.putExtra(EXTRA_DNI, order.getIdNo());
        intent.putExtra(EXTRA_NAME, order.getFullName());
        intent.putExtra("EXTRA_PORT_NUMBER", order.getPortNumber());
        intent.putExtra("traceCode", presenter.getTraceCode());
        startActivity(intent);
    }

    @Override
    public void OnNextSelect(LstRequest order) {
        /*
        *   1. HANDSET   -> delivery
        *   2. NEW       -> delivery
        *   3. MNP(activeType)
        *       1. "2"                  -> delivery
        *       2. empty and other      -> getPromotionByDni      -> validate
        * */
        String orderType = order.getRequestOrderType();
        if (TextUtils.isEmpty(orderType)) {
            show(getString(R.string.error),getString(R.string.warning_request_order_type_empty));
            return;
        }

        // HANDSET, NEW and any unknown type go straight to delivery; MNP goes to delivery only
        // when the active type is "2", otherwise a promotion lookup runs first, e.g. MNP with
        // active type "1" or empty calls getPromotionCodeFromDni.
        switch (orderType) {
            case "HANDSET":
                goToDeliveryScr(order);
                break;

            case "NEW":
                goToDeliveryScr(order);
                break;

            case "MNP":
                String activeType = order.getActiveType();
                if (!TextUtils.isEmpty(activeType) && activeType.equals("2")) {
                    goToDeliveryScr(order);
                } else {
                    getPromotionCodeFromDni(order);
                }
                break;

            default:
                goToDeliveryScr(order);
        }
    }

    /**
     * Saves the order and its DNI before asking the presenter, because navigateToPromotion,
     * onActivityResult and navigateToValidateScreen read these fields later.
     */
    public void getPromotionCodeFromDni(LstRequest order){
        if(order != null){
            sDni = order.getIdNo();
        }

        selectedOrder = order;
        presenter.getPromotionCodeFromDni(sDni);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the activity leaves the foreground.
        hideKeyboardFromView();
    }
}
