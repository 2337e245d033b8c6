/*
 * Menu that starts order creation: it asks the presenter for the delivery staff info, and once
 * that arrives it enables the four order buttons and shows the staff details. Each button passes
 * its order-type string and the staff info to the next screen. New-subscriber types go straight to
 * MakeOrderStep1Activity, while the portability types go to MakeOrderConsultaActivity first. A
 * press before the staff info arrives sends a null staff extra, which MakeOrderConsultaActivity
 * answers with an error.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.order.make_request.contract.MakeOrderMenuView;
import com.seltevo.bss.viettelpos.v2.order.make_request.presenter.MakeOrderMenuPresenter;
import com.seltevo.bss.viettelpos.v2.sale.object.StaffBO;

public class MakeOrderMenuActivity extends BaseActivity implements MakeOrderMenuView {
    /**
     * These values travel in EXTRA_MAKE_REQUEST_ORDER_TYPE, and MakeOrderConsultaActivity passes
     * whichever it receives on to MakeOrderStep1Activity unchanged.
     */
    public static final String MAKE_ORDER_NEW_POSTPAID="NEW_POSTPAID";
    public static final String MAKE_ORDER_NEW_PREPAID="NEW_PRE_PAID";
    public static final String MAKE_ORDER_MNP_PREPAID="MNP_PRE_PAID";
    public static final String MAKE_ORDER_MNP_POSTPAID="MNP_POSTPAID";
    public static final String EXTRA_MAKE_REQUEST_ORDER_TYPE="EXTRA_MAKE_REQUEST_ORDER_TYPE";

    @BindView(R.id.btn_postpaid_new)
    Button btnPostpaidNew;
    @BindView(R.id.btn_prepaid_new)
    Button btnPrepaidNew;
    @BindView(R.id.btn_prepaid_mnp)
    Button btnPrepaidMnp;
    @BindView(R.id.btn_postpaid_mnp)
    Button btnPostpaidMnp;

    @BindView(R.id.tv_delivery_info)
    TextView tvDeliveryInfo;
    private MakeOrderMenuPresenter mPresenter;
    private StaffBO staffBO;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_make_order_menu);
        ButterKnife.bind(this);
        mPresenter = new MakeOrderMenuPresenter(this);
        mPresenter.getStaffDeliveryInfor();

    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.ecommer_make_request_title);
    }

    @OnClick(R.id.btn_prepaid_new)
    public void goToPrepaid() {
        nextScr(MAKE_ORDER_NEW_PREPAID,MakeOrderStep1Activity.class);
    }

    @OnClick(R.id.btn_postpaid_new)
    public void goToPostpaid() {
        nextScr(MAKE_ORDER_NEW_POSTPAID,MakeOrderStep1Activity.class);
    }

    @OnClick(R.id.btn_prepaid_mnp)
    public void goToPrepaidMnp() {
        nextScr(MAKE_ORDER_MNP_PREPAID,MakeOrderConsultaActivity.class);
    }

    @OnClick(R.id.btn_postpaid_mnp)
    public void goToPostpaidMnp() {
        nextScr(MAKE_ORDER_MNP_POSTPAID,MakeOrderConsultaActivity.class);
    }

    /**
     * The staff extra is read from the field at click time. It is whatever
     * onGetStaffDeliverySuccesS last stored, or null if nothing has arrived.
     */
    public void nextScr(String requestType,Class activityMakeOrderNext){
        Intent intent= new Intent(this,activityMakeOrderNext);
        intent.putExtra(EXTRA_MAKE_REQUEST_ORDER_TYPE,requestType);
        intent.putExtra("EXTRA_STAFF_DELIVERY_INFO", staffBO);
        startActivity(intent);
    }

    @Override
    public void onGetStaffDeliverySuccesS(StaffBO staffBO) {
        // A null result leaves the buttons and the stored staff info unchanged. This method is the
        // only place in the class that enables the buttons.
        if(staffBO ==null){
            return;
        }
        this.staffBO=staffBO;
        btnPrepaidNew.setEnabled(true);
        btnPostpaidNew.setEnabled(true);
        btnPrepaidMnp.setEnabled(true);
        btnPostpaidMnp.setEnabled(true);
        tvDeliveryInfo.setText(staffBO.getInfor());


    }

    @Override
    public void onStaffDeliveryNotFound() {
        // The same error string is used as both the title and the message.
        show(getString(R.string.error), getString(R.string.error));
    }
}
