/*
 * Shows a contract PDF and makes the user reach its last page before accepting it; accepting opens
 * SignContractActivity. Customer and request identifiers come from intent extras on first
 * creation, or from saved state after a restore, and onSaveInstanceState writes them back. The PDF
 * link always comes from the intent. ViewContractPresenter fetches the file and calls back
 * getFileSuccess with a local path, or error on failure. The viewer then reports page changes here
 * to drive the page indicator and the accept rules. Protected and public hooks let other screens
 * reuse the page: they can load another URL, hide paging controls, relabel the button or require a
 * confirmation checkbox.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.presenter.ViewContractPresenter;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

import timber.log.Timber;

public class ViewContractActivity extends BaseActivity implements
        OnPageChangeListener, OnLoadCompleteListener, ViewContractPresenter.ViewContractView {
    private static final String TAG = "ViewContractActivity";

    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.btnNext)
    TextView btnNext;
    @BindView(R.id.btnPrev)
    protected TextView btnPrev;
    @BindView(R.id.tvPageNumber)
    TextView tvPageNumber;
    @BindView(R.id.btnAcceptContract)
    protected Button acceptContractButton;
    @BindView(R.id.confirm_checkbox)
    protected AppCompatCheckBox confirmCheckbox;

    protected String dni;
    protected String couponCode;
    protected String traceCode;
    protected String promotionId;
    protected String portingRequestId;
    private String mUrlFilePdf;
    private int mPageCount = 0;

    private ViewContractPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_contract);
        ButterKnife.bind(this);

        // A null bundle means a fresh start, so values come from the intent. Otherwise the keys
        // written in onSaveInstanceState are read back.
        if(savedInstanceState==null){
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                dni = (String) extras.getSerializable("RUC_DNI");
                traceCode = (String) extras.getSerializable("traceCode");
                portingRequestId = (String) extras.getSerializable("PORTING_REQUEST");
                promotionId = extras.getString("INTENT_PROMOTION_ID");
                couponCode = extras.getString("INTENT_PROMOTION_COUPON_CODE");
            }
        }else{
            dni = (String) savedInstanceState.getSerializable("RUC_DNI");
            traceCode = (String) savedInstanceState.getSerializable("traceCode");
            portingRequestId = (String) savedInstanceState.getSerializable("PORTING_REQUEST");
            promotionId = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_ID");
            couponCode = (String) savedInstanceState.getSerializable("INTENT_PROMOTION_COUPON_CODE");
        }

        presenter = new ViewContractPresenter(this);

        // The link is not saved in the bundle, so it is read from the intent again after every
        // recreation.
        mUrlFilePdf = getIntent().getStringExtra("EXTRA_LINK");

        if(Constant.WRITE_LOG_FILE) {
            if(mUrlFilePdf != null) {
                MBCCSLogger.getInstance().writeToLog("Portability contract link: " + mUrlFilePdf);
            } else {
                MBCCSLogger.getInstance().writeToLog("Portability contract link is NULL");
            }
        }
        // Accept starts disabled and is enabled by enableAcceptButton: at the last page, when the
        // checkbox is ticked, or when there is no file to show.
        acceptContractButton.setEnabled(false);
        acceptContractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToSignContract();
            }
        });

        // If StringUtils.validString rejects the link, nothing is loaded and the accept button
        // stays disabled.
        if (StringUtils.validString(mUrlFilePdf)) {
            loadPdfFile();
        }
    }

    /**
     * With a non-empty link, it shows the progress state and asks the presenter for the file. With
     * an empty link, it enables accept so the user is not blocked by a missing document.
     */
    private void loadPdfFile() {
        if (!TextUtils.isEmpty(mUrlFilePdf)) {
            show(true);
            presenter.getFilePdf(this, mUrlFilePdf);
        } else {
            enableAcceptButton();
            Timber.d(TAG, "url file PDF is null");
        }
    }

    /**
     * Used by other screens to load another document. Unlike the private overload, it neither
     * shows progress nor checks for an empty URL.
     */
    protected void loadPdfFile(String url) {
        this.mUrlFilePdf = url;
        presenter.getFilePdf(this, mUrlFilePdf);
    }
    protected void setGoneActionView() {
        btnNext.setVisibility(View.GONE);
        btnPrev.setVisibility(View.GONE);
        tvPageNumber.setVisibility(View.GONE);
        acceptContractButton.setText(R.string.change_sim_next);
    }

    protected void setContractButton(int resourceString) {
        acceptContractButton.setText(resourceString);

    }

    /**
     * Forwards dni, traceCode and portingRequestId. promotionId and couponCode are not passed on.
     */
    protected void navigateToSignContract() {
        Intent nextScreen = new Intent(ViewContractActivity.this, SignContractActivity.class);
        nextScreen.putExtra("RUC_DNI", dni);
        nextScreen.putExtra("traceCode", traceCode);
        nextScreen.putExtra("PORTING_REQUEST", portingRequestId);
        startActivity(nextScreen);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The viewer supplies the total on each page change, so mPageCount stays 0 until the first
        // callback after loading.
        mPageCount = pageCount;
        setTitleAndCheckPage();
    }

    @OnClick(R.id.btnNext)
    public void onClickNext() {
        int curPage = pdfView.getCurrentPage();
        // Indexes are zero-based. With 5 pages, from index 3 it moves to 4, and at index 4 it
        // stays put.
        if (curPage < mPageCount - 1) {
            curPage++;
            jumbToPage(curPage);
        }
    }

    @OnClick(R.id.btnPrev)
    public void onClickPrev() {
        // At index 0 it stays at 0 but still jumps, which refreshes the indicator.
        int curPage = pdfView.getCurrentPage();
        if (curPage > 0) {
            curPage -= 1;
        }
        jumbToPage(curPage);
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    private void jumbToPage(int page) {
        pdfView.jumpTo(page, true);
        setTitleAndCheckPage();
    }

    private void setTitleAndCheckPage() {
        // The indicator is one-based: index 2 of a 5-page file shows "3/5".
        int page = pdfView.getCurrentPage() + 1;
        String title = String.format("%s/%s", page, mPageCount);
        tvPageNumber.setText(title);
        if (page > 0) {
            btnPrev.setEnabled(true);
        } else {
            btnPrev.setEnabled(false);
        }
        // On the last page, a visible checkbox becomes tickable and the user must still tick it.
        // Without a visible checkbox, accept is enabled directly. A zero count means no page total
        // is known yet.
        if (page == mPageCount && mPageCount != 0) {
            if (confirmCheckbox.getVisibility() == View.VISIBLE) {
                confirmCheckbox.setEnabled(true);
            } else {
                enableAcceptButton();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys must match the ones read in onCreate's restore branch.
        super.onSaveInstanceState(outState);
        outState.putSerializable("RUC_DNI", dni);
        outState.putSerializable("traceCode", traceCode);
        outState.putSerializable("PORTING_REQUEST", portingRequestId);
        outState.putSerializable("INTENT_PROMOTION_ID", promotionId);
        outState.putSerializable("INTENT_PROMOTION_COUPON_CODE", couponCode);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_view_contract);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity itself is torn down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void getFileSuccess(String encodedPdf) {
        // The callback's string is used as a path to a local file. The viewer opens it at the
        // first page and reports page changes back to onPageChanged.
        pdfView.fromFile(new File(encodedPdf))
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .load();
    }

    @Override
    public void error() {
        // A failed download still lets the user go on, since nothing could be paged through.
        enableAcceptButton();
    }


    public void enableAcceptButton() {
        acceptContractButton.setEnabled(true);
        // The background is changed along with the enabled state, so the button's look follows
        // whether it works.
        acceptContractButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_style_2));
    }

    public void disableAcceptButton() {
        acceptContractButton.setEnabled(false);
        acceptContractButton.setBackground(ContextCompat.getDrawable(this, R.color.gray));
    }

    public void addCheckbox() {
        // Once shown, the checkbox controls the accept button: ticking enables it, unticking
        // disables it again.
        confirmCheckbox.setVisibility(View.VISIBLE);
        confirmCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    enableAcceptButton();
                else
                    disableAcceptButton();
            }
        });
    }

    public void setTitleTermsOfService(){
        acceptContractButton.setText(R.string.continue_text);
    }
}
