/*
 * Picks one of four messages from the intent's "who" extra, shows it, and waits for the button.
 * The button starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, so when
 * MainActivity already exists in the task, the warranty screens above it are removed from the back
 * stack.
 */
package com.seltevo.bss.viettelpos.v2.warranty.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

/**
 * The end of a warranty flow: the extra "who" names it ("receive.warranty", "send.to.inferior",
 * "return.handset.customer") and chooses the text; the button goes back to the menu.
 */
public class WarrantySuccessActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warranty_success);
        String who = getIntent().getStringExtra("who");
        // The default covers a missing or unknown extra. A null who matches none of the tests
        // below because the literal is the receiver of equals.
        int message = R.string.warranty_success;
        if ("receive.warranty".equals(who)) {
            message = R.string.warranty_received_success;
        } else if ("send.to.inferior".equals(who)) {
            message = R.string.warranty_sent_to_superior_success;
        } else if ("return.handset.customer".equals(who)) {
            message = R.string.warranty_returned_success;
        }
        ((TextView) findViewById(R.id.warrantySuccessMessage)).setText(message);
        findViewById(R.id.warrantySuccessButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WarrantySuccessActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Also removes this screen when MainActivity was not in the task and CLEAR_TOP had
                // nothing to clear.
                finish();
            }
        });
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.warranty);
    }
}
