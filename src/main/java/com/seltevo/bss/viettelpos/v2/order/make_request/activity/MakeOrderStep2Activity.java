/*
 * Holds the shared second step of placing an order. It shows the delivery staff and the user's
 * reference address, and on submit it completes step one's MakeOrderRawInput with location,
 * delivery note and order codes before handing it to the presenter. Subclasses supply the
 * presenter, initView and validateInput, and may override appendParam; these are called at fixed
 * points in onCreate and onSubmit. Submission needs the raw input from the intent and location
 * services turned on. Success comes back through onDeliverySuccess, which offers a return to the
 * make-order menu.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.main.presenter.UserInformation;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.order.make_request.contract.MakeOrderStep2View;
import com.seltevo.bss.viettelpos.v2.order.make_request.presenter.MakeOrderStep2Presenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_makeRequestOrder.input.MakeOrderRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewGeneralInformation.response.ViewGeneralInformation;
import com.google.android.gms.maps.model.LatLng;

/**
 * An abstract class for second screen of make order
 */
public abstract class MakeOrderStep2Activity<P extends MakeOrderStep2Presenter> extends BaseActivity implements MakeOrderStep2View {


    /**
     * Key under which step one passes the customer's raw input.
     */
    public static final String EXTRA_CUSTOMER_INFORMATION = "CUSTOMER_INFORMATION";

    /**
     * Never assigned in this class; a subclass must set it before submit, since onSubmit calls
     * makeOrder on it.
     */
    protected P mPresenter;

    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.tv_delivery)
    TextView tvDelivery;

    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Customer data from step one; onSubmit adds location and order fields to this same object
     * before sending it.
     */
    private MakeOrderRawInput makeOrderRawInput;

    protected String requestType;

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_line_informtion);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_order_step2);
        ButterKnife.bind(this);

        final Intent intent = getIntent();
        if (intent != null) {
            requestType = intent.getStringExtra("EXTRA_MAKE_REQUEST_ORDER_TYPE");
            makeOrderRawInput = (MakeOrderRawInput) intent.getSerializableExtra(EXTRA_CUSTOMER_INFORMATION);
        }
        // A missing type or input leaves the screen open but disables submit.
        if (requestType == null || makeOrderRawInput == null) {
            btnSubmit.setEnabled(false);
        }

        if (makeOrderRawInput != null) {
            tvDelivery.setText(makeOrderRawInput.getStaffInfor());// set staff delivery;
        }
        //set address;
        final ViewGeneralInformation userInfo = UserInformation.getInstance().getUserInfo();
        if (userInfo != null) {
            tvAddress.setText(userInfo.getReferAddress());
        }

        // Called last, so subclasses can rely on bound views and the fields read from the intent.
        initView();
    }

    /**
     * Hides the soft keyboard whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboardFromView();
    }

    /**
     * children  should override this to init view if needed
     */
    protected abstract void initView();

    /**
     * children should override this method
     */
    protected abstract String validateInput();


    @OnClick(R.id.btn_submit)
    public void onSubmit() {

        String validate = validateCommon();
        if (!TextUtils.isEmpty(validate)) {
            show(getString(R.string.warning_title), validate);
            return;
        }
        // With location services off, the order is not sent and the user only sees an alert.
        if (!Utilities.isLocationEnabled(this)) {
            Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.msg_turn_off_location), getString(R.string.error));
            if (dialog != null) {
                dialog.show();
            }
        } else {
            final LatLng latLon = Utilities.getLatLng(this);
            // A missing location fix is sent as 0.0, 0.0 instead of blocking the order.
            if (latLon == null) {
                makeOrderRawInput.setLat(0.0);
                makeOrderRawInput.setLng(0.0);
            } else {
                makeOrderRawInput.setLat(latLon.latitude);
                makeOrderRawInput.setLng(latLon.longitude);
            }
            ViewGeneralInformation userInfo = UserInformation.getInstance().getUserInfo();
            if (userInfo != null) {
                makeOrderRawInput.setDeliveryNote(userInfo.getReferAddress());
            }
            // The defaults fit a new prepaid line, and the switch overrides them: MNP_PRE_PAID
            // gives port type "1" with "MNP", NEW_POSTPAID gives "2" with "NEW", MNP_POSTPAID
            // gives "2" with "MNP", and any other type keeps "1" with "NEW".
            makeOrderRawInput.setPortType("1");
            makeOrderRawInput.setRequestOrderType("NEW");
            switch (requestType) {
                // detect again port type and request order type
                case "MNP_PRE_PAID": {
                    makeOrderRawInput.setRequestOrderType("MNP");
                    break;
                }
                case "NEW_POSTPAID": {
                    makeOrderRawInput.setPortType("2");
                    break;
                }
                case "MNP_POSTPAID": {
                    makeOrderRawInput.setPortType("2");
                    makeOrderRawInput.setRequestOrderType("MNP");

                    break;
                }
            }
            // Runs after all common fields are set, so a subclass can add or overwrite values just
            // before makeOrder.
            appendParam(makeOrderRawInput);
            mPresenter.makeOrder(makeOrderRawInput);
        }
    }


    /**
     * Does nothing here; subclasses override it to add fields for their own order type.
     */
    protected void appendParam(MakeOrderRawInput request) {

    }

    /**
     * Missing raw input fails before the subclass's validateInput is asked; a null or empty result
     * means the input passed.
     */
    private String validateCommon() {
        if (makeOrderRawInput == null) {
            return getString(R.string.error);
        }
        return validateInput();
    }

    /**
     * Shows the success message, and its button callback returns to the make-order menu.
     */
    @Override
    public void onDeliverySuccess() {
        String appName = getString(R.string.app_name);
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.msg_make_order_success),
                appName, (View view) -> navigateToPreviousSrc());
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Navigate to make order menus
     */
    public void navigateToPreviousSrc() {
        // CLEAR_TOP removes anything above an existing menu instance, and finish closes this
        // screen as well.
        Intent intent = new Intent(this, MakeOrderMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
