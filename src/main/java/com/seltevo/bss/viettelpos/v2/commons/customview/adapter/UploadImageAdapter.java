/*
 * Wraps a String array in a fixed-size list view of that array and writes each string into
 * txtItemSpinner. Because Arrays.asList writes through to the array, later changes to its elements
 * show on the next redraw.
 */
package com.seltevo.bss.viettelpos.v2.commons.customview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;

import java.util.Arrays;

/**
 * A spinner of texts (image types, the numbers of the offline registrations), each in the row's
 * TextView txtItemSpinner, where the screens read the chosen text back.
 */
public class UploadImageAdapter extends ItemAdapter<String> {

    public UploadImageAdapter(String[] items, Context context) {
        super(Arrays.asList(items), context, R.layout.item_spinner_upload_image);
    }

    @Override
    protected void bind(View row, String item) {
        ((TextView) row.findViewById(R.id.txtItemSpinner)).setText(item);
    }
}
