/*
 * Lists porting requests as expandable rows. Each row shows the request's DNI, its number and
 * operator, its creation date and a colored status. One selectedItem index is shared by all
 * holders: the holder's onClick changes it and redraws the whole list, and binding shows llBottom
 * only at the matching position. The bar's two buttons pass the holder's item to an
 * OnPortingItemAction set through setOnPortingItemAction, and the input-request button is enabled
 * or disabled from the request status.
 */
package com.seltevo.bss.viettelpos.v2.portability.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;

import java.util.List;

public class PortingRequestSearchAdapter extends AbstractRecycleViewAdapter<PortingRequest> {

    /**
     * Stays null until setOnPortingItemAction is called; until then both button handlers do
     * nothing.
     */
    OnPortingItemAction onPortingItemAction;
    public PortingRequestSearchAdapter(Activity activity, List<PortingRequest> list) {
        super(activity, list);
    }

    /**
     * -1 means no row is expanded; any other value is the adapter position of the one expanded
     * row.
     */
    private int selectedItem = -1;

    @Override
    protected BaseViewHolder getViewHolder(View view, int viewType) {
        return new PortingRequestSearchViewHolder(view);
    }

    @Override
    public void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position) {
        // Holders of another type are left untouched, and a null item returns before any view is
        // set, so the recycled row keeps its previous content.
        if (holder instanceof  PortingRequestSearchViewHolder){
            PortingRequestSearchViewHolder vh = (PortingRequestSearchViewHolder) holder;
            PortingRequest request = getItem(position);

            if (request  == null) return;

            vh.tv1.setText(request.getDni());

            // The port number and " - " are added only when the porting request id is non-empty,
            // and the operator name only when it is non-empty, so a request with neither gets an
            // empty line.
            String tv2Text = "";
            if (!TextUtils.isEmpty(request.getPortingRequestId())){
                tv2Text += request.getPortNumber() +" - ";
            }
            if (!TextUtils.isEmpty(request.getOperatorName())){
                tv2Text += request.getOperatorName();
            }

            vh.tv2.setText(tv2Text);
            vh.tv3.setText(request.getCreateDate());
            // Black is set first because holders are reused; without it a row would keep the red
            // or blue of the request it showed before.
            vh.tv4.setTextColor(ContextCompat.getColor(context,R.color.black));
            // Rejected statuses with either prefix turn red and accepted ones light blue; these
            // comparisons ignore case.
            if  (request.getStatus().equalsIgnoreCase("01_REJECTED") || request.getStatus().equalsIgnoreCase("02_REJECTED")   ) {
                vh.tv4.setTextColor(ContextCompat.getColor(context,R.color.red));
            } else if  (request.getStatus().equalsIgnoreCase("01_ACCEPTED") || request.getStatus().equalsIgnoreCase("02_ACCEPTED")) {
                vh.tv4.setTextColor(ContextCompat.getColor(context,R.color.blue_light));
            }
            vh.tv4.setText(request.getStatusDescription());

            if (selectedItem == position){
                vh.llBottom.setVisibility(View.VISIBLE);
                //enable the input request button depending on the status
                switch (request.getStatus()){
                    case "01_NEW":
                    case "02_ERROR":
                    case "01_ERROR":
                        vh.btnInputRequest.setEnabled(false);
                        break;
                    case "01_ACCEPTED":
                        vh.btnInputRequest.setEnabled(true);
                        break;
                    case "02_ACCEPTED":
                        vh.btnInputRequest.setEnabled(false);
                        break;
                    case "01_PROCESSING":
                    case "02_PROCESSING":
                        vh.btnInputRequest.setEnabled(false);
                        break;
                    case "02_FINISHED":
                        vh.btnInputRequest.setEnabled(false);
                        break;
                    case "02_CANCELLED":
                        vh.btnInputRequest.setEnabled(false);
                        break;
                    case "02_REJECTED":
                        vh.btnInputRequest.setEnabled(false);
                        break;
                    case "01_REJECTED":
                        vh.btnInputRequest.setEnabled(false);
                        break;
                    default:
                        vh.btnInputRequest.setEnabled(true);
                        break;
                }
            } else {
                vh.llBottom.setVisibility(View.GONE);
            }
        }
    }

    class PortingRequestSearchViewHolder extends BaseViewHolder{
        @BindView(R.id.tv1)
        TextView tv1;
        @BindView(R.id.tv2)
        TextView tv2;
        @BindView(R.id.tv3)
        TextView tv3;
        @BindView(R.id.tv4)
        TextView tv4;
        @BindView(R.id.llBottom)
        LinearLayout llBottom;
        @BindView(R.id.btnDetail)
        Button btnDetail;
        @BindView(R.id.btnInputRequest)
        Button btnInputRequest;

        public PortingRequestSearchViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


        /**
         * If selectedItem already holds this holder's position, it resets to -1; otherwise it
         * takes that position. notifyDataSetChanged then rebinds every row, so the previously
         * expanded row hides its bar.
         */
        @Override
        public void onClick(View v) {
            if (selectedItem == getAdapterPosition()){
                selectedItem = -1; //not selected
            } else {
                selectedItem =  getAdapterPosition();
            }
            notifyDataSetChanged();
        }

        @OnClick(R.id.btnDetail)
        public void onClickDetail(){
            // Passes the holder's item rather than looking it up by position; nothing happens if
            // no listener is set.
            if (onPortingItemAction != null) onPortingItemAction.OnDetailSelected(item);
        }

        @OnClick(R.id.btnInputRequest)
        public void onClickInputRequest(){
            if (onPortingItemAction != null) onPortingItemAction.OnInputRequestSelected(item);
        }
    }

    @Override
    protected int getContentLayout(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.item_portability_request_management;
    }

    public void setOnPortingItemAction(OnPortingItemAction onPortingItemAction) {
        this.onPortingItemAction = onPortingItemAction;
    }

    public interface OnPortingItemAction{
        void OnDetailSelected(PortingRequest request);
        void OnInputRequestSelected(PortingRequest request);
    }
}
