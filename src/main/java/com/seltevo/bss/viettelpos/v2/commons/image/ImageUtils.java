package com.seltevo.bss.viettelpos.v2.commons.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Photos taken for the back office: scaled down, written to files of the app's cache, zipped and
 * sent as Base64.
 */
public class ImageUtils {

    /** The image the uri names, scaled to fit maxWidth x maxHeight; an image that can't be read throws. */
    public static Bitmap scaleImageBitmap(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("The image can't be opened: " + uri);
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("The image can't be read: " + uri);
        }
        return scaleImageBitmap(bitmap, maxWidth, maxHeight);
    }

    /** The bitmap scaled (keeping its proportions) to fit maxWidth x maxHeight; a smaller one stays as it is. */
    public static Bitmap scaleImageBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                Math.max(1, Math.round(height * ratio)), true);
    }

    /** Writes the bitmap as JPEG to name.jpg in the app's cache; null when it can't be written. */
    public static File convertBitmapToFile(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's bytes in Base64 (one line); null when it can't be read. */
    public static String convertImageFileToBase64(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /** Zips the files (a missing one is left out) into zipPath; null when none could be zipped. */
    public static File zipFileImage(File[] files, String zipPath) {
        File zip = new File(zipPath);
        int entries = 0;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file == null || !file.exists()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (FileInputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
                entries++;
            }
        } catch (IOException e) {
            zip.delete();
            return null;
        }
        if (entries == 0) {
            zip.delete();
            return null;
        }
        return zip;
    }
}
