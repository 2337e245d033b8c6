/*
 * Keeps its own copy of the items alongside an ArrayAdapter built on that copy, so a position
 * chosen in the spinner maps straight back to an item in the list.
 */
package com.seltevo.bss.viettelpos.v2.commons.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner of items (shown by their toString) that hands back the item chosen.
 */
public class BccsSpinner<T> extends AppCompatSpinner {
    private List<T> data = new ArrayList<>();

    public BccsSpinner(Context context) {
        super(context);
    }

    public BccsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BccsSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<T> items) {
        // A copy is stored, so later changes to the caller's list cannot put positions out of step
        // with the adapter. A null list gives an empty spinner.
        data = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** The item chosen, or null when there is none. */
    public T getItemSelect() {
        int position = getSelectedItemPosition();
        // The position is negative when nothing is selected; the size check also guards against a
        // position beyond the current list.
        return position < 0 || position >= data.size() ? null : data.get(position);
    }
}
