/*
 * Rotates bitmaps for Glide and gives Glide the identity its caches need. A fixed ID and the
 * degrees go into the disk cache key, and equals and hashCode compare by degrees. Two instances
 * with the same angle therefore share cached results, while different angles never do.
 */
package com.seltevo.bss.viettelpos.v2.motokar;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that turns the image by the given degrees (clockwise), e.g. the licence
 * photo, which the camera takes sideways.
 */
public class RotateTransformation extends BitmapTransformation {
    private static final String ID = "com.seltevo.bss.viettelpos.v2.motokar.RotateTransformation";

    private final int degrees;

    public RotateTransformation(int degrees) {
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Only the source bitmap and the angle are used; the pool, outWidth and outHeight are
        // ignored, so the result keeps the rotated source size and is not fitted to the target.
        return TransformationUtils.rotateImage(toTransform, degrees);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The angle is added as its four int bytes, so 90 and 270 give different keys and never
        // reuse each other's cached image.
        messageDigest.update(ByteBuffer.allocate(4).putInt(degrees).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation && ((RotateTransformation) o).degrees == degrees;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal degrees give equal hashes, e.g. 90 gives ID.hashCode() * 31 +
        // 90.
        return ID.hashCode() * 31 + degrees;
    }
}
