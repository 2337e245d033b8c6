/*
 * Fetches the package catalogue in one background call, turns each lstVasPackage element into a
 * VasPackage and hands the list to the listener on the main thread. Along with code, name and
 * description, each element's amountAnypay and amountRecharge are read. Refusals and exceptions
 * both give null, and then nothing is called.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.domain.model.VasPackage;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the VAS packages a new line can take (pos2_getListVasPackage: one lstVasPackage element
 * with vasCode, vasName and description each); the listener hears of them only when the back
 * office answers.
 */
public class GetListVasPackageAsyncTask extends AsyncTask<Void, Void, List<VasPackage>> {

    public interface OnGetListVasPackageListener {
        void onGetListVasPackageSuccess(List<VasPackage> vasPackages);
    }

    private OnGetListVasPackageListener listener;

    public void setOnGetListVasPackageListener(OnGetListVasPackageListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<VasPackage> doInBackground(Void... params) {
        try {
            Element result = new BCCSGateway().sendOperation("pos2_getListVasPackage", "<ws:getListVasPackage>"
                    + "<token>" + Session.token + "</token>"
                    + "</ws:getListVasPackage>");
            XmlDomParse parse = new XmlDomParse();
            if (!"0".equals(parse.getValue(result, "errorCode"))) {
                return null;
            }
            List<VasPackage> packages = new ArrayList<>();
            // getElementsByTagName searches all descendants of the return element, so packages
            // come back in document order however deep they sit.
            NodeList items = result.getElementsByTagName("lstVasPackage");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                VasPackage vasPackage = new VasPackage();
                vasPackage.setVasCode(parse.getValue(item, "vasCode"));
                vasPackage.setVasName(parse.getValue(item, "vasName"));
                vasPackage.setDescrption(parse.getValue(item, "description"));
                vasPackage.setAmountAnypay(parse.getValue(item, "amountAnypay"));
                vasPackage.setAmountRecharge(parse.getValue(item, "amountRecharge"));
                packages.add(vasPackage);
            }
            // An answer with code "0" but no package elements gives an empty list, which still
            // reaches the listener.
            return packages;
        } catch (Exception e) {
            // Any exception, from the call or from parsing, ends as null, just like a refusal.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<VasPackage> packages) {
        // Null means refused or failed; with no listener set, even a list is dropped.
        if (packages != null && listener != null) {
            listener.onGetListVasPackageSuccess(packages);
        }
    }
}
