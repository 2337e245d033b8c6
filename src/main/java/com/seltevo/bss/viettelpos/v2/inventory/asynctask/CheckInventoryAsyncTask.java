/*
 * Wraps one gateway call in an AsyncTask. getDataForInventory starts a new GetDataTask, which
 * shows progress, sends the request off the main thread and reads description, shopCode and
 * errorCode from the answer. Back on the main thread it hides progress and picks a branch from
 * errorCode alone: data for 0, sign-in for TOKEN_INVALID, an error dialog for anything else.
 */
package com.seltevo.bss.viettelpos.v2.inventory.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.checkstock.pos2_getDataForInventory.respone.DataForInventory;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Reads what a stock inventory of the staff member starts from (pos2_getDataForInventory: the
 * code of the staff member's shop) and hands it to the screen; a refusal is shown there, an
 * expired session leads back to sign-in.
 */
public class CheckInventoryAsyncTask {

    /** The screen of the inventory: gets the staff member's data, shows progress and errors. */
    public interface CheckStockOfStaff extends BaseView {
        void updateSpinner(DataForInventory data);
    }

    private final CheckStockOfStaff view;

    public CheckInventoryAsyncTask(CheckStockOfStaff view) {
        this.view = view;
    }

    /**
     * A new task is made on each call because an AsyncTask can run only once; two quick calls send
     * two requests.
     */
    public void getDataForInventory() {
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, String> {
        /**
         * Created with the task and filled in doInBackground; onPostExecute reads it after the
         * background step, which AsyncTask runs first.
         */
        private final DataForInventory data = new DataForInventory();
        /**
         * Starts empty so that, when the answer gives no description, the dialog falls back to the
         * generic no-response text.
         */
        private String description = "";

        @Override
        protected void onPreExecute() {
            view.show(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The language code es is sent as fr and every other code goes unchanged: en stays
                // en, fr stays fr.
                Element result = new BCCSGateway().sendOperation("pos2_getDataForInventory",
                        "<ws:getDataForInventory>"
                                + "<input>"
                                + "<location>" + (Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage) + "</location>"
                                + "<token>" + Session.token + "</token>"
                                + "</input>"
                                + "</ws:getDataForInventory>");
                XmlDomParse parse = new XmlDomParse();
                description = parse.getValue(result, "description");
                data.setShopCode(parse.getValue(result, "shopCode"));
                return parse.getValue(result, "errorCode");
            } catch (Exception e) {
                description = e.getMessage();
                // A null return matches neither literal below, so an exception always ends in the
                // error dialog, showing the exception message when it has one.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String errorCode) {
            view.show(false);
            // The literal comes first in the comparison, so a null errorCode needs no separate
            // check.
            if ("0".equals(errorCode)) {
                view.updateSpinner(data);
            } else if ("TOKEN_INVALID".equals(errorCode)) {
                view.navigateToLogin(description);
            } else {
                view.show(view.getActivity().getString(R.string.error), TextUtils.isEmpty(description)
                        ? view.getActivity().getString(R.string.didn_get_response_from_server) : description);
            }
        }
    }
}
