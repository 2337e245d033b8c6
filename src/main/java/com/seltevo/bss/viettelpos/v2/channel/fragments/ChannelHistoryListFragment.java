/*
 * Lists, one row each, the line elements the back office answers for the Staff in the fragment's
 * arguments. onCreateView builds the list around an empty adapter and, when a Staff is present,
 * calls load. load shows the wait progress and sends the subclass's wscode with the staff id and
 * code on a background thread. onPostExecute then runs on the UI thread, sorts the answer into an
 * error, an expired login or a success, and on success fills the shared adapter. Subclasses supply
 * only wscode.
 */
package com.seltevo.bss.viettelpos.v2.channel.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.ChannelRequest;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * What the history and policy screens of a channel (Staff under "key_staff") share: the lines the
 * back office answers for the channel (elements "line" of the answer), one a row.
 */
public abstract class ChannelHistoryListFragment extends ViettelFragment {
    /**
     * Created in onCreateView and filled in onPostExecute; each successful answer replaces its
     * whole content.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Shown only after a successful answer with no line elements.
     */
    private TextView emptyText;

    /** The operation that answers the lines. */
    protected abstract String wscode();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_history, container, false);
        emptyText = (TextView) view.findViewById(R.id.tvNoData);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_single_row, R.id.text1, new ArrayList<String>());
        ((ListView) view.findViewById(R.id.history_list)).setAdapter(adapter);
        // Without arguments or a Staff under "key_staff", nothing is sent and the list stays
        // empty.
        Staff staff = getArguments() == null ? null : (Staff) getArguments().getSerializable("key_staff");
        if (staff != null) {
            load(staff);
        }
        return view;
    }

    private void load(final Staff staff) {
        // Hidden again first thing in onPostExecute, whatever the answer.
        showWaitProgress(getActivity());
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the UI thread; the two fields are joined by plain concatenation into
                // one request body.
                return ChannelRequest.send(wscode(), ChannelRequest.field("staffId", staff.getStaffId())
                        + ChannelRequest.field("staffCode", staff.getStaffCode()));
            }

            @Override
            protected void onPostExecute(String result) {
                hideWaitProgress();
                // The fragment may have been detached while the request ran; getString and the
                // dialogs below need the activity.
                if (getActivity() == null) {
                    return;
                }
                // An empty answer is treated like one that could not be read.
                CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
                if (out == null) {
                    CommonActivity.createAlertDialog(getActivity(), getString(R.string.didn_get_response_from_server),
                            getString(R.string.error)).show();
                } else if ("TOKEN_INVALID".equals(out.getErrorCode())) {
                    // An invalid token sends the user back to login with the server's description;
                    // any code other than "0" is shown as an error.
                    CommonActivity.BackFromLogin(getActivity(), out.getDescription());
                } else if (!"0".equals(out.getErrorCode())) {
                    CommonActivity.createAlertDialog(getActivity(), out.getDescription(), getString(R.string.error)).show();
                } else {
                    // Lines are read from the raw answer, not from the parsed output.
                    NodeList lines = ChannelRequest.elements(result, "line");
                    // Clearing first keeps a reload from appending to the old rows.
                    adapter.clear();
                    for (int i = 0; i < lines.getLength(); i++) {
                        adapter.add(lines.item(i).getTextContent());
                    }
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(lines.getLength() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }.execute();
    }
}
