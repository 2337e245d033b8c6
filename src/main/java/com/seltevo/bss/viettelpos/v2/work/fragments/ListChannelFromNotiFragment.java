/*
 * Requests the channel list with the finished flag sent as 1 or 0 and shows each channel as one
 * text row built from the answer's fields.
 */
package com.seltevo.bss.viettelpos.v2.work.fragments;

import com.seltevo.bss.viettelpos.v2.R;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * Policy communication (";work_communication;"): the channels that the back office's notifications
 * ask the user to inform (pos2_getListChannelFromNoti), each with the notification's title. With
 * finished set, the channels already informed are listed too, marked as done.
 */
public class ListChannelFromNotiFragment extends WorkListFragment {
    /**
     * Read only when load runs, so it must be set before the view is made.
     */
    public boolean finished;
    private final ArrayList<String> rows = new ArrayList<>();

    public ListChannelFromNotiFragment() {
        super(R.string.job_manager_5);
    }

    @Override
    void load() {
        new WorkRequest(this, "pos2_getListChannelFromNoti", WorkRequest.field("finished", finished ? 1 : 0)) {
            @Override
            protected void onSuccess(Element answer) {
                for (Element item : items(answer, "lstChannel")) {
                    // Rows read code - name: title, for example C01 - Shop A: New plan, with the
                    // done mark appended when the item's finished value is 1.
                    String row = parse.getValue(item, "channelCode") + " - " + parse.getValue(item, "channelName")
                            + ": " + parse.getValue(item, "notiTitle");
                    if ("1".equals(parse.getValue(item, "finished"))) {
                        row += " (" + getString(R.string.work_done) + ")";
                    }
                    rows.add(row);
                }
                showRows(rows);
            }
        }.execute();
    }
}
