/*
 * Shows contracts as a single-choice list of check boxes, each row with a contract number and an
 * expiry date. The list comes from setData rather than from the constructor. The selected position
 * is shared by all holders: checking a box stores its position and redraws every row.
 * getSelectedContract turns the stored position back into a Contract.
 */
package com.seltevo.bss.viettelpos.v2.portability.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response.Contract;

import java.util.List;

import timber.log.Timber;

public class SelectContractAdapter extends AbstractRecycleViewAdapter<Contract> {
    List<Contract> contractList;
    int selectedContract = -1; // - 1 = không chọn hợp đồng nào

    public SelectContractAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected BaseViewHolder getViewHolder(View view, int viewType) {
        return new ContractViewholder(view);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {
        // An index outside the list, or a list not yet set, leaves item null, and the row is
        // skipped.
        Contract item = null;
        try {
            item = contractList.get(position);
        } catch (Exception e) {
        }

        if (holder instanceof ContractViewholder && item != null) {
            ContractViewholder viewholder = (ContractViewholder) holder;
            // Only the first row shows the top divider, which puts one line above the whole list.
            viewholder.topDivider.setVisibility(
                    position == 0 ? View.VISIBLE : View.GONE
            );
            // Without removing the listener first, setChecked on a recycled holder would call
            // onCheckedChanged. That would change selectedContract and start another full refresh
            // during binding.
            viewholder.checkBox.setOnCheckedChangeListener(null); //clear listener
            // Only the selected row is checked; every other row is unchecked.
            if (position != selectedContract) {
                viewholder.checkBox.setChecked(false);
            } else {
                viewholder.checkBox.setChecked(true);
            }
            viewholder.checkBox.setOnCheckedChangeListener(viewholder);
            viewholder.name.setText(item.getContractNo());
            viewholder.dateTime.setText(item.getExpireDate());
        }
    }

    @Override
    public int getItemCount() {
        return contractList == null ? 0 : contractList.size();
    }

    /**
     * Keeps the given list itself, so later changes to it show up on the next bind.
     */
    public void setData(List<Contract> data) {
        this.contractList = data;
    }

    public Contract getSelectedContract() {
        Contract contract = null;
        try {
            // With no selection this is get(-1), which throws; the exception is logged and null is
            // returned, as it is when no list has been set.
            contract = contractList.get(selectedContract);
        } catch (Exception e) {
            Timber.e(e);
        }

        return contract;
    }

    protected class ContractViewholder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener {
        @BindView(R.id.checkbox)
        CheckBox checkBox;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.tv_date_time)
        TextView dateTime;
        @BindView(R.id.divider_top)
        View topDivider;

        public ContractViewholder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The listener is attached here too; onBindInstanceItemView detaches and reattaches it
            // around each setChecked.
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Checking marks this row as selected; unchecking the chosen box clears the selection.
            if (b) {
                selectedContract = getAdapterPosition();
            } else if (selectedContract == getAdapterPosition()) {
                selectedContract = -1;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentLayout(int viewType) {
        return R.layout.item_select_contract;
    }
}
