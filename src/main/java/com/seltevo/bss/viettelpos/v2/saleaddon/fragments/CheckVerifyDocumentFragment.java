/*
 * Shows a contract PDF for the selected add-on packages and only lets the user move on to
 * fingerprint verification after paging to its end. On view creation it restores the trace,
 * porting, promotion and coupon values, either from saved state or from the host activity's
 * intent. It then gathers the codes of the activity's selected packages and asks the presenter for
 * the contract. The presenter answers through onViewContractAddon, which stores the transaction id
 * on the activity, downloads the file on an IO thread and loads the returned path into the PDFView
 * on the main thread. Viewer page changes update the counter and the prev button, and enable
 * accept on the last page; accepting, or pressing next on the last page, sets the activity state
 * to FINGER_PRINT_VERIFY. isQuerry blocks the paging buttons until the download stream completes,
 * and every presenter error callback clears it.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.domain.executor.impl.ThreadExecutor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.ContractAddonResp;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VASDetail;
import com.seltevo.bss.viettelpos.v2.saleaddon.presenter.ContractAddonPresenter;
import com.seltevo.bss.viettelpos.v2.saleaddon.presenter.impl.ConstractAddonPresenterImpl;
import com.seltevo.bss.viettelpos.v2.saleaddon.services.NewAddOnPDFService;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.threading.MainThreadImpl;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class CheckVerifyDocumentFragment extends ViettelFragment implements OnPageChangeListener, OnLoadCompleteListener, ContractAddonPresenter.View {
    private final static String TAG = "CheckVerifyDocumentFragment";
    @BindView(R.id.pdfView)
    PDFView pdfView;
    protected String traceCode;
    protected String promotionId, couponCode;
    protected String portingRequestId;
    /**
     * Set only from the viewer's onPageChanged; while it is 0 the last-page checks cannot fire.
     */
    private int mPageCount = 0;
    /**
     * Becomes true when the download stream completes; next and prev clicks do nothing while it is
     * false.
     */
    private boolean isQuerry = false;
    private SalePackageActivity simActivity;
    @BindView(R.id.btnNext)
    TextView btnNext;
    @BindView(R.id.btnPrev)
    TextView btnPrev;
    @BindView(R.id.tvPageNumber)
    TextView tvPageNumber;
    ProgressDialog progress;
    private ContractAddonPresenter presenter;
    private Subscription subscription;
    @BindView(R.id.btnAcceptContract)
    Button acceptContractButton;

    public CheckVerifyDocumentFragment() {
        // Required empty public constructor
    }

    public static CheckVerifyDocumentFragment newInstance() {
        return new CheckVerifyDocumentFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("traceCode", traceCode);
        outState.putSerializable("PORTING_REQUEST", portingRequestId);
        outState.putSerializable("INTENT_PROMOTION_ID", promotionId);
        outState.putSerializable("INTENT_PROMOTION_COUPON_CODE", couponCode);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String errorContent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addon_step4, container, false);
        ButterKnife.bind(this, view);
        // First creation reads the host intent's extras; a null bundle leaves all four values
        // null.
        if (savedInstanceState == null) {
            Intent intent = getMainActivity().getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                traceCode = (String) bundle.getSerializable("traceCode");
                portingRequestId = (String) bundle.getSerializable("PORTING_REQUEST");
                promotionId = bundle.getString("INTENT_PROMOTION_ID");
                couponCode = bundle.getString("INTENT_PROMOTION_COUPON_CODE");
            }
        } else {
            traceCode = (String) savedInstanceState.getSerializable("traceCode");
            portingRequestId = (String) savedInstanceState.getSerializable("PORTING_REQUEST");
            promotionId = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_ID");
            couponCode = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_COUPON_CODE");
        }

        long timeNow = System.currentTimeMillis();
        presenter = new ConstractAddonPresenterImpl(
                ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                this);
        // Each selected entry is cast to VASDetail, so an entry of another type throws
        // ClassCastException; the codes keep the list order.
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < getMainActivity().getListSaleSelectedPackageModel().size(); i++) {
            codes.add(((VASDetail) getMainActivity().getListSaleSelectedPackageModel().get(i)).getCode());
        }
        // The request uses the activity's own trace code and its VAS package ISDN, not the
        // traceCode field restored above.
        presenter.viewContractAddon(
                getMainActivity().getVasPackage().getIsdn(),
                getMainActivity().getTraceCode(),
                codes);

        // Stays disabled until setTitleAndCheckPage sees the last page, so the contract must be
        // paged through before accepting.
        acceptContractButton.setEnabled(false);
        acceptContractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToShowFinger();
            }
        });
        return view;

    }

    /**
     * Returns true unconditionally, and the callers here ignore the result.
     */
    public boolean navigateToShowFinger() {
        getMainActivity().setNewState(SalePackageActivity.State.FINGER_PRINT_VERIFY);
        return true;
    }

    @OnClick(R.id.btnNext)
    public void onClickNext() {
        // Example with 3 pages: from index 1, next jumps to index 2; from index 2, the last page,
        // it goes on to fingerprint verification. With mPageCount 0 neither branch runs.
        if (isQuerry) {
            int currPageIndex = pdfView.getCurrentPage();
            if (currPageIndex < (mPageCount - 1)) {
                currPageIndex += 1;
                jumbToPage(currPageIndex);
            } else if (mPageCount > 0) {
                navigateToShowFinger();
            }
        }
    }

    @OnClick(R.id.btnPrev)
    public void onClickPrev() {
        if (isQuerry) {
            int currPageIndex = pdfView.getCurrentPage();
            // On the first page the index stays 0, but the jump still runs and refreshes the
            // counter.
            if (currPageIndex > 0) {
                currPageIndex -= 1;
            }
            jumbToPage(currPageIndex);
        }
    }

    private void jumbToPage(int pageIndex) {
        // Animated jump; the counter is refreshed straight away rather than waiting for
        // onPageChanged.
        pdfView.jumpTo(pageIndex, true);
        setTitleAndCheckPage();
    }

    /**
     * Updates the page indicator, disables {@link #btnPrev} on the first page and
     * enables the accept button once the last page is reached.
     */
    private void setTitleAndCheckPage() {
        // Viewer pages are zero-based, so index 2 of 5 shows as "3/5".
        int currPageNum = pdfView.getCurrentPage() + 1;
        String title = currPageNum + "/" + mPageCount;
        tvPageNumber.setText(title);
        if (currPageNum <= 1) {
            btnPrev.setEnabled(false);
        } else {
            btnPrev.setEnabled(true);
        }


        // The mPageCount check stops an empty document from enabling accept. Nothing here disables
        // the button again, so it stays enabled for the rest of this view.
        if (currPageNum == mPageCount && mPageCount != 0) {
            enableAcceptButton();
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The viewer passes a zero-based page and the total page count; storing the count here is
        // what makes the counter and the paging limits work.
        this.mPageCount = pageCount;
        setTitleAndCheckPage();
    }

    public void enableAcceptButton() {
        acceptContractButton.setEnabled(true);
        acceptContractButton.setBackground(ContextCompat.getDrawable(getMainActivity(), R.drawable.bg_style_2));
    }

    /**
     * Caches the host on first use; a host that is not a SalePackageActivity throws
     * ClassCastException.
     */
    private SalePackageActivity getMainActivity() {
        if (simActivity == null) {
            simActivity = (SalePackageActivity) getActivity();
        }
        return simActivity;
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onViewContractAddon(ContractAddonResp resp) {
        long firstTime = System.currentTimeMillis();
        long lastTime = System.currentTimeMillis();
        // A new non-cancelable progress dialog is created for each response. It is hidden on
        // completion, on error or on an empty path.
        progress = new ProgressDialog(getMainActivity());
        progress.setMessage(getResources().getString(R.string.waitting));
        if (!progress.isShowing()) {
            progress.setCancelable(false);
            progress.show();
        }
        if (resp != null) {
            // The transaction id is stored before the download starts, so it is kept even if the
            // file cannot be fetched.
            getMainActivity().setTransId(resp.getTransId());


            final String strUrl = resp.getLink();
            // defer builds the download observable only when it is subscribed. The work runs on
            // the io scheduler and results arrive on the Android main thread, where the views may
            // be touched.
            subscription = Observable.defer(new Func0<Observable<String>>() {
                @Override
                public Observable<String> call() {
                    return Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            try {
                                // downloadPdf is given the subscriber and emits the file path
                                // through it. Any exception it throws is reported to Firebase
                                // Crash under this fragment's tag and then passed on to onError.
                                NewAddOnPDFService.downloadPdf(getMainActivity(), subscriber, strUrl);
                            } catch (Exception e) {
                                FirebaseCrash.report(new Exception(TAG, e));
                                subscriber.onError(e);
                            }
                            subscriber.onCompleted();
                        }
                    });
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    progress.hide();
                    // From here on, the next and prev buttons respond to clicks.
                    isQuerry = true;
                }

                @Override
                public void onError(Throwable e) {
                    // After onDestroyView unsubscribes, late results return here instead of
                    // touching released views.
                    if (isUnsubscribed()) {
                        return;
                    }
                    progress.hide();
                    try {
                        // Any failure while building or showing the alert is swallowed.
                        CommonActivity.createAlertDialog(getMainActivity(), e.getMessage(), CheckVerifyDocumentFragment.this.getString(R.string.error)).show();
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onNext(String pathFile) {
                    if (isUnsubscribed()) {
                        return;
                    }
                    // A null or empty path means no file was obtained; the user sees a download
                    // error and the viewer stays empty.
                    if (pathFile != null && !pathFile.isEmpty()) {
                        enablePdfButtons();
                        // Loads from page 0 with annotation rendering on. This fragment receives
                        // the page-change and load callbacks, and the first page change sets
                        // mPageCount and the counter.
                        pdfView.fromFile(new File(pathFile)).defaultPage(0)
                                .onPageChange(CheckVerifyDocumentFragment.this)
                                .enableAnnotationRendering(true)
                                .onLoad(CheckVerifyDocumentFragment.this).load();
                    } else {
                        progress.hide();
                        CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_cannot_download_file), getString(R.string.error)).show();
                    }

                }
            });
        }
    }

    private void enablePdfButtons() {
        btnNext.setClickable(true);
        btnPrev.setClickable(true);
    }

    @Override
    public void onDestroyView() {
        // Stops download results from reaching views that are about to be unbound.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onError(ServerErrorMessage errorCodeMessage) {
        // Clearing isQuerry stops next and prev from responding. The server's error code goes to
        // the trace dialog, and a null dialog is simply not shown.
        isQuerry = false;
        hideProgress();
        String message = errorCodeMessage.getDescription();
        Dialog dialog = CommonActivity.createTraceAlertDialog(
                getMainActivity(),
                message,
                getString(R.string.warning_title),
                errorCodeMessage.getErrorCode()
        );
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onException(String error) {
        // The raw exception text is appended below the generic message, separated by a blank line.
        isQuerry = false;
        hideProgress();
        String message = getString(R.string.unexpected_error) + "\n\n" + error;
        Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), message);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void serverTimeOut() {
        // Handled the same way as the other errors, but with the no-response message.
        isQuerry = false;
        hideProgress();
        Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_request_not_response));
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void dataInvalid() {
        // Same handling, with the bad-format message.
        isQuerry = false;
        hideProgress();
        Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.bad_data_format));
        if (dialog != null) {
            dialog.show();
        }
    }
}
