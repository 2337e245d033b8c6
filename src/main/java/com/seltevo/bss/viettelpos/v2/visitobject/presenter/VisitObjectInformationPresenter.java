/*
 * Runs each server call on an AsyncTask and reports back to the view on the UI thread in
 * onPostExecute. Both calls share answered(), which turns an empty answer, an expired token or a
 * non-zero error code into the matching message or sign-in redirect, and accepts only code "0".
 * The BTS lookup treats code "1" as a valid answer with no BTS and checks it before answered().
 * The insert call does not open the wait dialog, but it hides it when the answer arrives.
 */
package com.seltevo.bss.viettelpos.v2.visitobject.presenter;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.ChannelRequest;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.visitobject.contract.VisitObjectInformationView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_findBTSByCellId.object.BTSManagement;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_insertVisitObject.input.InsertVisitObjectRawInput;

/** Records a visit (pos2_insertVisitObject) and finds the BTS of the phone's cell (pos2_findBTSByCellId). */
public class VisitObjectInformationPresenter {
    private final VisitObjectInformationView view;

    public VisitObjectInformationPresenter(VisitObjectInformationView view) {
        this.view = view;
    }

    public void insertVisitObjectNew(final InsertVisitObjectRawInput input) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ChannelRequest.send("pos2_insertVisitObject", input.toXml());
            }

            @Override
            protected void onPostExecute(String result) {
                // Hidden before the outcome is checked, so the dialog also closes on errors.
                view.hideWaitProgress();
                if (answered(result)) {
                    view.insertVisitSuccess();
                }
            }
        }.execute();
    }

    public void findBTSByCellId(final String cellId) {
        view.show(true);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ChannelRequest.send("pos2_findBTSByCellId", ChannelRequest.field("cellId", cellId));
            }

            @Override
            protected void onPostExecute(String result) {
                // show(false) runs first here, so the show(true) state set before the request is
                // undone whatever the answer.
                view.show(false);
                CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
                // Must come before answered(), which would treat code "1" as an error and show a
                // dialog.
                if (out != null && "1".equals(out.getErrorCode())) {
                    // no BTS serves the cell
                    view.onGetBTSSuccess(null);
                } else if (answered(result)) {
                    BTSManagement bts = new BTSManagement();
                    bts.setBtsCode(ChannelRequest.value(result, "btsCode"));
                    bts.setBtsName(ChannelRequest.value(result, "btsName"));
                    // The cell id comes from the request, not the answer, so the view gets back
                    // the id it asked about.
                    bts.setCellId(cellId);
                    view.onGetBTSSuccess(bts);
                }
            }
        }.execute();
    }

    /** Whether the answer is a success; else the screen shows why (or goes back to sign-in). */
    private boolean answered(String result) {
        // Checks run in order: no output, then the token error, then any code other than "0". The
        // first match shows its message and returns false.
        CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
        if (out == null) {
            view.show(view.getActivity().getString(R.string.error),
                    view.getActivity().getString(R.string.didn_get_response_from_server));
            return false;
        }
        if ("TOKEN_INVALID".equals(out.getErrorCode())) {
            view.navigateToLogin(out.getDescription());
            return false;
        }
        if (!"0".equals(out.getErrorCode())) {
            view.show(view.getActivity().getString(R.string.error), out.getDescription());
            return false;
        }
        return true;
    }
}
