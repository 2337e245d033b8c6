/*
 * Holds one capture from a fingerprint reader, namely the raw grey pixels, their size, the
 * template and the reader's serial, and turns the pixels into Base64 or a cached bitmap. Every
 * method is synchronized, and set or reset drop the cached bitmap so it is rebuilt from the
 * current pixels.
 */
package com.seltevo.bss.viettelpos.v2.sim.model.fingerprint;

import android.graphics.Bitmap;
import android.util.Base64;

/**
 * One captured finger: the image as the reader gave it (raw 8-bit grey pixels, shown as a bitmap
 * and sent Base64 encoded), its template (pk) and the serial of the reader that took it.
 */
public class FingerPrint {
    /** The least image quality (0-100) a capture must reach; ap_param FINGER_PRINT sets it. */
    public static int IMAGE_QUALITY = 80;

    private byte[] image;
    private int width;
    private int height;
    private byte[] pk;
    private String serial;
    private Bitmap fingerPrintBmp;

    /**
     * Keeps the given arrays themselves, so later changes by the caller show through.
     */
    public synchronized void set(byte[] image, int width, int height, byte[] pk, String serial) {
        this.image = image;
        this.width = width;
        this.height = height;
        this.pk = pk;
        this.serial = serial;
        // Drops the bitmap of the previous capture so the next getFingerPrintBmp draws the new
        // image.
        this.fingerPrintBmp = null;
    }

    /**
     * Leaves width, height and serial as they were; only the image, the template and the bitmap
     * are cleared.
     */
    public synchronized void reset() {
        image = null;
        pk = null;
        fingerPrintBmp = null;
    }

    public synchronized boolean isHaveFingerImage() {
        return image != null;
    }

    /** The raw grey image, Base64 (no line breaks); null when nothing was captured. */
    public synchronized String getEncodeBase64() {
        return image == null ? null : Base64.encodeToString(image, Base64.NO_WRAP);
    }

    public synchronized Bitmap getFingerPrintBmp() {
        if (fingerPrintBmp == null && image != null) {
            // The image needs at least width × height bytes, or the loop throws
            // ArrayIndexOutOfBoundsException.
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                // The & 0xff reads the byte as unsigned: byte -128 becomes 128, giving the opaque
                // pixel 0xff808080, and byte -1 gives white.
                int grey = image[i] & 0xff;
                pixels[i] = 0xff000000 | (grey << 16) | (grey << 8) | grey;
            }
            // Built once and cached, so later calls return the same Bitmap until set or reset.
            fingerPrintBmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
        return fingerPrintBmp;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public synchronized byte[] getPk() {
        return pk;
    }

    public synchronized String getSerial() {
        return serial;
    }
}
