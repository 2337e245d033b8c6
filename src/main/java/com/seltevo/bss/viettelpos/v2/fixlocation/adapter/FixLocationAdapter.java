/*
 * Shows one card per shop or sale plan: its code and name, an address line, and the locations
 * already loaded for it, one per text line. The constructor keeps the caller's list itself, so the
 * caller changes that list and then notifies the adapter. Clicks are only forwarded to the
 * listener, which does the loading and adding.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.fixlocation.model.FixLocation;
import com.seltevo.bss.viettelpos.v2.fixlocation.model.SubFixLocation;

import java.util.List;

/** Shops (or sale plans): a click on one loads its locations below it; its add button adds locations. */
public class FixLocationAdapter extends RecyclerView.Adapter<FixLocationAdapter.ViewHolder> {

    /**
     * onItemGroupClick receives the position the card was bound at as well as its item. onAddClick
     * receives only the item.
     */
    public interface FixLocationAdapterListener {
        void onItemGroupClick(int position, FixLocation fixLocation);

        void onAddClick(FixLocation fixLocation);
    }

    private final Context context;
    private final List<FixLocation> list;
    /**
     * May stay null, in which case clicks on the card and on its button do nothing.
     */
    private FixLocationAdapterListener listener;
    /** true: shops (their address shown); false: sale plans (their period shown). */
    private boolean checkTaqLocation;

    public FixLocationAdapter(Context context, List<FixLocation> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckTaqLocation(boolean checkTaqLocation) {
        this.checkTaqLocation = checkTaqLocation;
    }

    public void setAdapterListener(FixLocationAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fix_location, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FixLocation fixLocation = list.get(position);
        // The position is copied to a final local so the listeners can capture it. It stays the
        // bind-time position until the card is bound again.
        final int pos = position;
        holder.tvName.setText(fixLocation.getCode() + " - " + fixLocation.getName());
        // Sale plans show "startDate - address"; shops show only the address.
        holder.tvAddress.setText(checkTaqLocation ? fixLocation.getAddress()
                : fixLocation.getStartDate() + " - " + fixLocation.getAddress());
        // Each location becomes "name: lat, lon", joined by newlines with no trailing one. An
        // empty list hides the view, so no blank line remains under the card.
        StringBuilder items = new StringBuilder();
        for (SubFixLocation sub : fixLocation.getItems()) {
            if (items.length() > 0) {
                items.append('\n');
            }
            items.append(sub.getName()).append(": ").append(sub.getLatitude()).append(", ").append(sub.getLongitude());
        }
        holder.tvItems.setText(items.toString());
        holder.tvItems.setVisibility(items.length() > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemGroupClick(pos, fixLocation);
                }
            }
        });
        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick(fixLocation);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the four child views of item_fix_location, so binding does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvAddress;
        final TextView tvItems;
        final Button btnAdd;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_fix_location_name);
            tvAddress = itemView.findViewById(R.id.tv_fix_location_address);
            tvItems = itemView.findViewById(R.id.tv_fix_location_items);
            btnAdd = itemView.findViewById(R.id.btn_fix_location_add);
        }
    }
}
