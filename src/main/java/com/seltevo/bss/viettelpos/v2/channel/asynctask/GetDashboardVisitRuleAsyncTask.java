/*
 * Fetches the visit rule text in the background, with no fields of its own, and gives it or a
 * failure to the listener.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;

/** The rule by which a visit counts on the visit dashboard, as HTML (pos2_getDashboardVisitRule). */
public class GetDashboardVisitRuleAsyncTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private GetDashboardVisitRuleAsyncTaskListener listener;

    public GetDashboardVisitRuleAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // An empty fields string leaves the input with only the location, token and trace code.
        return ChannelRequest.send("pos2_getDashboardVisitRule", "");
    }

    @Override
    protected void onPostExecute(String result) {
        CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
        if (out == null) {
            // The failure callback takes the message first and the code second, the reverse of the
            // other channel tasks. With no answer, the code is empty.
            listener.onGetDashboardVisitRuleFail(context.getString(R.string.didn_get_response_from_server), "");
        } else if (!"0".equals(out.getErrorCode())) {
            listener.onGetDashboardVisitRuleFail(out.getDescription(), out.getErrorCode());
        } else {
            // The rule is the return element's rule value, passed on as received.
            listener.onGetDashboardVisitRuleSuccessful(ChannelRequest.value(result, "rule"));
        }
    }

    public void setDashboardVisitRuleAsyncTaskListener(GetDashboardVisitRuleAsyncTaskListener listener) {
        this.listener = listener;
    }

    public interface GetDashboardVisitRuleAsyncTaskListener {
        void onGetDashboardVisitRuleSuccessful(String dashboardVisitRule);

        void onGetDashboardVisitRuleFail(String error, String code);
    }
}
