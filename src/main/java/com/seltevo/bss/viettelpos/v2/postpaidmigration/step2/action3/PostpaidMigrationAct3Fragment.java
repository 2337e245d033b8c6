/*
 * Shows the price breakdown for a product change, collects an IMEI and a B.point amount, and
 * reports edits back to a listener. onCreateView inflates the layout, binds the views and attaches
 * two watchers: each IMEI edit, and each B.point edit after it has written the converted S.point
 * value, fires onInputTextChange on the registered listener. update fills the read-only price and
 * date fields from a ChangeProduct, isDataValid checks the IMEI, and the getters read the current
 * text. setBPointRate must be called before the first B.point edit, because the watcher parses the
 * stored rate on every change.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action3;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.DateTimeBCCS;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseFragment;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1.IAction;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.response.ChangeProduct;

import timber.log.Timber;

public class PostpaidMigrationAct3Fragment extends BaseFragment implements IAction {

    /**
     * Optional listener; both watchers skip the callback while it is null.
     */
    private OnUserChangeAction userChangeAction;

    @BindView(R.id.tv_total_pay)protected TextView tvTotalPay;
    @BindView(R.id.tv_price_of_equipo)protected TextView tvPriceOfEquipo;
    @BindView(R.id.tv_discount_with_bpunto)protected TextView tvDiscountWithBpunto;
    @BindView(R.id.tv_date_of_change)protected TextView tvDateOfChange;
    @BindView(R.id.tv_bpunto)protected EditText etBPunto;
    @BindView(R.id.tv_bpunto_s)protected EditText etBPuntoS;
    @BindView(R.id.tv_imei)protected EditText etImei;
    @BindView(R.id.tv_advance_payment)protected TextView tvAdvancePayement;

    private String availableBPoint;
    private String BPointRate;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_postpaid_migration_act3,
                container, false);
        // Binding must happen before the watchers are attached, because etImei and etBPunto are
        // null until then.
        ButterKnife.bind(this, view);
        etImei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(userChangeAction != null){
                    userChangeAction.onInputTextChange();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etBPunto.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence inputSequence, int i, int i1, int i2) {
                if(inputSequence == null){ inputSequence="";etBPunto.setText("");}
                double inputNumber = 0;
                // Empty or non-numeric input leaves the amount at 0, so clearing the field shows
                // 0.0. The rate is parsed outside the try, so a null or non-numeric rate throws.
                // Example: input 150 with rate "10" sets the S.point field to 15.0.
                try {
                    inputNumber = Double.parseDouble(inputSequence.toString());
                } catch (Exception e) { }

                // covert Input B.point to S.point
                // S.point = B.point/B.pointRate
                etBPuntoS.setText(String.valueOf(inputNumber/Double.parseDouble(BPointRate)));
                if(userChangeAction != null){
                    userChangeAction.onInputTextChange();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    public String getImei() {

        return etImei.getText().toString();
    }
    @Override
    public String isDataValid() {

        // A non-null return is the error message to show, and null means the check passed; only
        // emptiness is tested, not length or format.
        if(TextUtils.isEmpty(etImei.getText())){
            return getString(R.string.imei_invalid);
        }

        return null;
    }

    @Override
    public String getBPoint() {
        return etBPunto.getText().toString();
    }

    @Override
    public void update(ChangeProduct productPriceInfo){
        // Each view is null-checked, so update does not throw when called before binding or after
        // the fields are cleared.
        if(tvTotalPay != null) {
            tvTotalPay.setText(String.valueOf(productPriceInfo.getTotal()));
        }
        if(tvPriceOfEquipo != null) {
            tvPriceOfEquipo.setText(String.valueOf(productPriceInfo.getDevicePrice()));
        }
        if(tvDiscountWithBpunto != null) {
            tvDiscountWithBpunto.setText(String.valueOf(productPriceInfo.getDiscountBpoint()));
        }
        if(tvAdvancePayement != null) {
            tvAdvancePayement.setText(String.valueOf(productPriceInfo.getAdvancePayment()));
        }
        String dateStr = productPriceInfo.getChangeDate();
        // If the date cannot be parsed, the raw string from the response is shown instead and the
        // error is only logged.
        try {
            dateStr = DateTimeBCCS.parseUTCFromStr(productPriceInfo.getChangeDate()).getWith("dd/MM/yyyy");
        } catch (Exception e) {
            Timber.e(e);
        }
        if(tvDateOfChange != null) {
            tvDateOfChange.setText(dateStr);
        }
    }
    @Override
    public void setAvailableBPoint(String nAvailableBPoint) {
        this.availableBPoint = nAvailableBPoint;
    }
    /**
     * Kept as text and parsed again on every B.point edit, where it is the divisor of the
     * conversion.
     */
    public void setBPointRate(String rate){
        BPointRate = rate;
    }
    @Override
    public void setOnUserChangeAction(OnUserChangeAction userChangeAction){
        this.userChangeAction = userChangeAction;
    }
}
