/*
 * Drives a stock sale screen that sells stock models to a chosen channel, to a retail customer, as
 * a deposit sale, as a BHLD sale, or against an existing order. The mode comes from the
 * "functionType" argument. onCreateView reads the arguments and fills the telecom service spinner;
 * picking a service either opens a channel chooser or starts SearchStockAsync, which fills
 * lstStockModel and binds a StockModelAdapter whose callbacks edit quantities and trigger money
 * recalculation. A sale goes to the gateway through SaleAsync, or by SMS when offline, and the SMS
 * reply is handled by a local broadcast receiver; order mode instead loads order lines and can
 * create the sale or cancel the order. The AsyncTasks and handlers share lstStockModel,
 * errorMessage, isTimeout and Session.token, which gateway replies refresh.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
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
import com.seltevo.bss.viettelpos.v2.sale.object.Shop;
import com.seltevo.bss.viettelpos.v2.sale.object.StockModel;
import com.seltevo.bss.viettelpos.v2.sale.object.TelecomServiceObject;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.synchronization.GetMaxOraRowScnDal;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One fragment instance serves the five FUNCTION_ modes. It is also the adapter's cancel and
 * quantity listener, and the click listener both for its own buttons and for buttons inside the
 * dialogs it builds, which is why onClick compares the clicked view against several fields.
 */
public class SaleToDealerFragment extends ViettelFragment implements StockModelAdapter.OnCancelStockModel, View.OnClickListener, StockModelAdapter.OnChangeQuantity {

    /**
     * Request code given to a target fragment. When this code comes back with RESULT_OK,
     * onActivityResult copies the returned stockModel's selected and available serials into the
     * matching list entry.
     */
    public static final int REQUEST_CHOOSE_SERIAL = 1;
    /**
     * Request code used when a channel chooser is opened from initSpinner or tvChooseChannel; its
     * result sets the channel fields and restarts the stock search.
     */
    public static final int REQUEST_CHOOSE_CHANNEL = 2;
    /**
     * Modes read from the "functionType" argument. Without arguments the field stays 0, which
     * matches none of them.
     */
    public static final int FUNCTION_SALING = 1;
    public static final int FUNCTION_SALE_RETAIL = 2;
    public static final int FUNCTION_SALE_DEPOSIT = 3;
    public static final int FUNCTION_SALE_BHLD = 4;
    public static final int FUNCTION_SALE_BY_ORDER = 5;

    private int functionType;
    private TextView tvOrder;

    private SearchStockAsync searchStock;
    private Spinner spiService;
    /**
     * Telecom service picked in the spinner, sent as telecomServiceId for each sold line. It is -1
     * until the first selection, and it stays -1 in order mode because the spinner listener
     * returns early there.
     */
    private Long selectedTelecom = -1L;
    /**
     * Channel being sold to; null means none chosen. A staffId argument of 0 is turned into null,
     * so in saling and deposit modes the spinner opens the channel chooser.
     */
    private Long collId = null;
    private String collCode = "";
    private String collName = "";
    private ListView lvStockModel;
    private StockModelAdapter adapter;
    private String errorMessage = "";
    /**
     * Stock lines shown in the list. searchStock or searchOrderDetail replaces the whole list on a
     * background thread, click handlers read it on the UI thread, and the adapter is rebuilt on
     * the new list in onPostExecute.
     */
    private ArrayList<StockModel> lstStockModel = new ArrayList<>();
    private TextView tvChooseChannel;
    /**
     * Channel type of the shop picked in the chooser, passed to the stock lookup; it stays 0 when
     * the channel came from the arguments.
     */
    private long shopChannelTypeId;
    private Button btnSale;
    private TextView tvQuantitySaling;
    /**
     * Set when a gateway reply carries errorCode "token_invalid". The error dialogs then get a
     * listener that opens LoginActivity and finishes this activity.
     */
    private Boolean isTimeout = false;
    private GetOrderDetailAsync orderDetailAsync;
    /**
     * Whether the list is filtered to lines with a quantity; btnViewStockModel's label names the
     * view that the next tap switches to.
     */
    private Boolean isViewStockModel = false;
    private Button btnViewStockModel;
    private BankplusOrderBO orderBO;
    private Dialog cusDialog;
    private View btnSaleOndialog;
    private View btnCancelOndialog;
    private EditText edtCusTin;
    private TextView tvTotalMoney;
    private TextView tvRealMoney;
    private TextView tvDiscount;
    private View view;
    private CalMoneyForSaleAsy calMoneyForSaleAsy;
    /**
     * Result of the last money calculation. Null means it failed, and showMoney then prints
     * errorMessage instead of totals.
     */
    private SaleMoneyCounting saleMoneyCounting;
    private ProgressDialog dialogSendSMS;
    /**
     * Amount with tax from the last calculation reply, taken from the last "price" element
     * parseOri saw; showMoney derives the discount from it.
     */
    private String mAmountTax;
    /**
     * Threshold loaded by getCodeAmountMax on a worker thread; buildRawData sets moreThanX when
     * the local total reaches it. Until the worker posts its value the field is 0, so any total
     * counts as reaching it.
     */
    private int codeAmountMax;
    private TextView codeTv;
    private Button btnCancelOrder;
    private Dialog dialogCancelOrder;
    private Button btnHome;
    private List<ReasonCancleOrder> lstCancelOrder;
    /**
     * Reason id from the cancel dialog's spinner, sent by cancelOrder. It is set on each
     * selection, including the spinner's first automatic selection.
     */
    private String cancelOrderReasonId;
    private Button btnCancelCancelDialog;
    private TextView txtNameActionBar;

    private EditText edtCusCompany;
    private EditText edtCusName;
    private Spinner spiBillType;
    /**
     * Invoice type for a retail sale. It is reset to ID_TYPE_BOLETA each time the customer dialog
     * is built, is then changed by the invoice spinner, and decides the required ID length.
     */
    private Long idType;
    /**
     * Description from a successful saleForDealer reply. It is cleared when a SaleAsync is
     * created, so text from an earlier sale is not shown.
     */
    private String unlockCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the fragment comes back from the back
        // stack the setup below is skipped and the old list and selections stay. getCodeAmountMax
        // still runs on each call.
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.layout_sale_saling, container, false);
                // The money panel stays hidden until a quantity is entered. view must already be
                // assigned here, since hideMoney looks up lnMoney in it.
                hideMoney();
                codeTv = view.findViewById(R.id.layout_sale_saling_code);
                codeTv.setText(getString(R.string.code, "N/A"));
                tvTotalMoney = view.findViewById(R.id.tvTotalMoney);
                tvDiscount = view.findViewById(R.id.tvDiscount);
                tvRealMoney = view.findViewById(R.id.tvRealMoney);

                tvTotalMoney.setText("");
                tvDiscount.setText("");
                tvRealMoney.setText("");

                lvStockModel = view.findViewById(R.id.lvStockModel);
                tvChooseChannel = view.findViewById(R.id.tvChooseChannel);
                tvChooseChannel.setOnClickListener(this);
                spiService = view.findViewById(R.id.spn_service);
                btnSale = view.findViewById(R.id.btnOk);
                btnSale.setOnClickListener(this);
                tvQuantitySaling = view.findViewById(R.id.tvQuantitySaling);
                View lnStock = view.findViewById(R.id.lnStockModel);
                // The stock list is hidden until a search or an order-detail load succeeds.
                lnStock.setVisibility(View.INVISIBLE);

                btnViewStockModel = view.findViewById(R.id.btnViewStockModel);
                btnViewStockModel.setOnClickListener(this);
                Bundle bundle = getArguments();
                tvOrder = view.findViewById(R.id.tvOrderId);
                if (bundle != null) {
                    // Bundle.getLong returns 0 for a missing key, and that 0 is mapped to null
                    // below, so a missing staffId and a staffId of 0 both mean no channel.
                    collId = bundle.getLong("staffId");
                    if (collId.compareTo(0L) == 0) {
                        collId = null;
                    }
                    collCode = bundle.getString("staffCode");
                    functionType = bundle.getInt("functionType");
                    collName = bundle.getString("staffName");
                }
                // In order mode the network is checked first, because the order lines come from
                // the gateway; when offline an alert is shown and the screen is popped.
                if (functionType == FUNCTION_SALE_BY_ORDER) {
                    if (!CommonActivity.isNetworkConnected(getActivity())) {
                        CommonActivity.createAlertDialog(getActivity(), R.string.errorNetwork, R.string.app_name).show();
                        getActivity().onBackPressed();
                    }
                    btnSale.setText(getResources().getString(R.string.create_sale_trans));
                    btnViewStockModel.setText(getResources().getString(R.string.cancel_order));

                    // Order mode needs an "orderBO" argument. Its staff code, staff name and order
                    // code fill the fixed channel text and the order label, and the service
                    // spinner row is hidden.
                    orderBO = (BankplusOrderBO) bundle.getSerializable("orderBO");
                    View lnService = view.findViewById(R.id.lnService);
                    lnService.setVisibility(View.GONE);
                    tvQuantitySaling.setText(R.string.quantity_order);
                    tvChooseChannel.setText(orderBO.getStaffCode() + " - " + orderBO.getStaffName());
                    tvChooseChannel.setEnabled(false);
                    tvOrder.setText(orderBO.getOrderCode());
                    // An earlier detail task is cancelled before a new one starts, so the earlier
                    // load does not deliver its result through onPostExecute.
                    if (orderDetailAsync != null) {
                        orderDetailAsync.cancel(true);
                    }
                    orderDetailAsync = new GetOrderDetailAsync(getActivity());
                    orderDetailAsync.execute();
                } else {
                    tvOrder.setVisibility(View.GONE);
                    view.findViewById(R.id.lnService).setVisibility(View.VISIBLE);
                }
                // A channel passed in through the arguments fixes the target, so the channel text
                // stops reacting to taps; otherwise the user picks a channel through onClick.
                if (functionType == FUNCTION_SALING || functionType == FUNCTION_SALE_BHLD || functionType == FUNCTION_SALE_DEPOSIT) {
                    if (collId != null && collId > 0) {
                        tvChooseChannel.setText(collName + " - " + collCode);
                        tvChooseChannel.setClickable(false);
                    } else {
                        tvChooseChannel.setClickable(true);
                    }
                } else if (functionType == FUNCTION_SALE_RETAIL) {
                    // Retail sales have no channel: the chooser is hidden and collId and collCode
                    // are cleared, so buildRawData and calMoneyForSale send no channelCode.
                    tvChooseChannel.setVisibility(View.GONE);
                    collId = null;
                    collCode = null;
                }
                // Setting the spinner adapter makes Android report the first item as selected.
                // That selection starts the first stock search or opens the channel chooser.
                initSpinner();
            } catch (Exception ex) {
            }
        }
        // This runs on every onCreateView, so the threshold is reloaded when the fragment returns.
        getCodeAmountMax();
        return view;
    }

    @Override
    public void onResume() {
        // The receiver listens only between onResume and onStop. An SMS reply delivered while the
        // fragment is stopped is not handled here, and its progress dialog stays up until the
        // timer started in onClick closes it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.seltevo.viettepos.register.sms.receiver"));
        addActionbar();
        super.onResume();
    }

    /**
     * The shared action bar of MainActivity gets a fresh custom view on each resume. Its home and
     * back controls are routed to onClick's id switch, and the title follows functionType.
     */
    private void addActionbar() {
        ActionBar mActionBarMain = MainActivity.mActionBarMain;
        mActionBarMain.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        mActionBarMain.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_channel, null), layout);
        btnHome = mActionBarMain.getCustomView().findViewById(R.id.btnHome);
        btnHome.setOnClickListener(this);

        LinearLayout relaBackHome = (LinearLayout) mActionBarMain.getCustomView().findViewById(R.id.relaBackHome);
        relaBackHome.setOnClickListener(this);
        txtNameActionBar = (TextView) mActionBarMain.getCustomView().findViewById(R.id.txtNameActionbar);
        TextView txtAddressActionBar = (TextView) mActionBarMain.getCustomView().findViewById(R.id.txtAddressActionbar);
        txtAddressActionBar.setVisibility(View.GONE);

        if (functionType == FUNCTION_SALING) {
            txtNameActionBar.setText(getResources().getString(R.string.sale_to_dealer));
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

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * Handles the reply to a sale sent by SMS. The body is split into at most five fields, and
     * only types "0BD" and "BDC" are acted on. Error code "0" means success and reloads stock; any
     * other code shows the reply's own message or a generic failure text.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @SuppressLint("DefaultLocale")
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String msg = intent.getStringExtra("msg_body");
                // [0] token, [1] message type, [3] error code, [4] message
                String array[] = msg.split(";", 5);
                // sau khi parse ra 1 mang co do dai >3 thi xu ly tiep( vi co
                // phan tu chinh )
                if (array != null && array.length > 3) {
                    // The token is taken from any reply with more than three fields, before the
                    // type is checked.
                    Session.token = array[0];
                    String errorCode = array[3];
                    String syntax = array[1];
                    Log.d("syntax", syntax);
                    // Default text for the alert when the reply carries no message of its own.
                    String msgSuccess = getActivity().getResources().getString(R.string.sale_fail);
                    if (syntax.equalsIgnoreCase("0BD") || syntax.equalsIgnoreCase("BDC")) {
                        if (errorCode.equals("0")) {
                            msgSuccess = getResources().getString(R.string.sale_success);
                            hideMoney();
                            // After an SMS sale, the same six stock tables as in SaleByOrderAsy
                            // are passed to updateSyncStatus. The local totals are then updated
                            // from the quantities in lstStockModel before the list is reloaded.
                            GetMaxOraRowScnDal db = new GetMaxOraRowScnDal(getActivity());
                            db.open();
                            ArrayList<String> listTbl = new ArrayList<String>();
                            listTbl.add("stock_model");
                            listTbl.add("stock_card");
                            listTbl.add("stock_kit");
                            listTbl.add("stock_handset");
                            listTbl.add("stock_total");
                            listTbl.add("stock_sim");
                            db.updateSyncStatus(listTbl);
                            db.close();

                            LookUpStockBusiness.updateStockTotal(getActivity(), lstStockModel);
                            Toast.makeText(getActivity(), getResources().getString(R.string.sale_success), Toast.LENGTH_LONG).show();
                            // The new search clears the list and its quantities, so the sold lines
                            // disappear and the money panel is hidden.
                            SearchStockAsync searchStockAsync = new SearchStockAsync(getActivity());
                            searchStockAsync.execute();
                        } else {
                            View.OnClickListener onClickListener = null;
                            // A token_invalid reply gives the alert an OK action that opens
                            // LoginActivity with CLEAR_TOP and NO_HISTORY and finishes this
                            // activity.
                            if (errorCode.equalsIgnoreCase("token_invalid")) {
                                onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                };
                            }
                            // A four-field reply makes array[4] out of range. The exception falls
                            // into the catch below, which only dismisses the progress dialog, so
                            // no alert appears.
                            if (array[4] != null && !array[4].isEmpty()) {
                                msgSuccess = array[4];
                            }
                            CommonActivity.createAlertDialog(getActivity(), msgSuccess, getResources().getString(R.string.app_name), onClickListener).show();
                        }
                    }

                    // The progress dialog from the SMS send is closed once a reply with enough
                    // fields arrives, whatever its type.
                    if (dialogSendSMS != null && dialogSendSMS.isShowing()) {
                        dialogSendSMS.dismiss();
                    }
                }
            } catch (Exception ex) {
                if (dialogSendSMS != null && dialogSendSMS.isShowing()) {
                    dialogSendSMS.dismiss();
                }
            }
        }
    };


    /**
     * Runs on SearchStockAsync's worker thread and reports through its return value plus
     * errorMessage. Deposit mode looks stock up with the deposit transaction type and price list,
     * other modes use the sale ones, and BHLD mode is passed to the lookup as a flag. An empty
     * result counts as an error.
     */
    private String searchStock() {
        try {
            Long transTypeId;
            Long priceId;
            if (functionType == FUNCTION_SALE_DEPOSIT) {
                transTypeId = Constant.TRANS_TYPE_SALE_DEPOSIT;
                priceId = Constant.PRICE_SALE_DEPOSIT;
            } else {
                transTypeId = Constant.TRANS_TYPE_SALE;
                priceId = Constant.PRICE_SALE;
            }

            // The list is replaced rather than filled in place, so the adapter built earlier still
            // holds the old list until onPostExecute builds a new adapter.
            lstStockModel = LookUpStockBusiness.lookupStockForDealerShop(getActivity(), collId, priceId, transTypeId, selectedTelecom, functionType == FUNCTION_SALE_BHLD, shopChannelTypeId);
            if (lstStockModel == null || lstStockModel.isEmpty()) {
                errorMessage = getResources().getString(R.string.stock_no_value);
                return "ERROR";
            }
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + ex.toString();
            return "ERROR";
        }
        return "SUCCESS";
    }

    /**
     * Loads the order's lines from the gateway on GetOrderDetailAsync's worker thread. A reply
     * must pass two checks: the gateway envelope's error must be "0", and the inner errorCode
     * parsed by BankplusOrderDetailHandle must be null or "0". Only then does lstStockModel take
     * the parsed lines. Returns "SUCCESS", or "ERROR" with errorMessage set.
     */
    private String searchOrderDetail() {
        try {
            StringBuilder strRequest = new StringBuilder();
            BCCSGateway gate = new BCCSGateway();
            gate.addValidateGateway("username", "aaf755716bede9f9");
            gate.addValidateGateway("password", "aaf755716bede9f9");
            // The wscode entry picks the backend operation. The same gateway and envelope pattern
            // repeats in the other request methods here, with only this code and the body
            // changing.
            gate.addValidateGateway("wscode", "pos2_getListBankPlusOrderDetails");

            // The body wraps the token and the order code; buildInputGatewayWithRawData then puts
            // it into the gateway envelope.
            strRequest.append("<ws:getListBankPlusOrderDetails>");
            strRequest.append("<bankPlusInput>");
            strRequest.append("<token>");
            strRequest.append(Session.token);
            strRequest.append("</token>");
            strRequest.append("<orderID>");
            strRequest.append(orderBO.getOrderCode());
            strRequest.append("</orderID>");
            strRequest.append("</bankPlusInput>");
            strRequest.append("</ws:getListBankPlusOrderDetails>");

            String strInput = gate.buildInputGatewayWithRawData(strRequest.toString());
            String strOriganl = "Request : " + strRequest.toString();
            String strResult = gate.sendRequest(strInput, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            String url = strOriganl + "\nResponse : " + strResult;
            // parse ket qua tra ve
            CommonOutput output = gate.parseGWResponse(strResult);
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }

            // A non-"0" envelope error stops here with the gateway's description, and the inner
            // reply is not parsed.
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }
            String original = output.getOriginal();
            BankplusOrderDetailHandle bankplusOrderDetailHandle = (BankplusOrderDetailHandle) CommonActivity.parseXMLHandler(new BankplusOrderDetailHandle(), original);
            CommonOutput output2 = bankplusOrderDetailHandle.getItem();
            if (output2 == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            // The session token is replaced only when the reply brings a non-empty one, so a reply
            // without a token keeps the current token.
            if (output2.getToken() != null && !output2.getToken().isEmpty()) {
                Session.token = output2.getToken();
            }
            // A missing inner errorCode is treated as success, as in saleForDealer and
            // saleByOrder.
            if (output2.getErrorCode() == null || output2.getErrorCode().equals("0")) {
                lstStockModel = bankplusOrderDetailHandle.getLstStockModel();
                // An order with no lines is reported as no data, which GetOrderDetailAsync answers
                // by hiding the sale and cancel buttons.
                if (lstStockModel == null || lstStockModel.isEmpty()) {
                    errorMessage = getResources().getString(R.string.no_data);
                    return "ERROR";
                }
                return "SUCCESS";
            } else {
                // token_invalid marks the session as expired, so the alert sends the user to
                // login.
                if (output2.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = output2.getDescription();
                return "ERROR";
            }
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + " " + ex.toString();
            return "ERROR";
        }
    }

    /**
     * Fetches the list of cancel reasons for GetCancelOrderAsy. The request carries only the
     * token, and on success the reasons land in lstCancelOrder for the cancel dialog's spinner.
     */
    private String getReasonCancelOrder() {
        try {
            StringBuilder strRequest = new StringBuilder();
            BCCSGateway gate = new BCCSGateway();
            gate.addValidateGateway("username", "aaf755716bede9f9");
            gate.addValidateGateway("password", "aaf755716bede9f9");
            gate.addValidateGateway("wscode", "pos2_getListCancelBankPlusOrder");

            strRequest.append("<ws:getListCancelBankPlusOrder>");
            strRequest.append("<bankPlusInput>");
            strRequest.append("<token>");
            strRequest.append(Session.token);
            strRequest.append("</token>");
            strRequest.append("</bankPlusInput>");
            strRequest.append("</ws:getListCancelBankPlusOrder>");

            String strInput = gate.buildInputGatewayWithRawData(strRequest.toString());
            String strResult = gate.sendRequest(strInput, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            // parse ket qua tra ve
            CommonOutput output = gate.parseGWResponse(strResult);

            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }
            String original = output.getOriginal();
            ReasonCancelOrderHandler reasonCancelOrderHandler = (ReasonCancelOrderHandler) CommonActivity.parseXMLHandler(new ReasonCancelOrderHandler(), original);
            CommonOutput output2 = reasonCancelOrderHandler.getItem();
            if (output2 == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            if (output2.getToken() != null && !output2.getToken().isEmpty()) {
                Session.token = output2.getToken();
            }
            if (output2.getErrorCode() == null || output2.getErrorCode().equals("0")) {
                lstCancelOrder = reasonCancelOrderHandler.getResult();
                if (lstStockModel == null || lstStockModel.isEmpty()) {
                    errorMessage = getResources().getString(R.string.no_data);
                    return "ERROR";
                }
                return "SUCCESS";
            } else {
                if (output2.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = output2.getDescription();
                return "ERROR";
            }
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + " " + ex.toString();
            return "ERROR";
        }
    }

    /**
     * Cancels the current order with the reason chosen in the cancel dialog; CancelOrderAsy runs
     * it. The reply is parsed with ReasonCancelOrderHandler and checked envelope first, then inner
     * code, like the other requests.
     */
    private String cancelOrder() {
        try {
            StringBuilder strRequest = new StringBuilder();
            BCCSGateway gate = new BCCSGateway();
            gate.addValidateGateway("username", "aaf755716bede9f9");
            gate.addValidateGateway("password", "aaf755716bede9f9");
            gate.addValidateGateway("wscode", "pos2_cancelBankPlusOrder");

            strRequest.append("<ws:cancelBankPlusOrder>");
            strRequest.append("<bankPlusInput>");
            strRequest.append("<token>");
            strRequest.append(Session.token);
            strRequest.append("</token>");
            strRequest.append("<orderID>");
            strRequest.append(orderBO.getOrderCode());
            strRequest.append("</orderID>");
            strRequest.append("<reasonID>");
            strRequest.append(cancelOrderReasonId);
            strRequest.append("</reasonID>");
            strRequest.append("</bankPlusInput>");
            strRequest.append("</ws:cancelBankPlusOrder>");
            String strInput = gate.buildInputGatewayWithRawData(strRequest.toString());
            String strOriganl = "Request : " + strInput.toString();
            String strResult = gate.sendRequest(strInput, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            String url = strOriganl + "\nResponse : " + strResult;
            // parse ket qua tra ve
            CommonOutput output = gate.parseGWResponse(strResult);

            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }
            String original = output.getOriginal();
            ReasonCancelOrderHandler reasonCancelOrderHandler = (ReasonCancelOrderHandler) CommonActivity.parseXMLHandler(new ReasonCancelOrderHandler(), original);
            CommonOutput output2 = reasonCancelOrderHandler.getItem();
            if (output2 == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            if (output2.getToken() != null && !output2.getToken().isEmpty()) {
                Session.token = output2.getToken();
            }
            if (output2.getErrorCode() == null || output2.getErrorCode().equals("0")) {
                lstCancelOrder = reasonCancelOrderHandler.getResult();
                if (lstStockModel == null || lstStockModel.isEmpty()) {
                    errorMessage = getResources().getString(R.string.no_data);
                    return "ERROR";
                }
                return "SUCCESS";
            } else {
                if (output2.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = output2.getDescription();
                return "ERROR";
            }
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + " " + ex.toString();
            return "ERROR";
        }

    }


    /**
     * Reads the CODE_AMOUNT_MAX parameter from the local parameter table on a new thread, then
     * posts it to the UI thread so codeAmountMax is written on the main thread. The first
     * parameter whose name matches, ignoring case, wins; with no match, 3000 is used. For example,
     * a stored value "5000" gives 5000.
     */
    private void getCodeAmountMax() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InfrastructureDB infras = new InfrastructureDB(getActivity());
                final List<ApParamObj> lstParams = infras.getListParam();
                int tempAmountMax = 3000;
                for (ApParamObj item : lstParams){
                    if(item.getParName().equalsIgnoreCase("CODE_AMOUNT_MAX")) {
                        tempAmountMax = Integer.parseInt(item.getParValue());
                        break;
                    }
                }
                final int amountTemp = tempAmountMax;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeAmountMax = amountTemp;
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the sale built by buildRawData to the gateway on SaleAsync's worker thread. Deposit
     * mode calls the exportStockCollaborator operation and other modes call saleForDealer. On
     * success the inner description becomes unlockCode; on failure errorMessage falls back to the
     * error code when the description is missing.
     */
    private String saleForDealer() {
        try {
            BCCSGateway gate = new BCCSGateway();
            gate.addValidateGateway("username", "aaf755716bede9f9");
            gate.addValidateGateway("password", "aaf755716bede9f9");
            if (functionType == FUNCTION_SALE_DEPOSIT) {
                gate.addValidateGateway("wscode", "pos2_exportStockCollaborator");
            } else {
                gate.addValidateGateway("wscode", "pos2_saleForDealer");
            }

            // false puts the session token into the request, unlike the SMS path.
            String rawData = buildRawData(false);
            String input = gate.buildInputGatewayWithRawData(rawData);
            String originalRequest = "Request : " + input;
            String strResult = gate.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            originalRequest += "\nResponse : " + strResult;
            // parse ket qua tra ve
            CommonOutput output = gate.parseGWResponse(strResult);
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                if (errorMessage == null) {
                    // A null envelope description is replaced with the code; for example, error
                    // "2" shows "Error = 2".
                    errorMessage = "Error = " + output.getError();
                }
                return "ERROR";
            }
            String original = output.getOriginal();
            VSAMenuHandler handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), original);
            CommonOutput output2 = handler.getItem();
            if (output2 == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            if (output2.getToken() != null && !output2.getToken().isEmpty()) {
                Session.token = output2.getToken();
            }
            if (output2.getErrorCode() == null || output2.getErrorCode().equals("0")) {
                // The description of a successful reply is the text SaleAsync shows under the
                // unlockCodeDevice label, one line per '|'-separated part.
                unlockCode = output2.getDescription();
                return "SUCCESS";
            } else {
                if (output2.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = output2.getDescription();
                // A blank description falls back to the inner error code, so the alert has text to
                // show.
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = output2.getErrorCode();
                }
                return "ERROR";
            }
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + " " + ex.toString();
            return "ERROR";
        }
    }

    /**
     * Builds the saleInput XML for both the gateway call and the SMS body. Top-level fields are
     * saleForAll from the user's saved menu, channelCode when set, isCheckOwner ("false" only in
     * BHLD mode), sellerType ("1" for deposit, else "2"), token, the retail customer fields,
     * moreThanX, and lstStockModel. The wrapper element names the same operation that
     * saleForDealer calls.
     */
    private String buildRawData(Boolean isSendSms) {
        StringBuilder sb = new StringBuilder();
        if (functionType == FUNCTION_SALE_DEPOSIT) {
            sb.append("<ws:exportStockCollaborator>");
        } else {
            sb.append("<ws:saleForDealer>");
        }


        sb.append("<saleInput>");

        // The saved menu is a string in the "smartphone_preferences" file. The role name is
        // matched between semicolons, so ";x;roleSaleAllChannelInShop;" matches but
        // ";roleSaleAllChannelInShopX;" does not. The empty default gives "false".
        String savemenu = getActivity().getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE).getString("savemenu", "");
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        boolean hasRole = savemenu.contains(";roleSaleAllChannelInShop;");
        hashmap.put("saleForAll", hasRole + "");
        if (collCode != null && !collCode.isEmpty()) {
            hashmap.put("channelCode", collCode);
        }

        if (functionType == FUNCTION_SALE_BHLD) {
            hashmap.put("isCheckOwner", "false");
        } else {
            hashmap.put("isCheckOwner", "true");
        }

        if (functionType == FUNCTION_SALE_DEPOSIT) {
            hashmap.put("sellerType", "1");
        } else {
            hashmap.put("sellerType", "2");
        }

        // the SMS request carries no token
        if (!isSendSms) {
            hashmap.put("token", Session.token);
        } else {
            hashmap.put("token", "");
        }
        // Retail mode reads the customer dialog's fields and idType, so this must run after
        // onClick has built that dialog; both retail sale paths start from its OK button.
        if (functionType == FUNCTION_SALE_RETAIL) {
            hashmap.put("cusCompany", edtCusCompany.getText().toString());
            hashmap.put("idNo", edtCusTin.getText().toString());
            hashmap.put("custName", edtCusName.getText().toString());
            hashmap.put("idType", idType.toString());
        }
        // moreThanX compares the local total with codeAmountMax. For example, 2 × 1000 + 1 × 1500
        // = 3500 against 3000 gives true, and an exact match also gives true.
        if (countMoney() >= codeAmountMax) {
            hashmap.put("moreThanX", true);
        } else {
            hashmap.put("moreThanX", false);
        }

        ArrayList<String> saleTransDetailParams = new ArrayList<>();
        for (StockModel stock : lstStockModel) {
            // Lines with quantity 0 are left out of the request.
            if (stock.getQuantitySaling() > 0) {
                HashMap<String, Object> hashmap2 = new HashMap<String, Object>();
                // checkSerial 1 marks a serialized model. Its chosen serials are sorted and turned
                // into ranges by SaleCommons, with isHandset set when the line's table is
                // stock_handset, and each range becomes a fromSerial/toSerial pair.
                if (stock.getCheckSerial() != null && stock.getCheckSerial().compareTo(1L) == 0) {
                    hashmap2.put("haveSerial", "true");
                    Boolean isHandset = false;
                    if (stock.getTableName() != null && stock.getTableName().equalsIgnoreCase("stock_handset")) {
                        isHandset = true;
                    }
                    ArrayList<Serial> lstSerial = SaleCommons.getRangeSerial(SaleCommons.sortSerial(stock.getSelectedSerial(), isHandset), isHandset);
                    ArrayList<String> lstSerialTemp = new ArrayList<>();
                    for (Serial serial : lstSerial) {
                        lstSerialTemp.add("<fromSerial>" + serial.getFromSerial() + "</fromSerial><toSerial>" + serial.getToSerial() + "</toSerial>");
                    }
                    // The same key is overwritten for each range, so toSerial ends up as the last
                    // range's upper serial.
                    for (Serial serial : lstSerial) {
                        hashmap2.put("toSerial", (serial.getToSerial()));
                    }
                    hashmap2.put("lstSerial", lstSerialTemp);
                } else {
                    hashmap2.put("haveSerial", "false");
                }

                // amountTotal is the quantity entered in the quantity dialog, sent as text.
                hashmap2.put("amountTotal", stock.getQuantitySaling() + "");
                hashmap2.put("stockModelCode", stock.getStockModelCode());
                hashmap2.put("stockModelId", stock.getStockModelId() + "");
                // Every line carries the one telecom service picked in the spinner.
                hashmap2.put("telecomServiceId", selectedTelecom + "");
                hashmap.put("lstStockModel", BCCSGateway.buildXMLFromHashmap(hashmap2));
                saleTransDetailParams.add(BCCSGateway.buildXMLFromHashmap(hashmap2));
            }
        }
        // After the loop the key holds the list of line fragments, one per line with quantity
        // above 0.
        hashmap.put("lstStockModel", saleTransDetailParams);

        sb.append(BCCSGateway.buildXMLFromHashmap(hashmap));
        sb.append("</saleInput>");
        if (functionType == FUNCTION_SALE_DEPOSIT) {
            sb.append("</ws:exportStockCollaborator>");
        } else {
            sb.append("</ws:saleForDealer>");
        }

        return sb.toString();
    }

    /**
     * Creates the sale for an order on SaleByOrderAsy's worker thread. Unlike buildRawData, every
     * order line is sent whatever its quantity: checkSerial "1" for serialized models and "2"
     * otherwise, the order-line id as transOrderId, and its selected serials as range pairs.
     * Success carries nothing read here beyond a possible new token.
     */
    private String saleByOrder() {
        try {
            StringBuilder strRequest = new StringBuilder();
            BCCSGateway gate = new BCCSGateway();
            gate.addValidateGateway("username", "aaf755716bede9f9");
            gate.addValidateGateway("password", "aaf755716bede9f9");
            gate.addValidateGateway("wscode", "pos2_createBankPlusSaleTrans");

            strRequest.append("<ws:createBankPlusSaleTrans>");
            strRequest.append("<bankPlusInput>");
            strRequest.append("<token>");
            strRequest.append(Session.token);
            strRequest.append("</token>");
            strRequest.append("<orderID>");
            strRequest.append(orderBO.getOrderCode());
            strRequest.append("</orderID>");
            for (StockModel stock : lstStockModel) {
                strRequest.append("<lstStockModel>");
                strRequest.append("<stockModelId>");
                strRequest.append(stock.getStockModelId());
                strRequest.append("</stockModelId>");
                if (stock.isCheckSerial()) {
                    strRequest.append("<checkSerial>");
                    strRequest.append("1");
                    strRequest.append("</checkSerial>");
                } else {
                    strRequest.append("<checkSerial>");
                    strRequest.append("2");
                    strRequest.append("</checkSerial>");
                }
                strRequest.append("<transOrderId>");
                strRequest.append(stock.getTransOrderDetailId());
                strRequest.append("</transOrderId>");
                Boolean isHandset = false;
                if (stock.getTableName() != null && stock.getTableName().equalsIgnoreCase("stock_handset")) {
                    isHandset = true;
                }
                // Serial ranges are built with the same sort and range helpers as buildRawData.
                ArrayList<Serial> lstSerial = SaleCommons.getRangeSerial(SaleCommons.sortSerial(stock.getSelectedSerial(), isHandset), isHandset);
                for (Serial serial : lstSerial) {
                    strRequest.append("<listSerialPair>");
                    strRequest.append("<fromSerial>");
                    strRequest.append(serial.getFromSerial());
                    strRequest.append("</fromSerial>");
                    strRequest.append("<toSerial>");
                    strRequest.append(serial.getToSerial());
                    strRequest.append("</toSerial>");
                    strRequest.append("</listSerialPair>");
                }
                strRequest.append("</lstStockModel>");
            }
            strRequest.append("</bankPlusInput>");
            strRequest.append("</ws:createBankPlusSaleTrans>");
            String strInput = gate.buildInputGatewayWithRawData(strRequest.toString());
            String strOriganl = "Request : " + strInput.toString();
            String strResult = gate.sendRequest(strInput, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            String url = strOriganl + "\nResponse : " + strResult;
            // parse ket qua tra ve
            CommonOutput output = gate.parseGWResponse(strResult);

            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }
            String original = output.getOriginal();
            VSAMenuHandler handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), original);
            CommonOutput output2 = handler.getItem();
            if (output2 == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            if (output2.getToken() != null && !output2.getToken().isEmpty()) {
                Session.token = output2.getToken();
            }
            if (output2.getErrorCode() == null || output2.getErrorCode().equals("0")) {
                return "SUCCESS";
            } else {
                if (output2.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = output2.getDescription();
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = output2.getErrorCode();
                }
                return "ERROR";
            }
        } catch (Exception ex) {
            errorMessage = getResources().getString(R.string.exception) + " " + ex.toString();
            return "ERROR";
        }

    }

    /**
     * Asks the gateway to price the current selection and stores the outcome in saleMoneyCounting
     * and mAmountTax; it runs on CalMoneyForSaleAsy's worker thread. The request has the same
     * fields as buildRawData except saleForAll and moreThanX. A failure leaves saleMoneyCounting
     * null with errorMessage set, which showMoney prints.
     */
    private void calMoneyForSale() {
        try {
            StringBuilder sb2 = new StringBuilder();
            BCCSGateway gate = new BCCSGateway();
            gate.addValidateGateway("username", "aaf755716bede9f9");
            gate.addValidateGateway("password", "aaf755716bede9f9");
            gate.addValidateGateway("wscode", "pos2_calMoneyForSale");

            sb2.append("<ws:calMoneyForSale>").append("<saleInput>");


            HashMap<String, Object> hashmap = new HashMap<String, Object>();

            if (collCode != null && !collCode.isEmpty()) {
                hashmap.put("channelCode", collCode);
            }

            if (functionType == FUNCTION_SALE_BHLD) {
                hashmap.put("isCheckOwner", "false");
            } else {
                hashmap.put("isCheckOwner", "true");
            }

            if (functionType == FUNCTION_SALE_DEPOSIT) {
                hashmap.put("sellerType", "1");
            } else {
                hashmap.put("sellerType", "2");
            }


            hashmap.put("token", Session.token);

            // The null checks let this run before the retail customer dialog has been built.
            if (functionType == FUNCTION_SALE_RETAIL) {
                if (edtCusCompany != null) {
                    if (edtCusCompany.getText() != null) {
                        hashmap.put("cusCompany", edtCusCompany.getText().toString());
                    }
                }
                if (edtCusTin != null) {
                    if (edtCusTin.getText() != null) {
                        hashmap.put("idNo", edtCusTin.getText().toString());
                    }
                }
                if (edtCusName != null) {
                    if (edtCusName.getText() != null) {
                        hashmap.put("custName", edtCusName.getText().toString());
                    }
                }
                if (idType != null) {
                    hashmap.put("idType", idType.toString());
                }
            }

            ArrayList<String> saleTransDetailParams = new ArrayList<>();
            for (StockModel stock : lstStockModel) {
                if (stock.getQuantitySaling() > 0) {
                    HashMap<String, Object> hashmap2 = new HashMap<String, Object>();
                    if (stock.getCheckSerial() != null && stock.getCheckSerial().compareTo(1L) == 0) {
                        hashmap2.put("haveSerial", "true");
                        Boolean isHandset = false;
                        if (stock.getTableName() != null && stock.getTableName().equalsIgnoreCase("stock_handset")) {
                            isHandset = true;
                        }
                        ArrayList<Serial> lstSerial = SaleCommons.getRangeSerial(SaleCommons.sortSerial(stock.getSelectedSerial(), isHandset), isHandset);
                        ArrayList<String> lstSerialTemp = new ArrayList<>();
                        for (Serial serial : lstSerial) {
                            lstSerialTemp.add("<fromSerial>" + serial.getFromSerial() + "</fromSerial><toSerial>" + serial.getToSerial() + "</toSerial>");
                        }
                        for (Serial serial : lstSerial) {
                            hashmap2.put("toSerial", (serial.getToSerial()));
                        }
                        hashmap2.put("lstSerial", lstSerialTemp);
                    } else {
                        hashmap2.put("haveSerial", "false");
                    }

                    hashmap2.put("amountTotal", stock.getQuantitySaling() + "");
                    hashmap2.put("stockModelCode", stock.getStockModelCode());
                    hashmap2.put("stockModelId", stock.getStockModelId() + "");
                    hashmap2.put("telecomServiceId", selectedTelecom + "");
                    hashmap.put("lstStockModel", BCCSGateway.buildXMLFromHashmap(hashmap2));
                    saleTransDetailParams.add(BCCSGateway.buildXMLFromHashmap(hashmap2));
                }

            }
            hashmap.put("lstStockModel", saleTransDetailParams);

            sb2.append(BCCSGateway.buildXMLFromHashmap(hashmap));
            sb2.append(("</saleInput>")).append(("</ws:calMoneyForSale>"));


            String strInput = gate.buildInputGatewayWithRawData(sb2.toString());
            String strOriganl = "Request : " + strInput.toString();
            String strResult = gate.sendRequest(strInput, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            String url = strOriganl + "\nResposne : " + strResult;
            // parse ket qua tra ve
            CommonOutput output = gate.parseGWResponse(strResult);
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                saleMoneyCounting = null;
                return;
            }
            String original = output.getOriginal();
            // parseOri reads the tax amount and token from the raw reply before the handler parses
            // it. An empty reply skips that step and keeps the previous mAmountTax.
            if (original != null && !original.isEmpty()) {
                parseOri(original);
            }
            SaleMoneyCountingHandler handler = (SaleMoneyCountingHandler) CommonActivity.parseXMLHandler(new SaleMoneyCountingHandler(), original);
            CommonOutput output2 = handler.getItem();
            if (output2.getToken() != null && !output2.getToken().isEmpty()) {
                Session.token = output2.getToken();
            }
            // Here the inner errorCode must be exactly "0". A null code throws, and the catch
            // below then sets saleMoneyCounting to null.
            if (!output2.getErrorCode().equals("0")) {
                errorMessage = output2.getDescription();
                saleMoneyCounting = null;
                return;
            }
            // A non-empty error message from the handler also counts as failure, even with code
            // "0".
            if (handler.getErrorMsg() != null && !handler.getErrorMsg().isEmpty()) {
                errorMessage = handler.getErrorMsg();
                saleMoneyCounting = null;
                return;
            }
            saleMoneyCounting = handler.getData();
        } catch (Exception ex) {
            saleMoneyCounting = null;
            errorMessage = getResources().getString(R.string.exception) + ex.toString();
        }
    }

    /**
     * Walks each "return" element of the reply. Where its errorCode is "0", it keeps a non-empty
     * token and reads the price elements, leaving in mAmountTax the amountTax of the last one
     * found.
     */
    private void parseOri(String ori) {
        XmlDomParse parse = new XmlDomParse();
        Document doc = parse.getDomElement(ori);
        NodeList ndList = doc.getElementsByTagName("return");
        for (int j = 0; j < ndList.getLength(); j++) {

            Element e = (Element) ndList.item(j);

            String errorCode = parse.getValue(e, "errorCode");
            String token = parse.getValue(e, "token");

            if (errorCode.equals("0")) {
                if (token != null && !token.isEmpty()) {
                    Session.token = token;
                }

                // getElementsByTagName is called on the whole document, not on e, so price
                // elements are found wherever they sit in the reply.
                NodeList ndList2 = doc.getElementsByTagName("price");
                for (int i = 0; i < ndList2.getLength(); i++) {

                    Element e2 = (Element) ndList2.item(i);

                    String amountNotTax = parse.getValue(e2, "amountNotTax");
                    String discount = parse.getValue(e2, "discountAmount");
                    String tax = parse.getValue(e2, "tax");
                    mAmountTax = parse.getValue(e2, "amountTax");
                }
            }
        }

    }

    /**
     * Fills the service spinner from the local telecom service list; an empty list leaves the
     * spinner without items, and no search starts. A selection in saling or deposit mode with no
     * channel opens ChooseSaleToDealerChannelFragment. Otherwise the selection cancels the running
     * search and starts a new one for the chosen service.
     */
    private void initSpinner() {
        try {
            final ArrayList<TelecomServiceObject> lstService = TelecomServiceBusiness.getAllTelecomService(getActivity());
            if (lstService == null || lstService.isEmpty()) {
                return;
            }

            final ArrayAdapter<String> adapterSpi = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_single_row, R.id.text1);
            for (TelecomServiceObject item : lstService) {
                adapterSpi.add(item.getName());
            }

            spiService.setAdapter(adapterSpi);
            spiService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Order mode ignores the spinner, because its lines come from the order.
                    if (functionType == FUNCTION_SALE_BY_ORDER) {
                        return;
                    }
                    selectedTelecom = lstService.get(position).getTelecomServiceId();
                    if ((functionType == FUNCTION_SALING || functionType == FUNCTION_SALE_DEPOSIT) && collId == null) {
                        if (functionType == FUNCTION_SALING || functionType == FUNCTION_SALE_DEPOSIT) {
                            if (collId == null) {
                                // The chooser reports back through onActivityResult with
                                // REQUEST_CHOOSE_CHANNEL, which then starts the search.
                                ChooseSaleToDealerChannelFragment chooseChannelFragment = new ChooseSaleToDealerChannelFragment();
                                chooseChannelFragment.setTargetFragment(SaleToDealerFragment.this, REQUEST_CHOOSE_CHANNEL);
                                ReplaceFragment.replaceFragment(getActivity(), chooseChannelFragment, false);
                            }
                        }
                    } else {
                        // Cancelling the old task keeps its onPostExecute from binding stale
                        // results.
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
        } catch (Exception ex) {
        }
    }

    /**
     * Applies results from the serial and channel choosers. For serials, it copies the selected
     * and remaining serials into the line with the same stockModelId and refreshes the list. For a
     * channel, it stores the shop's id, name, code and channel type, empties the list and restarts
     * the stock search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_SERIAL) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle b = data.getExtras();
                if (b == null) {
                    return;
                }
                StockModel stockModel = (StockModel) b.getSerializable("stockModel");
                if (stockModel == null) {
                    return;
                }

                // Only the first line with that stockModelId is updated; a model that is not in
                // the list is ignored.
                for (StockModel stock : lstStockModel) {
                    if (stock.getStockModelId().compareTo(stockModel.getStockModelId()) == 0) {
                        stock.setSelectedSerial(stockModel.getSelectedSerial());
                        stock.setLstSerial(stockModel.getLstSerial());
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else if (requestCode == REQUEST_CHOOSE_CHANNEL) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getExtras() == null) {
                    return;
                }
                Shop shop = (Shop) data.getExtras().getSerializable("shop");
                if (shop != null) {
                    if (tvChooseChannel != null) {
                        tvChooseChannel.setText(shop.getName() + " - " + shop.getShopCode());
                    }
                    collId = shop.getShopId();
                    collName = shop.getName();
                    collCode = shop.getShopCode();
                    shopChannelTypeId = shop.getChannelTypeId();
                    // Lines of the previous channel are dropped before the new search, so no
                    // quantities carry over.
                    lstStockModel.clear();
                    if (searchStock != null) {
                        searchStock.cancel(true);
                    }
                    searchStock = new SearchStockAsync(getActivity());
                    searchStock.execute();
                }
            }
        }
    }

    /**
     * Clears one line after the adapter's cancel action: its selected serials return to the
     * available list, its quantity becomes 0, and the filter is reapplied. The money panel is then
     * recomputed. Saling and BHLD modes run the gateway calculation when online; otherwise the
     * local total from countMoney is shown without a discount, and a zero total hides the panel.
     */
    @Override
    public void onCancelStockModelListener(StockModel stockModel) {
        for (StockModel stock : lstStockModel) {
            if (stock.getStockModelId().equals(stockModel.getStockModelId())) {
                stock.getLstSerial().addAll(stock.getSelectedSerial());
                stock.setSelectedSerial(new ArrayList<Serial>());
                stock.setQuantitySaling(0L);
                // The label names the view that the next tap switches to: "all" while the filtered
                // view is showing.
                if (isViewStockModel) {
                    btnViewStockModel.setText(getResources().getString(R.string.all));
                } else {
                    btnViewStockModel.setText(getResources().getString(R.string.choosed));
                }
                adapter.filter(isViewStockModel, lstStockModel);
                break;
            }
        }

        if (countMoney() > 0) {
            if (functionType == FUNCTION_SALING || functionType == FUNCTION_SALE_BHLD) {
                if (calMoneyForSaleAsy != null) {
                    // The previous calculation is cancelled, so its onPostExecute does not redraw
                    // the panel after the newer one.
                    calMoneyForSaleAsy.cancel(true);
                }
                if (CommonActivity.isNetworkConnected(getActivity())) {
                    calMoneyForSaleAsy = new CalMoneyForSaleAsy();
                    calMoneyForSaleAsy.execute();
                } else {
                    view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
                    view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
                    tvRealMoney.setText(getResources().getString(R.string.money_total) + ": " + countMoney());
                    view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
                }
            } else {
                view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
                view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
                view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
                tvRealMoney.setText(getResources().getString(R.string.money_total) + ": " + countMoney());
                view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
            }
        } else {
            hideMoney();
        }

    }

    /**
     * Routes clicks from the fragment's buttons, the retail customer dialog, the cancel-order
     * dialog and the action bar, matching first by view identity and then by id.
     */
    @Override
    public void onClick(View v) {

        if (v == btnSale) {
            // In order mode every line must have its serials filled and the network must be up,
            // since an order sale has no SMS path; after confirmation SaleByOrderAsy sends it.
            if (functionType == FUNCTION_SALE_BY_ORDER) {
                for (StockModel model : lstStockModel) {
                    if (!model.isFullySerial()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.mustInputAllSerial), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (!CommonActivity.isNetworkConnected(getActivity())) {
                    CommonActivity.createAlertDialog(getActivity(), R.string.errorNetwork,
                            R.string.app_name).show();
                    return;
                }
                OnClickListener accept = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SaleByOrderAsy lookupStockBankPlusAsy = new SaleByOrderAsy(getActivity());
                        lookupStockBankPlusAsy.execute();
                    }
                };
                AlertDialog dialog = CommonActivity.createDialog(getActivity(), getResources().getString(R.string.sale_by_order_confirm),
                        getResources().getString(R.string.app_name), getResources()
                                .getString(R.string.ok),
                        getResources().getString(R.string.cancel), accept, null);
                dialog.show();
                return;
            }
            // Other modes need at least one line with quantity above 0.
            Boolean isHaveQuantity = false;
            for (StockModel stock : lstStockModel) {
                if (stock.getQuantitySaling() > 0) {
                    isHaveQuantity = true;
                    break;
                }
            }
            if (!isHaveQuantity) {
                Toast.makeText(getActivity(), getResources().getString(R.string.chooseAleastItem), Toast.LENGTH_SHORT).show();
                return;
            }

            // The serial check covers every line, including lines with quantity 0.
            for (StockModel model : lstStockModel) {
                if (!model.isFullySerial()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.mustInputAllSerial), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Retail mode collects the customer first, in a dialog with name, company, ID and
            // invoice type. Its OK button comes back to onClick as btnSaleOndialog, and its other
            // button closes the dialog.
            if (functionType == FUNCTION_SALE_RETAIL) {
                cusDialog = new Dialog(getActivity());
                cusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cusDialog.setContentView(R.layout.sale_customer_retail_layout);
                cusDialog.setTitle(getResources().getString(R.string.app_name));
                btnSaleOndialog = cusDialog.findViewById(R.id.btnOK);
                btnSaleOndialog.setOnClickListener(this);

                btnCancelOndialog = cusDialog.findViewById(R.id.btnViewSaleTrans);
                btnCancelOndialog.setOnClickListener(this);

                edtCusName = (EditText) cusDialog.findViewById(R.id.edtCusName);
                spiBillType = (Spinner) cusDialog.findViewById(R.id.spiInvoiceType);

                final ArrayAdapter<String> adapterSpi = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_single_row, R.id.text1);
                final List<InvoiceType> lstBillType = new ArrayList<>();
                // Two invoice types are offered, boleta and factura, each keyed by its Constant id
                // as a string.
                lstBillType.add(new InvoiceType(Constant.ID_TYPE_BOLETA.toString(), getResources().getString(R.string.labelBoleta)));
                lstBillType.add(new InvoiceType(Constant.ID_TYPE_FACTURE.toString(), getResources().getString(R.string.labelFactura)));

                for (InvoiceType item : lstBillType) {
                    adapterSpi.add(item.getInvoiceTypeName());
                }

                spiBillType.setAdapter(adapterSpi);
                idType = Constant.ID_TYPE_BOLETA;
                spiBillType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // The spinner's codes are strings, so they are turned back into Long to
                        // compare with the Constant ids.
                        idType = Long.valueOf(lstBillType.get(position).getInvoiceTypeCode());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

                edtCusName.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        // The OK button hides while the name is blank after an edit. Before the
                        // first edit it is visible, and onClick checks the name again.
                        if (arg0.toString().trim().isEmpty()) {
                            btnSaleOndialog.setVisibility(View.GONE);
                        } else {
                            btnSaleOndialog.setVisibility(View.VISIBLE);
                        }
                    }
                });

                edtCusCompany = (EditText) cusDialog.findViewById(R.id.edtCusCopany);
                edtCusTin = (EditText) cusDialog.findViewById(R.id.edtIdNo);

                edtCusName.requestFocus();
                cusDialog.show();

            } else {
                // The network is checked at click time and captured by the listener. When offline,
                // the confirmation text changes and OK sends the sale by SMS instead.
                boolean isNetWorkConnected = CommonActivity.isNetworkConnected(getActivity());
                String title = getResources().getString(R.string.sale_confirm);
                String titleApp = getResources().getString(R.string.app_name);
                if (!isNetWorkConnected) {
                    title = getResources().getString(R.string.no_network_message);
                    titleApp = getResources().getString(R.string.no_network_title);
                }
                OnClickListener onClickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (isNetWorkConnected) {
                            SaleAsync saleAsync = new SaleAsync(getActivity());
                            saleAsync.execute();
                        } else {
                            // without network the sale goes by SMS; the reply arrives in receiver
                            dialogSendSMS = new ProgressDialog(getActivity());
                            dialogSendSMS.setMessage(getResources().getString(R.string.processing));
                            dialogSendSMS.setCancelable(false);
                            if (!dialogSendSMS.isShowing()) {
                                dialogSendSMS.show();
                            }
                            // The message type passed to sendSMS is "BDC" for deposit and "0BD"
                            // for other modes; receiver acts on replies of either type.
                            String msgType = "0BD";
                            if (functionType == FUNCTION_SALE_DEPOSIT) {
                                msgType = "BDC";
                            }
                            // buildRawData(true) leaves the token empty, and the body goes to the
                            // fixed number passed here.
                            CommonActivity.sendSMS("1001", buildRawData(true), getActivity(), dialogSendSMS, msgType);
                            // A 300000 ms timer with 1000 ms ticks. If the progress dialog is
                            // still up after five minutes, it is closed with a timeout toast; a
                            // reply handled by receiver closes it earlier.
                            CountDownTimer count = new CountDownTimer(300000, 1000) {

                                @Override
                                public void onTick(long arg0) {
                                }

                                @Override
                                public void onFinish() {
                                    if (dialogSendSMS.isShowing()) {
                                        dialogSendSMS.dismiss();
                                        Toast.makeText(getActivity(), getResources().getString(R.string.time_out_sms), Toast.LENGTH_LONG).show();
                                    }

                                }
                            };
                            count.start();
                        }
                    }
                };
                AlertDialog dialog = CommonActivity.createDialog(getActivity(), title, titleApp, getResources()
                                .getString(R.string.ok),
                        getResources().getString(R.string.cancel), onClickListener, null);
                dialog.show();

            }
        } else if (v == btnSaleOndialog) {
            // Validates the retail customer before confirming the sale. The name must not be
            // empty; name, company and ID must contain no special characters; the ID must be 8
            // characters for boleta or 11 for factura. Both length checks also refuse a blank ID.
            String customerName = edtCusName.getText().toString();
            if (customerName.isEmpty() || customerName == null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.input_cust_hint), Toast.LENGTH_SHORT).show();
            } else {
                boolean isNetWorkConnected = CommonActivity.isNetworkConnected(getActivity());
                String title = getResources().getString(R.string.sale_confirm);
                String titleApp = getResources().getString(R.string.app_name);
                if (!isNetWorkConnected) {
                    title = getResources().getString(R.string.no_network_message);
                    titleApp = getResources().getString(R.string.no_network_title);
                }

                if (StringUtils.CheckCharSpecical(edtCusName.getText().toString())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cusname_special_character), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.CheckCharSpecical(edtCusCompany.getText().toString())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cuscompany_special_character), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(StringUtils.CheckCharSpecical(edtCusTin.getText().toString())){
                    Toast.makeText(getActivity(), getResources().getString(R.string.IdNoInvalid), Toast.LENGTH_SHORT).show();
                    return;
                }

                // For example, boleta with "1234567" fails here. Factura with "12345678901" passes
                // this check because idType is not boleta, and the next check accepts its 11
                // characters.
                if ((Constant.ID_TYPE_BOLETA.equals(idType) && edtCusTin.getText().toString().length() != 8) || edtCusTin.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.IdNoInvalid) + " " + getResources().getString(R.string.IdNoInvalidMustBe8digit), Toast.LENGTH_SHORT).show();
                    return;
                }

                if ((Constant.ID_TYPE_FACTURE.equals(idType) && edtCusTin.getText().toString().length() != 11) || edtCusTin.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.IdNoInvalid) + " " + getResources().getString(R.string.IdNoInvalidMustBe11digit), Toast.LENGTH_SHORT).show();
                    return;
                }

                OnClickListener onClickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (isNetWorkConnected) {
                            SaleAsync saleAsync = new SaleAsync(getActivity());
                            saleAsync.execute();
                        } else {
                            dialogSendSMS = new ProgressDialog(getActivity());
                            dialogSendSMS.setMessage(getResources().getString(R.string.processing));
                            dialogSendSMS.setCancelable(false);
                            if (!dialogSendSMS.isShowing()) {
                                dialogSendSMS.show();
                            }
                            // Retail SMS sales always use type "0BD".
                            CommonActivity.sendSMS("1001", buildRawData(true), getActivity(), dialogSendSMS, "0BD");
                            CountDownTimer count = new CountDownTimer(300000, 1000) {

                                @Override
                                public void onTick(long arg0) {
                                }

                                @Override
                                public void onFinish() {
                                    if (dialogSendSMS.isShowing()) {
                                        dialogSendSMS.dismiss();
                                        Toast.makeText(getActivity(), getResources().getString(R.string.time_out_sms), Toast.LENGTH_LONG).show();
                                    }

                                }
                            };
                            count.start();
                        }
                    }
                };
                AlertDialog dialog = CommonActivity.createDialog(getActivity(), title, titleApp, getResources()
                                .getString(R.string.ok),
                        getResources().getString(R.string.cancel), onClickListener, null);
                dialog.show();

            }
        } else if (v == btnCancelOndialog) {
            cusDialog.dismiss();
        } else if (v == tvChooseChannel) {
            // In BHLD mode the channel cannot be changed by tapping. Other modes open
            // ChooseChannelFragment, which answers with REQUEST_CHOOSE_CHANNEL.
            if (functionType == FUNCTION_SALE_BHLD) {
                return;
            }

            ChooseChannelFragment chooseChannelFragment = new ChooseChannelFragment();
            chooseChannelFragment.setTargetFragment(SaleToDealerFragment.this, REQUEST_CHOOSE_CHANNEL);
            ReplaceFragment.replaceFragment(getActivity(), chooseChannelFragment, false);
        } else if (v == btnViewStockModel) {
            // In order mode this button cancels the order. The first tap loads the reasons and
            // builds the dialog; later taps show the dialog built then.
            if (functionType == FUNCTION_SALE_BY_ORDER) {
                if (dialogCancelOrder == null) {
                    if (!CommonActivity.isNetworkConnected(getActivity())) {
                        CommonActivity.createAlertDialog(getActivity(), R.string.errorNetwork,
                                R.string.app_name).show();
                        return;
                    }
                    GetCancelOrderAsy cancelOrderAsy = new GetCancelOrderAsy(getActivity());
                    cancelOrderAsy.execute();
                } else {
                    dialogCancelOrder.show();
                }
                return;
            }
            // Outside order mode the button toggles the filter. Switching to the chosen-only view
            // needs a non-zero total; for example, with every quantity at 0, countMoney is 0.0 and
            // a toast is shown instead.
            if (lstStockModel == null || lstStockModel.isEmpty()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_stock_model), Toast.LENGTH_LONG).show();
                return;
            }
            if (!isViewStockModel && countMoney().compareTo(0.0d) == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_choose_stock_model), Toast.LENGTH_LONG).show();
                return;
            }
            isViewStockModel = !isViewStockModel;
            if (isViewStockModel) {
                btnViewStockModel.setText(getResources().getString(R.string.all));
            } else {
                btnViewStockModel.setText(getResources().getString(R.string.choosed));
            }
            adapter.filter(isViewStockModel, lstStockModel);

        } else if (v == btnCancelOrder) {
            // btnCancelOrder exists only after GetCancelOrderAsy has built the cancel dialog;
            // confirming starts CancelOrderAsy.
            OnClickListener accept = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CancelOrderAsy cancelOrderAsy = new CancelOrderAsy(getActivity());
                    cancelOrderAsy.execute();
                }
            };
            AlertDialog dialog = CommonActivity.createDialog(getActivity(), getResources().getString(R.string.cancel_order_confirm),
                    getResources().getString(R.string.app_name), getResources()
                            .getString(R.string.ok),
                    getResources().getString(R.string.cancel), accept, null);
            dialog.show();
        } else if (v == btnCancelCancelDialog) {
            dialogCancelOrder.dismiss();
        } else {
            // The remaining views are the action bar controls set up in addActionbar, told apart
            // by id.
            switch (v.getId()) {
                case R.id.btnHome:
                    MenuHomeFragment fragment = new MenuHomeFragment();
                    ReplaceFragment.replaceFragment(getActivity(), fragment, true);
                    break;
                case R.id.relaBackHome:
                    getActivity().onBackPressed();
                    break;
            }
        }
    }

    /**
     * Opens a quantity dialog for the line with the same stockModelId as the tapped one. The OK
     * button treats an empty field as clearing the line. It keeps the dialog open when the number
     * exceeds quantityIssue, and closes without change when the number is unchanged. Any other
     * number is stored, the chosen serials return to the pool, and the filter and money panel are
     * refreshed.
     */
    @Override
    public void onChangeQuantity(final StockModel stock) {
        try {

            for (final StockModel item : lstStockModel) {
                if (item.getStockModelId().compareTo(stock.getStockModelId()) == 0) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.sale_input_quantity_dialog);
                    final EditText edtQuantity = (EditText) dialog.findViewById(R.id.edtQuantity);
                    if (item.getQuantitySaling() > 0) {
                        edtQuantity.setText(item.getQuantitySaling() + "");
                    }

                    dialog.findViewById(R.id.btnOk).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String quantity = edtQuantity.getText().toString();
                            // Empty input on a line that already has quantity 0 just closes the
                            // dialog.
                            if (quantity == null || quantity.isEmpty()) {
                                if (item.getQuantitySaling().compareTo(0L) == 0) {
                                    dialog.dismiss();
                                    return;
                                }
                                item.setQuantityIssue(item.getQuantityIssue());
                                // This branch refreshes the money panel while the line still has
                                // its old quantity; the refresh after the reset below recomputes
                                // it with 0.
                                if (item.isCheckSerial()) {
                                    item.getLstSerial().addAll(item.getSelectedSerial());
                                    item.setSelectedSerial(new ArrayList<Serial>());
                                }
                                if (countMoney() > 0) {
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
                                            tvRealMoney.setText(getResources().getString(R.string.money_total) + ": " + countMoney());
                                            view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
                                        }
                                    } else {
                                        view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
                                        view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
                                        tvRealMoney.setText(getResources().getString(R.string.money_total) + ": " + countMoney());
                                        view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
                                    }
                                } else {
                                    hideMoney();
                                }
                            } else {
                                // For example, with quantityIssue 5 and quantity 3 stored: "3"
                                // closes unchanged, "6" shows the toast and keeps the dialog open,
                                // and "4" is accepted.
                                if (item.getQuantitySaling().compareTo(Long.parseLong(quantity)) == 0) {
                                    dialog.dismiss();
                                    return;
                                }
                                if (item.getQuantityIssue() < Long.parseLong(quantity)) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.valueGreateThanStock), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            // an empty quantity clears the item
                            item.setQuantitySaling(quantity == null || quantity.isEmpty() ? 0L : Long.parseLong(quantity));
                            // An accepted change returns the chosen serials to the pool, so
                            // serials must be picked again for the new quantity.
                            item.getLstSerial().addAll(item.getSelectedSerial());
                            item.setSelectedSerial(new ArrayList<Serial>());

                            if (isViewStockModel) {
                                btnViewStockModel.setText(getResources().getString(R.string.all));
                            } else {
                                btnViewStockModel.setText(getResources().getString(R.string.choosed));
                            }
                            adapter.filter(isViewStockModel, lstStockModel);

                            if (countMoney() > 0) {
                                if (functionType == FUNCTION_SALING || functionType == FUNCTION_SALE_BHLD) {
                                    if (CommonActivity.isNetworkConnected(getActivity())) {
                                        calMoneyForSaleAsy = new CalMoneyForSaleAsy();
                                        calMoneyForSaleAsy.execute();
                                    } else {
                                        view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
                                        view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
                                        tvRealMoney.setText(getResources().getString(R.string.money_total) + ": " + countMoney());
                                        view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
                                    }
                                } else {
                                    view.findViewById(R.id.prbMoney).setVisibility(View.GONE);
                                    view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
                                    tvRealMoney.setText(getResources().getString(R.string.money_total) + ": " + countMoney());
                                    view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
                                }
                            } else {
                                hideMoney();
                            }
                            dialog.dismiss();
                        }
                    });

                    dialog.findViewById(R.id.btnViewSaleTrans).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    break;
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Shows the progress state as soon as it is constructed on the UI thread, then prices the
     * selection in the background. A cancelled instance does not reach onPostExecute, so it does
     * not redraw the panel.
     */
    private class CalMoneyForSaleAsy extends AsyncTask<Void, Void, Void> {

        public CalMoneyForSaleAsy() {
            isCalculatingMoney();
        }

        @Override
        protected Void doInBackground(Void... params) {
            calMoneyForSale();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showMoney();
        }
    }

    /**
     * Progress state: the money panel is visible with its spinner, and the amount row stays hidden
     * until showMoney runs.
     */
    private void isCalculatingMoney() {
        view.findViewById(R.id.lnMoney).setVisibility(View.VISIBLE);
        view.findViewById(R.id.lnRealMoney).setVisibility(View.GONE);
        view.findViewById(R.id.prbMoney).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the calculation result. The total comes from countMoney, the discount is that total
     * minus the server's amount with tax, and that amount is shown as the payable total. For
     * example, a total of 10000 and amountTax "9500" give a discount of 500, and an unparsable
     * amountTax leaves the discount at 0. A failed calculation shows errorMessage in place of the
     * amount.
     */
    private void showMoney() {
        view.findViewById(R.id.lnRealMoney).setVisibility(View.VISIBLE);
        view.findViewById(R.id.prbMoney).setVisibility(View.GONE);

        if (saleMoneyCounting != null) {
            Double totalMoney = countMoney();
            Double discount = 0d;
            try {
                if (mAmountTax != null && !mAmountTax.isEmpty()) {
                    discount = totalMoney - Double.parseDouble(mAmountTax);
                }
            } catch (Exception ex) {
            }

            view.findViewById(R.id.lnDiscount).setVisibility(View.VISIBLE);
            tvDiscount.setText(getResources().getString(R.string.discount) + ": " + StringUtils.formatMoney(discount.toString()));

            if (mAmountTax != null && !mAmountTax.isEmpty()) {
                tvRealMoney.setText(getResources().getString(R.string.moneyTotal) + ": " + StringUtils.formatMoney(mAmountTax));
            }
            tvTotalMoney.setText(getResources().getString(R.string.tv_amount) + ": "
                    + StringUtils.formatMoney(totalMoney.toString()));
            codeTv.setText(getString(R.string.code, "N/A"));
        } else {
            tvRealMoney.setText(errorMessage);
            view.findViewById(R.id.lnDiscount).setVisibility(View.GONE);
        }
    }

    private void hideMoney() {
        view.findViewById(R.id.lnMoney).setVisibility(View.GONE);
    }

    /**
     * Sums quantity × price over lines with quantity above 0; for example, 3 × 200 plus a line at
     * quantity 0 gives 600. An exception while summing yields 0.
     */
    private Double countMoney() {
        Double money = 0d;
        try {
            for (StockModel item : lstStockModel) {
                if (item.getQuantitySaling() > 0) {
                    money += item.getQuantitySaling() * item.getPrice();
                }
            }
        } catch (Exception ex) {
            return 0d;
        }
        return money;
    }

    /**
     * Reloads stock lines for the current channel and service. The constructor runs on the UI
     * thread: it clears the list, resets the filter flag and shows a progress dialog.
     * onPostExecute binds a new adapter on success, or hides the list and shows errorMessage on
     * failure.
     */
    private class SearchStockAsync extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        private Activity activity;

        public SearchStockAsync(Activity activity) {
            try {
                hideMoney();
                // With no adapter yet, nothing is bound to clear, and the list is left for
                // searchStock to replace.
                if (adapter != null) {
                    lstStockModel.clear();
                    adapter.notifyDataSetChanged();
                }
                isViewStockModel = false;
                btnViewStockModel.setText(getResources().getString(R.string.choosed));
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.searching_stock_model));
                progress.setCancelable(false);
                if (!progress.isShowing()) {
                    progress.show();
                }
            } catch (Exception ex) {
            }

        }

        @Override
        protected String doInBackground(String... aurl) {
            return searchStock();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();
                if ("SUCCESS".equals(result)) {
                    View lnStock = view.findViewById(R.id.lnStockModel);
                    lnStock.setVisibility(View.VISIBLE);
                    // The fragment is passed in three listener slots, and the last flag is true
                    // only in order mode.
                    adapter = new StockModelAdapter(getActivity(), lstStockModel, SaleToDealerFragment.this, SaleToDealerFragment.this, SaleToDealerFragment.this, functionType == FUNCTION_SALE_BY_ORDER);
                    lvStockModel.setAdapter(adapter);
                } else if ("ERROR".equals(result)) {
                    View lnStock = view.findViewById(R.id.lnStockModel);
                    lnStock.setVisibility(View.INVISIBLE);
                    CommonActivity.createAlertDialog(activity, errorMessage, getString(R.string.app_name)).show();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Loads order lines through searchOrderDetail. On success it merges stock data from the local
     * store into them; on failure it hides the sale and cancel buttons and shows errorMessage,
     * offering login when the token has expired.
     */
    private class GetOrderDetailAsync extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        private Activity activity;

        public GetOrderDetailAsync(Activity activity) {
            try {
                hideMoney();
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.searching_order_detail));
                progress.setCancelable(false);
                if (!progress.isShowing()) {
                    progress.show();
                }
            } catch (Exception ex) {
            }

        }

        @Override
        protected String doInBackground(String... aurl) {
            return searchOrderDetail();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();
                if ("SUCCESS".equals(result)) {
                    View lnStock = view.findViewById(R.id.lnStockModel);
                    lnStock.setVisibility(View.VISIBLE);
                    // Lines are matched by stockModelId, and each match copies quantityIssue,
                    // table name and checkSerial from the local stock, which the quantity check
                    // and serial handling use. Lines without a local match keep the server's
                    // values.
                    List<StockModel> listTemp = LookUpStockBusiness.lookUpStockForBankplus(activity, lstStockModel);
                    for (StockModel item : listTemp) {
                        for (StockModel model : lstStockModel) {
                            if (item.getStockModelId().compareTo(model.getStockModelId()) == 0) {
                                model.setQuantityIssue(item.getQuantityIssue());
                                model.setTableName(item.getTableName());
                                model.setCheckSerial(item.getCheckSerial());
                            }
                        }
                    }
                    adapter = new StockModelAdapter(getActivity(), lstStockModel, SaleToDealerFragment.this, SaleToDealerFragment.this, SaleToDealerFragment.this, functionType == FUNCTION_SALE_BY_ORDER);
                    lvStockModel.setAdapter(adapter);

                } else if ("ERROR".equals(result)) {
                    OnClickListener onClickListener = null;
                    if (isTimeout) {
                        onClickListener = new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        };
                    }
                    btnSale.setVisibility(View.GONE);
                    btnViewStockModel.setVisibility(View.GONE);
                    View lnStock = view.findViewById(R.id.lnStockModel);
                    lnStock.setVisibility(View.INVISIBLE);
                    CommonActivity.createAlertDialog(activity, errorMessage, getString(R.string.app_name), onClickListener).show();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Loads the cancel reasons and builds the cancel dialog with a reason spinner. The dialog is
     * kept in dialogCancelOrder so later taps reuse it, and its buttons route to onClick as
     * btnCancelOrder and btnCancelCancelDialog. On failure the sale and cancel buttons are hidden.
     */
    private class GetCancelOrderAsy extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        private Activity activity;

        public GetCancelOrderAsy(Activity activity) {
            try {
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.searching_order_detail));
                progress.setCancelable(false);
                if (!progress.isShowing()) {
                    progress.show();
                }
            } catch (Exception ex) {
            }

        }

        @Override
        protected String doInBackground(String... aurl) {
            return getReasonCancelOrder();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();
                if ("SUCCESS".equals(result)) {
                    dialogCancelOrder = new Dialog(activity);
                    // An open retail customer dialog is closed before the cancel dialog opens.
                    if (cusDialog != null) {
                        cusDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View dialog = inflater.inflate(R.layout.sale_cancel_order_dialog, null);
                    builder.setView(dialog);
                    dialogCancelOrder = builder.create();
                    btnCancelOrder = (Button) dialog.findViewById(R.id.btnOk);
                    btnCancelOrder.setOnClickListener(SaleToDealerFragment.this);
                    btnCancelCancelDialog = (Button) dialog.findViewById(R.id.btnCancel);
                    btnCancelCancelDialog.setOnClickListener((SaleToDealerFragment.this));
                    Spinner spiReason = (Spinner) dialog.findViewById(R.id.spnReason);

                    ArrayAdapter<String> adapterSpi = new ArrayAdapter<String>(activity, R.layout.simple_list_item_single_row, R.id.text1);
                    for (ReasonCancleOrder item : lstCancelOrder) {
                        adapterSpi.add(item.getReasonName());
                    }

                    spiReason.setAdapter(adapterSpi);
                    spiReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            cancelOrderReasonId = lstCancelOrder.get(position).getReasonId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                    dialogCancelOrder.show();
                } else if ("ERROR".equals(result)) {
                    OnClickListener onClickListener = null;
                    if (isTimeout) {
                        onClickListener = new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        };
                    }
                    btnSale.setVisibility(View.GONE);
                    btnViewStockModel.setVisibility(View.GONE);
                    View lnStock = view.findViewById(R.id.lnStockModel);
                    lnStock.setVisibility(View.INVISIBLE);
                    CommonActivity.createAlertDialog(activity, errorMessage, getString(R.string.app_name), onClickListener).show();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sends the cancellation. On success it closes the cancel dialog, reports RESULT_OK with no
     * data to the target fragment and leaves the screen, so this fragment must have been opened
     * with a target.
     */
    private class CancelOrderAsy extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        private Activity activity;

        public CancelOrderAsy(Activity activity) {
            try {
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.processing));
                progress.setCancelable(false);
                if (!progress.isShowing()) {
                    progress.show();
                }
            } catch (Exception ex) {
            }

        }

        @Override
        protected String doInBackground(String... aurl) {
            return cancelOrder();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();
                if ("SUCCESS".equals(result)) {
                    dialogCancelOrder.dismiss();
                    Toast.makeText(activity, activity.getResources().getString(R.string.cancel_order_success), Toast.LENGTH_SHORT).show();
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    getActivity().onBackPressed();
                } else if ("ERROR".equals(result)) {
                    OnClickListener onClickListener = null;
                    if (isTimeout) {
                        onClickListener = new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        };
                    }
                    CommonActivity.createAlertDialog(activity, errorMessage, getString(R.string.app_name), onClickListener).show();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Runs the gateway sale. On success it hides the money panel, closes the retail dialog,
     * updates local stock totals, shows the unlock text if one came back (for example "A|B" shown
     * as two lines) or else a toast, and reloads the stock list. On failure it shows errorMessage,
     * with a login action after token_invalid.
     */
    private class SaleAsync extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        private Activity activity;

        public SaleAsync(Activity activity) {
            try {
                unlockCode = null;
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.processing));
                progress.setCancelable(false);
                if (!progress.isShowing()) {
                    progress.show();
                }
            } catch (Exception ex) {
            }

        }

        @Override
        protected String doInBackground(String... aurl) {
            return saleForDealer();
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            if ("SUCCESS".equals(result)) {
                try {
                    hideMoney();
                    if (cusDialog != null && cusDialog.isShowing()) {
                        cusDialog.dismiss();
                    }
                    // Local totals are updated from lstStockModel's quantities before the reload
                    // clears them.
                    LookUpStockBusiness.updateStockTotal(getActivity(), lstStockModel);
                    if (unlockCode != null && !unlockCode.trim().isEmpty()) {
                        AlertDialog dialog = CommonActivity.createAlertDialogCancelable(getActivity(), getResources().getString(R.string.unlockCodeDevice) + "\n" + unlockCode.replaceAll("\\|", "\n"), getResources().getString(R.string.sale_success));
                        dialog.show();
                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.sale_success), Toast.LENGTH_SHORT).show();
                    }
                    SearchStockAsync searchStockAsync = new SearchStockAsync(activity);
                    searchStockAsync.execute();
                } catch (Exception ex) {
                }
            } else if ("ERROR".equals(result)) {
                OnClickListener onClickListener = null;
                if (isTimeout) {
                    onClickListener = new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    };
                }
                CommonActivity.createAlertDialog(activity, errorMessage, getString(R.string.app_name), onClickListener).show();
            }
        }
    }

    /**
     * Sends the order sale. On success it passes the same six stock tables to updateSyncStatus,
     * updates local totals, returns the order code as "orderId" with RESULT_OK to the target
     * fragment and leaves the screen.
     */
    private class SaleByOrderAsy extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        private Activity activity;

        public SaleByOrderAsy(Activity activity) {
            try {
                this.activity = activity;
                progress = new ProgressDialog(this.activity);
                progress.setMessage(getResources().getString(R.string.creating_sale_trans));
                progress.setCancelable(false);
                if (!progress.isShowing()) {
                    progress.show();
                }
            } catch (Exception ex) {
            }

        }

        @Override
        protected String doInBackground(String... aurl) {
            return saleByOrder();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();
                if ("SUCCESS".equals(result)) {
                    hideMoney();
                    GetMaxOraRowScnDal db = new GetMaxOraRowScnDal(activity);
                    db.open();
                    ArrayList<String> listTbl = new ArrayList<String>();
                    listTbl.add("stock_model");
                    listTbl.add("stock_card");
                    listTbl.add("stock_kit");
                    listTbl.add("stock_handset");
                    listTbl.add("stock_total");
                    listTbl.add("stock_sim");
                    db.updateSyncStatus(listTbl);
                    db.close();

                    LookUpStockBusiness.updateStockTotal(getActivity(), lstStockModel);
                    Toast.makeText(activity, getResources().getString(R.string.create_sale_trans_success), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("orderId", orderBO.getOrderCode());
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getActivity().onBackPressed();
                } else if ("ERROR".equals(result)) {
                    OnClickListener onClickListener = null;
                    if (isTimeout) {
                        onClickListener = new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        };
                    }
                    CommonActivity.createAlertDialog(activity, errorMessage, getString(R.string.app_name), onClickListener).show();
                }
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Cancels the order detail load, so its onPostExecute does not run after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderDetailAsync != null) {
            orderDetailAsync.cancel(true);
        }

    }

}
