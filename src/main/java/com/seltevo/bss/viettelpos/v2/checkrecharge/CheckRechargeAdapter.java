/*
 * Recycler adapter that shows the customers returned by the recharge search, one row per item with
 * a 1-based position, name, number and start time. The base adapter inflates item_check_recharge
 * and asks getViewHolder for a holder. The holder's binding underlines the number and sends a tap
 * on it to the phone dialer, using the stored context.
 */
package com.seltevo.bss.viettelpos.v2.checkrecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.respone.CustomerNotRechargeIsdn;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;

import java.util.List;

public class CheckRechargeAdapter extends AbstractRecycleViewAdapter<CustomerNotRechargeIsdn> {

	/**
	 * Kept so the inner holder can start the dial activity; both constructors set it.
	 */
	private Context mContext;

	/**
	 * This constructor also keeps the context, so a tap on a number works as with the other
	 * constructor.
	 */
	public CheckRechargeAdapter(Activity context, List<CustomerNotRechargeIsdn> objects) {
		super(context, objects);
		this.mContext = context;
	}

	public CheckRechargeAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected BaseViewHolder getViewHolder(View v, int viewType) {
		return new CheckRechargeViewHolder(v);
	}

	@Override
	public void onBindInstanceItemView(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof CheckRechargeViewHolder) {
			CheckRechargeViewHolder basicViewHolder = (CheckRechargeViewHolder) holder;
			CustomerNotRechargeIsdn customer = getItem(position);

			// The shown index is the position plus one, so the first row reads 1.
			basicViewHolder.index.setText(String.valueOf(position + 1));
			basicViewHolder.cusName.setText(customer.getCusName());
			basicViewHolder.isdn.setText(customer.getIsdn());
			basicViewHolder.startDateTime.setText(customer.getStartDateTime());
		}
	}

	@Override
	protected int getContentLayout(int viewType) {
		return R.layout.item_check_recharge;
	}

	/**
	 * Inner, non-static class, so callClick can reach the adapter's mContext.
	 */
	class CheckRechargeViewHolder extends AbstractRecycleViewAdapter<CustomerNotRechargeIsdn>.BaseViewHolder {
		@BindView(R.id.checkRechargeIndex)
		TextView index;
		@BindView(R.id.checkRechargeCusName)
		TextView cusName;
		@BindView(R.id.checkRechargeIsdn)
		TextView isdn;
		@BindView(R.id.checkRechargeStartDateTime)
		TextView startDateTime;

		public CheckRechargeViewHolder(View $view) {
			super($view);
			ButterKnife.bind(this, $view);
			// OR-ing the flag keeps the paint flags the text view already had.
			isdn.setPaintFlags(isdn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}

		@OnClick(R.id.checkRechargeIsdn)
		public void callClick() {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			// The number is read back from the text view, so it is whatever onBindInstanceItemView
			// last set.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + isdn.getText().toString()));
			mContext.startActivity(intent);
		}
	}

}
