/*
 * Gives ChannelHistoryListFragment this operation code; everything else is inherited unchanged.
 */
package com.seltevo.bss.viettelpos.v2.channel.fragments;

/** The sale transactions to the channel (pos2_getHistorySaleTransChannel). */
public class ViewHistoryTransFragment extends ChannelHistoryListFragment {
    @Override
    protected String wscode() {
        return "pos2_getHistorySaleTransChannel";
    }
}
