package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.FragmentCommon;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.sale.handler.CurrentInvoiceListBeanHandler;
import com.seltevo.bss.viettelpos.v2.sale.handler.TotalMoneyBillHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.CurrentInvoiceListBeanBO;
import com.seltevo.bss.viettelpos.v2.sale.object.SaleTrans;
import com.seltevo.bss.viettelpos.v2.sale.object.TotalMoneyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lap hoa don: the money of the shop's sale transactions (or debt collections) not invoiced yet,
 * then one invoice for them on the next number of the staff member's current invoice book.
 */
public class CreateInvoiceFragment extends FragmentCommon {
    private Spinner spiTransType;
    private View btnSearch;
    private View btnCreateInvoice;
    private View lnResult;
    private TextView tvTotalAmount;
    private String transType = "";
    private String errorMessage;
    private Boolean isTimeout = false;
    private TotalMoneyBean totalMoneyBill;

    public CreateInvoiceFragment() {
        idLayout = R.layout.fragment_create_invoice;
    }

    @Override
    public void init(View view) {
        spiTransType = (Spinner) view.findViewById(R.id.spiTransType);
        btnSearch = view.findViewById(R.id.btnSearch);
        btnCreateInvoice = view.findViewById(R.id.btnCreateInvoice);
        lnResult = view.findViewById(R.id.lnResult);
        tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);
        btnSearch.setOnClickListener(this);
        btnCreateInvoice.setOnClickListener(this);
        lnResult.setVisibility(View.GONE);

        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_single_row, R.id.text1);
        final List<SaleTrans> lstTransType = new ArrayList<>();
        lstTransType.add(new SaleTrans(Constant.PERU_BANK_RECEIPT_TRANS_TYPE_SALING.toString(), getResources().getString(R.string.sale)));// Ban hang
        lstTransType.add(new SaleTrans(Constant.PERU_BANK_RECEIPT_TRANS_TYPE_CLEAR_THE_DEBT.toString(), getResources().getString(R.string.charge_del)));//Thu no
        for (SaleTrans saleTrans : lstTransType) {
            adapterSpinner.add(saleTrans.getSaleTransName());
        }
        spiTransType.setAdapter(adapterSpinner);
        transType = Constant.PERU_BANK_RECEIPT_TRANS_TYPE_SALING.toString();
        spiTransType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!lstTransType.get(i).getSaleTransType().equals(transType)) {
                    lnResult.setVisibility(View.GONE);
                    totalMoneyBill = null;
                }
                transType = lstTransType.get(i).getSaleTransType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        txtNameActionBar.setText(getResources().getString(R.string.createInvoice));
    }

    @Override
    public void onClick(View v) {
        if (v == btnSearch) {
            if (CommonActivity.isNetworkConnected(getActivity())) {
                lnResult.setVisibility(View.GONE);
                totalMoneyBill = null;
                new SearchSumSaleTransAsyn(getActivity()).execute();
            } else {
                Dialog d = CommonActivity.createAlertDialog(getActivity(), R.string.errorNetwork, R.string.app_name);
                d.show();
            }
        } else if (v == btnCreateInvoice) {
            if (totalMoneyBill == null) {
                return;
            }
            View.OnClickListener ok = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The invoice of a debt collection is a payment invoice
                    String invoiceType = Constant.PERU_BANK_RECEIPT_TRANS_TYPE_CLEAR_THE_DEBT.toString().equals(transType)
                            ? Constant.INVOICE_TYPE_PAYMENT.toString() : Constant.INVOICE_TYPE_SALE.toString();
                    new CreateInvoiceAsyn(getActivity()).execute(invoiceType);
                }
            };
            Dialog dialog = CommonActivity.createDialog(getActivity(),
                    getResources().getString(R.string.confirmCreateInvoice, tvTotalAmount.getText().toString()),
                    getString(R.string.app_name), getString(R.string.ok), getString(R.string.cancel), ok, null);
            dialog.show();
        } else {
            super.onClick(v);
        }
    }

    private void showError(Activity activity) {
        View.OnClickListener onClickListener = isTimeout ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                CreateInvoiceFragment.this.startActivity(intent);
                getActivity().finish();
            }
        } : null;
        Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage,
                getString(R.string.app_name), onClickListener);
        if (dialog != null)
            dialog.show();
    }

    private class SearchSumSaleTransAsyn extends AsyncTask<Void, Void, String> {
        private final ProgressDialog progress;
        private final Activity activity;

        SearchSumSaleTransAsyn(Activity activity) {
            this.activity = activity;
            progress = new ProgressDialog(activity);
            progress.setMessage(getResources().getString(R.string.searchingInvoice));
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return searchSumSaleTrans();
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            if ("SUCCESS".equals(result)) {
                tvTotalAmount.setText(StringUtils.formatMoney(totalMoneyBill.getMoneyAfterTax()));
                lnResult.setVisibility(View.VISIBLE);
            } else {
                showError(activity);
            }
        }
    }

    private class CreateInvoiceAsyn extends AsyncTask<String, Void, String> {
        private final ProgressDialog progress;
        private final Activity activity;

        CreateInvoiceAsyn(Activity activity) {
            this.activity = activity;
            progress = new ProgressDialog(activity);
            progress.setMessage(getResources().getString(R.string.creatingInvoice));
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return createInvoice(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            if ("SUCCESS".equals(result)) {
                totalMoneyBill = null;
                lnResult.setVisibility(View.GONE);
                Toast.makeText(activity, getResources().getString(R.string.createInvoiceSuccess), Toast.LENGTH_SHORT).show();
            } else {
                showError(activity);
            }
        }
    }

    /** pos2_getSumSaleTrans: the money of the shop's transactions of the chosen type not invoiced yet. */
    private String searchSumSaleTrans() {
        try {
            StringBuilder input = new StringBuilder();
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("username", "aa82a7ab37d98b26");
            gateway.addValidateGateway("password", "aa82a7ab37d98b26");
            gateway.addValidateGateway("wscode", "pos2_getSumSaleTrans");
            input.append("<ws:getSumSaleTrans>");
            input.append("<getSumSaleTransInput>");
            input.append("<token>").append(Session.token).append("</token>");
            input.append("<saleTrans>");
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("saleTransType", transType);
            para.put("telecomServiceId", "");
            input.append(gateway.buildXML(para));
            input.append("</saleTrans>");
            input.append("</getSumSaleTransInput>");
            input.append("</ws:getSumSaleTrans>");
            String response = gateway.sendRequest(gateway.buildInputGatewayWithRawData(input.toString()),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = gateway.parseGWResponse(response);
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }
            TotalMoneyBillHandler handleData = (TotalMoneyBillHandler) CommonActivity.parseXMLHandler(
                    new TotalMoneyBillHandler(), output.getOriginal());
            output = handleData.getItem();
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            if (output.getToken() != null && !output.getToken().isEmpty()) {
                Session.token = output.getToken();
            }
            if (output.getErrorCode() != null && !output.getErrorCode().equals("0")) {
                isTimeout = output.getErrorCode().equalsIgnoreCase("token_invalid");
                errorMessage = output.getDescription();
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = output.getErrorCode();
                }
                return "ERROR";
            }
            if (handleData.getTotalMoneyBill() == null || handleData.getTotalMoneyBill().getMoneyAfterTax() == null
                    || handleData.getTotalMoneyBill().getMoneyAfterTax().isEmpty()) {
                errorMessage = getResources().getString(R.string.no_data);
                return "ERROR";
            }
            totalMoneyBill = handleData.getTotalMoneyBill();
            return "SUCCESS";
        } catch (Exception e) {
            errorMessage = getResources().getString(R.string.exception) + e.toString();
            return "ERROR";
        }
    }

    /**
     * pos2_getCurrentInvoiceList, then pos2_createInvoice: one invoice of the given type on the
     * next number of the staff member's current book.
     */
    private String createInvoice(String invoiceType) {
        try {
            CurrentInvoiceListBeanHandler currentInvoiceHandler = getCurrentInvoiceList(Session.userName);
            if (currentInvoiceHandler == null) {
                return "ERROR";
            }
            if (!"0".equals(currentInvoiceHandler.getErrorCode())) {
                isTimeout = "token_invalid".equalsIgnoreCase(currentInvoiceHandler.getErrorCode());
                errorMessage = currentInvoiceHandler.getDescription();
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = getResources().getString(R.string.exception);
                }
                return "ERROR";
            }
            CurrentInvoiceListBeanBO currentInvoiceBean = (CurrentInvoiceListBeanBO) currentInvoiceHandler.getListObject().get(0);
            StringBuilder input = new StringBuilder();
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("username", "aa82a7ab37d98b26");
            gateway.addValidateGateway("password", "aa82a7ab37d98b26");
            gateway.addValidateGateway("wscode", "pos2_createInvoice");
            input.append("<ws:createInvoice>");
            input.append("<createInvoiceInput>");
            input.append("<token>").append(Session.token).append("</token>");
            HashMap<String, String> para = new HashMap<>();
            input.append("<invoiceUsed>");
            para.put("invoiceListId", currentInvoiceBean.getInvoiceListId());
            para.put("serialNo", currentInvoiceBean.getSerialNo());
            para.put("invoiceId", currentInvoiceBean.getCurrInvoiceNo());
            para.put("custName", StringUtils.xmlEscapeText(currentInvoiceHandler.getStaff().getName()));
            if (currentInvoiceHandler.getStaff().getAddress() != null && !currentInvoiceHandler.getStaff().getAddress().isEmpty()) {
                para.put("address", StringUtils.xmlEscapeText(currentInvoiceHandler.getStaff().getAddress()));
            }
            input.append(gateway.buildXML(para));
            input.append("</invoiceUsed>");
            para.clear();
            input.append("<saleTrans>");
            para.put("shopId", currentInvoiceHandler.getStaff().getShopId());
            para.put("saleTransType", transType);
            para.put("telecomServiceId", "");
            input.append(gateway.buildXML(para));
            input.append("</saleTrans>");
            input.append("<type>").append(invoiceType).append("</type>");
            input.append("</createInvoiceInput>");
            input.append("</ws:createInvoice>");
            String response = gateway.sendRequest(gateway.buildInputGatewayWithRawData(input.toString()),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = gateway.parseGWResponse(response);
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }
            TotalMoneyBillHandler handleData = (TotalMoneyBillHandler) CommonActivity.parseXMLHandler(
                    new TotalMoneyBillHandler(), output.getOriginal());
            output = handleData.getItem();
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            if (output.getToken() != null && !output.getToken().isEmpty()) {
                Session.token = output.getToken();
            }
            if (output.getErrorCode() != null && !output.getErrorCode().equals("0")) {
                isTimeout = output.getErrorCode().equalsIgnoreCase("token_invalid");
                errorMessage = output.getDescription();
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = output.getErrorCode();
                }
                return "ERROR";
            }
            return "SUCCESS";
        } catch (Exception e) {
            errorMessage = getResources().getString(R.string.exception) + e.toString();
            return "ERROR";
        }
    }

    /** pos2_getCurrentInvoiceList: the staff member's current invoice books; null when there is no answer. */
    private CurrentInvoiceListBeanHandler getCurrentInvoiceList(String userName) {
        try {
            BCCSGateway gw = new BCCSGateway();
            gw.addValidateGateway("username", "aa82a7ab37d98b26");
            gw.addValidateGateway("password", "aa82a7ab37d98b26");
            gw.addValidateGateway("wscode", "pos2_getCurrentInvoiceList");
            String raw = "<ws:getCurrentInvoiceList>" + "<getCurrentInvoiceListInput>" + "<token>" + Session.token
                    + "</token>" + "<staffCode>" + userName + "</staffCode>" + "</getCurrentInvoiceListInput>"
                    + "</ws:getCurrentInvoiceList>";
            String rawDataResponse = gw.sendRequest(gw.buildInputGatewayWithRawData(raw),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = gw.parseGWResponse(rawDataResponse);
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return null;
            }
            return (CurrentInvoiceListBeanHandler) CommonActivity.parseXMLHandler(
                    new CurrentInvoiceListBeanHandler(getResources()), output.getOriginal());
        } catch (Exception e) {
            errorMessage = getResources().getString(R.string.exception) + e.toString();
            return null;
        }
    }
}
