/*
 * Fetches the criteria list when the view is made and fills the spinner with the criteria names,
 * keeping the ids in a parallel list at the same positions. The send button looks up the id at the
 * spinner's selected position and sends it together with the typed value. On success the text box
 * is cleared and a confirmation is shown; any other click goes to the TitledFragment handler.
 */
package com.seltevo.bss.viettelpos.v2.work.fragments;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.TitledFragment;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * Collecting market information (";work_collect_info;"): the user picks one of the back office's
 * criteria (pos2_getListCriteria) and sends what was found for it (pos2_collectCriteriaInfo).
 */
public class CriteriaFragment extends TitledFragment {
    /**
     * criteriaIds.get(i) belongs to criteriaNames.get(i), which is spinner row i; both lists are
     * filled in one loop so their positions match.
     */
    private final ArrayList<String> criteriaIds = new ArrayList<>();
    private final ArrayList<String> criteriaNames = new ArrayList<>();
    private Spinner spnCriteria;
    private EditText edtCriteriaValue;

    public CriteriaFragment() {
        super(R.layout.work_criteria_layout, R.string.job_manager_4);
    }

    @Override
    public void init(View view) {
        spnCriteria = (Spinner) view.findViewById(R.id.spnCriteria);
        edtCriteriaValue = (EditText) view.findViewById(R.id.edtCriteriaValue);
        view.findViewById(R.id.btnSendCriteria).setOnClickListener(this);
        // Empty input, so the request carries only the token.
        new WorkRequest(this, "pos2_getListCriteria", "") {
            @Override
            protected void onSuccess(Element answer) {
                for (Element item : items(answer, "lstCriteria")) {
                    criteriaIds.add(parse.getValue(item, "criteriaId"));
                    criteriaNames.add(parse.getValue(item, "name"));
                }
                spnCriteria.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_single_row,
                        R.id.text1, criteriaNames));
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btnSendCriteria) {
            super.onClick(v);
            return;
        }
        String value = edtCriteriaValue.getText().toString().trim();
        int position = spnCriteria.getSelectedItemPosition();
        // The spinner reports -1 while it has no adapter or no items, for example before the list
        // arrives, so the id lookup below is never reached with a bad index.
        if (position < 0 || value.isEmpty()) {
            WorkRequest.message(getActivity(), getString(R.string.field_empty));
            return;
        }
        new WorkRequest(this, "pos2_collectCriteriaInfo",
                WorkRequest.field("criteriaId", criteriaIds.get(position)) + WorkRequest.field("value", value)) {
            @Override
            protected void onSuccess(Element answer) {
                // The spinner keeps its choice; only the typed value is cleared for the next
                // entry.
                edtCriteriaValue.setText("");
                message(getActivity(), getString(R.string.criteria_sent));
            }
        }.execute();
    }
}
