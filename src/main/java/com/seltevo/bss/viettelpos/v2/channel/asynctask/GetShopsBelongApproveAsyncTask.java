/*
 * Fetches the shops the user approves channels for and turns each listShop element into a
 * ChildrenShop. It gives the list, or a failure, to the listener on the main thread.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.channel.object.ChildrenShop;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/** The shops under the user's shop whose channels the user approves (pos2_getListShopBelongApprove). */
public class GetShopsBelongApproveAsyncTask extends AsyncTask<Void, Void, String> {
    private GetShopsBelongApproveAsyncTaskListener listener;

    @Override
    protected String doInBackground(Void... voids) {
        return ChannelRequest.send("pos2_getListShopBelongApprove", "");
    }

    @Override
    protected void onPostExecute(String result) {
        CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
        if (out == null) {
            // No answer is reported with an empty code and an empty description, so this task
            // gives the caller no message to show.
            listener.onGetListShopBelongApproveFail("", "");
        } else if (!"0".equals(out.getErrorCode())) {
            listener.onGetListShopBelongApproveFail(out.getErrorCode(), out.getDescription());
        } else {
            ArrayList<ChildrenShop> shops = new ArrayList<>();
            XmlDomParse parse = new XmlDomParse();
            // Every listShop element under the return element becomes one shop, in the answer's
            // order. If there are none, the empty list is still reported as success.
            NodeList nodes = ChannelRequest.elements(result, "listShop");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                // shopId must be a decimal number; otherwise Long.parseLong throws, on the main
                // thread.
                shops.add(new ChildrenShop(Long.parseLong(parse.getValue(e, "shopId")),
                        parse.getValue(e, "shopCode"), parse.getValue(e, "name")));
            }
            listener.onGetListShopBelongApproveSuccessful(shops);
        }
    }

    public void setGetShopsBelongAsyncTaskListener(GetShopsBelongApproveAsyncTaskListener listener) {
        this.listener = listener;
    }

    public interface GetShopsBelongApproveAsyncTaskListener {
        void onGetListShopBelongApproveSuccessful(ArrayList<ChildrenShop> listShop);

        void onGetListShopBelongApproveFail(String errorCode, String description);
    }
}
