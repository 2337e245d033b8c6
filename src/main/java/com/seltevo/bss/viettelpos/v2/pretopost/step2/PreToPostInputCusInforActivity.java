/*
 * Second of five screens in converting a prepaid subscriber to postpaid. It reuses the shared
 * customer-input screen and prefills it from the prepaid subscriber passed in the launching
 * intent. It then hands that subscriber, the chosen product price and the promotion data to the
 * subscriber-input screen. onCreate reads the extra before filling the fields, and
 * navigateToInputSubcriber starts the next screen.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.portability.activities.InputCustomerInforActivity;
import com.seltevo.bss.viettelpos.v2.portability.presenter.InputCustomerInforPresenter;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.PreToPostInputSubInfoActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response.CustomerInformation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;

import timber.log.Timber;

public class PreToPostInputCusInforActivity extends InputCustomerInforActivity {

    /**
     * Birth-date text field, filled only when the prepaid customer has a non-empty birth date.
     */
    @BindView(R.id.tv_birth_date)
    TextView tvBirthDate;
    /**
     * Read from the PREPAID_SUBS_INFOR extra; stays null if the extra is absent or reading it
     * fails, which skips all prefilling.
     */
    private PrepaidSubscriberInformation prepaidSubscriberInformation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tbBirthDate.setVisibility(View.VISIBLE);
        addCustomActionbar();
        setTitleCenter(getTitleScreen(), "2/5");
        // A missing extras bundle or a wrong type throws here; the exception is only logged, so
        // the screen still opens, just empty.
        try {
            this.prepaidSubscriberInformation = (PrepaidSubscriberInformation) getIntent().getExtras().getSerializable("PREPAID_SUBS_INFOR");
            if (this.prepaidSubscriberInformation != null)
                this.custInfo = new CustomerInformation(this.prepaidSubscriberInformation.getCustomer());
        } catch (Exception e) {
            Timber.e(e);
        }
        loadDataIntoSpinners();
        if (this.prepaidSubscriberInformation != null && this.prepaidSubscriberInformation.getCustomer() != null) {
            this.address.setText(this.prepaidSubscriberInformation.getCustomer().getAddress());
            this.etEmail.setText(this.prepaidSubscriberInformation.getCustomer().getEmail());
            this.tvDni.setText(this.prepaidSubscriberInformation.getCustomer().getIdNo());
            this.tvName.setText(this.prepaidSubscriberInformation.getCustomer().getName());
            if (!TextUtils.isEmpty(this.prepaidSubscriberInformation.getCustomer().getBirthDate())) {
                // The stored birth date is converted for display; an empty or null value leaves
                // the field as it is.
                this.tvBirthDate.setText(DateTimeUtils.convertDate(this.prepaidSubscriberInformation.getCustomer().getBirthDate()));
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A new presenter is built on every start, replacing any earlier one; its trace code is
        // read when navigating.
        presenter = new InputCustomerInforPresenter(this);
    }

    @Override
    public void navigateToInputSubcriber(ProductPriceRawInput productPriceRawInput) {
        // The presenter's trace code wins when non-empty; otherwise the trace code already held is
        // forwarded.
        if (!TextUtils.isEmpty(presenter.getTraceCode()))
            traceCode = presenter.getTraceCode();
        Intent intent = new Intent(PreToPostInputCusInforActivity.this, PreToPostInputSubInfoActivity.class);
        intent.putExtra("PREPAID_SUBS_INFOR", prepaidSubscriberInformation);
        intent.putExtra("PRODUCT_PRICE", productPriceRawInput);
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("CAN_GET_PROMOTION", canGetPromotion);
        intent.putExtra("INTENT_PROMOTION_ID", promotionId);
        intent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);
        startActivity(intent);
    }

}
