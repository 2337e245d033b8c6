/*
 * Shows one channel's details in a ChannelInfoFragment and, for a channel waiting for approval,
 * adds approve and refuse buttons. onCreate reads the Staff from the intent, and each button
 * passes its status code to decide. decide sends the request on an AsyncTask and handles the
 * answer in onPostExecute. Only a success broadcasts the channel's staff id in-process and closes
 * the screen; every other answer leaves it open with a message or sends the user back to sign-in.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.ChannelRequest;
import com.seltevo.bss.viettelpos.v2.channel.fragments.ChannelInfoFragment;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

/**
 * A channel (Staff under "key_staff"): ChannelInfoFragment in the main frame, from which its edit,
 * payment account, history, policy and images screens replace it. A channel of the approve list
 * that waits for approval (status "0": only those rows carry an approve status) is approved or
 * refused here (pos2_approvePOS); ListApproveChannelActivity is told by APPROVE_ACTION.
 */
public class ChannelDetailActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding it again would put a second copy in main_frame.
        if (savedInstanceState == null) {
            ChannelInfoFragment fragment = new ChannelInfoFragment();
            // The fragment gets all of the activity's extras, key_staff included.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
        }
        // This is read on every creation, not just the first, so after a rotation the buttons are
        // wired again.
        final Staff staff = (Staff) getIntent().getSerializableExtra("key_staff");
        // A missing Staff or any other status leaves approve_layout as the layout declares it,
        // with no listeners set.
        if (staff != null && "0".equals(staff.getStatus())) {
            findViewById(R.id.approve_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.approve_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decide(staff, "1");
                }
            });
            findViewById(R.id.refuse_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decide(staff, "2");
                }
            });
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.information_pdv);
    }

    /** Sends the decision (1 approved, 2 refused); on success the approve list drops the channel. */
    private void decide(final Staff staff, final String approveStatus) {
        // The wait dialog stays up until onPostExecute hides it, which it does before every
        // branch.
        showWaitProgress(this);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // This runs on the background thread and blocks until the answer comes. The
                // request body is the three field pieces joined in this order.
                return ChannelRequest.send("pos2_approvePOS", ChannelRequest.field("staffId", staff.getStaffId())
                        + ChannelRequest.field("staffCode", staff.getStaffCode())
                        + ChannelRequest.field("approveStatus", approveStatus));
            }

            @Override
            protected void onPostExecute(String result) {
                hideWaitProgress();
                // An empty answer skips parsing and falls into the same "no response" error as an
                // answer that cannot be parsed.
                CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
                if (out == null) {
                    show(getString(R.string.error), getString(R.string.didn_get_response_from_server));
                } else if ("TOKEN_INVALID".equals(out.getErrorCode())) {
                    CommonActivity.BackFromLogin(ChannelDetailActivity.this, out.getDescription());
                } else if (!"0".equals(out.getErrorCode())) {
                    show(getString(R.string.error), out.getDescription());
                } else {
                    // The extra is written as a primitive long, unboxed from the Staff's id, under
                    // the list screen's own action and key.
                    LocalBroadcastManager.getInstance(ChannelDetailActivity.this).sendBroadcast(new Intent(ListApproveChannelActivity.APPROVE_ACTION)
                            .putExtra(ListApproveChannelActivity.STAFF_ID_KEY, staff.getStaffId().longValue()));
                    // The screen closes only after the broadcast has been sent.
                    finish();
                }
            }
        }.execute();
    }
}
