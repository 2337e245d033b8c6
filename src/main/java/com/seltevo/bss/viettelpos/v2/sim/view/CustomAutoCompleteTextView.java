/*
 * Keeps its own copy of the threshold because the platform raises a threshold below 1 to 1, and
 * enoughToFilter reads the copy. Setting an adapter while the field is focused refilters the
 * current text at once.
 */
package com.seltevo.bss.viettelpos.v2.sim.view;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * An auto-complete field whose suggestions come from the screen: a threshold below 1 lets the
 * drop-down open on an empty field, and a new adapter set while the field has the focus is shown
 * at once.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * Matches the platform default until setThreshold is called.
     */
    private int threshold = 1;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setThreshold(int threshold) {
        super.setThreshold(threshold);
        this.threshold = threshold;
    }

    @Override
    public boolean enoughToFilter() {
        // With threshold 0, an empty field is enough to filter; with threshold 3, "ab" is not.
        return threshold < 1 || getText().length() >= threshold;
    }

    @Override
    public <T extends ListAdapter & android.widget.Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // Refilters only when a list could be shown: the field is focused, has enough text and its
        // window is visible. Otherwise the suggestions wait for the next edit.
        if (adapter != null && hasFocus() && enoughToFilter() && getWindowVisibility() == VISIBLE) {
            performFiltering(getText(), 0);
        }
    }
}
