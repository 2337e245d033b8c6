/*
 * Reads the path from the intent and loads it into a single ImageView, picking the loader from how
 * the string starts.
 */
package com.seltevo.bss.viettelpos.v2.visitobject.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.image.ImageLoader;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.io.File;

/** A photo of a visit in full: a file taken on the phone or a link of the image service (EXTRA_IMAGE_LINK). */
public class ImageDetailsActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_item);
        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        String link = getIntent().getStringExtra("EXTRA_IMAGE_LINK");
        // Without the extra, the screen still opens, showing only the layout's default image view.
        if (link == null) {
            return;
        }
        // Any string beginning with "http" (so "https" too) goes to ImageLoader with
        // ic_visit_photo as the placeholder. Anything else is taken as a local file path.
        if (link.startsWith("http")) {
            new ImageLoader(this).DisplayImage(link, imageView, R.drawable.ic_visit_photo);
        } else {
            imageView.setImageURI(Uri.fromFile(new File(link)));
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.visit_object_information_title);
    }
}
