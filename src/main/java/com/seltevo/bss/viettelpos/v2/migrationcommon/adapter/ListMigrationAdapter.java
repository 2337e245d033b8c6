/*
 * Shows migration items as text rows and reports the tapped row's item to a listener.
 * setListMigration stores the caller's list and refreshes every row. onCreateViewHolder inflates
 * item_migration and binds its text view through the holder, and onBindViewHolder fills in the
 * name and attaches a fresh click handler on each bind.
 */
package com.seltevo.bss.viettelpos.v2.migrationcommon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.migrationcommon.model.ItemMigration;

import java.util.List;

public class ListMigrationAdapter extends RecyclerView.Adapter<ListMigrationAdapter.ListMigrationHolder> {
    private Context context;
    private List<ItemMigration> listMigration;
    private OnMigrationClickListener listener;

    public ListMigrationAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ListMigrationHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false leaves the attaching to RecyclerView; the parent is given only so the row
        // gets the right layout params.
        View view = inflater.inflate(R.layout.item_migration, viewGroup, false);
        return new ListMigrationHolder(view);
    }

    public void setListener(OnMigrationClickListener listener) {
        this.listener = listener;
    }

    public void setListMigration(List<ItemMigration> listMigration) {
        // Keeps the caller's list by reference, so later changes to it show only after another
        // notify.
        this.listMigration = listMigration;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ListMigrationHolder listMigrationHolder, int i) {
        final ItemMigration item = listMigration.get(i);
        // A null item or empty name leaves the text untouched. Because holders are recycled, such
        // a row can keep the text of the item it showed before.
        if (item != null && !TextUtils.isEmpty(item.getMigrationName())) {
            listMigrationHolder.tvMigration.setText(item.getMigrationName());
        }

        // Each bind creates a new listener that captures this position's item. The listener field
        // is read at click time, so one set after binding still receives taps.
        listMigrationHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMigrationClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero until a list has been set, so binding never reads a null list.
        return listMigration == null ? 0 : listMigration.size();
    }

    public class ListMigrationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_migration)
        TextView tvMigration;

        public ListMigrationHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnMigrationClickListener {
        void onMigrationClick(ItemMigration model);
    }
}
