/*
 * Shows subscriber contracts in a RecyclerView, one row per LstSubscriber, using the
 * item_contract_list layout for every view type. The base adapter asks getContentLayout for the
 * row layout and getViewHolder to wrap it, then calls onBindInstanceItemView to fill the row. Each
 * row shows the customer name, issue time, number, product code and a status label mapped from a
 * status code.
 */
package com.seltevo.bss.viettelpos.v2.confirmcontract.step1_search;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.DateTimeBCCS;
import com.seltevo.bss.viettelpos.v2.confirmcontract.step1_search.pos2_searchInactiveSubByStaff.respone.LstSubscriber;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListContractAdapter extends AbstractRecycleViewAdapter<LstSubscriber> {

    public ListContractAdapter(Activity context, List<? extends LstSubscriber> items) {
        super(context, items);
    }

    public ListContractAdapter(Activity context) {
        super(context);
    }


    @Override
    protected BaseViewHolder getViewHolder(View view, int viewType) {
        return new ListConfirmContracViewHolder(view);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof ListConfirmContracViewHolder) {
            ListConfirmContracViewHolder viewHolder = (ListConfirmContracViewHolder) holder;
            LstSubscriber item = getItem(position);
            // The issue time string is parsed as UTC, and a result of zero milliseconds is treated
            // as having no date.
            DateTimeBCCS issueDateTime = DateTimeBCCS.parseUTCFromStr(item.getIssueDatetime());

            viewHolder.cusName.setText(item.getCustName());
            // With zero milliseconds the date field is left untouched; otherwise it shows
            // day/month and 24-hour time, e.g. 05/03 14:30.
            if (issueDateTime.getMiliseconds() != 0) {
                viewHolder.createDate.setText(new SimpleDateFormat("dd/MM HH:mm").format(new Date(issueDateTime.getMiliseconds())));
            }
            viewHolder.idsn.setText(item.getIsdn());
            // The colour is reset to black before the switch because only status 9 turns it red,
            // and a reused row may still carry red from an earlier item.
            viewHolder.status.setTextColor(Color.BLACK);
            String status = "";
            switch (item.getStatus()) {
                case "1":
                    status = context.getString(R.string.news);
                    break;
                //2 hoàn thành
                case "2":
                    status = context.getString(R.string.confirmed);
                    break;
                case "3":
                    status = context.getString(R.string.cancelled);
                    break;
                //9 đang chờ xác nhận
                case "9":
                    viewHolder.status.setTextColor(Color.RED);
                    status = context.getString(R.string.waiting);
                    break;
            }
            // Codes other than 1, 2, 3 and 9 match no case, so the label is set to the empty
            // string.
            viewHolder.status.setText(status);
            viewHolder.idsn.setText(item.getIsdn());
            viewHolder.cusName.setText(item.getCustName());
            viewHolder.tvItemActionType.setText(item.getProductCode());
            // Every row but the last hides its bottom divider while keeping its space. With 3
            // items, positions 0 and 1 get INVISIBLE and position 2 gets VISIBLE.
            viewHolder.dividerBottom.setVisibility(position < getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected int getContentLayout(int viewTye) {
        return R.layout.item_contract_list;
    }

    class ListConfirmContracViewHolder extends BaseViewHolder {
        @BindView(R.id.tvItemCusName)
        TextView cusName;
        @BindView(R.id.tvItemCreateDate)
        TextView createDate;

        @BindView(R.id.tvItemIsdn)
        TextView idsn;
        @BindView(R.id.tvItemStatus)
        TextView status;
        @BindView(R.id.tvItemActionType)
        TextView tvItemActionType;

        @BindView(R.id.divider_bottom)
        View dividerBottom;


        public ListConfirmContracViewHolder(View view) {
            super(view);
            // The annotated fields are filled once per holder here, so later binds of recycled
            // rows only set text and colour.
            ButterKnife.bind(this, view);
        }
    }
}
