/*
 * Backs a ViewPager with a freshly built ImageView for each page, taking each page's source from
 * the images array it was given. The caller keeps that array and changes a slot through setData.
 * Because getItemPosition always answers POSITION_NONE, a later notifyDataSetChanged makes the
 * pager drop and rebuild every page, so the new image appears. instantiateItem adds each page to
 * the container and destroyItem removes it, with the view itself as the page key.
 */
package com.seltevo.bss.viettelpos.v2.visitobject.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.image.ImageLoader;
import com.seltevo.bss.viettelpos.v2.visitobject.listener.VisitImageListener;

import java.io.File;

/**
 * The three photos of a visit, one a page: a file taken on the phone, a link of the back office's
 * image service, or a placeholder while there is none; a tap tells the listener.
 */
public class VisitImageAdapter extends PagerAdapter {
    private final Context context;
    private final String[] images;
    private final VisitImageListener listener;

    public VisitImageAdapter(Context context, String[] images, VisitImageListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    /**
     * Writes into the array shared with the caller without notifying the pager. position must be
     * within 0..length-1 or the array access throws, and nothing changes on screen until
     * notifyDataSetChanged is called.
     */
    public void setData(int position, String image) {
        images[position] = image;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles count from one, so page 0 is titled "1".
        return String.valueOf(position + 1);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setContentDescription(context.getString(R.string.visit_object_capture));
        String image = images[position];
        // A null slot shows the placeholder. Otherwise an "http" prefix means a remote load and
        // anything else a local file.
        if (image == null) {
            imageView.setImageResource(R.drawable.ic_visit_photo);
        } else if (image.startsWith("http")) {
            new ImageLoader(context).DisplayImage(image, imageView, R.drawable.ic_visit_photo);
        } else {
            imageView.setImageURI(Uri.fromFile(new File(image)));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every page fires the same callback with no position, so a listener that needs
                // the page must read the pager itself.
                listener.onItemClick();
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the ImageView returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches instantiateItem, which returns the view itself as the key.
        return view == object;
    }
}
