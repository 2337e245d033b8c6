/*
 * Runs when the activity is created: onCreate attaches the adapter to a list shared with it and
 * starts GetRequestListAsyncTask. The task calls the service off the main thread, builds a
 * PrepaidRequest from each lstRequest element, and on success replaces the shared list's contents.
 * RequestListAdapter reports the result of an activate or cancel action back through the listener
 * methods, which update the row's status in place. Nothing here loads the list again; it is loaded
 * once each time the activity is created.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.domain.model.VasPackage;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.adapter.RequestListAdapter;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.PrepaidRequest;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener.ManagePrepaidForeignClientListener;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The prepaid requests of foreign customers the staff member sent
 * (pos2_getListPrepaidRequestForeigner), each with its status (RequestListAdapter): an approved
 * one may be activated or cancelled, a rejected one edited (the flow from step 1 again) or
 * cancelled. An action done changes the row's status. An expired session leads back to sign-in.
 */
public class ListDocumentsActivity extends ViettelActivity implements ManagePrepaidForeignClientListener {
    /** The status a request gets by an action: action 1 activates it (3), action 0 cancels it (4). */
    private static final int STATUS_ACTIVATED = 3;
    /**
     * Any action other than 1 is treated as a cancel.
     */
    private static final int STATUS_CANCELLED = 4;

    /**
     * The adapter is given this same list, so rows change only when it is changed and the adapter
     * is notified.
     */
    private final List<PrepaidRequest> requests = new ArrayList<>();
    private RequestListAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbarConfigSimple(getSupportActionBar(), getString(R.string.foreigner_request_list));
        setContentView(R.layout.activity_list_documents);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        RecyclerView rvRequests = (RecyclerView) findViewById(R.id.rv_requests);
        adapter = new RequestListAdapter(this, requests, this);
        rvRequests.setLayoutManager(new LinearLayoutManager(this));
        rvRequests.setAdapter(adapter);
        new GetRequestListAsyncTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void manageRequestSuccessfully(int action, int position, String message) {
        hideWaitProgress();
        if (position >= 0 && position < requests.size()) {
            requests.get(position).setStatus(action == 1 ? STATUS_ACTIVATED : STATUS_CANCELLED);
            adapter.notifyItemChanged(position);
        }
        show(getString(R.string.sucess), getString(action == 1 ? R.string.foreigner_request_activated
                : R.string.foreigner_request_cancelled));
    }

    @Override
    public void manageRequestFailed(String message) {
        // A null or empty message from the server is replaced by the generic "no response" text.
        hideWaitProgress();
        show(getString(R.string.error), message == null || message.isEmpty()
                ? getString(R.string.didn_get_response_from_server) : message);
    }

    /** Reads the staff member's requests; the error code of the answer, null when there is none. */
    private class GetRequestListAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Filled on the background thread and copied into requests only in onPostExecute, so the
         * adapter's list is changed on the main thread alone.
         */
        private final List<PrepaidRequest> found = new ArrayList<>();
        private String description = "";

        @Override
        protected void onPreExecute() {
            showWaitProgress(ListDocumentsActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The request body is built by joining strings, with the session token as its only
                // parameter.
                Element result = new BCCSGateway().sendOperation("pos2_getListPrepaidRequestForeigner",
                        "<ws:getListPrepaidRequestForeigner>"
                                + "<token>" + Session.token + "</token>"
                                + "</ws:getListPrepaidRequestForeigner>");
                XmlDomParse parse = new XmlDomParse();
                description = parse.getValue(result, "description");
                NodeList items = result.getElementsByTagName("lstRequest");
                for (int i = 0; i < items.getLength(); i++) {
                    // Every lstRequest element becomes one row, in the order the answer lists
                    // them.
                    found.add(request(parse, (Element) items.item(i)));
                }
                // Any exception above, parsing included, returns null, which falls to the error
                // branch with the exception's message.
                return parse.getValue(result, "errorCode");
            } catch (Exception e) {
                description = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String errorCode) {
            hideWaitProgress();
            // Only "0" replaces the list. An empty result shows tvEmpty instead of rows.
            if ("0".equals(errorCode)) {
                requests.clear();
                requests.addAll(found);
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
            } else if ("TOKEN_INVALID".equals(errorCode)) {
                // On an expired token, the answer's description goes to the sign-in return.
                CommonActivity.BackFromLogin(ListDocumentsActivity.this, description);
            } else {
                show(getString(R.string.error), description == null || description.isEmpty()
                        ? getString(R.string.didn_get_response_from_server) : description);
            }
        }
    }

    /** A request as the list gives it (dates dd/MM/yyyy, the creation date yyyy-MM-dd HH:mm:ss). */
    private static PrepaidRequest request(XmlDomParse parse, Element item) {
        // Missing or malformed numbers become 0, and dates that cannot be read become null, so one
        // bad field does not drop the row.
        PrepaidRequest request = new PrepaidRequest();
        request.setRequestId(number(parse.getValue(item, "requestId")));
        request.setStatus((int) number(parse.getValue(item, "status")));
        request.setRejectNote(parse.getValue(item, "rejectNote"));
        request.setCreateDate(date(parse.getValue(item, "createDate"), "yyyy-MM-dd HH:mm:ss"));
        request.setIdType((int) number(parse.getValue(item, "idType")));
        request.setIdNo(parse.getValue(item, "idNo"));
        request.setName(parse.getValue(item, "name"));
        request.setFatherName(parse.getValue(item, "fatherName"));
        request.setMotherName(parse.getValue(item, "motherName"));
        request.setGender(parse.getValue(item, "gender"));
        request.setNationality(parse.getValue(item, "nationality"));
        request.setBirthDate(date(parse.getValue(item, "birthDate"), "dd/MM/yyyy"));
        request.setIssueDate(date(parse.getValue(item, "issueDate"), "dd/MM/yyyy"));
        request.setExpireDate(date(parse.getValue(item, "expireDate"), "dd/MM/yyyy"));
        request.setSimSerial(parse.getValue(item, "serial"));
        request.setIsdn(parse.getValue(item, "isdn"));
        request.setImei(parse.getValue(item, "imei"));
        request.setStockModelName(parse.getValue(item, "stockModelName"));
        request.setProductCode(parse.getValue(item, "productCode"));
        request.setProgramCode(parse.getValue(item, "programCode"));
        String vasCode = parse.getValue(item, "vasCode");
        // A VasPackage is created only when a vasCode is present, and it carries just that code.
        if (!vasCode.isEmpty()) {
            VasPackage vasPackage = new VasPackage();
            vasPackage.setVasCode(vasCode);
            request.setVasPackage(vasPackage);
        }
        request.setDepartment(parse.getValue(item, "department"));
        request.setProvince(parse.getValue(item, "province"));
        request.setDistrict(parse.getValue(item, "district"));
        request.setPopulatedCenter(parse.getValue(item, "populatedCenter"));
        // Only "1" counts as true; any other value, including an empty one, is false.
        request.setNoPopulatedCenter("1".equals(parse.getValue(item, "noPopulatedCenter")));
        request.setWishContract("1".equals(parse.getValue(item, "wishContract")));
        request.setAllowAdsSeltevo("1".equals(parse.getValue(item, "allowReceiveAdvertisingSeltevo")));
        request.setAllowAdsOthers("1".equals(parse.getValue(item, "allowReceiveAdvertising")));
        request.setDocumentFileId1(number(parse.getValue(item, "documentFileId1")));
        request.setDocumentFileId2(number(parse.getValue(item, "documentFileId2")));
        request.setContractFileId1(number(parse.getValue(item, "contractFileId1")));
        request.setContractFileId2(number(parse.getValue(item, "contractFileId2")));
        request.setContractFileId3(number(parse.getValue(item, "contractFileId3")));
        return request;
    }

    private static long number(String value) {
        try {
            // " 42 " gives 42; an empty string or "abc" gives 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Date date(String value, String pattern) {
        try {
            // A new SimpleDateFormat is built for each call. With Locale.US and "dd/MM/yyyy",
            // "05/03/1990" reads as 5 March 1990; the default lenient parsing also accepts
            // out-of-range days such as "32/01/1990".
            return new SimpleDateFormat(pattern, Locale.US).parse(value.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
