/*
 * Shows the full payment breakdown for the third action-1 case, from the total and charges through
 * to the change date. It has no B-point input, so the B-point methods return null or do nothing,
 * and isDataValid returns null. update stores the detail and fills each view that is bound.
 * onViewCreated reapplies the stored detail, so detail that arrives before the view exists still
 * appears.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.DateTimeBCCS;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseFragment;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.response.ChangeProduct;

import timber.log.Timber;

public class PostpaidMigrationAct1Th3Fragment extends BaseFragment implements IAction {

    @BindView(R.id.tv_total_pay)
    protected TextView tvTotalPay;
    @BindView(R.id.tv_previous_debt)
    protected TextView tvPreviousDebt;
    @BindView(R.id.tv_hot_charge)
    protected TextView tvHotCharge;
    @BindView(R.id.tv_advance_payment)
    protected TextView tvAdvancePayement;
    @BindView(R.id.tv_bill_not_use)
    protected TextView tvBillNotUse;
    @BindView(R.id.tv_penalty)
    protected TextView tvPenalty;
    @BindView(R.id.tv_date_of_change)
    protected TextView tvDateOfChange;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must happen before update can fill the views; until then update only stores the
        // detail.
        View view = inflater.inflate(R.layout.fragment_postpaid_migration_act1_th3, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers update calls made before the views were bound.
        if (paymentDetail != null) {
            update(paymentDetail);
        }
    }

    public void update(ChangeProduct paymentDetail) {
        this.paymentDetail = paymentDetail;
        // Each view is checked separately because all of them are null until onCreateView binds
        // them.
        if (tvTotalPay != null) {
            tvTotalPay.setText(String.valueOf(paymentDetail.getTotal()));
        }

        if (tvPreviousDebt != null) {
            tvPreviousDebt.setText(String.valueOf(paymentDetail.getPreviousDebt()));
        }

        if (tvHotCharge != null) {
            tvHotCharge.setText(String.valueOf(paymentDetail.getHotCharge()));
        }

        if (tvAdvancePayement != null) {
            tvAdvancePayement.setText(String.valueOf(paymentDetail.getAdvancePayment()));
        }

        if (tvBillNotUse != null) {
            tvBillNotUse.setText(String.valueOf(paymentDetail.getBilNotUse()));
        }

        if (tvPenalty != null) {
            tvPenalty.setText(String.valueOf(paymentDetail.getPenalty()));
        }
        String searchDate = paymentDetail.getChangeDate();
        String displayDate = searchDate;
        // On a parse failure the error is logged and the raw change date is shown; otherwise the
        // date is shown as day/month/year.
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

    /**
     * kiem tra xem data user nhap vao co dung hay k. neu sai return message loi
     *
     * @return message neu loi
     */
    @Override
    public String isDataValid() {
        return null;
    }

    @Override
    public String getBPoint() {
        // This case has no B-point entry, so there is nothing to read.
        return null;
    }

    @Override
    public void setAvailableBPoint(String balance) {
    }

    /**
     * Last detail passed to update; onViewCreated reads it to refill the views.
     */
    private ChangeProduct paymentDetail;
}
