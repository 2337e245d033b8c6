/*
 * Shows the handset agreement PDF for a postpaid port-in that includes a device, then forwards the
 * porting data to contract signing. onCreate binds the view, creates DigitalHansetPresenter and
 * runs initData, which sends the customer, number, product, reason and device IMEI to the
 * presenter. The presenter answers through goToContract, which loads the PDF from the returned
 * link or shows an error. The continue button leads to navigateToSignContract, which opens
 * SignContractPortingActivity with the same PortingObject.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;
import com.seltevo.bss.viettelpos.v2.portabilitynew.presenter.DigitalHandsetView;
import com.seltevo.bss.viettelpos.v2.portabilitynew.presenter.DigitalHansetPresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;
import com.github.barteksc.pdfviewer.PDFView;

public class HandsetDigitalActivity extends ViewContractActivity implements DigitalHandsetView {
    @BindView(R.id.pdfView)
    PDFView pdfView;

    private DigitalHansetPresenter mPresenter;

    private PortingObject selectedPorting = new PortingObject();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The presenter must exist before initData, which calls it straight away.
        mPresenter = new DigitalHansetPresenter(this);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_digital_contract);
    }

    public void initData() {
        addCheckbox();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key sets null here, which skips the agreement request below but still sets
            // the button text.
            selectedPorting = (PortingObject) extras.getSerializable("PORTING_OBJECT");
        }
        if (selectedPorting != null) {
            Long reasonId = null;
            try {
                // Long.parseLong throws NumberFormatException for null as well as for bad text, so
                // "12" becomes 12 while null or "abc" leaves reasonId null.
                reasonId = Long.parseLong(selectedPorting.getReasonId());
            } catch (NumberFormatException e) {
                // a missing or non-numeric reason is sent as null
            }
            mPresenter.getHandsetAgreement(selectedPorting.getDni(), selectedPorting.getPortNumber(),
                    selectedPorting.getProductCode(), reasonId, selectedPorting.getImeiDevice());
        }
        // Labels the contract button with the continue text, since this screen leads on to
        // signing.
        setContractButton(R.string.continue_text);
    }

    @Override
    public void goToContract(ViewContract viewContract) {
        String filePath = viewContract.getLink();
        // A link that fails validString cannot be loaded, so the wait indicator is hidden by hand
        // and an error dialog is shown instead.
        if (StringUtils.validString(filePath)) {
            loadPdfFile(filePath);
        } else {
            hideWaitProgress();
            this.show(getString(R.string.error), getString(R.string.change_sim_error_get_preview));
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_view_contract_post);
    }

    @Override
    protected void navigateToSignContract() {
        Intent intent = new Intent(this, SignContractPortingActivity.class);
        // Forwards the same porting object under the key the other porting screens use.
        intent.putExtra("PORTING_OBJECT", selectedPorting);
        startActivity(intent);
    }

}
