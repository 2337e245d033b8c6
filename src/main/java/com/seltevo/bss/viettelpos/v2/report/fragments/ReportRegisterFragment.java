/*
 * Shows a sales user's registration report for one chosen date: the count for that day, the count
 * for the month and an account amount. When the network is up, an AsyncTask sends a SOAP request
 * through the gateway and fills the list from the XML reply. When offline, it sends an SMS tagged
 * RPR and waits for a reply broadcast, which the receiver parses into the same report object and
 * adapter. Both paths share olddate, which is the date last loaded successfully, and both update
 * Session.token from the reply.
 */
package com.seltevo.bss.viettelpos.v2.report.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.report.adapter.ReportRegisterAdapter;
import com.seltevo.bss.viettelpos.v2.report.object.ObjectReportRegister;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("SimpleDateFormat")
public class ReportRegisterFragment extends ViettelFragment implements
        View.OnClickListener {

    private EditText etDate;
    private Button btnReport;
    private ListView lvListReport;
    private int fromYear;
    private int fromMonth;
    private int fromDay;
    private TextView txtNameActionBar;
    /**
     * Inflated only once and then reused, so later onCreateView calls return the same view tree.
     */
    private View mview;
    private Button btnHome;
    /**
     * Date text of the last successful load. btnReport only submits when the field differs from
     * it, and it is reset to empty on failure so the same date can be retried.
     */
    private String olddate = "";
    protected Activity act;
    /**
     * Counter appended to each AsyncReport's name; it is incremented on every online submit.
     */
    private int countReport = 0;
    private AsyncReport reportAsyn;
    /**
     * Progress dialog for the SMS path. It is shared by submit, the timeout timer and the
     * receiver, and it stays null until the first offline submit.
     */
    private ProgressDialog dialogSendSMS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mview == null) {
            mview = inflater.inflate(R.layout.layout_report_register, container,
                    false);
        }
        IntentFilter filter = new IntentFilter("com.seltevo.viettepos.register.sms.receiver");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        act = getActivity();
        etDate = (EditText) mview.findViewById(R.id.etDate);
        btnReport = (Button) mview.findViewById(R.id.btnReport);
        lvListReport = (ListView) mview.findViewById(R.id.lv_list_report_);
        etDate.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        Time today = new Time();
        today.setToNow();
        fromDay = today.monthDay;
        // The post-increment stores the zero-based month for DatePickerDialog, then bumps
        // today.month so the text below shows the one-based month.
        fromMonth = today.month++;
        fromYear = today.year;
        // Unlike onDateSet's format, this first text has no zero padding, e.g. day 5 of month
        // index 2 gives 5/3/year.
        String out = today.monthDay + "/" + today.month + "/" + today.year;
        etDate.setText("" + out);
        olddate = etDate.getText().toString();
        // Loads the report for today as soon as the view is built, without waiting for btnReport.
        submit();
        return mview;
    }

    @Override
    public void onResume() {
        ActionBar mActionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        View mCustomView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_actionbar_channel, null);
        mActionBar.setCustomView(mCustomView, lp);
        // The home button is wired but hidden; navigation back goes through the relaBackHome
        // layout instead.
        btnHome = (Button) mActionBar.getCustomView().findViewById(
                R.id.btnHome);
        btnHome.setOnClickListener(this);
        btnHome.setVisibility(View.GONE);
        LinearLayout layout = (LinearLayout) mActionBar.getCustomView()
                .findViewById(R.id.relaBackHome);
        layout.setOnClickListener(this);
        txtNameActionBar = (TextView) mActionBar.getCustomView().findViewById(
                R.id.txtNameActionbar);

        txtNameActionBar.setText(getResources().getString(
                R.string.REPORT_REGISTER));
        TextView txtAddressActionbar = (TextView) mActionBar.getCustomView()
                .findViewById(R.id.txtAddressActionbar);
        txtAddressActionbar.setVisibility(View.GONE);
        IntentFilter filter = new IntentFilter("com.seltevo.viettepos.register.sms.receiver");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        super.onResume();
    }

    @Override
    public void onStop() {
        // Stops reply broadcasts once the fragment is no longer visible, so a late SMS reply is
        // not applied to a stopped fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etDate:
                new DatePickerDialog(getActivity(), fromDatePickerListener,
                        fromYear, fromMonth, fromDay).show();
                break;
            case R.id.relaBackHome:
                getActivity().onBackPressed();
                break;
            case R.id.btnReport:
                // A repeat press for a date that has already loaded does nothing; this check
                // depends on olddate being cleared on failure.
                if (!etDate.getText().toString().equals(olddate)) {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("ValidFragment")
    private class AsyncReport extends AsyncTask<Void, Void, ObjectReportRegister> {
        private Context context = null;
        XmlDomParse parse = new XmlDomParse();
        String errorCode = "", description = "", numDay = "",
                numMonth = "", cost = "";
        String name;
        ProgressDialog progress;

        AsyncReport(Context cont, String str) {
            context = cont;
            name = str;
            progress = new ProgressDialog(context);
            progress.setCancelable(false);
            progress.setMessage(context.getResources().getString(
                    R.string.searching));
            if (!progress.isShowing())
                progress.show();
        }

        @Override
        protected void onPostExecute(ObjectReportRegister result) {
            // A null result covers both an errorCode of 1 in the reply and any exception in
            // sendRequestReport.
            if (result != null) {
                ReportRegisterAdapter reportAdapter = new ReportRegisterAdapter(
                        getActivity(), result);
                lvListReport.setAdapter(reportAdapter);
                olddate = etDate.getText().toString();
            } else {
                olddate = "";
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
                        getResources().getString(R.string.rr_error),
                        getString(R.string.app_name));
                if (dialog != null)
                    dialog.show();
            }
            progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected ObjectReportRegister doInBackground(Void... arg0) {
            return sendRequestReport();
        }

        /**
         * Builds the gateway envelope, sends it, and reads every return element in the reply. An
         * element with errorCode 1 ends the call with null; otherwise each element replaces
         * objReportReg, so the last one wins.
         */
        ObjectReportRegister sendRequestReport() {
            ObjectReportRegister objReportReg = null;
            String resultXML = "", original = "";
            try {
                BCCSGateway input = new BCCSGateway();
                input.addValidateGateway("username", "GATEWAY_USERNAME_PLACEHOLDER");
                input.addValidateGateway("password", "GATEWAY_PASSWORD_PLACEHOLDER");
                input.addValidateGateway("wscode", "pos2_getReportRegInfor");

                HashMap<String, String> hash = new HashMap<String, String>();

                hash.put("token", Session.token);

                String rawData = input.buildXML(hash);
                // The closing date tag is appended when rawData is assembled below, not here; both
                // the date and the upper-cased user name are HTML-escaped before they go into the
                // XML.
                String date = "<date>" + TextUtils.htmlEncode(etDate.getText().toString());
                String userName = "<userName>" + TextUtils.htmlEncode(Session.userName.toUpperCase())
                        + "</userName>";
                rawData = "<ws:getReportRegInfor><input>" + rawData + date
                        + "</date>" + userName + "</input>"
                        + "</ws:getReportRegInfor>";
                String envelope = input.buildInputGatewayWithRawData(rawData);
                resultXML = input.sendRequest(envelope,
                        "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                original = input.parseGWResponse(resultXML).getOriginal();
                NodeList nl = parse.getDomElement(original).getElementsByTagName("return");
                for (int i = 0; i < nl.getLength(); ++i) {
                    Element e = (Element) nl.item(i);
                    errorCode = parse.getValue(e, "errorCode");
                    description = parse.getValue(e, "description");
                    if (errorCode.equals("1")) {
                        return null;
                    }
                    numDay = parse.getValue(e, "countByDay");
                    numMonth = parse.getValue(e, "countByMonth");
                    cost = parse.getValue(e, "accountMoney");
                    objReportReg = new ObjectReportRegister();
                    objReportReg.setNumOfDay(numDay);
                    objReportReg.setNumOfMonth(numMonth);
                    objReportReg.setCost(cost);
                    // The reply carries a new token that replaces the session token for the next
                    // gateway call.
                    Session.token = parse.getValue(e, "token");
                }
            } catch (Exception ex) {
                // a worker thread shows no dialog: onPostExecute tells the report could not be read
                ex.printStackTrace();
            }
            return objReportReg;
        }

    }

    private DatePickerDialog.OnDateSetListener fromDatePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            fromYear = selectedYear;
            fromMonth = selectedMonth;
            fromDay = selectedDay;
            StringBuilder s = new StringBuilder();
            // Produces dd/MM/yyyy, e.g. day 5 and month index 2 give 05/03/ followed by the year.
            if (fromDay < 10)
                s.append("0");
            s.append(fromDay);
            s.append("/");
            // The month is zero-based, so index 8 is shown as 09, while index 9 is shown as 10 and
            // needs no padding.
            if (fromMonth < 9)
                s.append("0");
            s.append(fromMonth + 1);
            s.append("/");
            s.append(fromYear);
            // set selected date into textview
            etDate.setText(s);
        }
    };

    /**
     * Picks the transport by connectivity. Offline sends an SMS and relies on the receiver for the
     * result; online starts an AsyncReport.
     */
    private void submit() {
        if (!CommonActivity.isNetworkConnected(act)) {
            dialogSendSMS = new ProgressDialog(
                    getActivity());
            dialogSendSMS.setMessage(getResources().getString(R.string.processing));
            dialogSendSMS.setCancelable(false);
            if(!dialogSendSMS.isShowing()){
                dialogSendSMS.show();
            }
            String smsContent = "";
            try {
                smsContent = createXMOffline(etDate.getText().toString(),
                        Session.userName);
                // The RPR tag passed here is the type the receiver checks in split[1] of the
                // reply.
                CommonActivity.sendSMS("1001", smsContent, getActivity(), dialogSendSMS,
                        "RPR");
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Not send Message",
                        Toast.LENGTH_LONG).show();
            }

            // Five minutes (300000 ms) with no per-tick work. If the dialog is still showing when
            // time runs out, no reply has dismissed it, so a timeout toast is shown.
            CountDownTimer countDownTimer = new CountDownTimer(300000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // timer finished
                    if (dialogSendSMS.isShowing()) {
                        dialogSendSMS.dismiss();
                        Toast.makeText(
                                getActivity(),
                                getResources().getString(R.string.time_out_sms),
                                Toast.LENGTH_LONG).show();
                    }
                }
            };
            countDownTimer.start();
        } else {
            reportAsyn = new AsyncReport(getActivity(), "async report..." + countReport++);
            reportAsyn.execute();
        }
    }

    /**
     * Builds the SMS body as user;date;lang. Stored language 1 maps to en and 0 to vi; 2, or no
     * stored value (-1), maps to fr; any other value leaves lang empty.
     */
    private String createXMOffline(String date, String userName) {
        SharedPreferences pre = getActivity().getSharedPreferences("APP",
                Context.MODE_PRIVATE);
        int language = pre.getInt("language", -1);
        String lang = "";
        if (language == 1) {
            lang = "en";
        } else if (language == 0) {
            lang = "vi";
        } else if (language == 2 || language == -1) {
            lang = "fr";
        }
        return userName + ";" + date + ";" + lang;
    }

    /**
     * Handles the SMS reply relayed as a local broadcast with the body in msg_body.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @SuppressLint("DefaultLocale")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String msg_ = intent.getStringExtra("msg_body");
                // The dialog is dismissed for any reply, even one that is not an RPR reply.
                if(dialogSendSMS!=null){
                    if(dialogSendSMS.isShowing()){
                        dialogSendSMS.dismiss();
                    }
                }
                // Fields are token;type;?;errorCode;description, and the limit of 10 keeps any
                // further semicolons inside the last field.
                String[] split = msg_.split(";", 10);
                // With exactly four fields, split[4] below throws; the catch then dismisses the
                // dialog and shows the exception message.
                if (split.length > 3 && split[1].equals("RPR")) {
                    Session.token = split[0];
                    String type = split[1];
                    String errorCode = split[3];
                    String description = split[4];
                    if (errorCode.equals("0")) {
                        // The description holds pipe-separated values and index 0 is skipped, e.g.
                        // a|3|40|1000 gives a day count of 3, a month count of 40 and an amount of
                        // 1000.
                        String[] temp = description.split("\\|");
                        ObjectReportRegister objReportReg = new ObjectReportRegister();
                        objReportReg.setNumOfDay(temp[1]);
                        objReportReg.setNumOfMonth(temp[2]);
                        objReportReg.setCost(temp[3]);
                        ReportRegisterAdapter reportAdapter = new ReportRegisterAdapter(
                                getActivity(), objReportReg);
                        lvListReport.setAdapter(reportAdapter);
                        // Records the date as loaded, in the same way as the online path, so
                        // pressing btnReport again with it does nothing.
                        olddate = etDate.getText().toString();
                    } else if (errorCode.equals("1")) {
                        Dialog dialog = CommonActivity.createAlertDialog(getActivity(), description, getString(R.string.app_name));
                        if (dialog != null)
                            dialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (dialogSendSMS != null)
                    dialogSendSMS.dismiss();
                // Any parse failure, such as missing pipe fields or a null body, ends up here with
                // the exception message as the alert text.
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(), e.getMessage(), getString(R.string.app_name));
                if (dialog != null)
                    dialog.show();
            }
        }
    };
}
