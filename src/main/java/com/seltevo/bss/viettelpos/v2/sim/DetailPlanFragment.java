/*
 * Builds one text of "label value" lines from the registration data that SimActivity holds and
 * shows it in a single TextView. Lines whose value is null or empty are dropped, so the summary
 * lists only what the earlier steps filled in. The Next action only forwards to the listener found
 * when the fragment was attached.
 */
package com.seltevo.bss.viettelpos.v2.sim;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * The summary of the registration before the customer's second fingerprint: customer, SIM, plan,
 * program, handset, VAS package and promotion chosen in the earlier steps of SimActivity. Next
 * goes on (DetailPlanFragmentListener).
 */
public class DetailPlanFragment extends ViettelFragment {

    public interface DetailPlanFragmentListener {
        void onViewDetailPlanSuccess();
    }

    /**
     * Set in onAttach, from the activity first and otherwise from the parent fragment; onNextClick
     * relies on it being set.
     */
    private DetailPlanFragmentListener listener;

    public static DetailPlanFragment newInstance() {
        return new DetailPlanFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity wins when both the activity and the parent fragment implement the
        // interface. With neither, attaching fails at once with a ClassCastException instead of
        // later at Next.
        if (getActivity() instanceof DetailPlanFragmentListener) {
            listener = (DetailPlanFragmentListener) getActivity();
        } else if (getParentFragment() instanceof DetailPlanFragmentListener) {
            listener = (DetailPlanFragmentListener) getParentFragment();
        } else {
            throw new ClassCastException(getActivity() + " must implement " + DetailPlanFragmentListener.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cast without a check: any host activity other than SimActivity makes this line throw
        // ClassCastException, whatever onAttach accepted.
        SimActivity sim = (SimActivity) getActivity();
        StringBuilder detail = new StringBuilder();
        line(detail, R.string.document_number, sim.getDniStr());
        line(detail, R.string.sim_name_label, sim.getFullName());
        line(detail, R.string.sim_serial_label, sim.getSerialSim());
        line(detail, R.string.sim_msisdn_label, sim.getMsisdn());
        String plan = sim.getSelectedProductName();
        // With a product name the line reads, e.g., "Plan X (P01)". Without one, only the product
        // code is shown, and if that is empty too, line() skips the row.
        line(detail, R.string.sim_plan_label, TextUtils.isEmpty(plan) ? sim.getProductCode()
                : plan + " (" + sim.getProductCode() + ")");
        line(detail, R.string.sim_program_label, sim.getProgramCodeStr());
        line(detail, R.string.sim_imei_handset_label, sim.getImeiHandsetStr());
        // A missing VAS package gives "", which line() then drops like any other empty value.
        line(detail, R.string.sim_vas_label, sim.getVasPackage() == null ? "" : sim.getVasPackage().getVasName());
        line(detail, R.string.sim_promotion_label, sim.getPromotionId());
        ((TextView) view.findViewById(R.id.detail_plan_text)).setText(detail.toString());
    }

    private void line(StringBuilder detail, int label, String value) {
        // Each kept row is the label, a space, the value and '\n', so a non-empty summary always
        // ends with a newline.
        if (!TextUtils.isEmpty(value)) {
            detail.append(getString(label)).append(' ').append(value).append('\n');
        }
    }

    /** Next: on to the customer's second fingerprint. */
    public void onNextClick() {
        listener.onViewDetailPlanSuccess();
    }
}
