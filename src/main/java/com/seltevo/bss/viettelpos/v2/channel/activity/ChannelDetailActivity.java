package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.ChannelInfoFragment;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

/**
 * A channel (Staff under "key_staff"): ChannelInfoFragment in the main frame, from which its edit,
 * payment account, history, policy and images screens replace it.
 */
public class ChannelDetailActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        if (savedInstanceState == null) {
            ChannelInfoFragment fragment = new ChannelInfoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.information_pdv);
    }
}
