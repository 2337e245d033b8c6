/*
 * Shows a list of image URI strings as swipeable pages. Each page inflates the image_item layout,
 * loads the string at its position into that layout's image view, and attaches the page to the
 * pager container. The page view itself is returned as the pager's key object, so the pager
 * matches keys to views by identity.
 */
package com.seltevo.bss.viettelpos.v2.channel.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltevo.bss.viettelpos.v2.R;

import java.util.ArrayList;

public class ViewPageImageChannelAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> listImage;

    public ViewPageImageChannelAdapter(Context context, ArrayList<String> listImage) {
        this.context = context;
        this.listImage = listImage;
    }

    @Override
    public int getCount() {
        // The page count follows the list size at the time of the call, so changes to the list
        // show up once the pager asks again.
        return listImage.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return o == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent so that the view can be added to the container explicitly two
        // lines below.
        View view = layoutInflater.inflate(R.layout.image_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        imageView.setImageURI(Uri.parse(listImage.get(position)));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((ImageView) object);
    }
}
