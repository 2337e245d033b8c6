/*
 * Fetches the town centres for an area and keyword off the main thread and builds one TownCenter
 * per lstTownCenter element. It hands the list to the optional listener on the main thread. The
 * listener must be set before execute, or the result is dropped. Every failure, whether a nonzero
 * errorCode or an exception, arrives through the same success callback with the list as built so
 * far.
 */
package com.seltevo.bss.viettelpos.v2.sim.asynctask;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sim.model.area.TownCenter;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the populated (town) centres of an area from the back office (pos2_getListTownCenter:
 * one lstTownCenter element with code, name and coverage each), those whose name contains
 * keyword ("" all). No answer gives an empty list.
 */
public class GetTownCenterAsyncTask extends AsyncTask<Void, Void, List<TownCenter>> {

    public interface OnGetTownCenterListener {
        void onGetTownCenterSuccess(List<TownCenter> lstResult);
    }

    private final String keyword;
    private final String areaCode;
    /**
     * Not final and may stay null; without a listener onPostExecute does nothing.
     */
    private OnGetTownCenterListener listener;

    public GetTownCenterAsyncTask(String keyword, String areaCode) {
        this.keyword = keyword;
        this.areaCode = areaCode;
    }

    public void setOnGetTownCenterListener(OnGetTownCenterListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<TownCenter> doInBackground(Void... params) {
        // Created before the call, so every exit path, including the catch, returns a list and
        // never null.
        List<TownCenter> townCenters = new ArrayList<>();
        try {
            Element result = new BCCSGateway().sendOperation("pos2_getListTownCenter", "<ws:getListTownCenter>"
                    + "<token>" + Session.token + "</token>"
                    + "<areaCode>" + StringUtils.xmlEscapeText(areaCode) + "</areaCode>"
                    + "<keyword>" + StringUtils.xmlEscapeText(keyword) + "</keyword>"
                    + "</ws:getListTownCenter>");
            XmlDomParse parse = new XmlDomParse();
            if (!"0".equals(parse.getValue(result, "errorCode"))) {
                return townCenters;
            }
            NodeList items = result.getElementsByTagName("lstTownCenter");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                long coverage;
                // A non-numeric coverage becomes 0 instead of dropping the town centre; for
                // example, " 12 " trims to 12, while "n/a" gives 0.
                try {
                    coverage = Long.parseLong(parse.getValue(item, "coverage").trim());
                } catch (NumberFormatException e) {
                    coverage = 0;
                }
                townCenters.add(new TownCenter(parse.getValue(item, "code"), parse.getValue(item, "name"), coverage));
            }
        } catch (Exception e) {
            // no answer: no town centres
        }
        return townCenters;
    }

    @Override
    protected void onPostExecute(List<TownCenter> townCenters) {
        if (listener != null) {
            listener.onGetTownCenterSuccess(townCenters);
        }
    }
}
