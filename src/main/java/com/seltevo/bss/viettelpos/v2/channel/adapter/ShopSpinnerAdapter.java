/*
 * Feeds the shops to a spinner, with each row drawn from the platform's dropdown layout.
 */
package com.seltevo.bss.viettelpos.v2.channel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.seltevo.bss.viettelpos.v2.channel.object.ChildrenShop;

import java.util.ArrayList;

/** The shops to filter the channels to approve by (their names). */
public class ShopSpinnerAdapter extends ArrayAdapter<ChildrenShop> {
    public ShopSpinnerAdapter(Context context, ArrayList<ChildrenShop> shops) {
        // ArrayAdapter fills that layout's single text view with each ChildrenShop's toString, and
        // uses the same layout for the closed spinner.
        super(context, android.R.layout.simple_spinner_dropdown_item, shops);
    }
}
