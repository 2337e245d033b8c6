/*
 * Shows the serial, plan, number, activation date, customer name and DNI held in the
 * ConnectPreObject the screen was started with. onCreate binds the views, wires the home button,
 * reads the record from the intent and then fills the text views. Back and the up arrow are both
 * disabled, leaving the home button, which opens MainActivity and finishes this screen, as the
 * exit this screen offers.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

public class SuccessConnectPrepaidActivity extends BaseActivity {
    @BindView(R.id.home_button)
    Button homeButton;
    @BindView(R.id.serial_sim_text)
    TextView serialSimText;
    @BindView(R.id.plan_text)
    TextView planText;
    @BindView(R.id.number_text)
    TextView numberText;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.dni_text)
    TextView dniText;
    private ConnectPreObject connectPreObject = new ConnectPreObject();

    /**
     * Passes the record as a serializable extra under the key initData reads;
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity context as the caller.
     */
    public static void start(Context context, ConnectPreObject connectPreObject) {
        Intent starter = new Intent(context, SuccessConnectPrepaidActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("CONNECT_PRE_OBJECT", connectPreObject);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_connect_prepaid);
        ButterKnife.bind(this);
        initListener();
        // Hides the up arrow, matching the ignored back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        initData();
        bindData();
    }

    /**
     * The empty body ignores back presses, so the base behaviour of closing the screen never runs.
     */
    @Override
    public void onBackPressed() {
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras the empty default record stays, and the texts are filled from its
            // values.
            connectPreObject = (ConnectPreObject) bundle.getSerializable("CONNECT_PRE_OBJECT");
        }
    }

    /**
     * Must run after initData; otherwise the views show the default record instead of the one
     * passed in.
     */
    private void bindData(){
        dniText.setText(connectPreObject.getDni());
        serialSimText.setText(connectPreObject.getSerialSim());
        planText.setText(connectPreObject.getProductName());
        numberText.setText(connectPreObject.getIsdn());
        dateText.setText(connectPreObject.getActiveDate());
        nameText.setText(connectPreObject.getCustName());
    }
    private void initListener() {
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is started and this screen finished, so it does not remain in the
                // back stack.
                MainActivity.start(getApplicationContext());
                finish();
            }
        });
    }

    @Override
    protected String getTitleScreen() {
        return getResources().getString(R.string.change_sim_title6);
    }
}
