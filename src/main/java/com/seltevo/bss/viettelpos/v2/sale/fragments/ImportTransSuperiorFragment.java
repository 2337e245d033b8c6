/*
 * Shows the lines of a stock transfer sent down from the parent shop and lets the user import it.
 * The view is inflated once, and initValue then reads a NoteStockTrans from the arguments and
 * starts GetListTransactionDetailAsyn. That task calls the gateway for the transfer's lines, fills
 * lstStockTransDetail in the background and binds it to the list on the main thread. Tapping a row
 * opens ViewSerialFragment for that line, and the import button, once confirmed, runs
 * ImportTransSuperiorAsyn for the same stockTransId. Both requests share one reply check that sets
 * errorMessage and isTimeout and refreshes Session.token before the post-execute step shows a
 * dialog.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.FragmentCommon;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sale.adapter.StockTransNoteDetailAdapter;
import com.seltevo.bss.viettelpos.v2.sale.handler.ImportTransHandler;
import com.seltevo.bss.viettelpos.v2.sale.handler.ListStockTransDetailHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.NoteStockTrans;
import com.seltevo.bss.viettelpos.v2.sale.object.StockTransDetail;

import java.util.ArrayList;
import java.util.List;

public class ImportTransSuperiorFragment extends FragmentCommon implements View.OnClickListener {
    private View view;
    private Context context;
    private ViewGroup header;
    /**
     * Kept in a field so onDestroy can cancel the load.
     */
    private GetListTransactionDetailAsyn getListTransDetailAsyn;
    private ImageView ivBack;
    private NoteStockTrans noteStockTrans;
    private StockTransNoteDetailAdapter adapter;
    /**
     * Set on the worker thread when an inner error code is token_invalid, and read in
     * onPostExecute to make the dialog's button lead to the login screen.
     */
    private Boolean isTimeout = false;
    private StockTransDetail stockTransDetail;
    /**
     * Filled on the worker thread by getTransactionDetail and only handed to the adapter after a
     * SUCCESS result.
     */
    private List<StockTransDetail> lstStockTransDetail = new ArrayList<StockTransDetail>();
    /**
     * Written by either worker method just before it returns "ERROR", and shown as the dialog
     * text.
     */
    private String errorMessage;
    private TextView tvActionCode, tvExportStock, tvNumItems, txtNameStep;
    private ListView lvStockTransDetail;
    private Button btnImport;
    /**
     * Bundle key under which a tapped row is passed to ViewSerialFragment.
     */
    public static final String TRANSFER_STOCKTRANS_DETAIL_KEY = "stockTransDetail";

    @Override
    public void init(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning to this fragment reuses the cached view, so the layout is not inflated again
        // and initValue does not run again, which means the detail request is not repeated.
        if (view == null) {
            context = getContext();
            this.view = inflater.inflate(R.layout.fragment_make_trans_note, container, false);
            tvActionCode = (TextView) view.findViewById(R.id.tv_action_code);
            tvExportStock = (TextView) view.findViewById(R.id.tv_export_stock);
            tvNumItems = (TextView) view.findViewById(R.id.tv_num_items);
            lvStockTransDetail = (ListView) view.findViewById(R.id.lv_note_trans);
            header = (ViewGroup) getLayoutInflater().inflate(R.layout.make_trans_note_lv_header, lvStockTransDetail, false);
            // The header is added as not selectable, so it takes list position 0 and the detail
            // lines start at position 1.
            lvStockTransDetail.addHeaderView(header, null, false);
            lvStockTransDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // The adapter reached through arg0 is the ListView's header-aware wrapper, so
                    // it maps position 1 to the first detail line; calling the inner adapter with
                    // the same position would be off by one.
                    stockTransDetail = (StockTransDetail) arg0.getAdapter().getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(TRANSFER_STOCKTRANS_DETAIL_KEY, stockTransDetail);
                    ViewSerialFragment frm = new ViewSerialFragment();
                    frm.setArguments(bundle);
                    // The context is cast to FragmentActivity here, so the host activity must be
                    // one.
                    ReplaceFragment.replaceFragment((FragmentActivity) context, frm, false);
                }

            });
            btnImport = view.findViewById(R.id.btn_make_note);
            btnImport.setOnClickListener(this);
            // Runs only on the first inflate, because the whole block is guarded by the null check
            // on view.
            initValue();
        }
        return view;
    }

    private void initValue() {
        Bundle bundle = getArguments();
        // Precondition: the arguments must hold a NoteStockTrans under "noteStockTrans"; without
        // it the next lines throw a NullPointerException.
        noteStockTrans = (NoteStockTrans) bundle.getSerializable("noteStockTrans");
        btnImport.setText(getResources().getText(R.string.btn_import));
        tvActionCode.setText(noteStockTrans.getActionCode());
        // The source stock is the parent shop taken from Constant, shown as code and name, e.g.
        // "P01 - Central".
        String shopInfo = Constant.PARENT_SHOP_CODE + " - " + Constant.PARENT_SHOP_NAME;
        tvExportStock.setText(shopInfo);
        lstStockTransDetail = new ArrayList<>();
        // A fresh list is made first and the task's constructor clears it, so the load starts from
        // an empty list.
        getListTransDetailAsyn = new GetListTransactionDetailAsyn(getActivity());
        getListTransDetailAsyn.execute();
    }

    @Override
    public void onClick(View v) {
        // The import button is matched by identity; any other click is checked against the back
        // icon set up in onResume.
        if (v == btnImport) {
            String title = getString(R.string.app_name);
            String message = getResources().getString(R.string.confirm_import);
            String labelYes = getResources().getString(R.string.text_yes);
            String labelNo = getResources().getString(R.string.text_no);

            // The import request is sent only after the user accepts the confirmation dialog.
            View.OnClickListener acceptListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImportTransSuperiorAsyn asyn = new ImportTransSuperiorAsyn(getActivity());
                    asyn.execute();
                }
            };

            View.OnClickListener denyListener = null;

            // createDialog may return null, so show is only called on a real dialog.
            Dialog dialog = CommonActivity.createDialog(getActivity(), message, title, labelYes, labelNo, acceptListener, denyListener);
            if (dialog != null) {
                dialog.show();
            }

        } else {
            if (v.getId() == R.id.ivBack)
                getActivity().onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context is later cast to FragmentActivity when a row is tapped.
        this.context = context;
    }

    @Override
    public void onResume() {
        //khởi tạo giao diện tiêu đề
        ActionBar mActionBar = MainActivity.mActionBarMain;
        // The action bar is shared through MainActivity, so every resume replaces its custom view
        // with this screen's title, step and back icon.
        mActionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams param = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_makenote, null);
        mActionBar.setCustomView(mCustomView, param);

        // The back icon is looked up again on each resume because the custom view is new each
        // time; clicks go to onClick.
        ivBack = (ImageView) mActionBar.getCustomView().findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        //custom actionbar
        txtNameActionBar = (TextView) mActionBar.getCustomView().findViewById(R.id.tvTitle);
        txtNameActionBar.setText(getResources().getString(R.string.import_from_superior));

        txtNameStep = (TextView) mActionBar.getCustomView().findViewById(R.id.tvStep);
        String stepString = "";
        // If the step text cannot be read, the empty fallback still gives " 2/2"; if it reads as
        // "Step", the label shows "Step 2/2".
        try {
            stepString = getContext().getResources().getString(R.string.step);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        txtNameStep.setText(stepString.concat(" 2/2"));
        txtNameStep.setVisibility(View.VISIBLE);
        mActionBar.setDisplayShowCustomEnabled(true);
        super.onResume();
    }

    /** The screen closed (Back) before its lines came: their load is dropped. */
    @Override
    public void onDestroy() {
        if (getListTransDetailAsyn != null) {
            // cancel(true) interrupts the worker and stops onPostExecute from running, so the list
            // and dialog are not touched after the fragment is gone.
            getListTransDetailAsyn.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the parent; this fragment handles no results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // lay chi tiet yeu cau nhap/xuat
    private String getTransactionDetail() {
        // Runs on the worker thread and returns "SUCCESS" or "ERROR". On SUCCESS it has appended
        // the transfer's lines to lstStockTransDetail; on ERROR it has set errorMessage.
        try {
            StringBuilder rawData = new StringBuilder();
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("username", "aaf755716bede9f9");
            input.addValidateGateway("password", "aaf755716bede9f9");
            // wscode chooses the gateway service; the import request uses the same credential pair
            // with a different wscode.
            input.addValidateGateway("wscode", "pos2_getTransDetailSuperior");
            // The body is assembled by hand with traceCode fixed at 0. For stockTransId 123 it
            // ends with
            // <traceCode>0</traceCode><stockTransId>123</stockTransId></input></ws:getListTransDetailSuperior>.
            // Session values are appended as they are, with no escaping.
            rawData.append("<ws:getListTransDetailSuperior>");
            rawData.append("<input>");
            rawData.append("<location>");
            rawData.append(Session.codeLanguage);
            rawData.append("</location>");
            rawData.append("<token>");
            rawData.append(Session.token);
            rawData.append("</token>");
            rawData.append("<traceCode>");
            rawData.append(0);
            rawData.append("</traceCode>");
            rawData.append("<stockTransId>");
            rawData.append(noteStockTrans.getStockTransId());
            rawData.append("</stockTransId>");
            rawData.append("</input>");
            rawData.append("</ws:getListTransDetailSuperior>");

            String original = "Request: " + rawData;

            String rawResult = input.sendRequest(input.buildInputGatewayWithRawData(rawData.toString()),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            original += "\nResponse : " + rawResult;

            System.out.println(rawResult);

            // The reply is checked at two levels. The gateway's own error code comes first and
            // must be "0"; if it is not, the gateway description becomes the message.
            CommonOutput output = input.parseGWResponse(rawResult);

            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();

                return "ERROR";
            }

            String originalXML = output.getOriginal();
            // The inner XML is parsed with a handler that collects both the detail lines and an
            // inner result.
            ListStockTransDetailHandler handler = (ListStockTransDetailHandler) CommonActivity.parseXMLHandler(new ListStockTransDetailHandler(), originalXML);
            CommonOutput innerOutput = handler.getItem();
            // A token from the handler replaces Session.token, and a non-empty token from the
            // inner result replaces it again, so the inner one wins when both are present.
            if (handler.getToken() != null && !handler.getToken().equals("")) {
                Session.token = handler.getToken();
            }
            // A missing inner result is shown with only the generic exception text.
            if (innerOutput == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            } else {
                if (innerOutput.getToken() != null && !innerOutput.getToken().isEmpty()) {
                    Session.token = innerOutput.getToken();
                }
                // A null error code counts as success; only a non-null code other than "0" fails.
                if (innerOutput.getErrorCode() != null && !innerOutput.getErrorCode().equals("0")) {
                    if (innerOutput.getErrorCode().equalsIgnoreCase("token_invalid")) {
                        isTimeout = true;
                    }
                    errorMessage = innerOutput.getDescription();
                    // A blank description falls back to the code itself, so code "E01" with an
                    // empty description shows "E01".
                    if (errorMessage == null || errorMessage.trim().isEmpty()) {
                        errorMessage = innerOutput.getErrorCode();
                    }
                    return "ERROR";
                }
            }

            // If the handler returns a null list, addAll throws and the catch below turns it into
            // "ERROR".
            lstStockTransDetail.addAll(handler.getListStockTransDetail());
            return "SUCCESS";
        } catch (Exception e) {
            // Any exception, including network or parse failures, becomes "ERROR" with the
            // exception's text added to the generic message.
            errorMessage = getResources().getString(R.string.exception) + e.toString();
            return "ERROR";
        }
    }

    /**
     * Sends the import for the current stockTransId and checks the reply in the same two-level way
     * as getTransactionDetail, but returns no lines. SUCCESS only means both the gateway code and
     * the inner error code were "0" or absent.
     */
    private String importTransactionSuperior() {
        try {
            StringBuilder rawData = new StringBuilder();
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("username", "aaf755716bede9f9");
            input.addValidateGateway("password", "aaf755716bede9f9");
            input.addValidateGateway("wscode", "pos2_importStock");
            rawData.append("<ws:importStockFromSuperior>");
            rawData.append("<input>");
            rawData.append("<location>");
            rawData.append(Session.codeLanguage);
            rawData.append("</location>");
            rawData.append("<token>");
            rawData.append(Session.token);
            rawData.append("</token>");
            rawData.append("<traceCode>");
            rawData.append(0);
            rawData.append("</traceCode>");
            rawData.append("<stockTransId>");
            rawData.append(noteStockTrans.getStockTransId());
            rawData.append("</stockTransId>");
            rawData.append("</input>");
            rawData.append("</ws:importStockFromSuperior>");

            String original = "Request: " + rawData;

            String rawResult = input.sendRequest(input.buildInputGatewayWithRawData(rawData.toString()),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            original += "\nResponse : " + rawResult;

            System.out.println(rawResult);

            CommonOutput output = input.parseGWResponse(rawResult);

            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();

                return "ERROR";
            }

            String originalXML = output.getOriginal();
            ImportTransHandler handler = (ImportTransHandler) CommonActivity.parseXMLHandler(new ImportTransHandler(), originalXML);
            CommonOutput innerOutput = handler.getItem();
            if (handler.getToken() != null && !handler.getToken().equals("")) {
                Session.token = handler.getToken();
            }
            if (innerOutput == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            } else {
                if (innerOutput.getToken() != null && !innerOutput.getToken().isEmpty()) {
                    Session.token = innerOutput.getToken();
                }
                if (innerOutput.getErrorCode() != null && !innerOutput.getErrorCode().equals("0")) {
                    if (innerOutput.getErrorCode().equalsIgnoreCase("token_invalid")) {
                        isTimeout = true;
                    }
                    errorMessage = innerOutput.getDescription();
                    if (errorMessage == null || errorMessage.trim().isEmpty()) {
                        errorMessage = innerOutput.getErrorCode();
                    }
                    return "ERROR";
                }
            }

            return "SUCCESS";
        } catch (Exception e) {
            errorMessage = getResources().getString(R.string.exception) + e.toString();
            return "ERROR";
        }
    }

    /**
     * Runs the import off the main thread; the activity passed in is used as the dialog's context.
     */
    private class ImportTransSuperiorAsyn extends AsyncTask<Void, Void, String> {
        private Activity activity;

        public ImportTransSuperiorAsyn(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return importTransactionSuperior();
        }

        @Override
        protected void onPostExecute(String result) {
            // After a successful import, the dialog's button leaves this screen through the
            // activity's back handling.
            if ("SUCCESS".equals(result)) {

                View.OnClickListener accept = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                };

                String message = getResources().getString(R.string.import_successful);
                String title = getString(R.string.app_name);

                Dialog alertDialog = CommonActivity.createAlertDialog(activity, message, title, accept);
                if (alertDialog != null) {
                    alertDialog.show();
                }
            } else if ("ERROR".equals(result)) {

                View.OnClickListener accept = null;

                // Only a token_invalid error gets a button action; it opens LoginActivity with
                // CLEAR_TOP, which removes activities above an existing LoginActivity, and
                // NO_HISTORY, which keeps LoginActivity off the back stack once left. It then
                // finishes the current activity.
                if (isTimeout) {
                    accept = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            getActivity().finish();
                        }
                    };
                }

                String message = errorMessage;
                String title = getString(R.string.app_name);

                Dialog alertDialog = CommonActivity.createAlertDialog(activity, message, title, accept);
                if (alertDialog != null) {
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Loads the transfer's lines in the background and binds them to the list, or shows an error
     * dialog.
     */
    private class GetListTransactionDetailAsyn extends AsyncTask<Void, Void, String> {
        private Activity activity;

        public GetListTransactionDetailAsyn(Activity activity) {
            this.activity = activity;
            // The constructor runs on the thread that creates the task (the main thread in
            // initValue), so the list is cleared before the worker starts adding to it.
            if (lstStockTransDetail != null)
                lstStockTransDetail.clear();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return getTransactionDetail();
        }

        @Override
        protected void onPostExecute(String result) {

            if ("SUCCESS".equals(result)) {
                // A new adapter is built on every successful load, over the same list the worker
                // filled.
                adapter = new StockTransNoteDetailAdapter(getActivity(), lstStockTransDetail);
                lvStockTransDetail.setAdapter(adapter);
                // With lines present, the count label shows their number, e.g. "3". With none,
                // only a toast appears and the count label keeps its previous text.
                if (lstStockTransDetail != null
                        && lstStockTransDetail.size() > 0) {
                    tvNumItems.setText(String.valueOf(lstStockTransDetail.size()));
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.no_data),
                            Toast.LENGTH_SHORT).show();
                }
            } else if ("ERROR".equals(result)) {

                View.OnClickListener accept = null;

                // As in the import task, only a token_invalid error makes the dialog's button send
                // the user to the login screen.
                if (isTimeout) {
                    accept = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            getActivity().finish();
                        }
                    };
                }

                String message = errorMessage;
                String title = getString(R.string.app_name);

                Dialog alertDialog = CommonActivity.createAlertDialog(activity, message, title, accept);
                if (alertDialog != null) {
                    alertDialog.show();
                }
            }
        }
    }
}
