/*
 * Shows a list of prepaid foreigner requests, one row each, with name, number, creation date, a
 * short document type code and a status label. The request's status decides which row buttons are
 * shown and enabled. Activate and cancel each ask for confirmation in a dialog, then show the wait
 * progress and run ManagePrepaidForeignClientAsyncTask with action code 1 or 0, the row position
 * and the request, and the result goes to the shared listener. Edit copies the request's personal
 * fields into a Customer and opens the step 1 activity in update mode. The row's context is cast
 * to ListDocumentsActivity, so the list must be hosted in that activity.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ActivePrepaidForeignerStep1Activity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ListDocumentsActivity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask.ManagePrepaidForeignClientAsyncTask;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Customer;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.PrepaidRequest;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener.ManagePrepaidForeignClientListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RequestListAdapter extends RecyclerView.Adapter<RequestListAdapter.RequestListViewHolder> {

    /**
     * This is the caller's list by reference, and rows index into it by adapter position.
     */
    private List<PrepaidRequest> mRequests = new ArrayList<>();
    private Context mContext;
    /**
     * The same listener is handed to every manage task this adapter starts, whether it activates
     * or cancels.
     */
    private ManagePrepaidForeignClientListener mManageListener;
    private AlertDialog mDialog;
    /**
     * Only the most recently started task is kept, because each confirmed action overwrites this
     * field.
     */
    private ManagePrepaidForeignClientAsyncTask mManageAsyncTask;
    /**
     * Creation dates are shown as zero-padded year-month-day with no time part. The one formatter
     * is shared by every row.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public RequestListAdapter(ManagePrepaidForeignClientListener manageListener, List<PrepaidRequest> requests, Context context) {
        this.mRequests = requests;
        this.mContext = context;
        this.mManageListener = manageListener;
    }

    @NonNull
    @Override
    public RequestListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foreigner_request_list, parent, false);
        return new RequestListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RequestListViewHolder holder, int position) {
        holder.bindRequest(mRequests.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mRequests.size();
    }

    public class RequestListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvNumber;
        private TextView tvDocType;
        private TextView tvDocNo;
        private TextView tvTime;
        private TextView tvStatus;
        private TextView tvRejectNote;
        private Button btnActive;
        private Button btnEdit;
        private Button btnCancel;
        private LinearLayout lnButtons;
        /**
         * This field shadows the adapter's own mContext inside the holder. It comes from the item
         * view, and the click handlers cast it to ListDocumentsActivity.
         */
        private Context mContext;

        public RequestListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_name);
            this.tvNumber = itemView.findViewById(R.id.tv_number);
            this.tvDocType = itemView.findViewById(R.id.tv_doc_type);
            this.tvDocNo = itemView.findViewById(R.id.tv_doc_no);
            this.tvTime = itemView.findViewById(R.id.tv_time);
            this.tvStatus = itemView.findViewById(R.id.tv_status);
            this.tvRejectNote = itemView.findViewById(R.id.tv_reject_note);
            this.btnActive = itemView.findViewById(R.id.btn_active);
            this.btnEdit = itemView.findViewById(R.id.btn_edit);
            this.btnCancel = itemView.findViewById(R.id.btn_cancel);
            this.lnButtons = itemView.findViewById(R.id.ln_buttons);

            this.mContext = itemView.getContext();

        }

        public void bindRequest(final PrepaidRequest request, final int position) {
            if (request != null) {
                this.tvName.setText(request.getName());
                this.tvNumber.setText(request.getIsdn());
                // The creation date is formatted with the shared yyyy-MM-dd formatter.
                this.tvTime.setText(dateFormat.format(request.getCreateDate()));
                this.tvDocNo.setText(request.getIdNo());

                // Only id types 2, 4 and 7 have a code (CE, PP and PTP). Any other type sets
                // nothing, so a recycled row keeps the text from its earlier item.
                switch (request.getIdType()) {
                    case 2: this.tvDocType.setText("CE");
                        break;
                    case 4: this.tvDocType.setText("PP");
                        break;
                    case 7: this.tvDocType.setText("PTP");
                        break;
                }

                this.tvRejectNote.setText("");
                // Status 1 enables activate and cancel but disables edit, and status 2 enables
                // edit and cancel but disables activate. Statuses 0, 3 and 4 hide the buttons. Any
                // other status also hides them but leaves the status text unchanged.
                switch (request.getStatus()) {
                    case 0 : this.tvStatus.setText(mContext.getResources().getText(R.string.news));
                            lnButtons.setVisibility(View.GONE);
                        break;
                    case 1:
                        this.tvStatus.setText(mContext.getResources().getText(R.string.approve));
                        lnButtons.setVisibility(View.VISIBLE);
                        this.btnActive.setEnabled(true);
                        this.btnEdit.setEnabled(false);
                        this.btnCancel.setEnabled(true);
                        break;
                    case 2:
                        this.tvStatus.setText(mContext.getResources().getText(R.string.reject));
                        lnButtons.setVisibility(View.VISIBLE);
                        // The reject note is set only for status 2; the other statuses keep
                        // the empty note set before the switch.
                        this.tvRejectNote.setText(request.getRejectNote());
                        this.btnActive.setEnabled(false);
                        this.btnEdit.setEnabled(true);
                        this.btnCancel.setEnabled(true);
                        break;
                    case 3:
                        this.tvStatus.setText(mContext.getResources().getText(R.string.activated_status));
                        lnButtons.setVisibility(View.GONE);
                        break;
                    case 4:
                        this.tvStatus.setText(mContext.getResources().getText(R.string.cancelled_status));
                        lnButtons.setVisibility(View.GONE);
                        break;
                    default:
                        lnButtons.setVisibility(View.GONE);
                        break;

                }

                // Listeners are attached again on every bind, so each one captures the request and
                // position of this bind rather than those of the recycled row's previous item.
                this.btnActive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog dialog = CommonActivity.createDialog(
                                (ListDocumentsActivity) mContext,
                                mContext.getResources().getString(R.string.confirm_dk),
                                mContext.getResources().getString(R.string.confirmation_list),
                                mContext.getResources().getString(R.string.ok),
                                mContext.getResources().getString(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        ((ListDocumentsActivity) mContext).showWaitProgress(mContext);
                                        // Action code 1 is used for activation, and the task gets
                                        // the listener, the bound position and the request.
                                        mManageAsyncTask = new ManagePrepaidForeignClientAsyncTask(mManageListener, 1, position, request);
                                        mManageAsyncTask.execute();

                                    }
                                },
                                null);

                        // createDialog may return null, and then the click does nothing.
                        if(dialog != null) {
                            dialog.show();
                        }

                    }
                });

                this.btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The update flag, the Customer built from the request, the request itself
                        // and its document number are all sent as extras. Passing Customer and
                        // PrepaidRequest through putExtra needs both to be Serializable or
                        // Parcelable.
                        Intent intent = new Intent(mContext, ActivePrepaidForeignerStep1Activity.class);
                        intent.putExtra("isUpdateRequest", true);

                        Customer customer = new Customer();
                        customer.setName(request.getName());
                        customer.setSex(request.getGender());
                        customer.setNationality(request.getNationality());
                        customer.setLastFatherName(request.getFatherName());
                        customer.setLastMotherName(request.getMotherName());
                        customer.setIdType(request.getIdType());
                        customer.setIdNo(request.getIdNo());
                        // Birth, expiry and issue dates are copied as they are, with no
                        // formatting.
                        customer.setBirthDate(request.getBirthDate());
                        customer.setIdExpireDate(request.getExpireDate());
                        customer.setIdIssueDate(request.getIssueDate());
                        intent.putExtra("foreignerCustomerInfo", customer);
                        intent.putExtra("prepaidForeignerRequest", request);
                        intent.putExtra("docNo", request.getIdNo());

                        mContext.startActivity(intent);
                    }
                });

                this.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog dialog = CommonActivity.createDialog(
                                (ListDocumentsActivity) mContext,
                                mContext.getResources().getString(R.string.confirm_cancel_action),
                                mContext.getResources().getString(R.string.confirmation_list),
                                mContext.getResources().getString(R.string.ok),
                                mContext.getResources().getString(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((ListDocumentsActivity) mContext).showWaitProgress(mContext);

                                        // Action code 0 is used for cancelling. Otherwise this
                                        // call matches the activate path, with the same listener,
                                        // position and request.
                                        mManageAsyncTask = new ManagePrepaidForeignClientAsyncTask(mManageListener, 0, position, request);
                                        mManageAsyncTask.execute();
                                    }
                                },
                                null);

                        if(dialog != null) {
                            dialog.show();
                        }
                    }
                });


            } else {
                // For a null request, only a debug line is logged, and the row's views and
                // listeners stay as they were bound before.
                Log.d("ActivePrepaidForeigner", "None request");
            }
        }


    }
}
