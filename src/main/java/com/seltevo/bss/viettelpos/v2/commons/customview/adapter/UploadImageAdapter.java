package com.seltevo.bss.viettelpos.v2.commons.customview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * A spinner of texts (image types, the numbers of the offline registrations), each in the row's
 * TextView txtItemSpinner, where the screens read the chosen text back.
 */
public class UploadImageAdapter extends BaseAdapter {
    private final String[] items;
    private final Context context;

    public UploadImageAdapter(String[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_spinner_upload_image, parent, false);
        ((TextView) row.findViewById(R.id.txtItemSpinner)).setText(items[position]);
        return row;
    }
}
