/*
 * Fetches, in the background, each channel's visit count and target for the chosen month, cycle
 * and channel types. It then builds VisitChannel objects on the main thread and hands the list, or
 * a failure, to the listener.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.object.VisitChannel;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * The channels behind the visit dashboard (pos2_getPosVisitDashboardDetail): for the month, the
 * cycle (all, first or last half) and the channel types (joined with ';'), each channel's visits
 * done and planned.
 */
public class GetVisitChannelDashBoardDetailAsyncTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String month;
    private final String cycleType;
    /**
     * Holds the channel types as one string already joined by the caller. For two types A and B it
     * reads "A;B" and goes out as a single channelType element.
     */
    private final String channelType;
    private DashBoardDetailListener listener;

    public GetVisitChannelDashBoardDetailAsyncTask(Context context, String month, String cycleType, String channelType) {
        this.context = context;
        this.month = month;
        this.cycleType = cycleType;
        this.channelType = channelType;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // cycleType goes first, then the month as monthYear, then channelType. A null value leaves
        // its element out.
        return ChannelRequest.send("pos2_getPosVisitDashboardDetail",
                ChannelRequest.field("cycleType", cycleType) + ChannelRequest.field("monthYear", month)
                        + ChannelRequest.field("channelType", channelType));
    }

    @Override
    protected void onPostExecute(String result) {
        CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
        if (out == null) {
            // With no answer, the listener gets the no-response message from resources and an
            // empty code. An error code other than "0" passes on the back office's code and
            // description.
            listener.getDashBoardDetailFail("", context.getString(R.string.didn_get_response_from_server));
        } else if (!"0".equals(out.getErrorCode())) {
            listener.getDashBoardDetailFail(out.getErrorCode(), out.getDescription());
        } else {
            ArrayList<VisitChannel> channels = new ArrayList<>();
            XmlDomParse parse = new XmlDomParse();
            NodeList nodes = ChannelRequest.elements(result, "lstVisitChannel");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                VisitChannel channel = new VisitChannel();
                channel.setCode(parse.getValue(e, "code"));
                channel.setName(parse.getValue(e, "name"));
                // Visit and target stay as the text that was answered, so a count of 4 against 8
                // is kept as "4" and "8". DashBoardDetailAdapter shows such a channel as 4/8.
                channel.setVisit(parse.getValue(e, "visit"));
                channel.setTarget(parse.getValue(e, "target"));
                channels.add(channel);
            }
            listener.getDashBoardDetailSuccessful(channels);
        }
    }

    public void setDashBoardDetailListener(DashBoardDetailListener listener) {
        this.listener = listener;
    }

    public interface DashBoardDetailListener {
        void getDashBoardDetailSuccessful(ArrayList<VisitChannel> listVisitChannel);

        void getDashBoardDetailFail(String errorCode, String description);
    }
}
