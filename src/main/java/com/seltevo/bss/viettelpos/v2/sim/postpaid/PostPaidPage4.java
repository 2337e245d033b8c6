/*
 * Shows the sale's postpaid contract and drives the customer's acceptance of it by OTP.
 * onViewCreated hides Next and starts downloadContract, which fetches the PDF off the main thread
 * through an Rx subscription and renders it. It then either sends the OTP or, when one was already
 * sent for the same transaction, only shows Next again. The OTP requests are OtpTask subclasses:
 * each builds a raw XML body, posts it through BCCSGateway and hands the return element's
 * errorCode and description back on the main thread. otpSentFor and otpMessage live on the
 * fragment rather than the view, so a recreated view neither resends the OTP nor loses its
 * message.
 */
package com.seltevo.bss.viettelpos.v2.sim.postpaid;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.logic.postpaid.Page4Service;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.net.URLEncoder;

import org.w3c.dom.Element;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Page 4 of the postpaid line: the contract. The contract of the sale's transaction (the one page
 * 3 locked) is downloaded (Page4Service) and shown; the back office sends the customer an OTP
 * (pos2_sendOtpPostpaid), and the customer's OTP accepts the contract (pos2_checkOtpPostpaid)
 * before the line is connected. Next opens once the contract is downloaded and the OTP sent.
 */
public class PostPaidPage4 extends ViettelFragment implements OnLoadCompleteListener, OnErrorListener {
    /**
     * Also the message of the wrapper exception reported to FirebaseCrash, so reports from this
     * page can be grouped.
     */
    public static final String TAG = "PostPaidPage4";
    /** Where the back office hands out a transaction's contract. */
    private static final String CONTRACT_URL = "http://203.0.113.10:8870/SmartphoneV2WS/webresources/contractPostpaid?transId=";

    /**
     * Filled lazily by getMainActivity; null until the first call made while the fragment is
     * attached.
     */
    private PostPaidActivity activity;
    /**
     * Set by the activity; while it is null, getTransId returns "" and the contract and OTP
     * requests carry an empty transId.
     */
    private PostPaidPage3 postPaidPage3;
    private PDFView pdfView;
    private TextView otpMessageTv;
    private EditText otpInput;
    /**
     * The contract download in flight. It is unsubscribed in onDestroyView so its callbacks never
     * reach a destroyed view.
     */
    private Subscription subscription;

    /** The transaction whose OTP was sent, and what the back office said about it. */
    private String otpSentFor;
    /**
     * Starts empty and is written back into otpMessageTv each time the view is created.
     */
    private String otpMessage = "";

    public static PostPaidPage4 getInstance() {
        return new PostPaidPage4();
    }

    public void setPostPaidPage3(PostPaidPage3 postPaidPage3) {
        this.postPaidPage3 = postPaidPage3;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_paid_4, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pdfView = view.findViewById(R.id.fragment_post_paid_4_pdf_view);
        otpMessageTv = view.findViewById(R.id.fragment_post_paid_4_otp_message);
        otpInput = view.findViewById(R.id.fragment_post_paid_4_otp_input);
        // Restores the last send result when the view is recreated, because the text is kept on
        // the fragment, not on the view.
        otpMessageTv.setText(otpMessage);
        view.findViewById(R.id.fragment_post_paid_4_send_otp_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend uses the transaction current at the click, and its success replaces
                // otpSentFor and the shown message.
                new SendOtpAsyncTask(getTransId()).execute();
            }
        });

        // Next stays hidden until the contract is shown and an OTP for this transaction has been
        // sent.
        getMainActivity().hideNextButton();
        downloadContract();
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroyView();
    }

    /** The transaction page 3 locked; "" when there is none. */
    private String getTransId() {
        // Any link of this chain can be null before page 3 has locked a resource.
        if (postPaidPage3 == null || postPaidPage3.getXmlItemLockResource() == null
                || postPaidPage3.getXmlItemLockResource().getItem() == null) {
            return "";
        }
        return postPaidPage3.getXmlItemLockResource().getItem().getTransId();
    }

    private void downloadContract() {
        final String transId = getTransId();
        String url;
        try {
            // The id is URL-encoded so it fits as a query value; for example "TX 1" becomes
            // "TX+1".
            url = BCCSGateway.backOfficeUrl(CONTRACT_URL + URLEncoder.encode(transId, "UTF-8"));
        } catch (Exception e) {
            // If building the URL fails, the request goes out with an empty transId.
            url = BCCSGateway.backOfficeUrl(CONTRACT_URL);
        }
        // A final copy is needed because the anonymous OnSubscribe captures it.
        final String downloadUrl = url;
        showWaitProgress(getMainActivity());
        subscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The subscriber is handed to Page4Service, and the file path that reaches
                    // onNext below comes from it.
                    Page4Service.downloadPdf(getMainActivity().getApplicationContext(), subscriber, downloadUrl);
                } catch (Exception e) {
                    // The failure is reported and then delivered to onError on the main thread.
                    FirebaseCrash.report(new Exception(TAG, e));
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The progress is hidden before the attachment check, so it is dismissed even when
                // no dialog can be shown.
                hideWaitProgress();
                if (getActivity() == null) {
                    return;
                }
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
                        getString(R.string.post_paid_error_download_contract) + "\n" + e.getMessage(), getString(R.string.error));
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void onNext(String pathFile) {
                hideWaitProgress();
                // A null or empty path means there is no file to show; Next stays hidden.
                if (getActivity() == null || pathFile == null || pathFile.isEmpty()) {
                    return;
                }
                // The fragment itself receives the viewer's load-complete and render-error
                // callbacks.
                pdfView.fromFile(new File(pathFile)).defaultPage(0)
                        .onLoad(PostPaidPage4.this)
                        .onError(PostPaidPage4.this)
                        .load();
                // On a return to this page for a transaction whose OTP was already sent, no second
                // OTP goes out. A new transaction (otpSentFor null or different) starts a send,
                // and the send's success shows Next.
                if (transId.equals(otpSentFor)) {
                    getMainActivity().showNextButton();
                } else {
                    new SendOtpAsyncTask(transId).execute();
                }
            }
        });
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onError(Throwable t) {
        // the contract stays downloaded; only its view is missing
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.post_paid_error_show_contract), Toast.LENGTH_SHORT).show();
        }
    }

    /** The OTP accepts the contract: checked by the back office, then page 5. */
    public void rightBtnClick() {
        hideKeyboardFromView();
        // If the input view does not exist yet, the OTP counts as empty and only the warning is
        // shown.
        String otp = otpInput == null ? "" : otpInput.getText().toString().trim();
        if (otp.isEmpty()) {
            Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.warning_empty_otp), getString(R.string.error));
            if (dialog != null) {
                dialog.show();
            }
            return;
        }
        // The transaction is read at click time, not taken from otpSentFor.
        new CheckOtpAsyncTask(getTransId(), otp).execute();
    }

    private static String element(String name, String value) {
        // Escaping keeps a value containing < or & from breaking the body, and null gives an empty
        // element; for example element("otp", "12") gives <otp>12</otp>.
        return "<" + name + ">" + (value == null ? "" : StringUtils.xmlEscapeText(value)) + "</" + name + ">";
    }

    /** Runs an OTP operation of the transaction; the return element's errorCode and description. */
    private static String[] sendOtpOperation(String wscode, String rawData) throws Exception {
        BCCSGateway gateway = new BCCSGateway();
        gateway.addValidateGateway("username", "aaf755716bede9f9");
        gateway.addValidateGateway("password", "aaf755716bede9f9");
        // wscode selects the back-office operation; the raw data below is its body.
        gateway.addValidateGateway("wscode", wscode);
        CommonOutput output = gateway.parseGWResponse(gateway.sendRequest(gateway.buildInputGatewayWithRawData(rawData),
                "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
        // A gateway-level error (anything but "0") is returned with the gateway's description.
        // Only on "0" is the service's own return element parsed.
        if (!"0".equals(output.getError())) {
            return new String[]{output.getError(), output.getDescription()};
        }
        XmlDomParse parser = new XmlDomParse();
        // The first return element of the original response carries the operation's errorCode,
        // where "0" is what OtpTask treats as success.
        Element result = (Element) parser.getDomElement(output.getOriginal()).getElementsByTagName("return").item(0);
        return new String[]{parser.getValue(result, "errorCode"), parser.getValue(result, "description")};
    }

    /** A request about the transaction's OTP, with the wait dialog while it runs. */
    private abstract class OtpTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Fixed at creation, so a task reports on the transaction it was started for even if page
         * 3 later locks another.
         */
        protected final String transId;

        OtpTask(String transId) {
            this.transId = transId;
        }

        @Override
        protected void onPreExecute() {
            showWaitProgress(getMainActivity());
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            try {
                // substring(5) drops the five-character "pos2_" prefix, so "pos2_sendOtpPostpaid"
                // gives the body tag <ws:sendOtpPostpaid>.
                return sendOtpOperation(wscode(), "<ws:" + wscode().substring(5) + ">"
                        + element("token", Session.token)
                        + element("transId", transId)
                        + fields()
                        + "</ws:" + wscode().substring(5) + ">");
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
                // An exception becomes code "-1", so onPostExecute shows it like a back-office
                // error. An empty message falls back there to the generic no-response text.
                return new String[]{"-1", TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage()};
            }
        }

        abstract String wscode();

        /**
         * Extra body elements placed after transId; the send has none.
         */
        String fields() {
            return "";
        }

        abstract void onSuccess(String description);

        @Override
        protected void onPostExecute(String[] result) {
            hideWaitProgress();
            // A detached fragment gets neither onSuccess nor a dialog, but the progress has
            // already been hidden.
            if (getActivity() == null) {
                return;
            }
            // Only errorCode "0" succeeds; "-1", any other code and a null code all show the error
            // dialog.
            if ("0".equals(result[0])) {
                onSuccess(result[1]);
            } else {
                String message = TextUtils.isEmpty(result[1]) ? getString(R.string.error_request_not_response) : result[1];
                // The dialog carries the activity's trace code.
                Dialog dialog = CommonActivity.createTraceAlertDialog(getActivity(), message, getString(R.string.error),
                        getMainActivity().getTraceCode());
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    private class SendOtpAsyncTask extends OtpTask {
        SendOtpAsyncTask(String transId) {
            super(transId);
        }

        @Override
        String wscode() {
            return "pos2_sendOtpPostpaid";
        }

        @Override
        void onSuccess(String description) {
            // Remembering the transaction keeps downloadContract from sending again when the view
            // is recreated for the same sale.
            otpSentFor = transId;
            otpMessage = description;
            otpMessageTv.setText(description);
            getMainActivity().showNextButton();
        }
    }

    private class CheckOtpAsyncTask extends OtpTask {
        private final String otp;

        CheckOtpAsyncTask(String transId, String otp) {
            super(transId);
            this.otp = otp;
        }

        @Override
        String wscode() {
            return "pos2_checkOtpPostpaid";
        }

        @Override
        String fields() {
            // The customer's OTP goes after transId in the check body.
            return element("otp", otp);
        }

        @Override
        void onSuccess(String description) {
            // The accepted OTP is stored on the activity before afterStep4 moves on.
            getMainActivity().setOTP(otp);
            getMainActivity().afterStep4();
        }
    }

    private PostPaidActivity getMainActivity() {
        // Cast on first use. If the fragment is not attached, the field stays null and the next
        // call tries again.
        if (activity == null) {
            activity = (PostPaidActivity) getActivity();
        }
        return activity;
    }
}
