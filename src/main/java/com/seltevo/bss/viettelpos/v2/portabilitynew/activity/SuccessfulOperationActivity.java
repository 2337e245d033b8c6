/*
 * onCreate fills four texts from the porting object and wires the home button. The button and back
 * both go through goHome, which reopens the main menu instead of returning to the port-in's
 * earlier screens.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;

/**
 * The end of the digital port-in (extra PORTING_OBJECT): the line is connected and the number is
 * being ported; the screen tells the number, the customer and the porting request to follow it
 * by. Its button and back lead to the main menu, closing the port-in's screens.
 */
public class SuccessfulOperationActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful_operation_porting);
        PortingObject porting = (PortingObject) getIntent().getSerializableExtra("PORTING_OBJECT");
        TextView message = findViewById(R.id.success_message_text);
        TextView number = findViewById(R.id.success_number_text);
        TextView dni = findViewById(R.id.success_dni_text);
        TextView request = findViewById(R.id.success_request_text);
        // Without a porting object, the texts keep whatever the layout gives them.
        if (porting != null) {
            // The success message takes the port number as its format argument.
            message.setText(getString(R.string.digital_porting_success, porting.getPortNumber()));
            number.setText(porting.getPortNumber());
            dni.setText(porting.getDni());
            request.setText(porting.getPortingRequestId());
        }
        findViewById(R.id.btn_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.portability);
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    private void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes every screen above an existing MainActivity in the task, and
        // SINGLE_TOP reuses that instance instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // finish also closes this screen in case no MainActivity is below it in the task.
        finish();
    }
}
