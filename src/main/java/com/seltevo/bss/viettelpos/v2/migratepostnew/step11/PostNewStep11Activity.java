/*
 * Shows the final summary of the flow. It marks every progress state complete and fills the text
 * views from the extras forwarded by step 10 (the change request, the DNI and the ISDN), plus
 * today's date formatted as dd/MM/yyyy. The continue button leads back to MainActivity.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step11;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

import java.util.Date;

public class PostNewStep11Activity extends BaseActivity {

    @BindView(R.id.btnContinue)
    Button btnContinue;

    @BindView(R.id.stateProgressBar)
    PostNewProgressBar stateProgressBar;

    @BindView(R.id.tvNombre)
    TextView tvNombre;
    @BindView(R.id.tvDni)
    TextView tvDni;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvPlan)
    TextView tvPlan;
    @BindView(R.id.tvCambio)
    TextView tvCambio;
    @BindView(R.id.tvOperation)
    TextView tvOperation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_new_step11);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        stateProgressBar.setAllStatesCompleted(true);

        // The change request is dereferenced without a null check, so this screen requires the
        // change_product_request extra. DNI and ISDN may be absent, in which case their views show
        // empty text.
        ChangeProductRequest changeProductRequest = (ChangeProductRequest) getIntent().getSerializableExtra("change_product_request");
        String isdn = getIntent().getStringExtra("ISDN");
        String dni = getIntent().getStringExtra("DNI");
        tvNombre.setText(changeProductRequest.getCustomerName());
        tvDni.setText(dni);
        tvNumber.setText(isdn);
        tvPlan.setText(changeProductRequest.getPlanName());
        tvCambio.setText(changeProductRequest.getChangeDateNotify());
        // The operation date is the device's current date when the screen is built, not a value
        // received from earlier steps.
        tvOperation.setText(DateTimeUtils.convertDateTimeToString(new Date(), "dd/MM/yyyy"));
    }

    @OnClick(R.id.btnContinue)
    public void navigateToNextStep() {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP with SINGLE_TOP reuses that instance
        // and finishes every activity above it, removing the flow's screens from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_step_11);
    }
}
