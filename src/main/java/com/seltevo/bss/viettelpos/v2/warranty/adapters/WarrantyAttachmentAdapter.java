/*
 * Fills each row of the accessory list with the name of the WarrantyAttachment at that position,
 * and ticks its check box from the model's selected flag on every call.
 */
package com.seltevo.bss.viettelpos.v2.warranty.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyAttachment;

import java.util.List;

/** The accessories that may come with the handset; each one that came shows its box checked. */
public class WarrantyAttachmentAdapter extends ArrayAdapter<WarrantyAttachment> {

    public WarrantyAttachmentAdapter(Context context, int resource, int textViewResourceId,
                                     List<WarrantyAttachment> attachments) {
        super(context, resource, textViewResourceId, attachments);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        WarrantyAttachment attachment = getItem(position);
        ((TextView) view.findViewById(R.id.attachmentName)).setText(attachment.getName());
        ((CheckBox) view.findViewById(R.id.attachmentCheckBox)).setChecked(attachment.isSelected());
        return view;
    }
}
