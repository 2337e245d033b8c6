package com.seltevo.bss.viettelpos.v2.work.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.FragmentCommon;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * Policy communication (";work_communication;"): the channels that the back office's notifications
 * ask the user to inform (pos2_getListChannelFromNoti), each with the notification's title. With
 * finished set, the channels already informed are listed too, marked as done.
 */
public class ListChannelFromNotiFragment extends FragmentCommon {
    public boolean finished;
    private final ArrayList<String> rows = new ArrayList<>();

    public ListChannelFromNotiFragment() {
        idLayout = R.layout.work_list_layout;
    }

    @Override
    public void init(View view) {
        final ListView lvWork = (ListView) view.findViewById(R.id.lvWork);
        final View tvWorkEmpty = view.findViewById(R.id.tvWorkEmpty);
        new WorkRequest(this, "pos2_getListChannelFromNoti", WorkRequest.field("finished", finished ? 1 : 0)) {
            @Override
            protected void onSuccess(Element answer) {
                NodeList items = answer.getElementsByTagName("lstChannel");
                for (int i = 0; i < items.getLength(); i++) {
                    Element item = (Element) items.item(i);
                    String row = parse.getValue(item, "channelCode") + " - " + parse.getValue(item, "channelName")
                            + ": " + parse.getValue(item, "notiTitle");
                    if ("1".equals(parse.getValue(item, "finished"))) {
                        row += " (" + getString(R.string.work_done) + ")";
                    }
                    rows.add(row);
                }
                lvWork.setEmptyView(tvWorkEmpty);
                lvWork.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_single_row,
                        R.id.text1, rows));
            }
        }.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txtNameActionBar.setText(R.string.job_manager_5);
    }
}
