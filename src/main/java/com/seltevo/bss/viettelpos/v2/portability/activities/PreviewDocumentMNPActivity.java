/*
 * Shows a porting document as a PDF and lets the user page through it before continuing to the
 * promotion or client-validation step. onCreate reads the intent extras and starts a background
 * task that builds an XML request, sends it to the gateway, parses the reply and stores the PDF
 * link. The task's UI-thread result hands that link to the presenter, which fetches the file and
 * calls back getFileSuccess or error. Page changes refresh the counter and enable the accept
 * button on the last page. Next-on-last-page or accept asks consultaPresenter for a promotion
 * code, and its callbacks open PromotionActivity for a result or ValidateCusActivity. mUrlFilePdf,
 * errorMessage and Session.token are written on the background thread and read back on the UI
 * thread.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.handlers.GetPreviewMNPDocumentHandler;
import com.seltevo.bss.viettelpos.v2.portability.presenter.PreviewDocumentMNPPresenter;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.Operator;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.ConsultaPresenter;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.OperatorPayment;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.validate.ValidateCusActivity;
import com.seltevo.bss.viettelpos.v2.promotion.PromotionActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class PreviewDocumentMNPActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener,
        PreviewDocumentMNPPresenter.MNPDocumentView, ConsultaPresenter.MNPUpdateConsultaView {
    private static final String TAG = PreviewDocumentMNPActivity.class.getSimpleName();
    /**
     * onActivityResult matches this code to recognise a result coming back from PromotionActivity.
     */
    private static final int REQUEST_CODE_PROMOTION = 999;
    private String dni;
    private String paidType;
    private String serviceType;
    /**
     * Stays 0 when the extra is absent; it is copied into OperatorPayment as the from-operator.
     */
    private int operatorTypeId;
    /**
     * Set from the parsed response on the background thread and read in onPostExecute; an empty
     * value skips the download entirely.
     */
    private String mUrlFilePdf;
    /**
     * Zero-based page count reported by PDFView through onPageChanged; it stays 0 until the first
     * page change, so setTitleAndCheckPage cannot enable the accept button before then.
     */
    private int mPageCount = 0;
    private PreviewDocumentMNPPresenter presenter;
    /**
     * Its callbacks (navigateToPromotion, gotoValidateClient, goToPortingManagement) decide where
     * the flow goes after the document is accepted.
     */
    protected ConsultaPresenter consultaPresenter;
    /**
     * Dereferenced while building the request, so a missing extra makes request building throw,
     * and that is reported as ERROR.
     */
    protected PortingRequest portingRequest;
    protected String portingRequestId;
    /**
     * promotionId and couponCode are filled only from a RESULT_OK return of PromotionActivity and
     * are passed on as null otherwise.
     */
    protected String promotionId;
    protected String couponCode;

    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.btnNext)
    TextView btnNext;
    @BindView(R.id.btnPrev)
    TextView btnPrev;
    @BindView(R.id.tvPageNumber)
    TextView tvPageNumber;
    @BindView(R.id.btnAcceptContract)
    Button acceptContractButton;

    private GetPreviewMNPDocumentAsyncTask getPreviewMNPDocumentAsyncTask;
    /**
     * Set only when the gateway item reports token_invalid.
     */
    private boolean isTimeout;
    /**
     * Text for the alert shown on ERROR; every ERROR path sets it before returning.
     */
    private String errorMessage;
    protected String traceCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_contract);
        // Binding must happen after setContentView and before any bound view is touched.
        ButterKnife.bind(this);

        presenter = new PreviewDocumentMNPPresenter(this);
        consultaPresenter = new ConsultaPresenter(this);

        // Each extra is read only when present; a missing one leaves the field at null or 0.
        if (getIntent() != null && getIntent().hasExtra("DNI")) {
            dni = getIntent().getStringExtra("DNI");
        }
        if (getIntent() != null && getIntent().hasExtra("PORTING_REQUEST")) {
            portingRequest = (PortingRequest)getIntent().getExtras().getSerializable("PORTING_REQUEST");
        }
        if (getIntent() != null && getIntent().hasExtra("SERVICE_TYPE")) {
            serviceType = getIntent().getStringExtra("SERVICE_TYPE");
        }
        if (getIntent() != null && getIntent().hasExtra("PAID_TYPE")) {
            paidType = getIntent().getStringExtra("PAID_TYPE");
        }
        if (getIntent() != null && getIntent().hasExtra("OPERATOR_TYPE_ID")) {
            operatorTypeId = getIntent().getIntExtra("OPERATOR_TYPE_ID", 0);
        }

        // The task's constructor shows the wait progress immediately, on the UI thread, before
        // execute starts the background work.
        getPreviewMNPDocumentAsyncTask = new GetPreviewMNPDocumentAsyncTask(this);
        getPreviewMNPDocumentAsyncTask.execute();
    }

    /**
     * With a link, the presenter fetches the file and answers through getFileSuccess or error;
     * without one, the accept button is enabled at once so the user can continue without a
     * preview.
     */
    private void loadPdfFile() {
        if (!TextUtils.isEmpty(mUrlFilePdf)) {
            show(true);
            presenter.getFilePdf(this, mUrlFilePdf);
        } else {
            enableAcceptButton();
            Timber.tag(TAG).d("url file PDF is null");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled promotion screen or any other request code is ignored and leaves the user on
        // the preview.
        if (requestCode == REQUEST_CODE_PROMOTION && resultCode == Activity.RESULT_OK) {
            promotionId = data.getStringExtra("INTENT_PROMOTION_ID");
            couponCode = data.getStringExtra("INTENT_PROMOTION_COUPON_CODE");

            gotoValidateClient();
        }
    }

    /**
     * Uses the field portingRequest and, unlike the overload below, sends no PAID_TYPE extra.
     */
    public void gotoValidateClient() {
        OperatorPayment operatorPayment = createOperatorPaymet();

        Intent intent = new Intent(this, ValidateCusActivity.class);
        intent.putExtra("PORTING_REQUEST", portingRequest);
        intent.putExtra("OPERATOR_PAYMENT", operatorPayment);
        intent.putExtra("INTENT_PROMOTION_ID", promotionId);
        intent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);

        startActivity(intent);
    }

    private OperatorPayment createOperatorPaymet() {
        OperatorPayment operatorPayment = new OperatorPayment();
        operatorPayment.setFromOperator(operatorTypeId);
        operatorPayment.setPaymentMethod(paidType);
        return operatorPayment;
    }

    /**
     * Pages are zero-based: with mPageCount 5, page 3 moves to 4, and at page 4 the flow continues
     * like accept. Before any page count is known, mPageCount is 0, so page 0 < -1 fails and Next
     * also continues straight away.
     */
    @OnClick(R.id.btnNext)
    public void onClickNext() {
        int page = pdfView.getCurrentPage();
        Log.d(TAG, "page = " + page);
        if (page < mPageCount - 1) {
            jumbToPage(page + 1);
        } else {
            consultaPresenter.getPromotionCodeFromDni(portingRequest);
        }
    }

    /**
     * At page 0 it jumps to page 0 again, which only refreshes the counter.
     */
    @OnClick(R.id.btnPrev)
    public void onClickPrev() {
        int page = pdfView.getCurrentPage();
        if (page > 0) {
            jumbToPage(page - 1);
        } else {
            jumbToPage(page);
        }
    }

    /**
     * The second argument asks PDFView to animate the jump; the label is refreshed here as well as
     * in onPageChanged.
     */
    private void jumbToPage(int pageNumber) {
        pdfView.jumpTo(pageNumber, true);
        setTitleAndCheckPage();
    }

    @OnClick(R.id.btnAcceptContract)
    public void onClickAccept() {
        consultaPresenter.getPromotionCodeFromDni(portingRequest);
    }

    /**
     * Shows the page 1-based, so index 2 of 5 reads "3/5". Once the last page is shown the accept
     * button is enabled, and nothing in this class disables it again.
     */
    private void setTitleAndCheckPage() {
        int currentPos = pdfView.getCurrentPage() + 1;
        String text = currentPos + "/" + mPageCount;
        tvPageNumber.setText(text);

        if (currentPos <= 0) {
            btnPrev.setEnabled(false);
        } else {
            btnPrev.setEnabled(true);
        }

        // Requires a known page count, so a document that has not reported its pages cannot enable
        // accept.
        if (currentPos == mPageCount && mPageCount != 0) {
            enableAcceptButton();
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.preview_mnp_document_title);
    }

    /**
     * Registered in getFileSuccess; the count is stored first because setTitleAndCheckPage reads
     * it.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        this.mPageCount = pageCount;
        setTitleAndCheckPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by the presenter with the local path of the downloaded file; this activity listens
     * for page changes and load completion from page 0.
     */
    @Override
    public void getFileSuccess(String pathKeyContract) {
        pdfView.fromFile(new File(pathKeyContract))
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .load();
    }

    /**
     * A failed download still enables accept, so the flow can continue without the preview.
     */
    @Override
    public void error() {
        enableAcceptButton();
    }

    /**
     * Inner class, so it writes the activity's fields directly; the Activity reference is used for
     * the error dialog and to finish the screen.
     */
    private class GetPreviewMNPDocumentAsyncTask extends AsyncTask<Void, Void, String> {
        private Activity activity;

        GetPreviewMNPDocumentAsyncTask(Activity activity) {
            this.activity = activity;
            showWaitProgress(activity);
        }

        @Override
        protected String doInBackground(Void... params) {
            return getPreviewMNPDocument();
        }

        @Override
        protected void onPostExecute(String result) {
            hideWaitProgress();
            // success
            if ("SUCCESS".equals(result)) {
                if (Constant.WRITE_LOG_FILE) {
                    if (mUrlFilePdf != null) {
                        MBCCSLogger.getInstance().writeToLog("MNP Document link: " + mUrlFilePdf);
                    } else {
                        MBCCSLogger.getInstance().writeToLog("MNP Document link is NULL");
                    }
                }
                loadPdfFile();
            } else if ("ERROR".equals(result)) {
                // Tapping the dialog's button finishes the activity, so an error never leaves an
                // empty preview screen open.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                };
                Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage, getString(R.string.app_name), onClickListener);
                // If no dialog is created, nothing is shown and the screen stays open with the
                // progress hidden.
                if (dialog != null)
                    dialog.show();
            }
        }

        // Escapes a value for insertion into the XML request body
        private String escapeXml(Object value) {
            // String.valueOf turns a null into the text "null"; htmlEncode escapes markup
            // characters, so "A&B" becomes "A&amp;B".
            return TextUtils.htmlEncode(String.valueOf(value));
        }

        /**
         * Checks in order: a gateway-level error, a null parsed item, then the item's error code.
         * The session token is refreshed from the handler and the item before the item's error
         * check, so a renewed token is kept even when the call fails.
         */
        private String getPreviewMNPDocument() {
            try {
                StringBuilder rawData = new StringBuilder();
                BCCSGateway input = new BCCSGateway();

                input.addValidateGateway("username", "GATEWAY_USERNAME_PLACEHOLDER");
                input.addValidateGateway("password", "GATEWAY_PASSWORD_PLACEHOLDER");
                input.addValidateGateway("wscode", "pos2_previewMnpDocument");

                // dni and serviceType go through escapeXml; the session values and the request id
                // are appended as they are.
                rawData.append("<ws:previewDocumentMnp>");
                rawData.append("<viewContractInput>");
                rawData.append("<isLogin>").append("1").append("</isLogin>");
                rawData.append("<location>").append(Session.codeLanguage).append("</location>");
                rawData.append("<token>").append(Session.token).append("</token>");
                rawData.append("<traceCode>").append(traceCode).append("</traceCode>");
                rawData.append("<dni>").append(escapeXml(dni)).append("</dni>");
                rawData.append("<portingRequestId>").append(portingRequest.getPortingRequestId()).append("</portingRequestId>");
                rawData.append("<serviceType>").append(escapeXml(serviceType)).append("</serviceType>");
                rawData.append("</viewContractInput>");
                rawData.append("</ws:previewDocumentMnp>");

                // Blocking network call, which is why this runs inside doInBackground.
                String response = input.sendRequest(input.buildInputGatewayWithRawData(rawData.toString()), "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                // parse commonOutput
                CommonOutput commonOutput = input.parseGWResponse(response);
                String outputString;
                if (!commonOutput.getError().equals("0")) {
                    errorMessage = commonOutput.getDescription();
                    return "ERROR";
                } else {
                    outputString = commonOutput.getOriginal();
                }

                // The gateway's inner payload is parsed separately by the document handler.
                GetPreviewMNPDocumentHandler handler = (GetPreviewMNPDocumentHandler) CommonActivity.parseXMLHandler(new GetPreviewMNPDocumentHandler(), outputString);

                CommonOutput output = handler.getItem();
                // The handler's token is applied first and the item's token after it, so the
                // item's value wins when both are present.
                if (handler.getToken() != null && !handler.getToken().equals("")) {
                    Session.token = handler.getToken();
                }
                if (output == null) {
                    errorMessage = getResources().getString(R.string.exception);
                    return "ERROR";
                }
                if (output.getToken() != null && !output.getToken().isEmpty()) {
                    Session.token = output.getToken();
                }
                // A null error code counts as success. With code "token_invalid" and a blank
                // description, isTimeout becomes true and the dialog shows "token_invalid".
                if (output.getErrorCode() != null && !output.getErrorCode().equals("0")) {
                    if (output.getErrorCode().equalsIgnoreCase("token_invalid")) {
                        isTimeout = true;
                    }
                    errorMessage = output.getDescription();
                    if (errorMessage == null || errorMessage.trim().isEmpty()) {
                        errorMessage = output.getErrorCode();
                    }
                    return "ERROR";
                }

                // The link may be null here; onPostExecute then logs "NULL" and loadPdfFile
                // enables accept without loading anything.
                mUrlFilePdf = handler.getLink();
                return "SUCCESS";
            } catch (Exception e) {
                errorMessage = getResources().getString(R.string.exception)
                        + e.toString();
                e.printStackTrace();
            }
            return "ERROR";
        }
    }

    /**
     * Replaces any dialog already showing with a success alert; dismissing that alert, by any
     * means, finishes the activity.
     */
    @Override
    public void goToPortingManagement() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = CommonActivity.createAlertDialog(PreviewDocumentMNPActivity.this, getString(R.string.sucess), getString(R.string.sucess));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PreviewDocumentMNPActivity.this.finish();
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void navigateToPreviewMNP(PortingRequest portingRequest) {
        // not impl
    }

    /**
     * Takes the DNI from the passed request rather than the field; the result comes back through
     * onActivityResult with REQUEST_CODE_PROMOTION.
     */
    @Override
    public void navigateToPromotion(PortingRequest portingRequest) {
        Intent promotionIntent = new Intent(this, PromotionActivity.class);
        promotionIntent.putExtra("PORTING_REQUEST", portingRequest);
        promotionIntent.putExtra("DNI", portingRequest.getDni());
        startActivityForResult(promotionIntent, REQUEST_CODE_PROMOTION);
    }

    /**
     * Uses the passed request and adds PAID_TYPE. The promotion extras are whatever
     * onActivityResult stored, or null if no promotion was chosen.
     */
    @Override
    public void gotoValidateClient(PortingRequest portingRequest) {
        OperatorPayment operatorPayment = createOperatorPaymet();
        Intent displayRegistrationQRIntent = new Intent(PreviewDocumentMNPActivity.this, ValidateCusActivity.class);
        displayRegistrationQRIntent.putExtra("PORTING_REQUEST", portingRequest);
        displayRegistrationQRIntent.putExtra("PAID_TYPE", paidType);
        displayRegistrationQRIntent.putExtra("OPERATOR_PAYMENT", operatorPayment);
        displayRegistrationQRIntent.putExtra("INTENT_PROMOTION_ID", promotionId);
        displayRegistrationQRIntent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);
        startActivity(displayRegistrationQRIntent);
    }

    /**
     * Called from the no-link, download-failure and last-page paths; calling it again just sets
     * the same state.
     */
    public void enableAcceptButton() {
        acceptContractButton.setEnabled(true);
        acceptContractButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_style_2));
    }

    @Override
    public void onGetListOperatorSuccess(List<Operator> operators) {
        // not impl
    }

    /**
     * The page count is taken from onPageChanged instead, so nothing happens here.
     */
    @Override
    public void loadComplete(int nbPages) {
        // not impl
    }
}
