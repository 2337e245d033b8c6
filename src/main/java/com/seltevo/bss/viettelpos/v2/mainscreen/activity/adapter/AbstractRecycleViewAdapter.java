/*
 * Base class for the list adapters: it owns the item list and the click callback, and leaves the
 * layout, the holder and the filling of rows to subclasses. onCreateViewHolder inflates the
 * subclass's layout and wraps it in the subclass's holder. onBindViewHolder first stores the row's
 * item on a BaseViewHolder, then calls onBindInstanceItemView. Because of that order, a click,
 * which hands holder.item to the OnRecycleViewClick, always reports the item last bound to that
 * row.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the lists of items: a subclass names the row layout (getContentLayout), makes its
 * holder (getViewHolder) and fills it (onBindInstanceItemView); a click on a row hands its item to
 * the OnRecycleViewClick set with setOnActionClick.
 */
public abstract class AbstractRecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRecycleViewClick<T> {
        void onItemClick(T object);
    }

    protected final Activity context;
    /**
     * Owned by the adapter: the constructor and setItems copy the given elements in, so later
     * changes to the caller's list show only after setItems is called again.
     */
    protected final List<T> items = new ArrayList<>();
    private OnRecycleViewClick<T> onActionClick;

    public AbstractRecycleViewAdapter(Activity context) {
        this.context = context;
    }

    public AbstractRecycleViewAdapter(Activity context, List<? extends T> items) {
        this.context = context;
        // A null list leaves the adapter empty.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** Shows these items instead of the ones before. */
    public void setItems(List<? extends T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Redraws every row, since the whole content may have changed.
        notifyDataSetChanged();
    }

    /** Shows one more item, after the others. */
    public void addItem(T item) {
        items.add(item);
        // The index of the new last row, for example 3 after adding to three items, so only that
        // one row is announced as inserted.
        notifyItemInserted(items.size() - 1);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnActionClick(OnRecycleViewClick<T> onActionClick) {
        // Holds a single callback: setting another replaces it, and null sends clicks nowhere.
        this.onActionClick = onActionClick;
    }

    protected abstract int getContentLayout(int viewType);

    protected abstract BaseViewHolder getViewHolder(View view, int viewType);

    public abstract void onBindInstanceItemView(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only to supply layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(getContentLayout(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // a subclass may count its rows from its own data (PaymentImeiAdapter): a row past the items has none
        if (holder instanceof AbstractRecycleViewAdapter.BaseViewHolder) {
            ((BaseViewHolder) holder).item = position < items.size() ? getItem(position) : null;
        }
        // Runs after item is set, so the subclass can read holder.item while filling the row.
        onBindInstanceItemView(holder, position);
    }

    /** A row: its item (set when bound); a click on it goes to the OnRecycleViewClick. */
    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Null until the holder is bound, and null for rows past the items.
         */
        protected T item;

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Makes the whole row clickable.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item may be null for a row past the items, so the callback must accept null.
            if (onActionClick != null) {
                onActionClick.onItemClick(item);
            }
        }
    }
}
