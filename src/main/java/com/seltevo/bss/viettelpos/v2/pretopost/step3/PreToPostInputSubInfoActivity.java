/*
 * Runs step 3 of 5 of moving a prepaid subscriber to postpaid: the operator picks a plan and a
 * reason, fills the SIM and handset serials and answers four consent questions. loadData creates
 * the presenter and requests plans, which updateProduct puts in the plan spinner. Each plan
 * selection refills the reason spinner, and each reason selection decides the handset rows and the
 * SIM serial prefill. onSubmit validates and requests payment detail, which updatePrice or
 * updatePaymentDetail displays. showContract sends consent codes and location to
 * getResourceTransfer, and goToContract(LockResource) keeps the lock, runs the video check, then
 * opens the contract screen.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.PlayVideoActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.CheckVideoManager;
import com.seltevo.bss.viettelpos.v2.portability.activities.InputSubcriberInformationActivity;
import com.seltevo.bss.viettelpos.v2.portability.adapter.PaymentDetailAdapter;
import com.seltevo.bss.viettelpos.v2.portability.presenter.InputSubcriberInformationPresenter;
import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.response.ProductPrepaidReason;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.response.ProductPrepaidResult;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.response.ProductPrepaidResults;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getPaymentDetail.response.paymentDetail;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_lockResourceTransfer.response.LockResource;
import com.seltevo.bss.viettelpos.v2.pretopost.step4.PreToPostViewContractActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.response.ProductPrice;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Inherits the portability input screen's widgets (serialSim, serial, totals, consent checkboxes)
 * and hooks, and serves as the view for both presenters.
 */
public class PreToPostInputSubInfoActivity extends InputSubcriberInformationActivity
        implements PreToPostInputSubInfoPresenter.PreToPostInputSubInfo, InputSubcriberInformationPresenter.InputSubcriberInformationView {
    /**
     * Plan picker; index 0 is a placeholder inserted by loadPlanPrepaidSpinner, so spinner
     * positions equal list indexes.
     */
    @BindView(R.id.spinner_plan)
    Spinner sPlan;
    /**
     * Reason picker for the chosen plan; index 0 holds a placeholder whenever the plan has at
     * least one reason.
     */
    @BindView(R.id.spinner_reason)
    Spinner sReason;
    @BindView(R.id.tv_serrial_handset)
    View seriEquipo;
    @BindView(R.id.btnSubmit)
    Button submit;
    @BindView(R.id.tv_serrial_handset_)
    View seriEquipo_;
    @BindView(R.id.btnViewContract)
    Button viewContract;
    /**
     * Two-row breakdown of service and prepaid charges, given a new adapter on every price update.
     */
    @BindView(R.id.lst_payment_detail)
    RecyclerView lstPaymentDetail;
    @BindView(R.id.rowSerialSim)
    View rowSerialSim;
    @BindView(R.id.viewPromotion)
    View viewPromotion;
    /**
     * Commission row, made visible in onCreate and filled by updatePaymentDetail.
     */
    @BindView(R.id.tr_comission)
    View trComissionContainer;
    @BindView(R.id.tv_commission)
    TextView tvComission;

    /**
     * Subscriber record from the previous step; stays null if reading the extra fails, yet
     * onSubmit and the fixed-code reason branch need it non-null.
     */
    private PrepaidSubscriberInformation prepaidSubscriberInformation;
    /**
     * Created in loadData; the callbacks below read the latest trace code from it.
     */
    private PreToPostInputSubInfoPresenter preToPostInputSubInfoPresenter;

    /**
     * Plan chosen in sPlan, or null while the placeholder is selected; showContract, onSubmit and
     * the video check read its node id.
     */
    ProductPrepaidResult productPrepaidResult;
    /**
     * Reason chosen in sReason, or null while the placeholder is selected.
     */
    private ProductPrepaidReason productPrepaidReason;

    /**
     * Lock result; goToContract(LockResource) must set it before goToContractAfterVideo reads its
     * link and transaction id.
     */
    private LockResource lockResource;

    /**
     * At most two decimals, trailing zeros dropped: 3.456 becomes "3.46" and 10.0 becomes "10".
     */
    DecimalFormat f = new DecimalFormat("#.##");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addCustomActionbar();
        // Title marks this screen as step 3 of 5.
        setTitleCenter(getTitleScreen(), "3/5");

        // A missing extras bundle or a value of another type is only logged, leaving
        // prepaidSubscriberInformation null.
        try {
            prepaidSubscriberInformation =
                    (PrepaidSubscriberInformation) getIntent().getExtras().getSerializable("PREPAID_SUBS_INFOR");
        } catch (Exception e) {
            Timber.e(e);
        }
        // Promotion block is hidden and the commission row shown on this screen.
        viewPromotion.setVisibility(View.GONE);
        trComissionContainer.setVisibility(View.VISIBLE);
        // Makes each accept/decline pair mutually exclusive before the user touches them.
        setCheckBoxStatus();
    }

    @Override
    protected void loadData() {
        // The presenter must exist before any callback arrives, because every callback reads its
        // trace code.
        preToPostInputSubInfoPresenter = new PreToPostInputSubInfoPresenter(this);
        // updateProduct is the view callback that renders the plan list.
        preToPostInputSubInfoPresenter.getListProduct(traceCode, promotionId, couponCode, portingId);
    }

    /**
     * Precondition: a plan and a reason are selected, because their node id and reason id are read
     * without null checks.
     */
    @Override
    protected void showContract() {
        hideSoftKeyboard();

        // goi ws lock so
        String serialSimString = serialSim.getText().toString().trim();
        // Each consent code becomes "1" when only the accept box is checked, "0" when only the
        // decline box is, and stays empty when neither is.
        String processingPersonalInfo = "", infoAdsSeltevo = "", infoAdsThirdParty = "", infoEmail = "";

        // nhom thong tin 1
        if (checkBox_accept_useSensitiveData.isChecked() && !checkBox_not_accept_useSensitiveData.isChecked())
            processingPersonalInfo = "1"; //da dong y
        else if (!checkBox_accept_useSensitiveData.isChecked() && checkBox_not_accept_useSensitiveData.isChecked())
            processingPersonalInfo = "0"; //khong dong y

        // nhom thong tin 2
        if (checkBox_accept_receiveAdsFromSeltevo.isChecked() && !checkBox_not_accept_receiveAdsFromSeltevo.isChecked())
            infoAdsSeltevo = "1"; //da dong y
        else if (!checkBox_accept_receiveAdsFromSeltevo.isChecked() && checkBox_not_accept_receiveAdsFromSeltevo.isChecked())
            infoAdsSeltevo = "0"; //khong dong y

        // nhom thong tin 3
        if (checkBox_accept_receiveAdsFromOthers.isChecked() && !checkBox_not_accept_receiveAdsFromOthers.isChecked())
            infoAdsThirdParty = "1"; //da dong y
        else if (!checkBox_accept_receiveAdsFromOthers.isChecked() && checkBox_not_accept_receiveAdsFromOthers.isChecked())
            infoAdsThirdParty = "0"; //khong dong y

        // nhom thong tin 4
        if (checkBox_accept_receiveByEmail.isChecked() && !checkBox_not_accept_receiveByEmail.isChecked())
            infoEmail = "1"; //da dong y
        else if (!checkBox_accept_receiveByEmail.isChecked() && checkBox_not_accept_receiveByEmail.isChecked())
            infoEmail = "0"; //khong dong y

        // Location is required; without it nothing is sent and an error dialog is shown.
        if (Utilities.isLocationEnabled(this)) {
            LatLng latLng = Utilities.getLatLng(PreToPostInputSubInfoActivity.this);
            // Sends plan, reason, consent codes, SIM and handset serials, subscriber, price,
            // promotion, coupon and position; goToContract(LockResource) is the callback that
            // carries the flow on.
            preToPostInputSubInfoPresenter.getResourceTransfer(traceCode, productPrepaidResult.getNodeId(),
                    productPrepaidReason.getReasonId(), processingPersonalInfo, infoAdsSeltevo, infoAdsThirdParty, infoEmail,
                    serialSimString, serial.getText().toString(), prepaidSubscriberInformation, productPriceInput, promotionId,
                    couponCode, latLng, "1");
        } else {
            show(getString(R.string.error), getString(R.string.msg_turn_off_location));
        }
    }

    @Override
    public void goToContract(ViewContract model) {
        // Adopts the presenter's trace code only when non-empty, so an empty value never
        // overwrites the code kept so far; the other callbacks repeat this.
        if (!TextUtils.isEmpty(preToPostInputSubInfoPresenter.getTraceCode())) {
            traceCode = preToPostInputSubInfoPresenter.getTraceCode();
        }
        hideSoftKeyboard();
        Intent intent = new Intent(PreToPostInputSubInfoActivity.this, PreToPostViewContractActivity.class);
        if (prepaidSubscriberInformation != null && prepaidSubscriberInformation.getCustomer() != null) {
            intent.putExtra("DNI", prepaidSubscriberInformation.getCustomer().getIdNo());
            intent.putExtra("RUC_DNI", prepaidSubscriberInformation.getCustomer().getIdNo()); //idNo
        }
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("PRODUCT_PRICE", productPriceInput);
        intent.putExtra("EXTRA_LINK", model.getLink());
    }

    @Override
    public void goToContract(LockResource lockResource) {
        // Kept for goToContractAfterVideo, which may run only after the video screen returns.
        this.lockResource = lockResource;
        checkShowPlayVideo();
    }

    /**
     * Totals come from a ProductPrice, each formatted with f; the list gets one row for the
     * service charge and one for the prepaid charge.
     */
    @Override
    public void updatePrice(ProductPrice productPrice) {
        if (!TextUtils.isEmpty(preToPostInputSubInfoPresenter.getTraceCode())) {
            traceCode = preToPostInputSubInfoPresenter.getTraceCode();
        }
        totalValue.setText(f.format(productPrice.getTotal()));
        paymentValues.setText(f.format(productPrice.getAdvancePayment()));
        equipment.setText(f.format(productPrice.getEquimentPrice()));

        PaymentDetailAdapter paymentDetailAdapter = new PaymentDetailAdapter(
                PaymentDetailAdapter.init(productPrice.getServiceChargeLabel(), f.format(productPrice.getServiceChargeFee()),
                        productPrice.getPrepaidChargeLabel(), f.format(productPrice.getPrepaidChargeFee())),
                this.getApplicationContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // set container payment detail
        lstPaymentDetail.setVisibility(View.VISIBLE);
        lstPaymentDetail.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the list moves with the enclosing screen instead of scrolling
        // on its own.
        lstPaymentDetail.setNestedScrollingEnabled(false);
        lstPaymentDetail.setHasFixedSize(true);

        lstPaymentDetail.setAdapter(paymentDetailAdapter);
    }

    /**
     * Unlike updatePrice, the three totals are shown raw through String.valueOf while the two
     * charge rows go through f; a null detail blanks totals and commission but leaves the existing
     * list in place.
     */
    @Override
    public void updatePaymentDetail(paymentDetail detail) {
        if (detail != null) {
            totalValue.setText(String.valueOf(detail.getTotal()));
            equipment.setText(String.valueOf(detail.getEquipment()));
            paymentValues.setText(String.valueOf(detail.getPrepaidFee()));

            PaymentDetailAdapter paymentDetailAdapter = new PaymentDetailAdapter(
                    PaymentDetailAdapter.init(detail.getService().getLabel(), f.format(detail.getService().getTotal()), detail.getPrepaid().getLabel(), f.format(detail.getPrepaid().getTotal())), PreToPostInputSubInfoActivity.this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PreToPostInputSubInfoActivity.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // set container payment detail
            lstPaymentDetail.setVisibility(View.VISIBLE);
            lstPaymentDetail.setLayoutManager(linearLayoutManager);
            lstPaymentDetail.setNestedScrollingEnabled(false);
            lstPaymentDetail.setHasFixedSize(true);

            lstPaymentDetail.setAdapter(paymentDetailAdapter);
            // Fills the commission row made visible in onCreate.
            tvComission.setText(String.valueOf(detail.getBonus()));
        } else {
            totalValue.setText("");
            equipment.setText("");
            paymentValues.setText("");
            tvComission.setText("");
        }
    }

    @Override
    public void updateProduct(IProductResults productResults) {

        if (!TextUtils.isEmpty(preToPostInputSubInfoPresenter.getTraceCode())) {
            traceCode = preToPostInputSubInfoPresenter.getTraceCode();
        }

        // Only ProductPrepaidResults is accepted here; any other IProductResults type fails this
        // cast.
        final ProductPrepaidResults productPrepaidResults = (ProductPrepaidResults) productResults;

        loadPlanPrepaidSpinner(productPrepaidResults.getProductPrepaidResults());
    }

    /**
     * Inserts the placeholder into the caller's list itself, so spinner position n is list element
     * n; a null list leaves the spinner unchanged.
     */
    private void loadPlanPrepaidSpinner(final List<ProductPrepaidResult> productPrepaidResults) {
        if (productPrepaidResults == null) return;

        productPrepaidResults.add(0, new ProductPrepaidResult(getString(R.string.select_plan)));

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, new ArrayList());

        // addAll copies the items into the adapter's own list, so later changes to
        // productPrepaidResults do not reach the spinner.
        arrayAdapter.addAll(productPrepaidResults);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sPlan.setAdapter(arrayAdapter);
        sPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // clear du lieu serial
                clearSerrialSimUI();

                // Any plan change first wipes both serials; position 0 clears the plan and gives
                // the reason spinner an empty list.
                try {
                    if (position > 0) {
                        productPrepaidResult = productPrepaidResults.get(position);
                    } else {
                        productPrepaidResult = null;
                    }

                    if (productPrepaidResult != null)
                        loadReasonPrepaidSpinner(productPrepaidResult.getProductPrepaidReasons());
                    else
                        loadReasonPrepaidSpinner(new ArrayList<>());
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Re-enables and empties the SIM serial and empties the handset serial, undoing the prefill
     * done for the fixed reason code.
     */
    private void clearSerrialSimUI() {
        serialSim.setEnabled(true);
        serialSim.setText("");

        serial.setText("");
    }

    /**
     * A null list leaves the spinner unchanged; an empty list gives an empty spinner with no
     * placeholder.
     */
    private void loadReasonPrepaidSpinner(final List<ProductPrepaidReason> productPrepaidReasons) {
        if (productPrepaidReasons == null) return;

        // The first-item check keeps the placeholder from being added twice when the same list is
        // passed again, e.g. when a plan is reselected: [A, B] first becomes [placeholder, A, B],
        // and on the next call index 0 already matches, so nothing is added.
        if (productPrepaidReasons.size() > 0 && !productPrepaidReasons.get(0).toString().equalsIgnoreCase(getString(R.string.select_reason)))
            productPrepaidReasons.add(0, new ProductPrepaidReason(getString(R.string.select_reason)));

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, new ArrayList());

        arrayAdapter.addAll(productPrepaidReasons);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sReason.setAdapter(arrayAdapter);
        sReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Submit is shown for any selection, placeholder included; isDataValid rejects a
                // missing reason.
                showSubmitButton();

                if (position > 0) {
                    productPrepaidReason = productPrepaidReasons.get(position);
                } else {
                    productPrepaidReason = null;
                }

                // Handset serial rows appear only for reasons that include a device.
                if (productPrepaidReason != null && productPrepaidReason.isHasDevice()) {
                    viewSerrialHandset.setVisibility(View.VISIBLE);
                    viewSerrialHandset_.setVisibility(View.VISIBLE);
                } else {
                    viewSerrialHandset.setVisibility(View.GONE);
                    viewSerrialHandset_.setVisibility(View.GONE);
                }

                // For the reason with this fixed code the SIM serial is taken from the subscriber
                // record's WsSubscriber serial and locked from editing; any other choice clears
                // and unlocks it.
                if (position > 0 && productPrepaidReason != null && "090285".equals(productPrepaidReason.getCode())) {
                    // lay seri sim tu pos 2
                    serialSim.setText(prepaidSubscriberInformation.getWsSubscriber().getSerial());
                    serialSim.setEnabled(false);
                } else {
                    clearSerrialSimUI();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Validates first; on success asks the presenter for payment detail with handset serial, plan
     * node id, reason id, customer id, promotion and coupon, otherwise shows the validation
     * message.
     */
    @Override
    public void onSubmit() {
        hideSoftKeyboard();
        String isValid = isDataValid();
        if (!TextUtils.isEmpty(serial.getText()) && (productPrepaidReason == null || productPrepaidReason.isHasDevice())) {
            serial.getText().toString();
        }
        if (TextUtils.isEmpty(isValid)) {
            preToPostInputSubInfoPresenter.getPaymentDetail(traceCode, serial.getText() == null ? null : serial.getText().toString(),
                    productPrepaidResult.getNodeId(),
                    productPrepaidReason == null ? null : productPrepaidReason.getReasonId(),
                    prepaidSubscriberInformation.getCustomer().getIdNo(), promotionId, couponCode);
        } else {
            show(getString(R.string.error), isValid);
        }
    }

    /**
     * Returns the first failing rule's message, or null when all pass, checking plan, reason, SIM
     * serial, handset serial, then consents. Example: plan and a device reason chosen, SIM serial
     * filled, handset row visible but empty gives warning_empty_serial_handset.
     */
    public String isDataValid() {
        if (productPrepaidResult == null)
            return getString(R.string.warning_null_plan);
        if (productPrepaidReason == null)
            return getString(R.string.warning_null_reason);
        if (TextUtils.isEmpty(serialSim.getText()))
            return getString(R.string.warning_empty_serial_sim);
        // Handset serial is required only when the reason has a device and the field is visible.
        if ((productPrepaidReason != null && serial.getVisibility() == View.VISIBLE && productPrepaidReason.isHasDevice()) && TextUtils.isEmpty(serial.getText())) {
            return getString(R.string.warning_empty_serial_handset);
        }

        if (!onValidateOption())
            return getString(R.string.text_require_option_portalbility);

        return null;
    }

    /**
     * True only when each of the four consent groups has a box checked; the first unanswered group
     * returns false.
     */
    private boolean onValidateOption() {

        // nhom thong tin 1
        if (checkBox_accept_useSensitiveData.isChecked() || checkBox_not_accept_useSensitiveData.isChecked()) {
            // nhom thong tin 2
        } else {
            return false;
        }

        if (checkBox_accept_receiveAdsFromSeltevo.isChecked() || checkBox_not_accept_receiveAdsFromSeltevo.isChecked()) {
            // nhom thong tin 3
        } else {
            return false;
        }

        if (checkBox_accept_receiveAdsFromOthers.isChecked() || checkBox_not_accept_receiveAdsFromOthers.isChecked()) {
            // nhom thong tin 4
        } else {
            return false;
        }

        return checkBox_accept_receiveByEmail.isChecked() || checkBox_not_accept_receiveByEmail.isChecked();
    }

    /**
     * Each pair acts like a radio group that may also be empty: checking one box unchecks its
     * partner, while clicking a checked box just unchecks it, because each listener acts only when
     * its own box ends up checked.
     */
    private void setCheckBoxStatus() {
        checkBox_accept_useSensitiveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox_accept_useSensitiveData.isChecked()) {
                    checkBox_not_accept_useSensitiveData.setChecked(false);
                    checkBox_accept_useSensitiveData.setChecked(true);
                }
            }
        });

        checkBox_not_accept_useSensitiveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox_not_accept_useSensitiveData.isChecked()) {
                    checkBox_accept_useSensitiveData.setChecked(false);
                    checkBox_not_accept_useSensitiveData.setChecked(true);
                }
            }
        });

        checkBox_accept_receiveAdsFromSeltevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox_accept_receiveAdsFromSeltevo.isChecked()) {
                    checkBox_not_accept_receiveAdsFromSeltevo.setChecked(false);
                    checkBox_accept_receiveAdsFromSeltevo.setChecked(true);
                }

            }
        });

        checkBox_not_accept_receiveAdsFromSeltevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox_not_accept_receiveAdsFromSeltevo.isChecked()) {
                    checkBox_accept_receiveAdsFromSeltevo.setChecked(false);
                    checkBox_not_accept_receiveAdsFromSeltevo.setChecked(true);
                }
            }
        });

        checkBox_accept_receiveAdsFromOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox_accept_receiveAdsFromOthers.isChecked()) {
                    checkBox_not_accept_receiveAdsFromOthers.setChecked(false);
                    checkBox_accept_receiveAdsFromOthers.setChecked(true);
                }
            }
        });

        checkBox_not_accept_receiveAdsFromOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox_not_accept_receiveAdsFromOthers.isChecked()) {
                    checkBox_accept_receiveAdsFromOthers.setChecked(false);
                    checkBox_not_accept_receiveAdsFromOthers.setChecked(true);
                }
            }
        });

        checkBox_accept_receiveByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox_accept_receiveByEmail.isChecked()) {
                    checkBox_not_accept_receiveByEmail.setChecked(false);
                    checkBox_accept_receiveByEmail.setChecked(true);
                }
            }
        });

        checkBox_not_accept_receiveByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox_not_accept_receiveByEmail.isChecked()) {
                    checkBox_accept_receiveByEmail.setChecked(false);
                    checkBox_not_accept_receiveByEmail.setChecked(true);
                }
            }
        });
    }

    /**
     * Runs after the lock: shows a progress dialog, asks CheckVideoManager whether a video must be
     * played, and handles the answer on the UI thread.
     */
    private void checkShowPlayVideo() {
        showWaitProgress(this);
        CheckVideoManager checkVideoManager = new CheckVideoManager(getActivity());
        checkVideoManager.setCheckVideoListener(new CheckVideoManager.OnCheckVideoListener() {
            @Override
            public void onCheckVideoResult(boolean isError, boolean isPlayVideo) {
                // Dialogs and activity starts must run on the main thread, so the result handling
                // is posted there.
                PreToPostInputSubInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitProgress();
                        if (isError) {
                            CommonActivity.createAlertDialog(PreToPostInputSubInfoActivity.this,
                                    getString(R.string.error_request_not_response),
                                    getString(R.string.error)).show();
                        } else {
                            if (isPlayVideo) {
                                // Video is chosen by the selected plan's node id and name;
                                // finishPlayVideo is the hook that continues to the contract.
                                Intent intent = PlayVideoActivity.newInstance(PreToPostInputSubInfoActivity.this,
                                        productPrepaidResult.getNodeId(), productPrepaidResult.getNodeName());
                                startActivityForResult(intent, REQUEST_PLAY_VIDEO_RESULT);
                            } else {
                                goToContractAfterVideo();
                            }
                        }
                    }
                });
            }
        });
        checkVideoManager.checkVideo();
    }

    /**
     * Hook after the video screen; proceeds exactly as when no video is required.
     */
    @Override
    protected void finishPlayVideo() {
        goToContractAfterVideo();
    }

    /**
     * Opens step 4 with trace code, contract link, the lock's transaction id as PORTING_REQUEST,
     * promotion and coupon, plus the customer id under both DNI and RUC_DNI when known; needs
     * lockResource already set.
     */
    private void goToContractAfterVideo() {
        if (!TextUtils.isEmpty(preToPostInputSubInfoPresenter.getTraceCode())) {
            traceCode = preToPostInputSubInfoPresenter.getTraceCode();
        }
        hideSoftKeyboard();
        Intent intent = new Intent(PreToPostInputSubInfoActivity.this, PreToPostViewContractActivity.class);
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("EXTRA_LINK", lockResource.getLink());
        intent.putExtra("PORTING_REQUEST", lockResource.getTransId());
        intent.putExtra("INTENT_PROMOTION_ID", promotionId);
        intent.putExtra("INTENT_PROMOTION_COUPON_CODE", couponCode);
        if (prepaidSubscriberInformation != null && prepaidSubscriberInformation.getCustomer() != null) {
            intent.putExtra("DNI", prepaidSubscriberInformation.getCustomer().getIdNo());
            intent.putExtra("RUC_DNI", prepaidSubscriberInformation.getCustomer().getIdNo());
        }
        startActivity(intent);
    }
}
