/*
 * Shows only the change date for the second action-1 case and takes no B-point input. Detail
 * passed to update is stored and the date view is filled when bound. onViewCreated reapplies the
 * stored detail, so an update that arrives before the view exists still shows up.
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

public class PostpaidMigrationAct1Th2Fragment extends BaseFragment implements IAction {

    @BindView(R.id.tv_date_of_change)
    protected TextView tvDateOfChange;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_postpaid_migration_act1_th2, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Must only be called after onCreateView, because the view field is unbound before that.
     */
    public void setDateOfChange(String dateOfChange) {
        tvDateOfChange.setText(dateOfChange);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (paymentDetail != null) {
            update(paymentDetail);
        }
    }

    private ChangeProduct paymentDetail;
    private String displayDate;

    public void update(ChangeProduct paymentDetail) {
        this.paymentDetail = paymentDetail;
        // The raw change date is the fallback; a parse failure is logged and leaves it in place.
        displayDate = paymentDetail.getChangeDate();
        try {
            displayDate = DateTimeBCCS.parseUTCFromStr(paymentDetail.getChangeDate()).getWith("dd/MM/yyyy");
        } catch (Exception e) {
            Timber.e(e);
        }
        // The view is null before binding, in which case only the stored detail remains for
        // onViewCreated.
        if (tvDateOfChange != null) {
            tvDateOfChange.setText(displayDate);
        }
    }

    /**
     * listener cua parent
     */
    private OnUserChangeAction userChangeAction;

    @Override
    public void setOnUserChangeAction(OnUserChangeAction callBack) {
        userChangeAction = callBack;
    }

    /**
     * This case has no B-point, so the available balance is ignored and getBPoint returns null.
     */
    @Override
    public void setAvailableBPoint(String balance) {
    }

    @Override
    public String getBPoint() {
        return null;
    }

    /**
     * kiem tra xem data user nhap vao co dung hay k. neu sai return message loi
     *
     * @return message neu loi
     */
    @Override
    public String isDataValid() {
        // Returns null in every case, which the javadoc gives as the result for valid input.
        return null;
    }
}
