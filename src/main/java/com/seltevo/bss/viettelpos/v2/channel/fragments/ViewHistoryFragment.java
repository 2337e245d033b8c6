/*
 * Supplies only the operation code; loading, error handling and listing come from
 * ChannelHistoryListFragment.
 */
package com.seltevo.bss.viettelpos.v2.channel.fragments;

/** The visits (care) of the channel: when, by whom, what was found (pos2_getHistoryVisitChannel). */
public class ViewHistoryFragment extends ChannelHistoryListFragment {
    @Override
    protected String wscode() {
        return "pos2_getHistoryVisitChannel";
    }
}
