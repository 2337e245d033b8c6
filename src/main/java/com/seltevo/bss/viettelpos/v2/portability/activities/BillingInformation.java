/*
 * Shows billing-cycle information for a transaction id passed in the launching intent. On creation
 * it reads the TRANS_ID extra and asks a presenter for the billing cycle. Results arrive through
 * the view callbacks, which fill two text fields, reveal one of three cycle images and bind the
 * payment rows to a RecyclerView, adding an advance-payment row when one applies and a total row
 * whose label spells out the sum. Errors appear in alert dialogs, and a failed fetch returns to
 * the main screen once its dialog is dismissed. Pause, resume, stop and destroy are forwarded to
 * the shared fingerprint-scanner factory, with any exception ignored.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.adapter.BillingCycleAdapter;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BillingInformationPresenter;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response.BillingCycle;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response.PaymentForBillCycle;

import java.util.ArrayList;

public class BillingInformation extends BaseActivity implements View.OnClickListener, BillingInformationPresenter.BillingInformationView {

    private static final String TAG = "BillingInformation";

    private TextView txtFirstMessage;
    private RecyclerView lstBillCycle;
    private Button btnBackHome;
    private TextView txtDetailMessage;
    private ImageView imgBillCycle;
    private ImageView imgBillCycle16;
    private ImageView imgBillCycle26;
    /**
     * Created fresh by each showProgress call and dismissed by hideProgress; it stays null until
     * the first showProgress.
     */
    private ProgressDialog progress;

    private BillingInformationPresenter presenter;

    // TEST
    private Button btnGetTransId;
    /**
     * Hidden until the activity is opened with the id "TEST"; then the user can type an id and
     * request its billing cycle again.
     */
    private EditText txtEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biling_information);

        txtFirstMessage = (TextView) findViewById(R.id.firstMessage);
        lstBillCycle = (RecyclerView) findViewById(R.id.list_bill_cycle);
        txtDetailMessage = (TextView) findViewById(R.id.detail_message);
        btnBackHome = (Button) findViewById(R.id.btn_back_home);

        imgBillCycle = (ImageView) findViewById(R.id.img_bill_cycle);
        imgBillCycle16 = (ImageView) findViewById(R.id.img_bill_cycle_16);
        imgBillCycle26 = (ImageView) findViewById(R.id.img_bill_cycle_26);

        //TEST
        btnGetTransId = (Button) findViewById(R.id.button_get_trans_id);
        txtEditText = (EditText) findViewById(R.id.trans_id_bill);

        btnBackHome.setOnClickListener(this);
        imgBillCycle.setOnClickListener(this);

        // TEST
        btnGetTransId.setOnClickListener(this);

        // The presenter takes this activity as its view, so it must exist before the request below
        // and before any button click.
        presenter = new BillingInformationPresenter(this);

        // Stays empty if the intent has no extras, because that lookup throws and the exception is
        // only logged.
        String transIdPaymentEcare = "";

        try {
            transIdPaymentEcare = getIntent().getExtras().getString("TRANS_ID");
        } catch (Exception ex) {
            Log.e("Error en TRANS_ID",ex.getMessage());
        }

        // The comparison is case-insensitive, so "test" or "Test" also reveals the manual-id
        // controls.
        if ("TEST".equalsIgnoreCase(transIdPaymentEcare)){
            /** TEST **/
            btnGetTransId.setVisibility(View.VISIBLE);
            txtEditText.setVisibility(View.VISIBLE);
        }

        // The only automatic request; its outcome comes back through onGetBillingCycle or
        // onGetBillingFailed.
        presenter.getBillingCyvcle(transIdPaymentEcare);
    }

    @Override
    public void onPause() {
        // The scanner implementation is paused before super.onPause, and any exception from it is
        // dropped so the activity still pauses.
        try {
            if (FingerScannerFactory.fingerPrintScannerImp!=null)
                FingerScannerFactory.fingerPrintScannerImp.onPause();
        }catch (Exception ex){}
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The factory is resumed first, then the implementation it holds, if there is one.
            FingerScannerFactory.onResume();
            if (FingerScannerFactory.fingerPrintScannerImp!=null)
                FingerScannerFactory.fingerPrintScannerImp.onResume();
        }catch (Exception ex){}

    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.billing_information);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            FingerScannerFactory.destroy();
        }catch (Exception ex){}
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            FingerScannerFactory.onStop();
        }catch (Exception ex){}
    }

    @Override
    public void onClick(View v) {
        try {
            // Clicks on other views, such as the cycle image, fall through both checks and do
            // nothing.
            if (v.equals(btnBackHome)) goBackHome();

            if (v.equals(btnGetTransId)) {
                try {
                    presenter.getBillingCyvcle(txtEditText.getText().toString());
                } catch (Exception ex) {
                    Log.e("Error", ex.getMessage());
                }

            }

        } catch (Exception ex){

        }
    }

    public void goBackHome(){
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the main screen becomes
        // its only activity and Back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onGetBillingCycle(BillingCycle billingCycle) {
        Dialog message;
        try {
            if (billingCycle != null) {
                txtFirstMessage.setText(billingCycle.getFirstMessage());
                txtDetailMessage.setText(billingCycle.getSecondMessage() + "\n" + billingCycle.getThirdMessage());

                // Only the values "6", "16" and "26" reveal an image; any other value leaves all
                // three hidden.
                if (billingCycle.getBillCycleFrom().equals("6"))
                    imgBillCycle.setVisibility(View.VISIBLE);
                else if (billingCycle.getBillCycleFrom().equals("16"))
                    imgBillCycle16.setVisibility(View.VISIBLE);
                else if (billingCycle.getBillCycleFrom().equals("26"))
                    imgBillCycle26.setVisibility(View.VISIBLE);

                try {

                    ArrayList<PaymentForBillCycle> listPayment = billingCycle.getPaymentForBillCycleList();

                    // With an empty list no advance or total row is added, and the adapter is
                    // bound to the empty list.
                    if (listPayment.size() > 0) {
                        PaymentForBillCycle paymentForBillCycle = null;

                        boolean isAdvancedPayment = false;
                        String advancedPayment = "";
                        advancedPayment = billingCycle.getAdvancePaymentByMonth();
                        try {
                            // An advance counts only when the text is non-empty and is neither "0"
                            // nor "0.00"; a value such as "0.0" still counts.
                            isAdvancedPayment = (advancedPayment.length() > 0 && (!advancedPayment.equals("0") && !advancedPayment.equals("0.00")));
                        } catch (Exception ex) {
                            Log.d("Error", ex.getMessage());
                            return;
                        }

                        /** Add adanced payment **/

                        if (isAdvancedPayment) {
                            paymentForBillCycle = new PaymentForBillCycle();
                            paymentForBillCycle.setDirect(true);
                            String index  = "";
                            // The new row is numbered one past the existing rows, so with two rows
                            // the label starts "(3) ", followed by the advance-payment text and
                            // the number of months in parentheses.
                            index = "(" + (listPayment.size() + 1) + ") ";
                            index += getString(R.string.advance_payment) + " (";
                            paymentForBillCycle.setValue1(index + "" + billingCycle.getAmountOfRents() + " " + getString(R.string.month) + ")");
                            try {
                                // The amount is shown with two decimals after "S/"; if the text
                                // does not parse as a number the row shows "S/ 0.00".
                                paymentForBillCycle.setValue2("S/" + " " + String.format(" %.2f", Double.parseDouble(billingCycle.getAdvancePaymentByMonth())));
                            } catch (Exception ex) {
                                paymentForBillCycle.setValue2("S/ 0.00");
                            }

                            listPayment.add(paymentForBillCycle);
                        }

                        /** add total payment **/
                        paymentForBillCycle = new PaymentForBillCycle();
                        paymentForBillCycle.setDirect(true);
                        String strIndex = "Total = ";

                        // With an advance the loop skips the last row. For example, two rows plus
                        // an advance give "Total = (1) + (2) " here and "- (3) " below; two rows
                        // without an advance give "Total = (1) + (2) ".
                        for (int i = 0; i < listPayment.size() - (isAdvancedPayment ? 1 : 0); i++) {
                            strIndex += "(" + (i + 1) + ") ";

                            if (i < listPayment.size() - 2 && isAdvancedPayment) {
                                strIndex += "+ ";
                            }

                            if (i < listPayment.size() - 1 && !isAdvancedPayment) {
                                strIndex += "+ ";
                            }
                        }

                        // The advance row is always the last one, so its index equals the list
                        // size.
                        if (isAdvancedPayment)
                            strIndex += "- (" + (listPayment.size()) + ") ";

                        paymentForBillCycle.setValue1(strIndex);
                        // The total amount comes from the server response as is; the rows are not
                        // summed here.
                        paymentForBillCycle.setValue2(billingCycle.getTotal());
                        listPayment.add(paymentForBillCycle);
                    }

                    BillingCycleAdapter adapter = new BillingCycleAdapter(listPayment, this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());

                    lstBillCycle.setLayoutManager(linearLayoutManager);
                    lstBillCycle.setItemAnimator(new DefaultItemAnimator());
                    lstBillCycle.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    // Any exception while building or binding the list is shown to the user, and
                    // the text messages already set stay on screen.
                    message = CommonActivity.createAlertDialog(this, ex.getMessage(), getString(R.string.error));

                    if (message != null)
                        message.show();
                }
            } else {
                // A null result is treated as an unreachable server.
                message = CommonActivity.createAlertDialog(this, getString(R.string.server_not_found), getString(R.string.error));

                if (message != null)
                    message.show();
            }
        } catch (Exception e) {
            Log.d("Error", e.getMessage());
        }
    }


    @Override
    public void onGetBillingFailed(Exception ex) {
        Dialog message;

        // A null exception falls back to a generic message about the billing cycle.
        if (ex != null) {
            message = CommonActivity.createAlertDialog(this, ex.getMessage(), getString(R.string.error));
        } else {
            message = CommonActivity.createAlertDialog(this, getString(R.string.cant_get_billing_cycle_informaion), getString(R.string.error));
        }

        if (message != null) {
            message.show();
            // Dismissing the dialog in any way leaves this screen for the main screen, because
            // there is nothing to show without billing data.
            message.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    goBackHome();
                }
            });
        }
    }

    @Override
    public void showProgress() {
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(getResources().getString(R.string.loading));
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    @Override
    public void hideProgress() {
        // The null check lets hideProgress run even if showProgress was never called.
        if(progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        // Unlike onGetBillingFailed, this dialog does not navigate away when dismissed.
        Dialog dialog = CommonActivity.createAlertDialog(this, message, getString(R.string.error));

        if (dialog != null)
            dialog.show();
    }
}
