/*
 * Shows the last screen of the change and returns to the main menu through a single button,
 * without passing any data back.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step5;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

/**
 * Step 5 of 5 of the change of a postpaid line: tells that the change was made; its button goes
 * back to the main menu, closing the screens of the change.
 */
public class SuccessfulActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postpaid_migration_successful);
        addCustomActionbar();
        setTitleCenter(getTitleScreen(), "5/5");
        findViewById(R.id.btnPostpaidChangeHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuccessfulActivity.this, MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
                // forward and every screen above it is closed. It then gets the intent through
                // onNewIntent instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Closes this screen as well, so Back from the menu cannot return to a finished
                // change.
                finish();
            }
        });
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.migration_postpaid);
    }
}
