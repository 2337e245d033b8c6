/*
 * Runs a stock-sale screen. It loads sellable stock models for a chosen channel and telecom
 * service, lets the user set quantities and serials, prices the selection and submits the sale.
 * functionType, read from the fragment arguments, picks one of five flows (channel sale, retail,
 * deposit, BHLD, sale by order); the flow decides the request tags, the visible widgets and
 * whether an order is loaded first. Each AsyncTask calls a private method that fills shared fields
 * and returns SUCCESS_CODE or ERROR_CODE for onPostExecute. Offline sales go out by SMS, and a
 * local broadcast receiver handles the reply.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.MenuHomeFragment;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.commons.SaleCommons;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sale.adapter.StockModelAdapter;
import com.seltevo.bss.viettelpos.v2.sale.business.LookUpStockBusiness;
import com.seltevo.bss.viettelpos.v2.sale.business.TelecomServiceBusiness;
import com.seltevo.bss.viettelpos.v2.sale.handler.BankplusOrderDetailHandle;
import com.seltevo.bss.viettelpos.v2.sale.handler.ReasonCancelOrderHandler;
import com.seltevo.bss.viettelpos.v2.sale.handler.SaleMoneyCountingHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.BankplusOrderBO;
import com.seltevo.bss.viettelpos.v2.sale.object.InvoiceType;
import com.seltevo.bss.viettelpos.v2.sale.object.ReasonCancleOrder;
import com.seltevo.bss.viettelpos.v2.sale.object.SaleMoneyCounting;
import com.seltevo.bss.viettelpos.v2.sale.object.Serial;
import com.seltevo.bss.viettelpos.v2.sale.object.Staff;
import com.seltevo.bss.viettelpos.v2.sale.object.StockModel;
import com.seltevo.bss.viettelpos.v2.sale.object.TelecomServiceObject;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.synchronization.GetMaxOraRowScnDal;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as its own click listener and as the adapter's callbacks for cancelling an item and
 * changing its quantity. Every StockModelAdapter built in the loading tasks gets this fragment for
 * all three roles, so adapter events land in onCancelStockModelListener and onChangeQuantity
 * below.
 */
public class SaleSalingFragment extends ViettelFragment
        implements StockModelAdapter.OnCancelStockModel, View.OnClickListener, StockModelAdapter.OnChangeQuantity {
    /**
     * Result strings passed from the private request methods to the tasks' onPostExecute, which
     * compare them with equals and handle only these two values.
     */
    private static final String SUCCESS_CODE = "SUCCESS";
    private static final String ERROR_CODE = "ERROR";
    private static final String WS_GATEWAY_USERNAME = "GATEWAY_USERNAME";
    private static final String WS_GATEWAY_PASSWORD = "GATEWAY_PASSWORD";
    private static final String BCCS_GW_URL = "http://203.0.113.10:8861/BCCSGatewayWS?wsdl";

    private View view;
    public static final String TAG = "SaleSalingFragment";
    private StockModelAdapter stockModelAdapter;
    private ListView stockModelListView;
    private TextView tvChooseChannel;
    private Spinner mServiceSpinner;
    private Button btnSale;
    private Button btnViewStockModel;
    private SearchStockAsync searchStock;
    private TextView tvOrder;
    private TextView tvQuantitySaling;
    private TextView tvTotalMoney;
    private TextView tvDiscount;
    private TextView tvRealMoney;
    private String mAmountTax;
    private EditText mAnyPayConvertEditText;
    /**
     * Convert amount last accepted by showMoneyForChooseChannel. buildRawData always sends it as
     * anyPayConvert, so it goes out as 0.0 until the user enters an amount that does not exceed
     * the convertible balance.
     */
    private Double mAnyPayConvert = 0d;
    /**
     * Set once the channel chooser returns a result. From then on showMoney and hideMoney use the
     * channel price panel instead of the plain money rows, and the quantity and cancel paths
     * refresh that panel when offline.
     */
    private boolean SELECTED_CHANNEL = false;

    private GetOrderDetailAsync orderDetailAsync;
    /**
     * Request codes passed to chooser fragments that target this one; onActivityResult tells the
     * serial result from the channel result by them.
     */
    public static final int REQUEST_CHOOSE_SERIAL = 1;
    public static final int REQUEST_CHOOSE_CHANNEL = 2;
    /**
     * Raised by a request method when the inner response code is token_invalid. The task's error
     * dialog then gets a button listener that opens the login screen and finishes the activity.
     */
    private Boolean isTimeout = false;
    private Button btnHome;
    /**
     * True while the list shows only chosen items. btnViewStockModel toggles it, and its label
     * names the view the button would switch to.
     */
    private Boolean isViewStockModel = false;
    private View btnSaleOndialog;
    private View btnCancelOndialog;
    private Spinner mBillTypeSpinner;
    private EditText edtCusName;
    private EditText edtCusCompany;
    private EditText edtCusTin;
    private TextView txtNameActionBar;
    private Dialog cusDialog;
    private Dialog dialogCancelOrder;
    /**
     * Telecom service id from the service spinner, -1 until one is picked. It is passed to the
     * stock lookup and sent as telecomServiceId for every selected item.
     */
    private Long selectedTelecom = -1l;
    /**
     * Staff or channel being sold to; null means none chosen. For channel and deposit sales a null
     * value makes a service pick open the channel chooser instead of loading stock.
     */
    private Long collId = null;
    private Long channelTypeId = null;
    private String collCode = "";
    private String collName = "";
    /**
     * Last failure text, set by a background method and shown by the task on the UI thread. The
     * money views also show it in place of a total when pricing failed.
     */
    private String errorMessage = "";
    private BankplusOrderBO orderBO;
    private String cancelOrderReasonId;
    /**
     * Description returned by a successful saleForChannel. SaleAsync clears it in its constructor,
     * and when non-blank after a sale it is shown as device unlock codes.
     */
    private String unlockCode;

    /**
     * One of the FUNCTION_* values from the arguments. It stays 0 when no arguments are given, and
     * then no mode branch matches: the service row shows and the action bar title is not set.
     */
    private int functionType;

    /**
     * Values accepted for functionType; the caller passes one in the functionType argument and
     * most methods branch on it.
     */
    public static final int FUNCTION_SALING = 1;
    public static final int FUNCTION_SALE_RETAIL = 2;
    public static final int FUNCTION_SALE_DEPOSIT = 3;
    public static final int FUNCTION_SALE_BHLD = 4;
    public static final int FUNCTION_SALE_BY_ORDER = 5;

    private Button btnCancelOrder;
    private Button btnCancelCancelDialog;

    /**
     * Working list shared by the adapter, countMoney and every request builder. Each lookup
     * replaces it, and quantity and serial changes mutate its items in place.
     */
    private ArrayList<StockModel> lstStockModel = new ArrayList<StockModel>();

    private List<ReasonCancleOrder> lstCancelOrder;

    private ProgressDialog dialogSendSMS;
    /**
     * Invoice type from the retail dialog, set to the boleta id whenever that dialog opens. It
     * decides whether the customer ID must have 8 or 11 characters and is sent as idType for
     * retail sales.
     */
    private Long idType;
    private CalMoneyForSaleAsy calMoneyForSaleAsy;
    private SaleMoneyCounting saleMoneyCounting;
    /**
     * Empty when the convert amount is acceptable, otherwise one of the two codes below, set by
     * showMoneyForChooseChannel. A non-retail sale is refused while either code is set.
     */
    private String validateSale = "";
    private final String ANPAYCONVERT_MORE_THAN_ANYPAYCHANGE = "1";
    private final String ANPAYCONVERT_MORE_THAN_TOTAL = "2";


    public SaleSalingFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the view only once and keeps it in the view field, so returning to this fragment
     * reuses the same widgets, list and state. Only the director check at the end runs on every
     * call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.layout_sale_saling, container, false);

                // hideMoney can run before the money fields are bound because it looks widgets up
                // through view. With SELECTED_CHANNEL still false it hides the lnMoney row.
                hideMoney();
                tvTotalMoney = (TextView) view.findViewById(R.id.tvTotalMoney);
                tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
                tvRealMoney = (TextView) view.findViewById(R.id.tvRealMoney);
                tvTotalMoney.setText("");
                tvDiscount.setText("");
                tvRealMoney.setText("");


                stockModelListView = (ListView) view.findViewById(R.id.lvStockModel);
                tvChooseChannel = (TextView) view.findViewById(R.id.tvChooseChannel);
                tvChooseChannel.setOnClickListener(this);
                mServiceSpinner = (Spinner) view.findViewById(R.id.spn_service);
                btnSale = (Button) view.findViewById(R.id.btnOk);
                btnSale.setOnClickListener(this);
                tvQuantitySaling = (TextView) view.findViewById(R.id.tvQuantitySaling);
                // The stock list stays invisible until a lookup or order load succeeds.
                view.findViewById(R.id.lnStockModel).setVisibility(View.INVISIBLE);
                btnViewStockModel = (Button) view.findViewById(R.id.btnViewStockModel);
                btnViewStockModel.setOnClickListener(this);
                Bundle bundle = getArguments();
                tvOrder = (TextView) view.findViewById(R.id.tvOrderId);
                mAnyPayConvertEditText = (EditText) view.findViewById(R.id.anypayConverValue);
                // Each keystroke in the convert field re-runs showMoneyForChooseChannel, which
                // re-checks the amount and may update mAnyPayConvert and validateSale.
                mAnyPayConvertEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        showMoneyForChooseChannel();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                if (bundle != null) {
                    // getLong returns 0 when staffId is missing, so 0 is turned into null to mean
                    // that no channel was passed in.
                    collId = bundle.getLong("staffId");
                    if (collId.compareTo(0l) == 0) {
                        collId = null;
                    }
                    collCode = bundle.getString("staffCode");
                    functionType = bundle.getInt("functionType");
                    collName = bundle.getString("staffName");
                }

                // Sale by order shows the order's staff and code, hides the service row and loads
                // the order's items from the server instead of running a stock lookup.
                if (functionType == SaleSalingFragment.FUNCTION_SALE_BY_ORDER) {
                    if (!CommonActivity.isNetworkConnected(getActivity())) {
                        Dialog dialog = CommonActivity.createAlertDialog(getActivity(), R.string.errorNetwork, R.string.app_name);
                        if (dialog != null)
                            dialog.show();
                        // When there is no network, an error alert is shown and back navigation is
                        // requested.
                        getActivity().onBackPressed();
                    }

                    btnSale.setText(getResources().getString(R.string.create_sale_trans));
                    // In this mode btnViewStockModel works as the cancel-order button; onClick
                    // routes it to the cancel-reason flow.
                    btnViewStockModel.setText(getResources().getString(R.string.cancel_order));
                    orderBO = (BankplusOrderBO) bundle.getSerializable("orderBO");
                    view.findViewById(R.id.lnService).setVisibility(View.GONE);
                    tvQuantitySaling.setText(R.string.quantity_order);
                    tvChooseChannel.setText(orderBO.getStaffCode() + " - " + orderBO.getStaffName());
                    tvChooseChannel.setEnabled(false);
                    tvOrder.setText(orderBO.getOrderCode());

                    // Any earlier detail task is cancelled first, so only one task fills
                    // lstStockModel.
                    if (orderDetailAsync != null) {
                        orderDetailAsync.cancel(true);
                    }
                    orderDetailAsync = new GetOrderDetailAsync(getActivity());
                    orderDetailAsync.execute();
                } else {
                    tvOrder.setVisibility(View.GONE);
                    view.findViewById(R.id.lnService).setVisibility(View.VISIBLE);
                }

                // For channel, BHLD and deposit sales, a staff passed in the arguments fixes the
                // channel and makes its label unclickable; otherwise tapping the label opens the
                // chooser.
                if (functionType == FUNCTION_SALING || functionType == FUNCTION_SALE_BHLD
                        || functionType == FUNCTION_SALE_DEPOSIT) {

                    if (collId != null && collId > 0) {
                        tvChooseChannel.setText(collName + " - " + collCode);
                        tvChooseChannel.setClickable(false);
                    } else {
                        tvChooseChannel.setClickable(true);
                    }
                } else if (functionType == FUNCTION_SALE_RETAIL) {
                    tvChooseChannel.setVisibility(View.GONE);
                    collId = null;
                    collCode = null;
                }


                // Filling the service spinner also leads to its first selection being reported,
                // which starts the stock lookup or opens the channel chooser.
                initSpinner();

            } catch (Exception e) {
                // A setup failure is reported to Firebase Crash, and the partly built view is
                // still returned.
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }
        // Directors can look at stock but cannot sell or open the cancel flow: both action buttons
        // are disabled each time the view is requested, including when it is reused.
        if (Session.IS_DIRECTOR) {
            btnSale.setEnabled(false);
            btnViewStockModel.setEnabled(false);
        }

        return view;
    }

    /**
     * Handles the SMS reply delivered by local broadcast. The body is split on semicolons into at
     * most five parts: token, service tag, a part not read here, status and an optional message.
     * With the limit of five, further semicolons stay inside the message. For example "T;0BD;x;0"
     * gives four parts, stores token T and counts as a successful sale.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String text = intent.getStringExtra("msg_body");
                String[] txts = text.split(";", 5);

                // A reply with fewer than four parts has no status, so it is ignored entirely and
                // the progress dialog stays open until the timer closes it.
                if (txts.length > 3) {
                    Session.token = txts[0];
                    String status = txts[3];
                    String service = txts[1];
                    String message = getActivity().getResources().getString(R.string.sale_fail);

                    // Only replies carrying the two tags used by the SMS senders are handled: 0BD
                    // for channel and retail sales and BDC for deposits.
                    if (service.equalsIgnoreCase("0BD") || service.equalsIgnoreCase("BDC")) {
                        // Status 0 is success: the stock tables are flagged through
                        // updateSyncStatus, local stock totals are reduced for the sold items and
                        // the list is reloaded.
                        if (status.equals("0")) {
                            hideMoney();
                            GetMaxOraRowScnDal getMaxOraRowScnDal = new GetMaxOraRowScnDal(getActivity());
                            getMaxOraRowScnDal.open();
                            ArrayList<String> lstTableName = new ArrayList<String>();
                            lstTableName.add("stock_model");
                            lstTableName.add("stock_card");
                            lstTableName.add("stock_kit");
                            lstTableName.add("stock_handset");
                            lstTableName.add("stock_total");
                            lstTableName.add("stock_sim");
                            // The DAL is opened before updateSyncStatus and closed right after;
                            // the same order is used by SaleByOrderAsy.
                            getMaxOraRowScnDal.updateSyncStatus(lstTableName);
                            getMaxOraRowScnDal.close();
                            message = getResources().getString(R.string.sale_success);
                            LookUpStockBusiness.updateStockTotal(getActivity(), lstStockModel);

                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                            // The reload clears the list, resets quantities and the filter, and
                            // hides the money area.
                            new SearchStockAsync(getActivity()).execute();
                        } else {
                            View.OnClickListener listener = null;
                            // An expired session gets a dialog button that opens the login screen
                            // with a cleared back stack and finishes this activity.
                            if (status.equalsIgnoreCase("token_invalid")) {
                                listener = new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(),
                                                LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                };
                            }
                            // The fifth part, when present and not empty, replaces the generic
                            // failure text: "T;0BD;x;1;No stock" shows "No stock", while
                            // "T;0BD;x;1" shows the sale_fail string.
                            String msg = txts.length <= 4 || txts[4] == null || txts[4].isEmpty() ? message : txts[4];
                            Dialog dialog = CommonActivity.createAlertDialog(getActivity(), msg,
                                    getResources().getString(R.string.app_name), listener);
                            if (dialog != null)
                                dialog.show();
                        }
                    }
                    // The SMS progress dialog closes for any well-formed reply, success or not, so
                    // the five-minute timer later finds it hidden and shows no timeout toast.
                    if (dialogSendSMS != null && dialogSendSMS.isShowing())
                        dialogSendSMS.dismiss();
                }
            } catch (Exception e) {
                // A broken reply, such as one without msg_body, still closes the progress dialog
                // so the screen is not left blocked.
                if (dialogSendSMS != null && dialogSendSMS.isShowing())
                    dialogSendSMS.dismiss();
            }
        }
    };

    /**
     * The receiver is registered while resumed and removed in onStop, so replies that arrive while
     * the screen is stopped are not handled here. The action bar is rebuilt on each resume because
     * MainActivity shares it between screens.
     */
    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.seltevo.viettepos.register.sms.receiver"));
        addActionbar();
        super.onResume();
    }

    /**
     * Puts a custom view into MainActivity's shared action bar, wires its home and back controls
     * to onClick, hides the address line and sets the title from functionType. Any other
     * functionType leaves the title text from the layout.
     */
    private void addActionbar() {
        // set default action bar
        ActionBar mActionBarMain = MainActivity.mActionBarMain;
        mActionBarMain.setDisplayShowCustomEnabled(true);

        // set custom action bar
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mActionBarMain.setCustomView(LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_actionbar_channel, null), params);

        // custom action bar
        btnHome = (Button) mActionBarMain.getCustomView().findViewById(R.id.btnHome);
        btnHome.setOnClickListener(this);

        LinearLayout back = (LinearLayout) mActionBarMain.getCustomView().findViewById(
                R.id.relaBackHome);
        back.setOnClickListener(this);

        txtNameActionBar = (TextView) mActionBarMain.getCustomView().findViewById(
                R.id.txtNameActionbar);

        TextView txtAddressActionbar = (TextView) mActionBarMain.getCustomView().findViewById(
                R.id.txtAddressActionbar);

        txtAddressActionbar.setVisibility(View.GONE);
        if (functionType == FUNCTION_SALING) {
            txtNameActionBar.setText(getResources().getString(R.string.sale_saling));
        } else if (functionType == FUNCTION_SALE_BHLD) {
            txtNameActionBar.setText(getResources().getString(R.string.sale_bhld));
        } else if (functionType == FUNCTION_SALE_RETAIL) {
            txtNameActionBar.setText(getResources().getString(R.string.sale_retail));
        } else if (functionType == FUNCTION_SALE_DEPOSIT) {
            txtNameActionBar.setText(getResources().getString(R.string.sale_deposit));
        } else if (functionType == FUNCTION_SALE_BY_ORDER) {
            txtNameActionBar.setText(getResources().getString(R.string.sale_by_order));
        }

        mActionBarMain.setDisplayShowCustomEnabled(true);
    }

    /**
     * A failure while unregistering is only reported, so the fragment still completes onStop.
     */
    @Override
    public void onStop() {
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } catch (Exception e) {
            FirebaseCrash.report(e);
        }
        super.onStop();
    }

    /**
     * Runs on a background thread from SearchStockAsync. Deposit sales look up stock with the
     * deposit transaction type and price, other modes with the normal sale ones, and BHLD is
     * passed as a flag. Directors use the lookup that also takes collCode. A null or empty result
     * is returned as an error, so the list stays hidden and the stock_no_value text is shown.
     */
    private String searchStock() {
        try {
            Long transType;
            Long price;
            if (functionType == FUNCTION_SALE_DEPOSIT) {
                transType = Constant.TRANS_TYPE_SALE_DEPOSIT;
                price = Constant.PRICE_SALE_DEPOSIT;

            } else {
                price = Constant.PRICE_SALE;
                transType = Constant.TRANS_TYPE_SALE;
            }
            // A missing channel type is sent as -1 so the lookup always gets a value; once set
            // here it stays -1 until a channel is chosen.
            if (channelTypeId == null) {
                channelTypeId = -1l;
            }
            if (Session.IS_DIRECTOR) {
                lstStockModel = LookUpStockBusiness.lookupStockForSaleWithUserCode(getActivity(),
                        collId, price, transType, selectedTelecom,
                        functionType == FUNCTION_SALE_BHLD, collCode, channelTypeId);
            } else {
                lstStockModel = LookUpStockBusiness.lookupStockForSale(getActivity(), collId,
                        price, transType, selectedTelecom, functionType == FUNCTION_SALE_BHLD, channelTypeId);
            }
            if (lstStockModel == null || lstStockModel.isEmpty()) {
                errorMessage = getResources().getString(R.string.stock_no_value);
                return ERROR_CODE;
            }

            return SUCCESS_CODE;
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + ex.toString();
            FirebaseCrash.report(new Exception(TAG, ex));
        }
        return ERROR_CODE;
    }

    /**
     * Fetches the items of orderBO through the gateway. Errors are checked at two levels: first
     * the gateway's own error field, then the errorCode inside the parsed payload. A token
     * returned in the payload replaces Session.token even when the call fails, and token_invalid
     * raises isTimeout. On success lstStockModel holds the order's items, which
     * GetOrderDetailAsync then completes with local stock data.
     */
    private String searchOrderDetail() {
        try {
            BCCSGateway input = new BCCSGateway();
            // Each gateway call carries the username, password and an operation code as validation
            // fields; the operation code picks the service that the body below is meant for.
            input.addValidateGateway("username", WS_GATEWAY_USERNAME);
            input.addValidateGateway("password", WS_GATEWAY_PASSWORD);
            input.addValidateGateway("wscode", "pos2_getListBankPlusOrderDetails");
            String rawData = "<ws:getListBankPlusOrderDetails>";
            rawData += "<bankPlusInput>";
            rawData += "<token>" + Session.token + "</token>";
            rawData += "<orderID>" + orderBO.getOrderCode() + "</orderID>";
            rawData += "</bankPlusInput>";
            rawData += "</ws:getListBankPlusOrderDetails>";

            // The body is wrapped into the gateway envelope, posted, and the reply parsed; the
            // inner payload is then read through getOriginal.
            String envelope = input.buildInputGatewayWithRawData(rawData);
            String response = input.sendRequest(envelope, BCCS_GW_URL);
            CommonOutput output = input.parseGWResponse(response);

            // A null parse result means the reply could not be read, and the generic exception
            // text is shown.
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return ERROR_CODE;
            } else if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return ERROR_CODE;
            }

            String original = output.getOriginal();

            BankplusOrderDetailHandle handle = (BankplusOrderDetailHandle) CommonActivity.parseXMLHandler(new BankplusOrderDetailHandle(),
                    original);
            output = handle.getItem();
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return ERROR_CODE;
            }
            // The server can hand back a new token with any reply, so a non-empty one replaces the
            // session token before the result is judged.
            if (output.getToken() != null && !output.getToken().isEmpty()) {
                Session.token = output.getToken();
            }
            if (output.getErrorCode() != null
                    && !output.getErrorCode().equals("0")) {
                if (output.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = output.getDescription();
                return ERROR_CODE;
            }
            // An order with no items counts as an error, so the sale buttons get hidden by the
            // task.
            lstStockModel = handle.getLstStockModel();
            if (lstStockModel == null || lstStockModel.isEmpty()) {
                errorMessage = getResources().getString(R.string.no_data);
                return ERROR_CODE;
            }

            return SUCCESS_CODE;
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + " " + ex.toString();
            FirebaseCrash.report(new Exception(TAG, ex));
        }
        return ERROR_CODE;
    }

    /**
     * Loads the cancel reasons for the order into lstCancelOrder, with the same two-level error
     * handling, token refresh and isTimeout rule as the other gateway calls. It runs in
     * GetCancelOrderAsy.
     */
    private String getReasonCancelOrder() {
        try {
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("username", WS_GATEWAY_USERNAME);
            input.addValidateGateway("password", WS_GATEWAY_PASSWORD);
            input.addValidateGateway("wscode", "pos2_getListCancelBankPlusOrder");
            String rawData = "<ws:getListCancelBankPlusOrder>";
            rawData += "<bankPlusInput>";
            rawData += "<token>" + Session.token + "</token>";
            rawData += "</bankPlusInput>";
            rawData += "</ws:getListCancelBankPlusOrder>";

            String envelope = input.buildInputGatewayWithRawData(rawData);
            String response = input.sendRequest(envelope, BCCS_GW_URL);
            CommonOutput output = input.parseGWResponse(response);

            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return ERROR_CODE;
            }

            String original = output.getOriginal();

            ReasonCancelOrderHandler handle = (ReasonCancelOrderHandler) CommonActivity.parseXMLHandler(new ReasonCancelOrderHandler(),
                    original);
            output = handle.getItem();
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return ERROR_CODE;
            }
            if (output.getToken() != null && !output.getToken().isEmpty()) {
                Session.token = output.getToken();
            }
            if (output.getErrorCode() != null
                    && !output.getErrorCode().equals("0")) {
                if (output.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = output.getDescription();
                return ERROR_CODE;
            }
            lstCancelOrder = handle.getResult();
            if (lstStockModel == null || lstStockModel.isEmpty()) {
                errorMessage = getResources().getString(R.string.no_data);
                return ERROR_CODE;
            }

            return SUCCESS_CODE;
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + " " + ex.toString();
            FirebaseCrash.report(new Exception(TAG, ex));
        }
        return ERROR_CODE;
    }

    /**
     * Cancels orderBO on the server with the reason id picked in the cancel dialog.
     * cancelOrderReasonId must already be set by that dialog's reason spinner before
     * CancelOrderAsy starts.
     */
    private String cancelOrder() {
        try {
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("username", WS_GATEWAY_USERNAME);
            input.addValidateGateway("password", WS_GATEWAY_PASSWORD);
            input.addValidateGateway("wscode", "pos2_cancelBankPlusOrder");
            String rawData = "<ws:cancelBankPlusOrder>";
            rawData += "<bankPlusInput>";
            rawData += "<token>" + Session.token + "</token>";
            rawData += "<orderID>" + orderBO.getOrderCode() + "</orderID>";
            rawData += "<reasonID>" + cancelOrderReasonId + "</reasonID>";
            rawData += "</bankPlusInput>";
            rawData += "</ws:cancelBankPlusOrder>";

            String envelope = input.buildInputGatewayWithRawData(rawData);
            String response = input.sendRequest(envelope, BCCS_GW_URL);
            CommonOutput output = input.parseGWResponse(response);

            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return ERROR_CODE;
            }

            String original = output.getOriginal();

            ReasonCancelOrderHandler handle = (ReasonCancelOrderHandler) CommonActivity.parseXMLHandler(new ReasonCancelOrderHandler(),
                    original);
            output = handle.getItem();
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return ERROR_CODE;
            }
            if (output.getToken() != null && !output.getToken().isEmpty()) {
                Session.token = output.getToken();
            }
            if (output.getErrorCode() != null
                    && !output.getErrorCode().equals("0")) {
                if (output.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = output.getDescription();
                return ERROR_CODE;
            }
            lstCancelOrder = handle.getResult();
            if (lstStockModel == null || lstStockModel.isEmpty()) {
                errorMessage = getResources().getString(R.string.no_data);
                return ERROR_CODE;
            }

            return SUCCESS_CODE;
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + " " + ex.toString();
            FirebaseCrash.report(new Exception(TAG, ex));
        }
        return ERROR_CODE;
    }

    /**
     * Submits the sale online. Deposit sales use the export-to-collaborator operation and every
     * other mode the channel sale; both share the body from buildRawData. On success the payload's
     * description is kept in unlockCode. On failure a blank description falls back to the error
     * code, so the dialog shows at least that code.
     */
    private String saleForChannel() {
        try {

            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("username", WS_GATEWAY_USERNAME);
            input.addValidateGateway("password", WS_GATEWAY_PASSWORD);
            if (functionType == FUNCTION_SALE_DEPOSIT) {
                input.addValidateGateway("wscode", "pos2_exportStockCollaborator");
            } else {
                input.addValidateGateway("wscode", "pos2_saleForChannel");
            }

            // buildRawData(false) puts the live session token into the body, unlike the SMS path.
            String envelope = input.buildInputGatewayWithRawData(buildRawData(false));
            String response = input.sendRequest(envelope, BCCS_GW_URL);
            CommonOutput output = input.parseGWResponse(response);
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return ERROR_CODE;
            }

            String original = output.getOriginal();

            VSAMenuHandler handle = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(),
                    original);
            output = handle.getItem();
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return ERROR_CODE;
            }
            if (output.getToken() != null && !output.getToken().isEmpty()) {
                Session.token = output.getToken();
            }
            if (output.getErrorCode() != null
                    && !output.getErrorCode().equals("0")) {
                if (output.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = output.getDescription();
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = output.getErrorCode();
                }
                return ERROR_CODE;
            }
            // The description is read only after the inner code is 0, so unlockCode holds text
            // from a successful sale only.
            unlockCode = output.getDescription();
            return SUCCESS_CODE;
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + " " + ex.toString();
            FirebaseCrash.report(new Exception(TAG, ex));
        }
        return ERROR_CODE;
    }

    /**
     * Builds the sale body shared by the online call and the SMS path. isSMSForm true sends an
     * empty token instead of Session.token. Only items with a quantity above zero are included;
     * each becomes an XML fragment, and the list of fragments is sent under lstStockModel. In
     * retail mode it reads the fields of the retail dialog, so that dialog must have been built
     * and idType set before this runs.
     */
    private String buildRawData(Boolean isSMSForm) {
        StringBuilder rawDataBuilder = new StringBuilder();
        if (functionType == FUNCTION_SALE_DEPOSIT) {
            rawDataBuilder.append("<ws:exportStockCollaborator>");
        } else {
            rawDataBuilder.append("<ws:saleForChannel>");
        }
        rawDataBuilder.append("<saleInput>");
        // The convert amount is always sent, as 0.0 when nothing valid was entered.
        rawDataBuilder.append("<anyPayConvert>").append(mAnyPayConvert.toString()).append("</anyPayConvert>");
        SharedPreferences settingsaleAll = getActivity().getSharedPreferences(
                "smartphone_preferences", Context.MODE_PRIVATE);
        // The saved menu string is searched for the role wrapped in semicolons, so another role
        // whose name merely contains this one does not match; a missing menu gives the empty
        // default and saleForAll becomes false.
        String menu = settingsaleAll.getString("savemenu", "");
        boolean issaleAll = false;
        if (menu.contains(";roleSaleAllChannelInShop;")) {
            issaleAll = true;
        }
        HashMap<String, Object> hashmapInput = new HashMap<String, Object>();
        hashmapInput.put("saleForAll", issaleAll + "");
        if (collCode != null && !collCode.isEmpty()) {
            hashmapInput.put("channelCode", collCode);
        }

        // BHLD sales skip the owner check; deposit sales use sellerType 1 and all other modes 2.
        // calMoneyForSale sets the same two flags.
        if (functionType == FUNCTION_SALE_BHLD) {
            hashmapInput.put("isCheckOwner", "false");
        } else {
            hashmapInput.put("isCheckOwner", "true");
        }
        if (functionType == FUNCTION_SALE_DEPOSIT) {
            hashmapInput.put("sellerType", "1");
        } else {
            hashmapInput.put("sellerType", "2");
        }
        if (!isSMSForm) {
            hashmapInput.put("token", Session.token);
        } else {
            hashmapInput.put("token", "");
        }

        // These reads assume the retail dialog exists; calMoneyForSale checks each field for null
        // instead.
        if (functionType == FUNCTION_SALE_RETAIL) {
            hashmapInput.put("cusCompany", edtCusCompany.getText().toString());
            hashmapInput.put("idNo", edtCusTin.getText().toString());
            hashmapInput.put("custName", edtCusName.getText().toString());
            hashmapInput.put("idType", idType.toString());
        }

        ArrayList<String> lstStockModelText = new ArrayList<>();
        for (StockModel stockModel : lstStockModel) {
            if (stockModel.getQuantitySaling() > 0) {
                HashMap<String, Object> hashmapStockModel = new HashMap<String, Object>();

                // Items with checkSerial 1 are sent with their chosen serials sorted and merged
                // into from/to ranges; isHandset, taken from the table name, is passed to
                // SaleCommons for both steps.
                if (stockModel.getCheckSerial() != null
                        && stockModel.getCheckSerial().compareTo(Long.valueOf(1L)) == 0) {
                    hashmapStockModel.put("haveSerial", "true");
                    Boolean isHandset = false;
                    if (stockModel.getTableName() != null
                            && stockModel.getTableName().equalsIgnoreCase("stock_handset")) {
                        isHandset = true;
                    }
                    ArrayList<Serial> lst = SaleCommons.getRangeSerial(
                            SaleCommons.sortSerial(stockModel.getSelectedSerial(), isHandset),
                            isHandset);
                    ArrayList<String> subLstString = new ArrayList<String>();
                    for (Serial serial : lst) {
                        String subStr = "<fromSerial>" + serial.getFromSerial() + "</fromSerial>";
                        subStr += "<toSerial>" + serial.getToSerial() + "</toSerial>";
                        subLstString.add(subStr);
                    }
                    // After this loop the entry holds the toSerial of the last range.
                    for (Serial serial : lst) {
                        // Cap nhat du lieu ve toSerial
                        hashmapStockModel.put("toSerial", serial.getToSerial());
                    }
                    hashmapStockModel.put("lstSerial", subLstString);
                } else {
                    hashmapStockModel.put("haveSerial", "false");
                }

                hashmapStockModel.put("amountTotal", stockModel.getQuantitySaling() + "");
                hashmapStockModel.put("stockModelCode", stockModel.getStockModelCode());
                hashmapStockModel.put("stockModelId", stockModel.getStockModelId() + "");
                hashmapStockModel.put("telecomServiceId", selectedTelecom + "");
                hashmapInput.put("lstStockModel", BCCSGateway.buildXMLFromHashmap(hashmapStockModel));
                lstStockModelText.add(BCCSGateway.buildXMLFromHashmap(hashmapStockModel));

            }

        }
        // The full list of fragments replaces whatever lstStockModel entry the loop left, so every
        // selected item goes out in the body.
        hashmapInput.put("lstStockModel", lstStockModelText);

        rawDataBuilder.append(BCCSGateway.buildXMLFromHashmap(hashmapInput));

        rawDataBuilder.append("</saleInput>");
        if (functionType == FUNCTION_SALE_DEPOSIT) {
            rawDataBuilder.append("</ws:exportStockCollaborator>");
        } else {
            rawDataBuilder.append("</ws:saleForChannel>");
        }

        // When file logging is on, the body is written with the session token masked; in the SMS
        // form the token is already empty, so nothing is replaced.
        if (Constant.WRITE_LOG_FILE) {
            String logData = rawDataBuilder.toString();
            // keep the session token out of the log file
            if (Session.token != null && !Session.token.isEmpty()) {
                logData = logData.replace(Session.token, "***");
            }
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append(TAG);
            logBuilder.append("");
            logBuilder.append(logData);
            MBCCSLogger.getInstance().writeToLog(logBuilder.toString());
        }


        return rawDataBuilder.toString();
    }

    /**
     * Creates the sale for the loaded order. Unlike buildRawData it sends every item in
     * lstStockModel, each with checkSerial 1 or 2, its order detail id and all its serial ranges.
     * The result is only a status and a possible new token.
     */
    private String saleByOrder() {
        try {
            StringBuilder rawDataBuilder = new StringBuilder();
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("username", WS_GATEWAY_USERNAME);
            input.addValidateGateway("password", WS_GATEWAY_PASSWORD);
            input.addValidateGateway("wscode", "pos2_createBankPlusSaleTrans");
            rawDataBuilder.append("<ws:createBankPlusSaleTrans>");
            rawDataBuilder.append("<bankPlusInput>");
            rawDataBuilder.append("<token>").append(Session.token).append("</token>");
            rawDataBuilder.append("<orderID>").append(orderBO.getOrderCode()).append("</orderID>");
            // Each item becomes one lstStockModel element; no quantity is sent here.
            for (StockModel stockModel : lstStockModel) {
                rawDataBuilder.append("<lstStockModel>");
                rawDataBuilder.append("<stockModelId>").append(stockModel.getStockModelId()).append("</stockModelId>");
                if (stockModel.isCheckSerial()) {
                    rawDataBuilder.append("<checkSerial>").append("1").append("</checkSerial>");
                } else {
                    rawDataBuilder.append("<checkSerial>").append("2").append("</checkSerial>");
                }

                rawDataBuilder.append("<transOrderId>").append(stockModel.getTransOrderDetailId()).append("</transOrderId>");

                Boolean isHandset = false;
                if (stockModel.getTableName() != null
                        && stockModel.getTableName().equalsIgnoreCase("stock_handset")) {
                    isHandset = true;
                }
                ArrayList<Serial> lst = SaleCommons.getRangeSerial(
                        SaleCommons.sortSerial(stockModel.getSelectedSerial(), isHandset),
                        isHandset);

                // Each merged range goes out as its own listSerialPair, so ten consecutive serials
                // form one pair while two separate runs form two.
                for (Serial serial : lst) {
                    rawDataBuilder.append("<listSerialPair>");
                    rawDataBuilder.append("<fromSerial>").append(serial.getFromSerial()).append("</fromSerial>");
                    rawDataBuilder.append("<toSerial>").append(serial.getToSerial()).append("</toSerial>");
                    rawDataBuilder.append("</listSerialPair>");
                }

                rawDataBuilder.append("</lstStockModel>");
            }
            rawDataBuilder.append("</bankPlusInput>");
            rawDataBuilder.append("</ws:createBankPlusSaleTrans>");


            String rawData = rawDataBuilder.toString();
            String envelope = input.buildInputGatewayWithRawData(rawData);
            String response = input.sendRequest(envelope, BCCS_GW_URL);
            CommonOutput output = input.parseGWResponse(response);
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return ERROR_CODE;
            }

            String original = output.getOriginal();
            VSAMenuHandler handle = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(),
                    original);
            output = handle.getItem();
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return ERROR_CODE;
            }
            if (output.getToken() != null && !output.getToken().isEmpty()) {
                Session.token = output.getToken();
            }
            if (output.getErrorCode() != null
                    && !output.getErrorCode().equals("0")) {
                if (output.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = output.getDescription();
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = output.getErrorCode();
                }
                return ERROR_CODE;
            }
            return SUCCESS_CODE;
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + " " + ex.toString();
            FirebaseCrash.report(new Exception(TAG, ex));
        }
        return ERROR_CODE;
    }

    /**
     * Asks the gateway to price the current selection. It builds the same saleInput as
     * buildRawData, but without saleForAll or anyPayConvert, and checks each retail field for null
     * because pricing can run before the retail dialog exists. The result lands in
     * saleMoneyCounting, which is null after any failure with errorMessage set; parseOri also
     * stores the amountTax value in mAmountTax.
     */
    private void calMoneyForSale() {
        try {
            StringBuilder rawDataBuilder = new StringBuilder();
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("username", WS_GATEWAY_USERNAME);
            input.addValidateGateway("password", WS_GATEWAY_PASSWORD);
            input.addValidateGateway("wscode", "pos2_calMoneyForSale");
            rawDataBuilder.append("<ws:calMoneyForSale>");
            rawDataBuilder.append("<saleInput>");
            HashMap<String, Object> hashmapInput = new HashMap<String, Object>();
            if (collCode != null && !collCode.isEmpty()) {
                hashmapInput.put("channelCode", collCode);
            }


            if (functionType == FUNCTION_SALE_BHLD) {
                hashmapInput.put("isCheckOwner", "false");
            } else {
                hashmapInput.put("isCheckOwner", "true");
            }
            if (functionType == FUNCTION_SALE_DEPOSIT) {
                hashmapInput.put("sellerType", "1");
            } else {
                hashmapInput.put("sellerType", "2");
            }
            // Pricing always uses the live session token.
            hashmapInput.put("token", Session.token);
            if (functionType == FUNCTION_SALE_RETAIL) {
                if (edtCusCompany != null && edtCusCompany.getText() != null) {
                    hashmapInput.put("cusCompany", edtCusCompany.getText().toString());
                }
                if (edtCusTin != null && edtCusTin.getText() != null) {
                    hashmapInput.put("idNo", edtCusTin.getText().toString());
                }
                if (edtCusName != null && edtCusName.getText() != null) {
                    hashmapInput.put("custName", edtCusName.getText().toString());
                }
                if (idType != null) {
                    hashmapInput.put("idType", idType.toString());
                }

            }

            ArrayList<String> lstStockModelText = new ArrayList<>();
            // As in buildRawData, only items with a positive quantity are priced.
            for (StockModel stockModel : lstStockModel) {
                if (stockModel.getQuantitySaling() > 0) {
                    HashMap<String, Object> hashmapStockModel = new HashMap<String, Object>();

                    if (stockModel.getCheckSerial() != null
                            && stockModel.getCheckSerial().compareTo(Long.valueOf(1L)) == 0) {
                        hashmapStockModel.put("haveSerial", "true");
                        Boolean isHandset = false;
                        if (stockModel.getStockModelCode() != null
                                && stockModel.getStockModelCode().equalsIgnoreCase("stock_handset")) {
                            isHandset = true;
                        }
                        ArrayList<Serial> lst = SaleCommons.getRangeSerial(
                                SaleCommons.sortSerial(stockModel.getSelectedSerial(), isHandset),
                                isHandset);
                        ArrayList<String> subLstString = new ArrayList<String>();
                        for (Serial serial : lst) {
                            String subStr = "<fromSerial>" + serial.getFromSerial() + "</fromSerial>";
                            subStr += "<toSerial>" + serial.getToSerial() + "</toSerial>";
                            subLstString.add(subStr);
                        }
                        for (Serial serial : lst) {
                            // Cap nhat du lieu ve toSerial
                            hashmapStockModel.put("toSerial", serial.getToSerial());
                        }
                        hashmapStockModel.put("lstSerial", subLstString);
                    } else {
                        hashmapStockModel.put("haveSerial", "false");
                    }

                    hashmapStockModel.put("amountTotal", stockModel.getQuantitySaling() + "");
                    hashmapStockModel.put("stockModelCode", stockModel.getStockModelCode());
                    hashmapStockModel.put("stockModelId", stockModel.getStockModelId() + "");
                    hashmapStockModel.put("telecomServiceId", selectedTelecom + "");
                    hashmapInput.put("lstStockModel", BCCSGateway.buildXMLFromHashmap(hashmapStockModel));
                    lstStockModelText.add(BCCSGateway.buildXMLFromHashmap(hashmapStockModel));
                }

            }
            hashmapInput.put("lstStockModel", lstStockModelText);


            rawDataBuilder.append(BCCSGateway.buildXMLFromHashmap(hashmapInput));
            rawDataBuilder.append("</saleInput>");
            rawDataBuilder.append("</ws:calMoneyForSale>");
            String rawData = rawDataBuilder.toString();
            String envelope = input.buildInputGatewayWithRawData(rawData);
            String response = input.sendRequest(envelope, BCCS_GW_URL);
            CommonOutput output = input.parseGWResponse(response);
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                saleMoneyCounting = null;
                return;
            }

            // The payload is read twice: parseOri takes amountTax and the token from it, and
            // SaleMoneyCountingHandler the pricing data.
            String original = output.getOriginal();
            if (original != null && !original.isEmpty()) {
                parseOri(original);
            }
            SaleMoneyCountingHandler handler = (SaleMoneyCountingHandler) CommonActivity
                    .parseXMLHandler(new SaleMoneyCountingHandler(), original);
            output = handler.getItem();
            if (output.getToken() != null && !output.getToken().isEmpty()) {
                Session.token = output.getToken();
            }

            // A non-zero inner code or an error message from the handler both clear
            // saleMoneyCounting, so the money views show errorMessage instead of totals.
            if (!output.getErrorCode().equals("0")) {
                errorMessage = output.getDescription();
                saleMoneyCounting = null;
                return;
            }
            if (handler.getErrorMsg() != null && !handler.getErrorMsg().isEmpty()) {
                errorMessage = handler.getErrorMsg();
                saleMoneyCounting = null;
                return;
            }
            saleMoneyCounting = handler.getData();
        } catch (Exception e) {
            saleMoneyCounting = null;
            errorMessage = getResources().getString(R.string.exception) + e.toString();
            FirebaseCrash.report(new Exception(TAG, e));
        }

    }

    /**
     * Reads the DOM of the pricing payload. For each return element whose errorCode is 0, it
     * stores a non-empty token and sets mAmountTax from the price elements. The price search runs
     * over the whole document, so with several price elements mAmountTax ends up with the last
     * one's value; when none is found it keeps its old value.
     */
    private void parseOri(String original) {
        XmlDomParse xmlDomParse = new XmlDomParse();
        Document doc = xmlDomParse.getDomElement(original);
        String errorCode, token;
        NodeList lstReturn = doc.getElementsByTagName("return");

        for (int i = 0; i < lstReturn.getLength(); i++) {
            Element e = (Element) lstReturn.item(i);

            errorCode = xmlDomParse.getValue(e, "errorCode");
            token = xmlDomParse.getValue(e, "token");
            if (errorCode.equals("0")) {
                if (token != null && !token.isEmpty()) {
                    Session.token = token;
                }
                NodeList nodePrice = doc.getElementsByTagName("price");
                for (int j = 0; j < nodePrice.getLength(); j++) {
                    Element nodeM = (Element) nodePrice.item(j);
                    mAmountTax = xmlDomParse.getValue(nodeM, "amountTax");
                }

            }

        }
    }


    /**
     * Fills the service spinner from the local telecom services. A null or empty list leaves the
     * spinner without an adapter, so no lookup is started from here.
     */
    private void initSpinner() {
        try {
            final ArrayList<TelecomServiceObject> lstService = TelecomServiceBusiness
                    .getAllTelecomService(getActivity());
            if (lstService != null && !lstService.isEmpty()) {
                ArrayAdapter<String> adapterCategory = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_list_item_single_row, R.id.text1);
                // Names are added in list order, so a spinner position is also an index into
                // lstService.
                for (TelecomServiceObject service : lstService) {
                    adapterCategory.add(service.getName());
                }
                mServiceSpinner.setAdapter(adapterCategory);
                mServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        // In sale by order the items come from the order, so service changes are
                        // ignored.
                        if (functionType == FUNCTION_SALE_BY_ORDER) {
                            return;
                        }
                        selectedTelecom = lstService.get(position).getTelecomServiceId();

                        // Channel and deposit sales need a channel before stock can be looked up.
                        // Without one the chooser opens, and its result, handled in
                        // onActivityResult, starts the lookup.
                        if ((functionType == FUNCTION_SALING || functionType == FUNCTION_SALE_DEPOSIT) && collId == null) {
                            if (functionType == FUNCTION_SALING || functionType == FUNCTION_SALE_DEPOSIT) {
                                ChooseChannelFragment channel = new ChooseChannelFragment();
                                channel.setTargetFragment(SaleSalingFragment.this, REQUEST_CHOOSE_CHANNEL);
                                ReplaceFragment.replaceFragment(getActivity(), channel, false);
                            }
                        } else {
                            // A running lookup is cancelled so that a quick change of service does
                            // not leave two tasks filling lstStockModel; a cancelled AsyncTask
                            // skips onPostExecute.
                            if (searchStock != null) {
                                searchStock.cancel(true);
                            }
                            searchStock = new SearchStockAsync(getActivity());
                            searchStock.execute();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
            }
        } catch (Exception e) {
            FirebaseCrash.report(new Exception(TAG, e));
        }
    }

    /**
     * Receives results from the serial chooser and the channel chooser, both started with this
     * fragment as their target.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_SERIAL) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                StockModel stock = (StockModel) bundle.getSerializable("stockModel");
                if (stock == null) {
                    return;
                }
                // The serial lists of the returned copy are put on the item with the same
                // stockModelId; an id that is not in the list changes nothing.
                for (StockModel model : lstStockModel) {
                    if (model.getStockModelId().compareTo(stock.getStockModelId()) == 0) {
                        model.setSelectedSerial(stock.getSelectedSerial());
                        model.setLstSerial(stock.getLstSerial());
                        stockModelAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (requestCode == REQUEST_CHOOSE_CHANNEL && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // SELECTED_CHANNEL is set before the staff is read, so the money views switch to the
            // channel panel even when no staff came back.
            SELECTED_CHANNEL = true;
            Staff staff = (Staff) bundle.getSerializable("staff");
            if (staff == null) {
                return;
            }
            tvChooseChannel.setText(staff.getName() + " - " + staff.getStaffCode());
            collId = staff.getStaffId();
            channelTypeId = staff.getChannelTypeId();
            collName = staff.getName();
            collCode = staff.getStaffCode();

            // The old items are cleared and stock is reloaded for the new channel and its channel
            // type.
            lstStockModel.clear();
            if (searchStock != null) {
                searchStock.cancel(true);
            }
            searchStock = new SearchStockAsync(getActivity());
            searchStock.execute();
        }
    }

    /**
     * Called by the adapter to drop an item. Its chosen serials go back to the available list, its
     * quantity becomes 0 and the list is filtered again. The total is then recomputed: channel and
     * BHLD sales ask the server when online, other cases show the local sum without a discount,
     * and a zero total hides the money area.
     */
    @Override
    public void onCancelStockModelListener(StockModel stockModel) {
        for (StockModel model : lstStockModel) {
            if (model.getStockModelId().equals(stockModel.getStockModelId())) {
                model.getLstSerial().addAll(model.getSelectedSerial());
                model.setSelectedSerial(new ArrayList<Serial>());
                model.setQuantitySaling(0l);
                // The label names the view the button switches to: "all" while only chosen items
                // are shown.
                if (isViewStockModel) {
                    btnViewStockModel.setText(getResources().getString(R.string.all));
                } else {
                    btnViewStockModel.setText(getResources().getString(R.string.choosed));
                }
                stockModelAdapter.filter(isViewStockModel, lstStockModel);
                break;
            }
        }

        Double total = countMoney();
        if (total > 0) {
            if (functionType == FUNCTION_SALING || functionType == FUNCTION_SALE_BHLD) {
                if (calMoneyForSaleAsy != null) {
                    calMoneyForSaleAsy.cancel(true);
                }
                if (CommonActivity.isNetworkConnected(getActivity())) {
                    calMoneyForSaleAsy = new CalMoneyForSaleAsy();
                    calMoneyForSaleAsy.execute();
                } else {
                    // Offline there is no server pricing, so the local sum is shown and the
                    // discount row is hidden.
                    view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
                    view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
                    tvRealMoney.setText(getResources().getString(R.string.money_total) + ": "
                            + total);
                    view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
                    if (SELECTED_CHANNEL) {
                        showMoneyForChooseChannel();
                    }
                }
            } else {
                view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
                view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
                view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
                tvRealMoney.setText(getResources().getString(R.string.money_total) + ": " + total);
                view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
            }
        } else {
            hideMoney();
        }
    }

    /**
     * Every order item must have all its serials before the confirmation opens, and the network is
     * checked before it as well; confirming starts SaleByOrderAsy.
     */
    private void saleByOrderClickListenerButtonSale() {
        for (StockModel stockModel : lstStockModel) {
            if (!stockModel.isFullySerial()) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.mustInputAllSerial),
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (!CommonActivity.isNetworkConnected(getActivity())) {
            Dialog networkDialog = CommonActivity.createAlertDialog(getActivity(), R.string.errorNetwork, R.string.app_name);
            if (networkDialog != null)
                networkDialog.show();
            return;
        }
        View.OnClickListener onClickOk = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SaleByOrderAsy saleByOrderAsy = new SaleByOrderAsy(getActivity());
                saleByOrderAsy.execute();
            }
        };
        Dialog dialog = CommonActivity.createDialog(getActivity(),
                getResources().getString(R.string.sale_by_order_confirm),
                getResources().getString(R.string.app_name),
                getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), onClickOk, null
        );
        if (dialog != null)
            dialog.show();
    }

    /**
     * Opens the customer dialog for retail sales; its OK and cancel buttons are routed to onClick
     * by identity. idType starts at the boleta id because the spinner starts on its first item.
     */
    private void saleByRetailClickListenerButtonSale() {
        cusDialog = new Dialog(getActivity());
        cusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cusDialog.setContentView(R.layout.sale_customer_retail_layout);
        cusDialog.setTitle(getResources().getString(R.string.app_name));
        btnSaleOndialog = cusDialog.findViewById(R.id.btnOK);
        btnSaleOndialog.setOnClickListener(this);
        btnCancelOndialog = cusDialog.findViewById(R.id.btnViewSaleTrans);
        btnCancelOndialog.setOnClickListener(this);
        edtCusName = (EditText) cusDialog.findViewById(R.id.edtCusName);
        mBillTypeSpinner = (Spinner) cusDialog.findViewById(R.id.spiInvoiceType);
        final ArrayList<InvoiceType> lstBillType;
        ArrayAdapter<String> adapterCategory = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_list_item_single_row, R.id.text1);
        lstBillType = new ArrayList<InvoiceType>();
        // Boleta is added first and factura second, so spinner position 0 is boleta and 1 is
        // factura.
        lstBillType.add(new InvoiceType(Constant.ID_TYPE_BOLETA.toString(), getResources().getString(R.string.labelBoleta)));
        lstBillType.add(new InvoiceType(Constant.ID_TYPE_FACTURE.toString(), getResources().getString(R.string.labelFactura)));

        for (InvoiceType invoiceType : lstBillType) {
            adapterCategory.add(invoiceType.getInvoiceTypeName());
        }
        mBillTypeSpinner.setAdapter(adapterCategory);

        idType = Constant.ID_TYPE_BOLETA;


        mBillTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected entry's code is parsed back into the Long id that
                // btnSaleOnDialogClickListener compares against.
                idType = Long.valueOf(((InvoiceType) lstBillType.get(position)).getInvoiceTypeCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // OK is hidden while the trimmed name is empty. Before the first change the button keeps
        // its layout visibility, and onClick checks for an empty name as well.
        edtCusName
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().trim().isEmpty()) {
                            btnSaleOndialog.setVisibility(View.GONE);
                        } else {
                            btnSaleOndialog.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });
        edtCusCompany = (EditText) cusDialog.findViewById(R.id.edtCusCopany);
        edtCusTin = (EditText) cusDialog.findViewById(R.id.edtIdNo);

        edtCusName.requestFocus();
        cusDialog.show();
    }

    /**
     * Confirms and sends a non-retail sale. Network state is read once, when the confirmation is
     * built, and kept in isNetWorkConnected; when offline the dialog shows the no-network message
     * and OK sends the sale by SMS.
     */
    private void defaultClickListenerButtonSale() {
        boolean hasNetwork = CommonActivity.isNetworkConnected(getActivity());
        String message = getResources().getString(R.string.sale_confirm);
        String title = getResources().getString(R.string.app_name);
        if (!hasNetwork) {
            message = getResources().getString(R.string.no_network_message);
            title = getResources().getString(R.string.no_network_title);
        }
        final boolean isNetWorkConnected = hasNetwork;
        View.OnClickListener onClickOk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetWorkConnected) {
                    SaleAsync saleAsync = new SaleAsync(getActivity());
                    saleAsync.execute();
                } else {
                    // Offline, the same body with an empty token is sent by SMS to 1001, tagged
                    // BDC for deposits and 0BD otherwise; the receiver handles replies carrying
                    // these tags.
                    dialogSendSMS = new ProgressDialog(getActivity());
                    dialogSendSMS.setMessage(getResources().getString(R.string.processing));
                    dialogSendSMS.setCancelable(false);
                    if (!dialogSendSMS.isShowing())
                        dialogSendSMS.show();
                    String service;
                    if (functionType == FUNCTION_SALE_DEPOSIT)
                        service = "BDC";
                    else
                        service = "0BD";
                    CommonActivity.sendSMS("1001", buildRawData(true), getActivity(), dialogSendSMS, service);
                    // 300000 ms is five minutes, ticking each second. If no reply has closed the
                    // dialog by then, it is closed here with a timeout toast.
                    new CountDownTimer(300000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (dialogSendSMS.isShowing()) {
                                dialogSendSMS.dismiss();
                                Toast.makeText(getActivity(), getResources().getString(R.string.time_out_sms), Toast.LENGTH_LONG).show();
                            }
                        }
                    }.start();
                }
            }
        };

        Dialog dialog = CommonActivity.createDialog(getActivity(),
                message,
                title,
                getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), onClickOk, null
        );
        if (dialog != null)
            dialog.show();
    }

    /**
     * Checks the retail customer before confirming. Name, company and ID must pass
     * StringUtils.CheckCharSpecical, and the ID length must fit the invoice type. After that it
     * confirms and sends the sale the same way as the default path.
     */
    private void btnSaleOnDialogClickListener() {

        boolean hasNetwork = CommonActivity.isNetworkConnected(getActivity());
        String message = getResources().getString(R.string.sale_confirm);
        String title = getResources().getString(R.string.app_name);
        if (!hasNetwork) {
            message = getResources().getString(R.string.no_network_message);
            title = getResources().getString(R.string.no_network_title);
        }
        final boolean isNetWorkConnected = hasNetwork;

        if (StringUtils.CheckCharSpecical(edtCusName.getText().toString())) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.cusname_special_character),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.CheckCharSpecical(edtCusCompany.getText().toString())) {
            Toast.makeText(
                    getActivity(),
                    getResources().getString(
                            R.string.cuscompany_special_character),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.CheckCharSpecical(edtCusTin.getText().toString())) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.IdNoInvalid),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // An ID that is blank after trimming fails here whatever the type. For boleta the raw
        // length must be exactly 8: "1234567" fails with the 8-digit hint, while "12345678"
        // passes.
        if ((Constant.ID_TYPE_BOLETA.equals(idType) && edtCusTin.getText().toString().length() != 8) || (edtCusTin.getText().toString().trim().length() == 0)) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.IdNoInvalid) + " " + getResources().getString(R.string.IdNoInvalidMustBe8digit),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // For factura the length must be 11, so "12345678" fails here with the 11-digit hint. A
        // boleta ID that passed the check above cannot fail here, because the blank case was
        // already caught.
        if ((Constant.ID_TYPE_FACTURE.equals(idType) && edtCusTin.getText().toString().length() != 11) || (edtCusTin.getText().toString().trim().length() == 0)) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.IdNoInvalid) + " " + getResources().getString(R.string.IdNoInvalidMustBe11digit),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        View.OnClickListener onClickOk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetWorkConnected) {
                    SaleAsync saleAsync = new SaleAsync(getActivity());
                    saleAsync.execute();
                } else {
                    dialogSendSMS = new ProgressDialog(getActivity());
                    dialogSendSMS.setMessage(getResources().getString(R.string.processing));
                    dialogSendSMS.setCancelable(false);
                    if (!dialogSendSMS.isShowing())
                        dialogSendSMS.show();
                    // Retail sales always use the 0BD SMS tag.
                    CommonActivity.sendSMS("1001", buildRawData(true), getActivity(), dialogSendSMS, "0BD");
                    new CountDownTimer(300000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (dialogSendSMS.isShowing()) {
                                dialogSendSMS.dismiss();
                                Toast.makeText(getActivity(), getResources().getString(R.string.time_out_sms), Toast.LENGTH_LONG).show();
                            }
                        }
                    }.start();
                }
            }
        };
        Dialog dialog = CommonActivity.createDialog(getActivity(),
                message,
                title,
                getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), onClickOk, null
        );
        if (dialog != null)
            dialog.show();
    }

    /**
     * Asks for confirmation before CancelOrderAsy sends the reason picked in the cancel dialog.
     */
    private void btnCancelOrderClickListener() {
        View.OnClickListener onClickOk = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new CancelOrderAsy(getActivity()).execute();

            }
        };
        Dialog dialog = CommonActivity.createDialog(getActivity(),
                getResources().getString(R.string.cancel_order_confirm),
                getResources().getString(R.string.app_name),
                getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), onClickOk, null
        );
        if (dialog != null)
            dialog.show();
    }

    /**
     * Single dispatcher for the screen buttons, the retail dialog, the cancel dialog and the
     * action bar. Most branches compare the view by identity, so the dialog buttons match only the
     * most recently built dialog; the action bar controls are matched by id in the switch.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSale) {
            if (functionType == FUNCTION_SALE_BY_ORDER) {
                saleByOrderClickListenerButtonSale();
            } else {
                // A non-order sale needs at least one item with a quantity above zero, and every
                // item fully serialised, before any confirmation.
                boolean isAnySelected = false;
                if (lstStockModel != null) {
                    for (StockModel stockModel : lstStockModel) {
                        if (stockModel.getQuantitySaling() > 0) {
                            isAnySelected = true;
                            break;
                        }
                    }
                }
                if (!isAnySelected) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.chooseAleastItem),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                for (StockModel stockModel : lstStockModel) {
                    if (!stockModel.isFullySerial()) {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.mustInputAllSerial),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (functionType == FUNCTION_SALE_RETAIL) {
                    saleByRetailClickListenerButtonSale();
                } else {
                    // Only non-retail sales check validateSale, which showMoneyForChooseChannel
                    // sets from the convert amount.
                    if (validateSale.equals(ANPAYCONVERT_MORE_THAN_ANYPAYCHANGE)) {
                        Toast.makeText(getActivity(), getString(R.string.anypay_too_high_warning), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (validateSale.equals(ANPAYCONVERT_MORE_THAN_TOTAL)) {
                        Toast.makeText(getActivity(), getString(R.string.anypay_too_high_total_warning), Toast.LENGTH_LONG).show();
                        return;
                    }
                    defaultClickListenerButtonSale();
                }
            }
            return;
        } else if (v == btnSaleOndialog) {
            if (edtCusName.getText().toString().isEmpty()) {
                Toast.makeText(
                        getActivity(),
                        getResources().getString(
                                R.string.input_cust_hint),
                        Toast.LENGTH_SHORT).show();
            } else {
                btnSaleOnDialogClickListener();
            }
            return;
        } else if (v == btnCancelOndialog) {
            cusDialog.dismiss();
            return;
        } else if (v == tvChooseChannel) {
            // BHLD sales keep the channel label inert.
            if (functionType == FUNCTION_SALE_BHLD) {
                return;
            }
            ChooseChannelFragment channel = new ChooseChannelFragment();
            channel.setTargetFragment(this, REQUEST_CHOOSE_CHANNEL);
            ReplaceFragment.replaceFragment(getActivity(), channel, false);
            return;
        } else if (v == btnViewStockModel) {
            // In order mode this is the cancel button. The reasons are fetched once; after
            // GetCancelOrderAsy has built the dialog, later presses show it again without a
            // request.
            if (functionType == FUNCTION_SALE_BY_ORDER) {
                if (dialogCancelOrder == null) {
                    if (!CommonActivity.isNetworkConnected(getActivity())) {
                        Dialog dialog = CommonActivity.createAlertDialog(getActivity(), R.string.errorNetwork, R.string.app_name);
                        if (dialog != null)
                            dialog.show();
                        return;
                    }

                    new GetCancelOrderAsy(getActivity()).execute();
                } else {
                    dialogCancelOrder.show();
                }
            } else {
                if (lstStockModel == null || lstStockModel.isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_stock_model), Toast.LENGTH_LONG).show();
                    return;
                }
                // Switching to chosen-only needs a non-zero total; switching back to all items is
                // always allowed.
                Double countMoney = countMoney();
                if (!isViewStockModel && countMoney.compareTo(0d) == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_choose_stock_model), Toast.LENGTH_LONG).show();
                    return;
                }

                isViewStockModel = !isViewStockModel;
                if (isViewStockModel) {
                    btnViewStockModel.setText(getResources().getString(R.string.all));
                } else {
                    btnViewStockModel.setText(getResources().getString(R.string.choosed));
                }
                stockModelAdapter.filter(isViewStockModel, lstStockModel);
            }
            return;
        } else if (v == btnCancelOrder) {
            btnCancelOrderClickListener();
            return;
        } else if (v == btnCancelCancelDialog) {
            // Closing the cancel dialog keeps it in dialogCancelOrder for the next press.
            dialogCancelOrder.dismiss();
        } else {

            switch (v.getId()) {
                case R.id.btnHome:
                    MenuHomeFragment home = new MenuHomeFragment();
                    ReplaceFragment.replaceFragment(getActivity(), home, true);
                    break;
                case R.id.relaBackHome:
                    getActivity().onBackPressed();
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Opens a quantity dialog for the item with the same id. Empty input clears the item; a number
     * equal to the current quantity just closes the dialog; a number above quantityIssue shows a
     * toast and keeps the dialog open. Otherwise the quantity is stored, chosen serials are
     * released, the list is filtered again and the total refreshed.
     */
    @Override
    public void onChangeQuantity(StockModel stockModel) {
        try {
            for (StockModel model : lstStockModel) {
                if (model.getStockModelId().compareTo(stockModel.getStockModelId()) == 0) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.sale_input_quantity_dialog);
                    final EditText edtQuantity = (EditText) dialog.findViewById(R.id.edtQuantity);
                    // A zero quantity leaves the field empty.
                    if (model.getQuantitySaling() > 0) {
                        edtQuantity.setText(model.getQuantitySaling() + "");
                    }

                    dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String soLuongString = edtQuantity.getText().toString();
                            // Empty input on an item that has a quantity releases its serials and
                            // refreshes money, then continues below, where parsing the empty text
                            // fails and the quantity becomes 0.
                            if (soLuongString.isEmpty()) {
                                if (model.getQuantitySaling().compareTo(Long.valueOf(0l)) == 0) {
                                    dialog.dismiss();
                                    return;
                                }
                                model.setQuantityIssue(model.getQuantityIssue());
                                if (model.isCheckSerial()) {
                                    model.getLstSerial().addAll(model.getSelectedSerial());
                                    model.setSelectedSerial(new ArrayList<Serial>());
                                }
                                Double countMoney = countMoney();
                                if (countMoney > 0) {
                                    if (functionType == FUNCTION_SALING || functionType == FUNCTION_SALE_BHLD) {
                                        if (calMoneyForSaleAsy != null) {
                                            calMoneyForSaleAsy.cancel(true);
                                        }
                                        if (CommonActivity.isNetworkConnected(getActivity())) {
                                            calMoneyForSaleAsy = new CalMoneyForSaleAsy();
                                            calMoneyForSaleAsy.execute();
                                        } else {
                                            view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
                                            view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
                                            view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
                                            tvRealMoney.setText(getResources().getString(R.string.money_total) + ": " + countMoney);
                                            view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
                                        }
                                    } else {
                                        view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
                                        view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
                                        tvRealMoney.setText(getResources().getString(R.string.money_total) + ": " + countMoney);
                                        view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
                                    }
                                } else {
                                    hideMoney();
                                }

                            } else {
                                if (model.getQuantitySaling().compareTo(Long.parseLong(soLuongString)) == 0) {
                                    dialog.dismiss();
                                    return;
                                }
                                // For example with quantityIssue 5, entering 7 is refused while
                                // entering 5 is accepted.
                                if (model.getQuantityIssue() < Long.parseLong(soLuongString)) {
                                    Toast.makeText(getActivity(),
                                            getResources().getString(R.string.valueGreateThanStock),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }


                            // Text that does not parse leaves 0, which clears the item.
                            long quantitySaleing = 0;
                            try {
                                quantitySaleing = Long.parseLong(soLuongString);
                            } catch (Exception e) {

                            }

                            model.setQuantitySaling(quantitySaleing);
                            // The chosen serials go back to the available list, so serials have to
                            // be chosen again for the new quantity.
                            model.getLstSerial().addAll(model.getSelectedSerial());
                            model.setSelectedSerial(new ArrayList<Serial>());

                            if (isViewStockModel) {
                                btnViewStockModel.setText(getResources().getString(R.string.all));
                            } else {
                                btnViewStockModel.setText(getResources().getString(R.string.choosed));
                            }
                            stockModelAdapter.filter(isViewStockModel, lstStockModel);
                            Double countMoney = countMoney();
                            // Same money refresh as in onCancelStockModelListener: server pricing
                            // for channel and BHLD sales when online, otherwise the local sum, and
                            // a zero total hides the money area.
                            if (countMoney > 0) {
                                if (functionType == FUNCTION_SALING ||
                                        functionType == FUNCTION_SALE_BHLD) {
                                    if (CommonActivity.isNetworkConnected(getActivity())) {
                                        calMoneyForSaleAsy = new CalMoneyForSaleAsy();
                                        calMoneyForSaleAsy.execute();
                                    } else {
                                        view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
                                        view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
                                        tvRealMoney.setText(getResources().getString(R.string.money_total) + ": " + countMoney);
                                        view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
                                    }
                                } else {
                                    view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
                                    view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
                                    view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
                                    tvRealMoney.setText(getResources().getString(R.string.money_total) + ": " + countMoney);
                                }
                            } else {
                                hideMoney();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.btnViewSaleTrans).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                }
            }
        } catch (Exception e) {
            FirebaseCrash.report(new Exception(TAG, e));
        }
    }

    /**
     * Loads sellable stock in the background. The constructor runs on the calling UI thread: it
     * hides money, empties the list when an adapter already exists, resets the filter to all items
     * and shows a progress dialog that onPostExecute closes.
     */
    private class SearchStockAsync
            extends
            AsyncTask<String, String, String> {

        ProgressDialog progress;
        private Activity activity;

        public SearchStockAsync(Activity activity) {
            try {
                hideMoney();
                if (stockModelAdapter != null) {
                    lstStockModel.clear();
                    stockModelAdapter.notifyDataSetChanged();
                }
                isViewStockModel = false;
                btnViewStockModel.setText(getResources().getString(R.string.choosed));
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.searching_stock_model));
                progress.setCancelable(false);
                if (!progress.isShowing())
                    progress.show();
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            return searchStock();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();
                if (SUCCESS_CODE.equals(result)) {

                    view.findViewById(R.id.lnStockModel).setVisibility(View.VISIBLE);
                    // A new adapter is built over the refreshed lstStockModel with this fragment
                    // for all three callbacks; the last flag tells it whether the screen is in
                    // order mode.
                    stockModelAdapter = new StockModelAdapter(getActivity(), lstStockModel,
                            SaleSalingFragment.this, SaleSalingFragment.this, SaleSalingFragment.this, functionType == FUNCTION_SALE_BY_ORDER);

                    stockModelListView.setAdapter(stockModelAdapter);

                } else if (ERROR_CODE.equals(result)) {
                    view.findViewById(R.id.lnStockModel).setVisibility(View.INVISIBLE);
                    Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage, getString((R.string.app_name)));
                    if (dialog != null)
                        dialog.show();
                }
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }
    }

    /**
     * Loads the order's items, then fills each one with local stock data matched by stockModelId:
     * quantityIssue, which onChangeQuantity checks against, and tableName and checkSerial, which
     * saleByOrder reads.
     */
    private class GetOrderDetailAsync
            extends
            AsyncTask<String, String, String> {

        ProgressDialog progress;
        private Activity activity;

        public GetOrderDetailAsync(Activity activity) {
            try {
                hideMoney();
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.searching_order_detail));
                progress.setCancelable(false);
                if (!progress.isShowing())
                    progress.show();
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            return searchOrderDetail();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();
                if (SUCCESS_CODE.equals(result)) {

                    view.findViewById(R.id.lnStockModel).setVisibility(View.VISIBLE);
                    ArrayList<StockModel> lstSearch = LookUpStockBusiness.lookUpStockForBankplus(activity,
                            lstStockModel);
                    // Items missing from the local lookup keep the values the server sent.
                    for (StockModel model1 : lstSearch) {
                        for (StockModel model2 : lstStockModel) {
                            if (model1.getStockModelId().compareTo(model2.getStockModelId()) == 0) {
                                model2.setQuantityIssue(model1.getQuantityIssue());
                                model2.setTableName(model1.getTableName());
                                model2.setCheckSerial(model1.getCheckSerial());
                            }
                        }
                    }
                    stockModelAdapter = new StockModelAdapter(getActivity(), lstStockModel,
                            SaleSalingFragment.this, SaleSalingFragment.this,
                            SaleSalingFragment.this, functionType == FUNCTION_SALE_BY_ORDER);
                    stockModelListView.setAdapter(stockModelAdapter);

                } else if (ERROR_CODE.equals(result)) {

                    View.OnClickListener onClick = null;
                    if (isTimeout) {
                        onClick = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),
                                        LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        };
                    }
                    // On failure the sale and cancel buttons are hidden, leaving only navigation
                    // on the screen.
                    btnSale.setVisibility(View.GONE);
                    btnViewStockModel.setVisibility(View.GONE);
                    view.findViewById(R.id.lnStockModel).setVisibility(View.INVISIBLE);
                    Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage, getString((R.string.app_name)), onClick);
                    if (dialog != null)
                        dialog.show();
                }
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }
    }

    /**
     * Creates the sale for the order. On success the stock tables are flagged, local totals
     * reduced, the order code handed to the target fragment through onActivityResult, and the
     * screen closed. The fragment that opened this screen must have set itself as target.
     */
    private class SaleByOrderAsy
            extends
            AsyncTask<String, String, String> {

        ProgressDialog progress;
        private Activity activity;

        SaleByOrderAsy(Activity activity) {
            try {
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.creating_sale_trans));
                progress.setCancelable(false);
                if (!progress.isShowing())
                    progress.show();
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            return saleByOrder();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();
                if (SUCCESS_CODE.equals(result)) {
                    hideMoney();
                    GetMaxOraRowScnDal getMaxOraRowScnDal = new GetMaxOraRowScnDal(activity);
                    getMaxOraRowScnDal.open();

                    ArrayList<String> lstTableName = new ArrayList<String>();
                    lstTableName.add("stock_model");
                    lstTableName.add("stock_card");
                    lstTableName.add("stock_kit");
                    lstTableName.add("stock_handset");
                    lstTableName.add("stock_total");
                    lstTableName.add("stock_sim");
                    getMaxOraRowScnDal.updateSyncStatus(lstTableName);
                    getMaxOraRowScnDal.close();

                    LookUpStockBusiness.updateStockTotal(getActivity(), lstStockModel);

                    Toast.makeText(
                            activity,
                            getResources().getString(
                                    R.string.create_sale_trans_success),
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("orderId", orderBO.getOrderCode());
                    // The result is delivered by calling the target fragment directly with
                    // RESULT_OK and the orderId extra.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                            intent);
                    getActivity().onBackPressed();

                } else if (ERROR_CODE.equals(result)) {
                    View.OnClickListener onClick = null;
                    if (isTimeout) {
                        onClick = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),
                                        LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        };
                    }
                    Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage, getString((R.string.app_name)), onClick);
                    if (dialog != null)
                        dialog.show();
                }
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }
    }

    /**
     * Fetches cancel reasons and, on success, builds the cancel dialog and keeps it in
     * dialogCancelOrder for later presses. Its OK and cancel buttons are kept in fields so onClick
     * can match them.
     */
    private class GetCancelOrderAsy
            extends
            AsyncTask<String, String, String> {

        ProgressDialog progress;
        private Activity activity;

        public GetCancelOrderAsy(Activity activity) {
            try {
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.searching_order_detail));
                progress.setCancelable(false);
                if (!progress.isShowing())
                    progress.show();
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            return getReasonCancelOrder();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();
                if (SUCCESS_CODE.equals(result)) {

                    dialogCancelOrder = new Dialog(activity);
                    if (cusDialog != null)
                        cusDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View dialogBuilderView = inflater.inflate(
                            R.layout.sale_cancel_order_dialog, null);
                    builder.setView(dialogBuilderView);
                    dialogCancelOrder = builder.create();
                    btnCancelOrder = (Button) dialogBuilderView.findViewById(R.id.btnOk);
                    btnCancelOrder.setOnClickListener(SaleSalingFragment.this);
                    btnCancelCancelDialog = (Button) dialogBuilderView.findViewById(R.id.btnCancel);
                    btnCancelCancelDialog.setOnClickListener(SaleSalingFragment.this);
                    Spinner reasonListener = (Spinner) dialogBuilderView.findViewById(R.id.spnReason);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.simple_list_item_single_row, R.id.text1);
                    // Reasons are added in list order, so a spinner position is also an index into
                    // lstCancelOrder.
                    for (ReasonCancleOrder reason : lstCancelOrder) {
                        dataAdapter.add(reason.getReasonName());
                    }
                    reasonListener.setAdapter(dataAdapter);
                    reasonListener.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The reason id follows the spinner, which also reports its initial
                            // selection.
                            cancelOrderReasonId = lstCancelOrder.get(position).getReasonId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    dialogCancelOrder.show();
                } else if (ERROR_CODE.equals(result)) {
                    View.OnClickListener onClick = null;
                    if (isTimeout) {
                        onClick = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),
                                        LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        };
                    }
                    btnSale.setVisibility(View.GONE);
                    btnViewStockModel.setVisibility(View.GONE);
                    view.findViewById(R.id.lnStockModel).setVisibility(View.INVISIBLE);
                    Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage, getString((R.string.app_name)), onClick);
                    if (dialog != null)
                        dialog.show();
                }
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }
    }

    /**
     * Sends the cancellation. On success it closes the cancel dialog, tells the target fragment
     * with RESULT_OK and no intent, and closes the screen.
     */
    private class CancelOrderAsy
            extends
            AsyncTask<String, String, String> {

        ProgressDialog progress;
        private Activity activity;

        CancelOrderAsy(Activity activity) {
            try {
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.processing));
                progress.setCancelable(false);
                if (!progress.isShowing())
                    progress.show();
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            return cancelOrder();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();
                if (SUCCESS_CODE.equals(result)) {
                    dialogCancelOrder.dismiss();
                    Toast.makeText(
                            activity,
                            activity.getResources().getString(
                                    R.string.cancel_order_success),
                            Toast.LENGTH_SHORT).show();
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                            null);
                    getActivity().onBackPressed();

                } else if (ERROR_CODE.equals(result)) {
                    View.OnClickListener onClick = null;
                    if (isTimeout) {
                        onClick = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),
                                        LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        };
                    }
                    Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage, getString((R.string.app_name)), onClick);
                    if (dialog != null)
                        dialog.show();
                }
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }
    }

    /**
     * Runs the online sale. The constructor clears unlockCode, so a code from an earlier sale is
     * not shown again. On success local totals are reduced, any unlock codes are shown, and stock
     * is reloaded, which resets quantities and hides money.
     */
    private class SaleAsync
            extends
            AsyncTask<String, String, String> {

        ProgressDialog progress;
        private Activity activity;

        public SaleAsync(Activity activity) {
            try {
                unlockCode = null;
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.processing));
                progress.setCancelable(false);
                if (!progress.isShowing())
                    progress.show();
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            return saleForChannel();
        }

        @Override
        protected void onPostExecute(String result) {

            progress.dismiss();
            if (SUCCESS_CODE.equals(result)) {
                try {
                    hideMoney();
                    // The retail customer dialog closes only after a successful sale, so a failed
                    // sale keeps the customer's input.
                    if (cusDialog != null && cusDialog.isShowing()) {
                        cusDialog.dismiss();
                    }
                    LookUpStockBusiness.updateStockTotal(getActivity(), lstStockModel);

                    if (unlockCode != null && !unlockCode.trim().isEmpty()) {
                        // Codes arrive separated by '|' and are shown one per line: "A1|B2"
                        // becomes "A1" and "B2" on separate lines.
                        Dialog dialog = CommonActivity.createAlertDialogCancelable(
                                getActivity(),
                                getResources().getString(R.string.unlockCodeDevice) + "\n" + unlockCode.replaceAll("\\|", "\n"),
                                getResources().getString(R.string.sale_success));
                        if (dialog != null)
                            dialog.show();
                    } else {
                        Dialog dialog = CommonActivity.createAlertDialogCancelable(getActivity(), getResources().getString(R.string.sale_success), getResources().getString(R.string.sale_success));
                        if (dialog != null)
                            dialog.show();
                    }
                    // The reload replaces lstStockModel with fresh stock after the totals above
                    // were reduced.
                    new SearchStockAsync(activity).execute();
                } catch (Exception e) {
                    FirebaseCrash.report(new Exception(TAG, e));
                }


            } else if (ERROR_CODE.equals(result)) {
                View.OnClickListener onClick = null;
                if (isTimeout) {
                    onClick = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    };
                }
                Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage, getString((R.string.app_name)), onClick);
                if (dialog != null)
                    dialog.show();
            }

        }
    }

    /**
     * Shows the money area with a progress bar in place of the total while a pricing request runs.
     */
    private void isCalculatingMoney() {
        view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
        view.findViewById(R.id.lnRealMoney).setVisibility(View.GONE);
        view.findViewById(R.id.prbMoney).setVisibility(View.VISIBLE);
    }

    /**
     * Picks how money is shown: the channel price panel once a channel was chosen, otherwise the
     * simple rows.
     */
    private void showMoney() {
        if (SELECTED_CHANNEL) {
            showMoneyForChooseChannel();
        } else {
            showMoneyForAll();
        }
    }

    /**
     * Shows gross, discount and amountTax totals from the last pricing. The gross is the local sum
     * from countMoney. The discount comes from the server and is 0 when it cannot be parsed. The
     * real-money row is only rewritten when parseOri found amountTax.
     */
    private void showMoneyForAll() {
        view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
        view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
        if (saleMoneyCounting != null) {
            Double countMoney = countMoney();
            Double discountMoney = 0d;
            try {
                discountMoney = Double.parseDouble(saleMoneyCounting.getDiscountAmount());
            } catch (Exception ex) {

            }
            view.findViewById(R.id.lnDiscount).setVisibility(View.VISIBLE);
            tvDiscount.setText(getResources().getString(R.string.discount) + ": "
                    + StringUtils.formatMoney(discountMoney.toString()));
            if (mAmountTax != null && !mAmountTax.isEmpty())
                tvRealMoney.setText(getResources().getString(R.string.moneyTotal) + ": "
                        + StringUtils.formatMoney(mAmountTax));
            tvTotalMoney.setText(getResources().getString(R.string.tv_amount) + ": "
                    + StringUtils.formatMoney(countMoney.toString()));

        } else {
            // Without pricing data the error text takes the place of the total.
            tvRealMoney.setText(errorMessage);
            view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the channel price panel from saleMoneyCounting and checks the convert amount typed by
     * the user. With 50 convertible and an amountTax total of 100: typing 60 sets code 1 and
     * leaves mAnyPayConvert unchanged, while typing 30 shows 70 to pay and stores 30.
     */
    private void showMoneyForChooseChannel() {
        validateSale = "";
        view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
        if (saleMoneyCounting != null) {
            view.findViewById(R.id.lnRealMoney).setVisibility(View.GONE);
            Double countMoney = countMoney();
            Double discountMoney = 0d, anypayChangeMoney;

            view.findViewById(R.id.chooseChannelPriceInformation).setVisibility(View.VISIBLE);

            ((TextView) view.findViewById(R.id.totalAmountValueTextView)).setText(StringUtils.formatMoney(saleMoneyCounting.getAmountNotTax()));
            ((TextView) view.findViewById(R.id.taxValueTextView)).setText(StringUtils.formatMoney(saleMoneyCounting.getTax()));
            try {
                discountMoney = Double.parseDouble(saleMoneyCounting.getDiscountAmount());
            } catch (Exception ex) {
            }
            ((TextView) view.findViewById(R.id.discountValueTextView)).setText(StringUtils.formatMoney(discountMoney.toString()));

            String anyPayAmount;
            Double totalToPayNumber = countMoney - discountMoney;
            anypayChangeMoney = 0d;

            try {
                anyPayAmount = saleMoneyCounting.getAnypayBalanceChange();
                anypayChangeMoney = Double.parseDouble(anyPayAmount);
            } catch (Exception ignore) {

            }

            // The container shows only when the convertible balance rounds up above 0: 0.2 shows
            // it, while 0 or a negative value hides it.
            if ((int) Math.ceil((anypayChangeMoney)) > 0) {
                // Show anypay container
                view.findViewById(R.id.anypayContainer).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.anypayCanChangeValueTextView)).setText(StringUtils.formatMoney(anypayChangeMoney.toString()));
            } else {
                view.findViewById(R.id.anypayContainer).setVisibility(View.GONE);
            }

            Double convertAnypay = 0d,
                    total = 0d;
            try {
                // Empty or unparsable input counts as 0.
                convertAnypay = Double.parseDouble(mAnyPayConvertEditText.getText().toString());

            } catch (Exception ignore) {

            }

            try {
                // If the formatted amountTax cannot be parsed back into a number, total stays 0.
                total = Double.parseDouble(StringUtils.formatMoney(saleMoneyCounting.getAmountTax()));
            } catch (Exception e) {

            }

            // With 20 to pay, 50 convertible and 30 typed, total becomes -10 and code 2 is set
            // while 30 is still stored in mAnyPayConvert; onClick then refuses the sale until the
            // amount is lowered.
            if (convertAnypay > anypayChangeMoney) {
                validateSale = ANPAYCONVERT_MORE_THAN_ANYPAYCHANGE;
            } else {
                total = total - convertAnypay;

                if (total < 0d) {
                    validateSale = ANPAYCONVERT_MORE_THAN_TOTAL;
                }
                mAnyPayConvert = convertAnypay;
            }

            // A formatted "-0.00" is shown as "0.00".
            if (!StringUtils.formatMoney(total.toString()).equals("-0.00")) {
                ((TextView) view.findViewById(R.id.totalToPayValueTextView)).setText(StringUtils.formatMoney(total.toString()));
            } else {
                ((TextView) view.findViewById(R.id.totalToPayValueTextView)).setText("0.00");
            }
        } else {
            // Without pricing data the error text is shown in the plain money row.
            view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
            tvRealMoney.setText(errorMessage);
        }

    }

    /**
     * Hides whichever money area is in use, following the same SELECTED_CHANNEL choice as
     * showMoney; the other area keeps its visibility.
     */
    private void hideMoney() {
        if (SELECTED_CHANNEL)
            view.findViewById(R.id.chooseChannelPriceInformation).
                    setVisibility(View.GONE);
        else
            view.findViewById(R.id.lnMoney).setVisibility(View.GONE);
    }

    /**
     * Sums quantity times unit price over items with a positive quantity: 3 at 2.5 and 2 at 10
     * give 27.5. Any exception is reported and gives 0, which callers treat as nothing chosen.
     */
    private Double countMoney() {
        Double countMoney = 0d;

        try {
            for (StockModel stockModel : lstStockModel) {
                if (stockModel.getQuantitySaling() > 0) {
                    double temp = countMoney + stockModel.getQuantitySaling() * stockModel.getPrice();
                    countMoney = temp;
                }
            }
        } catch (Exception e) {
            FirebaseCrash.report(new Exception(TAG, e));
            countMoney = 0d;
        }
        return countMoney;
    }

    /**
     * Only the order detail task is cancelled when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderDetailAsync != null) {
            orderDetailAsync.cancel(true);
        }
    }

    /**
     * The constructor runs on the UI thread and puts the money area into its progress state; the
     * request runs in the background, and onPostExecute shows either the totals or errorMessage.
     */
    private class CalMoneyForSaleAsy extends AsyncTask<Void, Void, Void> {
        public CalMoneyForSaleAsy() {
            isCalculatingMoney();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            calMoneyForSale();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showMoney();
        }
    }
}
