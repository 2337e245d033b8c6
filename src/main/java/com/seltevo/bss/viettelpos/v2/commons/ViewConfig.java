/*
 * Puts a channel's bitmap kept on the phone into an image view, touching the view only when that
 * bitmap exists.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import android.widget.ImageView;

import com.seltevo.bss.viettelpos.v2.main.object.Staff;

/** Shows what the phone has of a channel when its photo cannot be loaded. */
public class ViewConfig {
    /**
     * Holds only static helpers, so it has no instances.
     */
    private ViewConfig() {
    }

    /** The channel's photo taken on the phone, if any; else the image view stays as it is. */
    public static void setStaffBitmap(Staff staff, ImageView imageView) {
        if (staff != null && staff.getSerialBitmap() != null) {
            imageView.setImageBitmap(staff.getSerialBitmap().getBitmap());
        }
    }
}
