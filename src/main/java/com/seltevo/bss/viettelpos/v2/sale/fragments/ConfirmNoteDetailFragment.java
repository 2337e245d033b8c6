/*
 * Shows one stock note's code, export date and sender, and lets the user confirm receipt. The
 * confirm button asks first; ConfirmNoteAsyn then calls the confirm operation off the main thread.
 * On success, the OK of a dialog hands the note id back to the list and pops this screen. An
 * invalid token sends the user to login, and any other outcome shows a message. The note arrives
 * in the arguments and is kept in stockTransAction for the dialog text, the call and the result.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.sale.business.ConfirmNoteBusiness;
import com.seltevo.bss.viettelpos.v2.sale.object.StockTransAction;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

/**
 * One stock note of ConfirmNoteFragment's list (arguments "stockTransAction" and its 1-based
 * "position"): the user confirms having received its goods. A confirmed note goes back to the
 * list (its target fragment) as the result, with the note's "stockTransId".
 */
public class ConfirmNoteDetailFragment extends ViettelFragment implements View.OnClickListener {
    /**
     * Set from the arguments in onCreateView, so it is filled before any click can use it.
     */
    private StockTransAction stockTransAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sale_confirm_note_detail_layout, container, false);
        // The arguments must hold the note. getInt returns 0 when position is missing, so the
        // heading would then show note 0.
        stockTransAction = (StockTransAction) getArguments().getSerializable("stockTransAction");
        ((TextView) view.findViewById(R.id.tvNoteNumber)).setText(
                getString(R.string.note_number, getArguments().getInt("position")));
        ((TextView) view.findViewById(R.id.tvNoteCode)).setText(stockTransAction.getExpCode());
        ((TextView) view.findViewById(R.id.tvNoteDate)).setText(
                DateTimeUtils.convertDateTimeToString(stockTransAction.getExportDate(), "dd/MM/yyyy HH:mm:ss"));
        ((TextView) view.findViewById(R.id.tvNoteFrom)).setText(stockTransAction.getFromOwnerName());
        view.findViewById(R.id.btnConfirmNote).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // The custom action bar view is rebuilt on every resume, so returning to this screen
        // restores its own title and back area. The home button is hidden.
        ActionBar abar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        abar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        abar.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_channel, null), layoutParams);
        Button btnHome = (Button) abar.getCustomView().findViewById(R.id.btnHome);
        btnHome.setVisibility(View.GONE);
        LinearLayout relaHome = (LinearLayout) abar.getCustomView().findViewById(R.id.relaBackHome);
        // The back area goes through onClick, which returns to the list without a result.
        relaHome.setOnClickListener(this);
        ((TextView) abar.getCustomView().findViewById(R.id.txtNameActionbar)).setText(R.string.confirmNote);
        abar.getCustomView().findViewById(R.id.txtAddressActionbar).setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirmNote:
                // The operation starts only from the dialog's OK listener; the cancel side gets no
                // listener here.
                Dialog dialog = CommonActivity.createDialog(getActivity(),
                        getString(R.string.confirm_note_question, stockTransAction.getExpCode()),
                        getString(R.string.app_name), getString(R.string.ok), getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new ConfirmNoteAsyn().execute();
                            }
                        }, null);
                dialog.show();
                break;
            case R.id.relaBackHome:
                backToList(false);
                break;
        }
    }

    /** Goes back to the list; a confirmed note is handed to it first, which drops it. */
    private void backToList(boolean confirmed) {
        Fragment list = getTargetFragment();
        // Only a confirmed note produces a result; a plain back gives the list nothing.
        if (confirmed) {
            Intent data = new Intent();
            // The id is unboxed, so the note must carry a stock trans id. The result is delivered
            // before onBackPressed, while this screen is still on top.
            data.putExtra("stockTransId", stockTransAction.getStockTransId().longValue());
            list.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
        getActivity().onBackPressed();
    }

    private class ConfirmNoteAsyn extends AsyncTask<Void, Void, CommonOutput> {
        /**
         * Built together with the task, on the main thread, from the dialog's OK listener.
         */
        private final ProgressDialog progress = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            progress.setMessage(getString(R.string.processing));
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected CommonOutput doInBackground(Void... params) {
            try {
                // Any exception becomes a null result, which onPostExecute reports with the
                // generic exception message; the stack trace is only printed.
                return ConfirmNoteBusiness.confirmNoteWS(stockTransAction.getStockTransId());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(CommonOutput result) {
            progress.dismiss();
            // The screen may have been left while the call ran. Without an activity no dialog can
            // be built, so the result is dropped once the progress is dismissed.
            if (getActivity() == null) {
                return;
            }
            Dialog dialog;
            if (result == null) {
                dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.exception),
                        getString(R.string.app_name));
            } else if ("0".equals(result.getErrorCode())) {
                dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.confirm_note_success),
                        getString(R.string.app_name), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                backToList(true);
                            }
                        });
            } else if ("TOKEN_INVALID".equalsIgnoreCase(result.getErrorCode())) {
                // An expired session leaves through the login path with the back office's
                // description, so no dialog is shown here.
                CommonActivity.BackFromLogin(getActivity(), result.getDescription());
                return;
            } else {
                dialog = CommonActivity.createAlertDialog(getActivity(), result.getDescription(),
                        getString(R.string.app_name));
            }
            // A null dialog is skipped rather than shown.
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
