/*
 * Shows the payment summary for one action-1 case and lets the user type a B-point amount, which
 * is converted live into money with a rate set by the parent. Payment detail can arrive before or
 * after the view exists: update stores it and fills whichever views are bound, and onViewCreated
 * reapplies the stored detail once they are. Each edit of the B-point field recomputes the
 * converted value and then notifies the parent's OnUserChangeAction listener. setBPointRate must
 * be called before the first edit, because every edit parses the rate.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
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
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.response.ChangeProduct;

import timber.log.Timber;

public class PostpaidMigrationAct1Th1Fragment extends BaseFragment implements IAction {

    @BindView(R.id.tv_bpunto)
    protected EditText tvBpunto;
    @BindView(R.id.tv_bpunto_s)
    protected EditText etBPuntoS;
    @BindView(R.id.tv_total_pay)
    protected TextView tvTotalPay;
    @BindView(R.id.tv_advance_payment)
    protected TextView tvAdvancePayement;
    @BindView(R.id.tv_date_of_change)
    protected TextView tvDateOfChange;

    private String availableBPoint;
    /**
     * Conversion rate kept as text and parsed on every edit; B-points divided by it give the money
     * value.
     */
    private String BPointRate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_postpaid_migration_act1_th1, container, false);
        ButterKnife.bind(this, view);
        tvBpunto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A null sequence is treated as empty text, and the field is cleared.
                if (s == null) {
                    s = "";
                    tvBpunto.setText("");
                }
                // Empty or non-numeric input leaves bPoint at 0.0, so the converted field shows
                // 0.0 instead of failing on a parse error.
                double bPoint = 0.0d;
                try {
                    bPoint = Double.parseDouble(s.toString());
                } catch (Exception e) {
                }
                // Example: input 500 with rate "100" gives 5.0, which is written into etBPuntoS as
                // text.
                double money = bPoint / Double.parseDouble(BPointRate);
                etBPuntoS.setText(String.valueOf(money));
                // The parent is notified after the converted value is written, so it reads the
                // current values of both fields.
                if (userChangeAction != null) {
                    userChangeAction.onInputTextChange();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    public void setTotalPay(String totalPay) {
        tvTotalPay.setText(totalPay);
    }

    public void setAdvancePayement(String advancePayement) {
        tvAdvancePayement.setText(advancePayement);
    }

    public void setDateOfChange(String dateOfChange) {
        tvDateOfChange.setText(dateOfChange);
    }

    public void setBpunto(String bpunto) {
        this.tvBpunto.setText(bpunto);
    }

    /**
     * Returns the raw text as typed, without parsing; it is empty when nothing has been entered.
     */
    public String getBPoint() {
        return tvBpunto.getText().toString();
    }

    public void setAvailableBPoint(String balance) {
        availableBPoint = balance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reapplies detail that arrived through update before the views were bound.
        if (paymentDetail != null) {
            update(paymentDetail);
        }
    }

    private ChangeProduct paymentDetail;

    public void update(ChangeProduct paymentDetail) {
        this.paymentDetail = paymentDetail;
        // Views are null until binding, so an update before onCreateView only stores the detail
        // and onViewCreated fills the views later.
        if (tvTotalPay != null) {
            tvTotalPay.setText(String.valueOf(paymentDetail.getTotal()));
        }

        if (tvAdvancePayement != null) {
            tvAdvancePayement.setText(String.valueOf(paymentDetail.getAdvancePayment()));
        }
        String searchDate = paymentDetail.getChangeDate();
        String displayDate = searchDate;
        // On a parse failure the error is logged and the raw change date is shown as received;
        // success gives day/month/year.
        try {
            displayDate = DateTimeBCCS.parseUTCFromStr(paymentDetail.getChangeDate()).getWith("dd/MM/yyyy");
        } catch (Exception e) {
            Timber.e(e);
        }
        if (tvDateOfChange != null) {
            tvDateOfChange.setText(displayDate);
        }
    }

    /**
     * listener cua parent
     */
    private OnUserChangeAction userChangeAction;

    public void setOnUserChangeAction(OnUserChangeAction callBack) {
        userChangeAction = callBack;
    }

    public void setBPointRate(String bPointRate) {
        BPointRate = bPointRate;
    }

    /**
     * kiem tra xem data user nhap vao co dung hay k. neu sai return message loi
     *
     * @return message neu loi
     */
    @Override
    public String isDataValid() {
        // Returns null in every case, which the javadoc defines as no error message.
        return null;
    }
}
