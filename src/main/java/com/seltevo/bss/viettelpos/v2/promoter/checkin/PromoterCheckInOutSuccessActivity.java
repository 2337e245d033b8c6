/*
 * Shows a confirmation message after a promoter checks in or out, and closes when the back button
 * is pressed. onCreate binds the message view and reads CHECK_TYPE from the launch intent. It then
 * formats either the check-out or the check-in string with the session user name in upper case.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.text.MessageFormat;

import timber.log.Timber;

public class PromoterCheckInOutSuccessActivity extends BaseActivity {
    /**
     * Prefix for the log line written when reading the extras fails.
     */
    private static final String TAG = "PromoterCheckInOutSuccessActivity";
    @BindView(R.id.tvCheckType)
    TextView tvCheckType;

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_checkinout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promoter_check_in_out_success);
        ButterKnife.bind(this);
        String checkType = "";
        Intent i = getIntent();
        // If the extras or Session.userName is null, the exception is caught and logged. checkType
        // then stays empty, so the text view is set to an empty string.
        try {
            if (null != i) {
                Bundle extras = i.getExtras();
                String cnt = extras.getString("CHECK_TYPE");
                // Only "2" selects the check-out message. Any other value, including a missing
                // key, gives the check-in message.
                if ("2".equals(cnt)) {
                    checkType = MessageFormat.format(getResources().getString(R.string.check_out_successfully), Session.userName.toUpperCase());
                } else {
                    checkType = MessageFormat.format(getResources().getString(R.string.check_in_successfully), Session.userName.toUpperCase());
                }
            }
        } catch (Exception e) {
            Timber.e(TAG + e.getMessage());
        }

        tvCheckType.setText(checkType);
    }
    @OnClick(R.id.btnBackToHome)
    public void onClickBackToHome(){
       // Only finishes this screen, which returns to whatever activity started it.
       finish();
    }
}
