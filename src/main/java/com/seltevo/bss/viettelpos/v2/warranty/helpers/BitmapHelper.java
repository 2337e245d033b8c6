package com.seltevo.bss.viettelpos.v2.warranty.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos decoded at a size fit for sending, and their JPEG bytes in Base64.
 */
public class BitmapHelper {

    /**
     * The image of the file decoded to about reqWidth x reqHeight (sampled down by powers of two,
     * never below the size asked); null when the file is no image.
     */
    public static Bitmap decodeBitmapFromFile(Context context, String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap as JPEG, in Base64 (one line); null for no bitmap. */
    public static String convertBitmapToByte64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The image of the file scaled down to fit width x height, written as JPEG to a file of the
     * app's cache; the file itself when it can't be decoded or written.
     */
    public static File resizeImageFile(Context context, File file, int width, int height) {
        Bitmap bitmap = decodeBitmapFromFile(context, file.getPath(), width, height);
        if (bitmap == null) {
            return file;
        }
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (ratio < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        File resized = new File(context.getCacheDir(), "resized_" + file.getName());
        try (FileOutputStream out = new FileOutputStream(resized)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return resized;
        } catch (IOException e) {
            return file;
        }
    }
}
