/*
 * Reads the ConnectPreObject handed over by start and fills five read-only texts from it. The
 * confirm button sends that same object through GetConnectPreAsysntask. The network check runs
 * before any progress is shown. On success, the object the task returns goes to the next screen
 * and this screen closes; on failure, the base activity's common error handling takes over.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetConnectPreAsysntask;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

/**
 * Last step of a prepaid line connected by DNI: the line's data (the customer's DNI, the SIM, the
 * plan, the handset and the address) for the staff member to confirm with the customer. The
 * confirmation connects the line (pos2_connectPrepaid); its number, activation date and customer
 * come back in the ConnectPreObject that SuccessConnectPrepaidActivity shows.
 */
public class ConfirmacionDigitalActvity extends BaseActivity implements GetConnectPreAsysntask.GetConnectPreListener {
    /**
     * Starts as an empty object, so onCreate never dereferences null when the extra is missing.
     */
    private ConnectPreObject connectPreObject = new ConnectPreObject();

    public static void start(Context context, ConnectPreObject object) {
        Intent starter = new Intent(context, ConfirmacionDigitalActvity.class);
        // NEW_TASK is required when the caller passes a non-activity context, as
        // onGetConnectPreDone and DNIConnectActivity do with the application context.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // onCreate reads this back with getSerializable under the same key, so the two keys must
        // stay equal.
        starter.putExtra("CONNECT_PRE_OBJECT", object);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmacion_digital);
        Bundle bundle = getIntent().getExtras();
        // Only a present, non-null extra replaces the empty default object.
        if (bundle != null && bundle.getSerializable("CONNECT_PRE_OBJECT") != null) {
            connectPreObject = (ConnectPreObject) bundle.getSerializable("CONNECT_PRE_OBJECT");
        }
        ((TextView) findViewById(R.id.confirm_dni_text)).setText(connectPreObject.getDni());
        ((TextView) findViewById(R.id.confirm_serial_text)).setText(connectPreObject.getSerialSim());
        ((TextView) findViewById(R.id.confirm_plan_text)).setText(connectPreObject.getProductName());
        ((TextView) findViewById(R.id.confirm_imei_text)).setText(connectPreObject.getImeiDevice());
        ((TextView) findViewById(R.id.confirm_address_text)).setText(connectPreObject.getAddress());
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.connect_prepaid_title);
    }

    private void connect() {
        // Checked before the progress is shown, so a tap while offline sends nothing and leaves
        // the screen usable.
        if (!CommonActivity.isNetworkConnected(this)) {
            Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.errorNetwork),
                    getString(R.string.app_name));
            if (dialog != null) {
                dialog.show();
            }
            return;
        }
        showWaitProgress(this);
        // The task receives this activity as context, plus the object as the earlier steps filled
        // it.
        GetConnectPreAsysntask task = new GetConnectPreAsysntask(this, connectPreObject);
        task.setListener(this);
        task.execute();
    }

    @Override
    public void onGetConnectPreDone(ConnectPreObject connectPreObject) {
        hideWaitProgress();
        // Passes on the object the task returned rather than the field, so the next screen shows
        // the connected line's data.
        SuccessConnectPrepaidActivity.start(getApplicationContext(), connectPreObject);
        // the line is connected: this screen may not connect it again
        finish();
    }

    @Override
    public void onGetConnectPreFailed(String errorCode, String message) {
        handleCommonError(errorCode, message);
    }
}
