/*
 * Shows one porting request on a read-only detail screen. onCreate inflates the layout, binds the
 * text views through ButterKnife and creates a presenter that takes this activity as its view. It
 * then reads a serialized PortingRequest from the saved state or the launching intent and passes
 * it to updateData, which copies each non-empty field into its text view. The back button only
 * finishes the activity.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.presenter.DetailPortingRequestPresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;

/**
 * Implementing DetailNewView lets the presenter push a request onto this screen by calling
 * updateData.
 */
public class DetailPortingRequestActivity extends BaseActivity implements DetailPortingRequestPresenter.DetailNewView {
    @BindView(R.id.tvDniValues)
    TextView dniVal;
    @BindView(R.id.tvCusNameValues )
    TextView custNameVal;
    @BindView(R.id.tvEmailValues)
    TextView emailVal;
    @BindView(R.id.tvPhoneValues )
    TextView phoneVal;
    @BindView(R.id.tvIsdnValue)
    TextView isdnVal;
    @BindView(R.id.tvPlanValues )
    TextView planVal;
    @BindView(R.id.tvReasonValues)
    TextView reasonVal ;
    @BindView(R.id.tvPromotionValues)
    TextView promoVal;
    @BindView(R.id.tvErrorMessage)
    TextView errorVal;

    DetailPortingRequestPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_porting_request);
        // Binding must come after setContentView because the views are looked up in the inflated
        // layout; without it every text view field stays null and updateData would fail.
        ButterKnife.bind(this);
        this.presenter = new DetailPortingRequestPresenter(this);

        // If no request is found in either source, the value stays null and the screen keeps the
        // texts defined in the layout.
        PortingRequest portingRequest = null;
        // A fresh launch, or a recreated activity with no saved request, reads the request from
        // the intent extras; otherwise it is read from the saved state under the same
        // "PORTING_REQUEST" key.
        if (savedInstanceState == null || !savedInstanceState.containsKey("PORTING_REQUEST")) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                portingRequest= null;
            } else {
                // A missing key yields null here, but a value of another type stored under the
                // same key would make this cast throw.
                portingRequest= (PortingRequest) extras.getSerializable("PORTING_REQUEST");
            }
        } else {
            portingRequest = (PortingRequest) savedInstanceState.getSerializable("PORTING_REQUEST");
        }
        if(portingRequest!=null){
            updateData(portingRequest);
        }

    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_detail_porting_screen);
    }


    @OnClick(R.id.btnBack)
    public void onClickBack() {
        finish();
    }

    @Override
    public void updateData(PortingRequest portingRequest) {
        // All nine values are read first and then written, each getter result being checked on its
        // own below.
        String isdn = portingRequest.getPortNumber();
        String dniNum = portingRequest.getDni();
        String reason = portingRequest.getNameReason();
        String email = portingRequest.getEmail();
        String custName = portingRequest.getCustName();
        String plan = portingRequest.getProductCode();
        String error = portingRequest.getErrorMessage();
        String phone = portingRequest.getContactPhone();
        String promotion = portingRequest.getNamePromotion();

        // An empty or null value leaves the view's current text untouched rather than clearing it.
        // For example, if updateData runs twice and the second request has an empty email, the
        // first request's email stays on screen.
        if(!TextUtils.isEmpty(isdn)) isdnVal.setText(isdn);
        if(!TextUtils.isEmpty(dniNum)) dniVal.setText(dniNum);
        if(!TextUtils.isEmpty(reason)) reasonVal.setText(reason);
        if(!TextUtils.isEmpty(email)) emailVal.setText(email);
        if(!TextUtils.isEmpty(custName)) custNameVal.setText(custName);
        if(!TextUtils.isEmpty(plan)) planVal.setText(plan);
        if(!TextUtils.isEmpty(promotion)) promoVal.setText(promotion);
        if(!TextUtils.isEmpty(error)) errorVal.setText(error);
        if(!TextUtils.isEmpty(phone)) phoneVal.setText(phone);
    }
}
