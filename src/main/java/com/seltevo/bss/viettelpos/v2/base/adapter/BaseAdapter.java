/*
 * A generic list adapter. onCreateViewHolder inflates the layout from getItemResId and passes the
 * view to onActualCreateHolder. onBindViewHolder fills the holder with initData, wires the row tap
 * and then lets the subclass finish in onActualBindViewHolder. The list in mListItems is the
 * caller's own list, not a copy, and setData swaps it and refreshes every row. A null list is
 * always replaced by an empty one.
 */
package com.seltevo.bss.viettelpos.v2.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltevo.bss.viettelpos.v2.commons.listeners.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: each row is the subclass's layout (getItemResId)
 * with its holder (onActualCreateHolder), shown by the holder's initData; a row tap goes to the
 * OnItemClickListener with the row's position and item. Sets a vertical layout manager on the list
 * it is attached to when the list has none.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    protected final Context mContext;
    protected List<T> mListItems;
    private OnItemClickListener<T> onItemClickListener;

    public BaseAdapter(Context context, List<T> data) {
        this.mContext = context;
        // The given list itself is kept, so edits the caller makes to it reach the adapter but
        // show only after a notify call.
        this.mListItems = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Returns a raw holder; onCreateViewHolder's unchecked conversion assumes it holds items of
     * type T.
     */
    protected abstract BaseViewHolder onActualCreateHolder(View itemView);

    protected abstract int getItemResId();

    protected abstract void onActualBindViewHolder(@NonNull BaseViewHolder<T> holder, int position);

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() == null) {
            // Only a missing manager is replaced, so one already set in the layout or in code is
            // kept.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemResId(), parent, false);
        return onActualCreateHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder<T> holder, int position) {
        final T item = mListItems.get(position);
        // initData runs before the subclass hook, so onActualBindViewHolder can adjust what
        // initData showed.
        holder.initData(item);
        // Without a listener no click handler is attached; rows already bound get a listener set
        // later only on their next bind.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so a row
                    // that has moved reports where it is now; NO_POSITION means the row is being
                    // removed, and the tap is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // The item is looked up by that fresh position for the same reason.
                        onItemClickListener.onClickItem(pos, mListItems.get(pos));
                    }
                }
            });
        }
        onActualBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mListItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Shows the list (null: no rows). */
    public void setData(List<T> data) {
        this.mListItems = data == null ? new ArrayList<T>() : data;
        // Every row is refreshed, since no finer change is known.
        notifyDataSetChanged();
    }

    public void resetData() {
        // null becomes an empty list through setData's null rule, so the list shows no rows.
        setData(null);
    }

    public List<T> getListItems() {
        // Returns the live list, not a copy; an edit made through it shows only after a notify
        // call.
        return mListItems;
    }
}
