/*
 * Shows a list of document images, where each row loads a bitmap with Glide from the item's stored
 * path or its thumbnail and writes the decoded bitmap back onto the item. The adapter works on the
 * list it is given, not a copy, so the delete button's removal also changes the caller's list.
 * After a removal it also deletes the backing file, redraws every row and asks the step 5 activity
 * to update its take-picture button. Tapping a row's name starts a download task for that item's
 * image id, but only when the id is positive.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ActivePrepaidForeignerStep5Activity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask.DownloadFileImageByIdAysncTask;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.DocumentImageItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;

public class DocumentImageListAdapter extends RecyclerView.Adapter<DocumentImageListAdapter.DocumentListViewHolder> {

    /**
     * The initial empty list is always replaced in the constructor, so this field holds the
     * caller's own list instance.
     */
    private ArrayList<DocumentImageItem> docList = new ArrayList<>();
    /**
     * This activity owns the take-picture button state and the wait progress, and is passed as the
     * owner of the download task.
     */
    private ActivePrepaidForeignerStep5Activity activity;

    public DocumentImageListAdapter(ArrayList<DocumentImageItem> docList, ActivePrepaidForeignerStep5Activity activity) {
        this.docList = docList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public DocumentListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_image, parent, false);
        return new DocumentListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentListViewHolder holder, int position) {
        // The bound position is passed on so that the delete handler can remove the item by index.
        holder.bindDoc(docList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return docList.size();
    }

    public class DocumentListViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivThumb;
        private TextView tvItem;
        private ImageView btnDelete;
        private Context mContext;
        /**
         * Holds the Glide target of this row's latest load, so the next bind of a recycled row can
         * cancel a load still in flight.
         */
        private CustomTarget<Bitmap> thumbTarget;

        public DocumentListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mContext = itemView.getContext();
            this.ivThumb = itemView.findViewById(R.id.iv_thumb);
            this.tvItem = itemView.findViewById(R.id.tv_item);
            this.btnDelete = itemView.findViewById(R.id.btn_delete);
        }

        public void bindDoc(DocumentImageItem doc, final int position) {
            if (doc != null) {
                // Prefer the stored image path, fall back to the thumbnail
                final Object decodedimage = doc.getStrImageUrl() != null?doc.getStrImageUrl():doc.getThumb();
                // Skipping both the memory and disk cache makes each bind decode again, so a file
                // replaced at the same path is not shown stale; the bitmap is scaled to fit 600 by
                // 200.
                // A load still running for the item this row showed before is cancelled
                if (thumbTarget != null && thumbTarget.getRequest() != null && !thumbTarget.getRequest().isComplete()) {
                    Glide.with(mContext).clear(thumbTarget);
                }
                // The target returned by into() is kept in thumbTarget, and the error drawable
                // replaces the image when the load fails.
                thumbTarget = Glide.with(mContext)
                        .asBitmap()
                        .load(decodedimage)
                        .error(R.drawable.ic_action_error)
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .apply(new RequestOptions().override(600, 200))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ivThumb.setImageBitmap(resource);

                                // The decoded bitmap, already scaled to fit 600 by 200, is kept on
                                // the item, so whoever reads the list later gets the image data
                                // without decoding it again.
                                doc.setImageData(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
                this.tvItem.setText(doc.getName());

                this.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This removes by the position captured at this bind, then deletes the
                        // file at the stored path. Any exception is swallowed; for example, a null
                        // path makes new File throw, and the list change still goes ahead.
                        docList.remove(position);

                        try {
                            File file = new File(doc.getStrImageUrl());
                            if(file.exists()) {
                                file.delete();
                            }
                        } catch(Exception ex) {}


                        // A full refresh rebinds every row, so each row's handlers pick up its new
                        // position after the shift.
                        notifyDataSetChanged();

                        activity.updateButtonTakePicState();
                    }
                });

                this.tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items with an image id of zero or less are not downloadable, so the tap
                        // does nothing. Otherwise the progress is shown before the task starts.
                        if(doc.getImageId() > 0) {
                            activity.showWaitProgress(mContext);
                            new DownloadFileImageByIdAysncTask(activity, doc.getImageId(), doc.getId()).execute();
                        }
                    }
                });

            } else {
                // For a null item, nothing in the row is set, so a recycled row keeps its previous
                // content and listeners.
                Log.d("ActivePrepaidForeigner", "Bank name in blank");
            }
        }
    }

    public ArrayList<DocumentImageItem> getDocList() {
        return docList;
    }

    /**
     * This only swaps the reference and does not notify, so the caller must trigger a refresh for
     * the rows to change.
     */
    public void setDocList(ArrayList<DocumentImageItem> docList) {
        this.docList = docList;
    }
}
