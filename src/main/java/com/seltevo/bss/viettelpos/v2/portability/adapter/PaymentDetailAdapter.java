package com.seltevo.bss.viettelpos.v2.portability.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;

import java.util.ArrayList;

/**
 * Shows content/price pairs of plain strings, bound as given with no formatting.
 */
public class PaymentDetailAdapter extends RecyclerView.Adapter<PaymentDetailAdapter.RecyclerViewHolder> {
    private ArrayList<PaymentDetail> mDataset;
    Context context;

    public PaymentDetailAdapter(ArrayList<PaymentDetail> myDataset,Context context) {
        mDataset = myDataset;
        this.context = context;
    }

    /**
     * Empties the caller's list itself, since it is held by reference, then redraws.
     */
    public void clearData() {
        mDataset.clear();
        notifyDataSetChanged();

    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //-here we're inflating our recyclerview layout we made in xml
        View singleItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment_detail, parent, false);
        //this is where we bind our RecyclerViewHolder class with the inflated itemview.
        return new RecyclerViewHolder(singleItemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        TextView content, price;
        // Views are looked up again on every bind, although the holder already keeps the same
        // references.
        content = (TextView) holder.itemView.findViewById(R.id.tvContent);
        price = (TextView) holder.itemView.findViewById(R.id.tvPrice);
        content.setText(mDataset.get(position).getContent());
        price.setText(mDataset.get(position).getPrice());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Always builds exactly two rows in this order: first pair, then second pair.
     */
    public static ArrayList<PaymentDetail> init(String content0, String price0,String content1, String price1) {
        ArrayList<PaymentDetail> dataset = new ArrayList<>();
        dataset.add(new PaymentDetail(content0,price0));
        dataset.add(new PaymentDetail(content1,price1));

        return dataset;
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView content, price;

        public RecyclerViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.tvContent);
            price = (TextView) view.findViewById(R.id.tvPrice);
        }
    }

    /**
     * Plain holder of two display strings; both may be null.
     */
    static class PaymentDetail {
        private String content;
        private String price;

        public PaymentDetail() {
        }

        public PaymentDetail(String content, String price) {
            this.content = content;
            this.price = price;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        @Override
        public String toString() {
            return "PaymentDetail{" +
                    "content='" + content + '\'' +
                    ", price='" + price + '\'' +
                    '}';
        }
    }
}
