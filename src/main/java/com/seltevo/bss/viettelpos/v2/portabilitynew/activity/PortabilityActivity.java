/*
 * Portability menu screen: it inflates its layout, binds it, and opens one of two screens from two
 * tappable layouts, previous consultation or porting request management.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.PortingRequestManagementActivity;

public class PortabilityActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portability);
        // Binding must follow setContentView, since the click targets are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected String getTitleScreen() {
        return this.getString(R.string.portability);
    }

    @OnClick({R.id.portability_linear_layout})
    void onClickPortability() {
        // No extras are passed; the next screen starts with nothing from this one.
        Intent i = new Intent(PortabilityActivity.this, PreviousConsultationActivity.class);
        startActivity(i);
    }

    @OnClick({R.id.query_linear_layout})
    void onClickQuery() {
        Intent i = new Intent(PortabilityActivity.this, PortingRequestManagementActivity.class);
        startActivity(i);
    }
}
