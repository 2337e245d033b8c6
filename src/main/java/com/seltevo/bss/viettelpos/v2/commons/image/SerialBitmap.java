/*
 * Compresses the bitmap to PNG once in the constructor and keeps only the bytes, which Java
 * serialization carries. getBitmap decodes a new Bitmap from those bytes on every call.
 */
package com.seltevo.bss.viettelpos.v2.commons.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/** A bitmap that can travel in a Serializable (kept as PNG bytes). */
public class SerialBitmap implements Serializable {
    private final byte[] bytes;

    public SerialBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the pixels come back
        // unchanged.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bytes = out.toByteArray();
    }

    public Bitmap getBitmap() {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
