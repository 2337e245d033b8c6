/*
 * Shows the detail lines of one stock transaction, passed in through the fragment arguments, and
 * lets the user turn it into an import note. When the view is first created, initValue reads the
 * NoteStockTrans argument, fills the header fields and starts GetListTransactionDetailAsyn, whose
 * background step getTransactionDetail calls the gateway and appends the rows to
 * lstStockTransDetail before onPostExecute binds the list. The make-note button asks for
 * confirmation, then MakeTransNoteAsyn runs makeTransactionNote against the same gateway with the
 * same stockTransId. Both tasks share errorMessage, isTimeout and Session.token: the background
 * step sets them and onPostExecute reads them to choose the dialog it shows.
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
import com.seltevo.bss.viettelpos.v2.sale.handler.ListStockTransDetailHandler;
import com.seltevo.bss.viettelpos.v2.sale.handler.MakeTransNoteHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.NoteStockTrans;
import com.seltevo.bss.viettelpos.v2.sale.object.StockTransDetail;

import java.util.ArrayList;
import java.util.List;

public class MakeTransNoteFragment extends FragmentCommon implements View.OnClickListener{
    private View view;
    private Context context;

    private TextView tvActionCode;
    private TextView tvExportStock;
    private TextView tvNumItems;

    private ListView lvStockTransDetail;

    private Button btnMakeNote;

    /**
     * Transaction read from the "noteStockTrans" argument in initValue; its stockTransId is sent
     * by both gateway calls, so it must be set before either task runs.
     */
    private NoteStockTrans noteStockTrans;

    /**
     * Row last tapped in the list, handed to ViewSerialFragment under
     * TRANSFER_STOCKTRANS_DETAIL_KEY.
     */
    private StockTransDetail stockTransDetail;

    // error exception
    private String errorMessage;
    /**
     * Set to true when the server answers with error code token_invalid; the error dialog then
     * gets a listener that sends the user back to LoginActivity instead of just closing.
     */
    private Boolean isTimeout = false;

    /**
     * Filled by getTransactionDetail with addAll, so it must be cleared before each load or old
     * rows would be repeated; the adapter is built on this same list.
     */
    private List<StockTransDetail> lstStockTransDetail;
    private StockTransNoteDetailAdapter adapter;

    /**
     * Non-selectable header row; because of it, ListView positions are shifted by one against the
     * data list.
     */
    private ViewGroup header;

    // Key transfer data
    public final static String TRANSFER_STOCKTRANS_DETAIL_KEY = "stockTransDetail";

    private TextView tvNameStep;
    private ImageView ivBack;

    // asyntask
    private GetListTransactionDetailAsyn getListTransDetailAsyn;

    /**
     * The list is created here so it is never null before initValue runs, although initValue
     * replaces it again.
     */
    public MakeTransNoteFragment() {
        lstStockTransDetail = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and kept in the field, so when the fragment returns from
        // the back stack the same view comes back and initValue (with its network load) is not run
        // again.
        if (view == null) {
            context = getContext();
            view = inflater.inflate(R.layout.fragment_make_trans_note, container, false);

            tvActionCode = view.findViewById(R.id.tv_action_code);
            tvExportStock = view.findViewById(R.id.tv_export_stock);
            tvNumItems = view.findViewById(R.id.tv_num_items);

            lvStockTransDetail = view.findViewById(R.id.lv_note_trans);

            header = (ViewGroup) getLayoutInflater().inflate(R.layout.make_trans_note_lv_header, lvStockTransDetail, false);
            // Passing false for isSelectable means tapping the header fires no item click, so the
            // listener below only ever sees real rows.
            lvStockTransDetail.addHeaderView(header, null, false);

            lvStockTransDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Once a header is added, ListView wraps the adapter so that getItem(position)
                    // skips the header; asking parent's adapter rather than the adapter field
                    // keeps the position and the item matched.
                    stockTransDetail = (StockTransDetail) parent.getAdapter().getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(TRANSFER_STOCKTRANS_DETAIL_KEY, stockTransDetail);
                    ViewSerialFragment fragment = new ViewSerialFragment();
                    fragment.setArguments(bundle);
                    ReplaceFragment.replaceFragment((FragmentActivity) context, fragment, false);
                }
            });

            btnMakeNote = view.findViewById(R.id.btn_make_note);
            btnMakeNote.setOnClickListener(this);

            initValue();
        }
        return view;
    }

    private void initValue() {
        // Requires the "noteStockTrans" argument; without it getArguments or getSerializable gives
        // null and the next line throws.
        Bundle bundle = getArguments();
        noteStockTrans = (NoteStockTrans) bundle.getSerializable("noteStockTrans");
        tvActionCode.setText(noteStockTrans.getActionCode());

        String exportStock = Constant.PARENT_SHOP_CODE + " - " + Constant.PARENT_SHOP_NAME;
        tvExportStock.setText(exportStock);

        // The list is replaced before the task is built, so the adapter made in onPostExecute is
        // bound to this new list.
        lstStockTransDetail = new ArrayList<>();
        getListTransDetailAsyn = new GetListTransactionDetailAsyn(getActivity());
        getListTransDetailAsyn.execute();

        // The make-note button is hidden when the transaction status equals 4 and shown for every
        // other value.
        if (noteStockTrans.getStockTransStatus() == 4) {
            btnMakeNote.setVisibility(View.GONE);
        } else {
            btnMakeNote.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The button is matched by reference, while the action-bar back icon, which is rebuilt in
        // every onResume, is matched by its id.
        if (v == btnMakeNote) {
            String appName = getString(R.string.app_name);
            String message = getResources().getString(R.string.confirm_make_note);
            String positive = getResources().getString(R.string.text_yes);
            String negative = getResources().getString(R.string.text_no);
            // The note is created only after the user accepts the dialog; the negative button has
            // no listener.
            View.OnClickListener Ok = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MakeTransNoteAsyn asyntask = new MakeTransNoteAsyn(getActivity());
                    asyntask.execute();
                }
            };
            Dialog dialog = CommonActivity.createDialog(getActivity(), message, appName, positive, negative, Ok, null);
            if (dialog != null) {
                dialog.show();
            }
        } else if (v.getId() == R.id.ivBack) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        // The custom action bar is inflated again on every resume, so the back icon and the title
        // always belong to this fragment, even after another screen has changed the bar.
        final ActionBar mActionBarMain = MainActivity.mActionBarMain;
        mActionBarMain.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View mCustomView = inflater.inflate(R.layout.layout_actionbar_makenote, null);
        mActionBarMain.setCustomView(mCustomView, params);
        ivBack = (ImageView) mActionBarMain.getCustomView().findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        txtNameActionBar = (TextView) mActionBarMain.getCustomView().findViewById(R.id.tvTitle);
        txtNameActionBar.setText(getResources().getString(R.string.make_note));
        tvNameStep = (TextView) mActionBarMain.getCustomView().findViewById(R.id.tvStep);
        String step = "";
        // If the string lookup throws, step stays empty and the label reads just " 2/2".
        try {
            step = getContext().getResources().getString(R.string.step);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fixed step label: this screen is always shown as step 2 of 2.
        tvNameStep.setText(step.concat(" 2/2"));
        tvNameStep.setVisibility(View.VISIBLE);
        mActionBarMain.setDisplayShowCustomEnabled(true);
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init(View view) {

    }

    /**
     * Loads the detail rows off the main thread; the constructor clears the shared list at once,
     * on the calling thread, before doInBackground adds new rows.
     */
    private class GetListTransactionDetailAsyn extends AsyncTask<Void, Void, String> {
        private Activity activity;
        public GetListTransactionDetailAsyn(Activity activity) {
            this.activity = activity;

            if (lstStockTransDetail != null) {
                lstStockTransDetail.clear();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return getTransactionDetail();
        }

        @Override
        protected void onPostExecute(String s) {
            // doInBackground only ever returns "SUCCESS" or "ERROR", so one of these two branches
            // always runs.
            if ("SUCCESS".equals(s)) {
                adapter = new StockTransNoteDetailAdapter(getActivity(), lstStockTransDetail);
                lvStockTransDetail.setAdapter(adapter);
                // An empty result still gets an adapter, so the list shows nothing; only the
                // no_data toast appears and tvNumItems keeps its old text.
                if (lstStockTransDetail != null && lstStockTransDetail.size() > 0) {
                    tvNumItems.setText(String.valueOf(lstStockTransDetail.size()));
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
            } else if ("ERROR".equals(s)) {
                View.OnClickListener onClickListener = null;
                // With no timeout the listener stays null and the alert only shows errorMessage;
                // with a timeout its button opens LoginActivity with NO_HISTORY and CLEAR_TOP and
                // finishes the current activity.
                if (isTimeout) {
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    };
                }
                Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage,
                        getString(R.string.app_name), onClickListener);
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    // get transaction detail
    private String getTransactionDetail() {
        // Every path returns "SUCCESS" or "ERROR"; on "ERROR", errorMessage holds the text for the
        // dialog, and any exception is turned into "ERROR" instead of being thrown.
        try {
            StringBuilder rawData = new StringBuilder();
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("username", "WS_USERNAME_PLACEHOLDER");
            input.addValidateGateway("password", "WS_PASSWORD_PLACEHOLDER");
            input.addValidateGateway("wscode", "pos2_getTransDetailSuperior");
            // The request body is raw XML: language, current session token, traceCode 0 and the
            // transaction id; the gateway object wraps it in its envelope before sending.
            rawData.append("<ws:getListTransDetailSuperior>");
            rawData.append("<input>");
            rawData.append("<location>").append(Session.codeLanguage).append("</location>");
            rawData.append("<token>").append(Session.token).append("</token>");
            rawData.append("<traceCode>").append(0).append("</traceCode>");
            rawData.append("<stockTransId>").append(noteStockTrans.getStockTransId()).append("</stockTransId>");
            rawData.append("</input>");
            rawData.append("</ws:getListTransDetailSuperior>");
            String logRequest = "Request: " + rawData.toString();
            String envelope = input.buildInputGatewayWithRawData(rawData.toString());
            String response = input.sendRequest(envelope, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

            String logResponse = logRequest + "\nResponse : " + response;

            CommonOutput output = input.parseGWResponse(response);

            // First check is the gateway-level result; a non-"0" error there stops before the
            // inner payload is parsed.
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }

            String original = output.getOriginal();

            // Phan tich ket qua tra ve
            ListStockTransDetailHandler transDetailHandler = (ListStockTransDetailHandler) CommonActivity.parseXMLHandler(new ListStockTransDetailHandler(), original);
            CommonOutput commonOutput = transDetailHandler.getItem();

            //set new token
            if (transDetailHandler.getToken() != null && !transDetailHandler.getToken().equals(""))
                Session.token = transDetailHandler.getToken();

            if (commonOutput == null) {//Loi crash app
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            if (commonOutput.getToken() != null && !commonOutput.getToken().isEmpty())
                Session.token = commonOutput.getToken();

            // A null error code counts as success here; only a non-null code other than "0" fails.
            if (commonOutput.getErrorCode() != null && !commonOutput.getErrorCode().equals("0")) {
                if (commonOutput.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = commonOutput.getDescription();
                // Falls back to the code when the description is blank; e.g. a description of "  "
                // with code "token_invalid" gives the message "token_invalid".
                errorMessage = (errorMessage == null || errorMessage.trim().isEmpty()) ? commonOutput.getErrorCode() : errorMessage;
                return "ERROR";
            }

            //SUCCESS
            lstStockTransDetail.addAll(transDetailHandler.getListStockTransDetail());

            return "SUCCESS";

        } catch (Exception e) {
            // The exception text is appended to the generic message so the dialog shows its class
            // and message.
            errorMessage = context.getResources().getString(R.string.exception) + e.toString();
            return "ERROR";
        }
    }

    // make transaction note
    private String makeTransactionNote() {
        // Same request and response flow as getTransactionDetail, with service code
        // pos2_createImportNote; only status and token are read from the answer, no data rows.
        try {
            StringBuilder rawData = new StringBuilder();
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("username", "WS_USERNAME_PLACEHOLDER");
            input.addValidateGateway("password", "WS_PASSWORD_PLACEHOLDER");
            input.addValidateGateway("wscode", "pos2_createImportNote");
            rawData.append("<ws:createImportNote>");
            rawData.append("<input>");
            rawData.append("<location>").append(Session.codeLanguage).append("</location>");
            rawData.append("<token>").append(Session.token).append("</token>");
            rawData.append("<traceCode>").append(0).append("</traceCode>");
            rawData.append("<stockTransId>").append(noteStockTrans.getStockTransId()).append("</stockTransId>");
            rawData.append("</input>");
            rawData.append("</ws:createImportNote>");
            String logRequest = "Request: " + rawData.toString();
            String envelope = input.buildInputGatewayWithRawData(rawData.toString());
            String response = input.sendRequest(envelope, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

            String logResponse = logRequest + "\nResponse : " + response;

            CommonOutput output = input.parseGWResponse(response);

            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }

            String original = output.getOriginal();

            // Phan tich ket qua tra ve
            MakeTransNoteHandler makeTransNoteHandler = (MakeTransNoteHandler) CommonActivity.parseXMLHandler(new MakeTransNoteHandler(), original);
            CommonOutput commonOutput = makeTransNoteHandler.getItem();

            //set new token
            if (makeTransNoteHandler.getToken() != null && !makeTransNoteHandler.getToken().equals(""))
                Session.token = makeTransNoteHandler.getToken();

            if (commonOutput == null) {//Loi crash app
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            if (commonOutput.getToken() != null && !commonOutput.getToken().isEmpty())
                Session.token = commonOutput.getToken();

            // As in the detail load, a null error code is treated as success and token_invalid
            // (any case) also sets isTimeout.
            if (commonOutput.getErrorCode() != null && !commonOutput.getErrorCode().equals("0")) {
                if (commonOutput.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = commonOutput.getDescription();
                errorMessage = (errorMessage == null || errorMessage.trim().isEmpty()) ? commonOutput.getErrorCode() : errorMessage;
                return "ERROR";
            }

            //SUCCESS
            return "SUCCESS";

        } catch (Exception e) {
            errorMessage = getResources().getString(R.string.exception) + e.toString();
            return "ERROR";
        }
    }

    /**
     * Creates the note off the main thread after the user confirms; the result string picks a
     * success or error alert in onPostExecute.
     */
    private class MakeTransNoteAsyn extends AsyncTask<Void, Void, String> {
        private Activity activity;
        public MakeTransNoteAsyn(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(Void... params) {
            return makeTransactionNote();
        }

        @Override
        protected void onPostExecute(String s) {
            if ("SUCCESS".equals(s)) {
                // Closing the success alert goes back one screen through onBackPressed, leaving
                // this fragment once the note exists.
                View.OnClickListener OkListenter = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                };
                String message = getResources().getString(R.string.make_note_success);
                Dialog dialog = CommonActivity.createAlertDialog(activity, message, getString(R.string.app_name), OkListenter);
                if (dialog != null) {
                    dialog.show();
                }
            } else if ("ERROR".equals(s)) {
                View.OnClickListener onClickListener = null;
                // Same timeout handling as the detail load: only a token_invalid answer makes the
                // alert's button open LoginActivity and finish the activity.
                if (isTimeout) {
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    };
                }
                Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage, getString(R.string.app_name), onClickListener);
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }
}
