/*
 * Reuses ChannelHistoryListFragment and changes only the operation code that wscode returns.
 */
package com.seltevo.bss.viettelpos.v2.work.fragments;

import com.seltevo.bss.viettelpos.v2.channel.fragments.ChannelHistoryListFragment;

/** The policies (commissions, rules) that apply to the channel (pos2_getPolicyChannel). */
public class ManagePolicyFragment extends ChannelHistoryListFragment {
    @Override
    protected String wscode() {
        return "pos2_getPolicyChannel";
    }
}
