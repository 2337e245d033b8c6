/*
 * Shows the digital porting contract as a PDF and then sends the user on to identity validation.
 * onCreate binds the view and runs initData, which reads the PortingObject extra and asks
 * InputSubcriberInformationPresenter for either the prepaid or the postpaid contract. The
 * presenter answers through goToContract, which loads the PDF from the returned link or shows an
 * error. selectedPorting is shared by every step and is passed on unchanged when
 * navigateToSignContract opens IdentityValidationActivity.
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
import com.seltevo.bss.viettelpos.v2.portability.presenter.InputSubcriberInformationPresenter;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;
import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.response.ProductPrice;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;
import com.github.barteksc.pdfviewer.PDFView;

public class DigitalContractActivity extends ViewContractActivity implements
        InputSubcriberInformationPresenter.InputSubcriberInformationView {

    @BindView(R.id.pdfView)
    PDFView pdfView;

    /**
     * Starts as an empty object, so it only becomes null when extras exist but hold no
     * PORTING_OBJECT entry; getSerializable then returns null.
     */
    private PortingObject selectedPorting = new PortingObject();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills pdfView from the layout now in place, so it has to run after super.onCreate and
        // before initData starts the contract request.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The passed layout id is ignored: whatever id a caller gives, the digital contract layout
        // is set, so the pdfView id can be found when binding.
        super.setContentView(R.layout.activity_digital_contract);
    }

    public void initData() {
        addCheckbox();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the key is absent this sets null, and the contract request below is skipped,
            // though the title is still set.
            selectedPorting = (PortingObject) extras.getSerializable("PORTING_OBJECT");
        }
        if (selectedPorting != null) {
            // The second constructor argument is passed as null; only the two showContract calls
            // below are used on this presenter.
            InputSubcriberInformationPresenter presenter = new InputSubcriberInformationPresenter(this, null);
            if (isPrepaid()) {
                // A flag is true only for the exact string "1"; null, "0" or any other value gives
                // false, so "1" sends true and null sends false.
                boolean allowReceiveAdvertisingSeltevo = selectedPorting.getAllowReceiveAdvertisingSeltevo() != null
                        && selectedPorting.getAllowReceiveAdvertisingSeltevo().equals("1");
                boolean allowReceiveAdvertising = selectedPorting.getAllowReceiveAdvertising()!= null
                        && selectedPorting.getAllowReceiveAdvertising().equals("1");
                presenter.showContractPrepaid(selectedPorting.getProductCode(), allowReceiveAdvertisingSeltevo, allowReceiveAdvertising);
            } else {
                // The postpaid contract is looked up by the validation trace code and the porting
                // request id, with the chosen promotion and coupon.
                presenter.showContract(selectedPorting.getTraceCode(),
                        selectedPorting.getPortingRequestId(),
                        selectedPorting.getPromotionId(),
                        selectedPorting.getCouponCode());
            }
        }
        setTitleTermsOfService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the postpaid flow swaps in its own action bar title here; the prepaid flow keeps
        // its title unchanged.
        if (!isPrepaid()) {
            actionbarConfigSimple(getSupportActionBar(), getString(R.string.text_view_contract_post_v2));
        }
    }

    private boolean isPrepaid() {
        // A null porting object counts as prepaid; otherwise the plan type id must equal "01", and
        // getPlanTypeSeltevo() must be non-null for the call to return.
        return selectedPorting == null
                || selectedPorting.getPlanTypeSeltevo().getId().equals("01");
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_view_contract_v2);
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
    public void updatePrice(ProductPrice products) {

    }

    @Override
    public void updateProduct(IProductResults products) {

    }

    @Override
    public void showContractButton() {

    }

    @Override
    protected void navigateToSignContract() {
        Intent intent = new Intent(this, IdentityValidationActivity.class);
        // Passes the same porting object on under the same key, which IdentityValidationActivity
        // reads in its initData.
        intent.putExtra("PORTING_OBJECT", selectedPorting);
        startActivity(intent);
    }
}
