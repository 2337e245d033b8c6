/*
 * Fetches the channels planned for one date and parses each into a VisitChannelResponse with its
 * place, status and visit time. It then gives the list, or a failure, to the listener. Parsing
 * runs in onPostExecute, on the main thread, after the request made in doInBackground.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.object.VisitChannelResponse;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/** The channels to visit on a day (dd/MM/yyyy) and whether each was visited (pos2_getPosVisitByDate). */
public class GetVisitChannelCalendarDetailAsyncTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String date;
    private GetVisitChannelCalendarDetailListener listener;

    public GetVisitChannelCalendarDetailAsyncTask(Context context, String date) {
        this.context = context;
        this.date = date;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The date text is sent unchanged; a null date leaves the date element out.
        return ChannelRequest.send("pos2_getPosVisitByDate", ChannelRequest.field("date", date));
    }

    @Override
    protected void onPostExecute(String result) {
        CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
        if (out == null) {
            // With no answer, the listener gets the no-response message from resources and an
            // empty code.
            listener.getVisitChannelCalendarDetailFail("", context.getString(R.string.didn_get_response_from_server));
        } else if (!"0".equals(out.getErrorCode())) {
            listener.getVisitChannelCalendarDetailFail(out.getErrorCode(), out.getDescription());
        } else {
            ArrayList<VisitChannelResponse> channels = new ArrayList<>();
            XmlDomParse parse = new XmlDomParse();
            // Each lstVisitChannel element under the return element gives one channel, in the
            // answer's order. If there are none, the empty list still counts as success.
            NodeList nodes = ChannelRequest.elements(result, "lstVisitChannel");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                VisitChannelResponse channel = new VisitChannelResponse();
                channel.setStaffCode(parse.getValue(e, "staffCode"));
                channel.setName(parse.getValue(e, "name"));
                channel.setAddress(parse.getValue(e, "address"));
                // Latitude and longitude are kept as the answer's text, unconverted.
                channel.setLatitude(parse.getValue(e, "latitude"));
                channel.setLongitude(parse.getValue(e, "longitude"));
                // Status is parsed as an int, so it must be present and numeric. For "1" the
                // channel gets status 1; anything non-numeric throws here, on the main thread.
                channel.setStatus(Integer.parseInt(parse.getValue(e, "status")));
                channel.setVisitTime(parse.getValue(e, "visitTime"));
                channels.add(channel);
            }
            listener.getVisitChannelCalendarDetailSuccessful(channels);
        }
    }

    public void setGetVisitChannelCalendarDetailListener(GetVisitChannelCalendarDetailListener listener) {
        this.listener = listener;
    }

    public interface GetVisitChannelCalendarDetailListener {
        void getVisitChannelCalendarDetailSuccessful(ArrayList<VisitChannelResponse> listVisitChannel);

        void getVisitChannelCalendarDetailFail(String errorCode, String description);
    }
}
