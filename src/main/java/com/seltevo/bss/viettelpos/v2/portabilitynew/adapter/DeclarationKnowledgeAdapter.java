/*
 * Shows the statements as checkboxes in a RecyclerView and keeps each one's ticked state on its
 * KnowledgeObject, not on the view, so the state survives row recycling. setTermChecked overwrites
 * every flag at once. A click on a single row compares the all-ticked state before and after the
 * change and calls the listener only when that state flips. The adapter keeps and changes the very
 * list passed to setListData; it makes no copy.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.KnowledgeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The statements of the declaration of knowledge, one checkbox each. Ticking the terms box ticks
 * (or clears) them all; the listener hears onCheckedFull(true) once every statement is ticked by
 * hand, and onCheckedFull(false) when one is cleared again.
 */
public class DeclarationKnowledgeAdapter extends RecyclerView.Adapter<DeclarationKnowledgeAdapter.ViewHolder> {

    public interface OnCheckedListener {
        void onCheckedFull(boolean isChecked);
    }

    private final Context context;
    private List<KnowledgeObject> listData = new ArrayList<>();
    private OnCheckedListener onCheckedListener;

    public DeclarationKnowledgeAdapter(Context context) {
        this.context = context;
    }

    public void setListData(List<KnowledgeObject> listData) {
        // A null list becomes an empty one, so getItemCount and the loops never meet null.
        this.listData = listData == null ? new ArrayList<KnowledgeObject>() : listData;
        notifyDataSetChanged();
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    /** Every statement takes the state of the terms box. */
    public void setTermChecked(boolean isChecked) {
        for (KnowledgeObject item : listData) {
            item.setChecked(isChecked);
        }
        // setTermChecked never calls the listener, because the caller already knows the state it
        // set.
        notifyDataSetChanged();
    }

    private boolean isAllChecked() {
        for (KnowledgeObject item : listData) {
            if (!item.isChecked()) {
                return false;
            }
        }
        // An empty list counts as not fully ticked, so with no statements the listener can never
        // hear true.
        return !listData.isEmpty();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_declaration_knowledge, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final KnowledgeObject item = listData.get(position);
        holder.checkBox.setOnClickListener(null);
        holder.checkBox.setText(item.getContent());
        holder.checkBox.setChecked(item.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full state is read before the item changes. With 3 of 3 ticked and one
                // cleared, wasFull is true and full is false, so onCheckedFull(false) fires once.
                // Ticking 1 of 3 goes from false to false, so nothing fires.
                boolean wasFull = isAllChecked();
                // The CheckBox has already toggled itself when onClick runs, so its new state is
                // copied into the item here.
                item.setChecked(((CheckBox) v).isChecked());
                boolean full = isAllChecked();
                if (onCheckedListener != null && full != wasFull) {
                    onCheckedListener.onCheckedFull(full);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.knowledge_check_box);
        }
    }
}
