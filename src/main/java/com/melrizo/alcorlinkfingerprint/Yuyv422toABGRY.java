/*
 * Walks the input four bytes at a time and turns each Y0 U Y1 V group into two output pixels
 * through putPixel. putPixel applies the fixed-point matrix and clamp holds each channel to a
 * byte. Both buffers advance through relative get and put calls, so a buffer too short for the
 * pixel count makes ByteBuffer throw partway through.
 */
package com.melrizo.alcorlinkfingerprint;

import java.nio.ByteBuffer;

/**
 * Colour conversion of a YUYV 4:2:2 frame (bytes Y0 U Y1 V per two pixels) into 32-bit pixels in
 * the byte order R, G, B, A, the layout Bitmap.copyPixelsFromBuffer expects for ARGB_8888. The
 * conversion is ITU-R BT.601 with video range (Y 16..235, U and V 16..240); alpha is 0xFF.
 */
public final class Yuyv422toABGRY {

    private Yuyv422toABGRY() {
    }

    /**
     * Converts width x height pixels from the current position of yuyv (2 bytes a pixel) to the
     * current position of rgba (4 bytes a pixel); both positions move past what was used. Two
     * pixels share one U and V; with an odd pixel count the last pixel has its Y and U bytes and
     * a neutral V.
     */
    public static void yuyv422toABGRY(ByteBuffer yuyv, ByteBuffer rgba, int width, int height) {
        int pixels = width * height;
        // The test i + 1 < pixels keeps a whole pair in range; with 5 pixels the loop runs for i =
        // 0 and 2 and leaves one pixel over.
        for (int i = 0; i + 1 < pixels; i += 2) {
            int y0 = yuyv.get() & 0xff;
            int u = yuyv.get() & 0xff;
            int y1 = yuyv.get() & 0xff;
            int v = yuyv.get() & 0xff;
            putPixel(rgba, y0, u, v);
            putPixel(rgba, y1, u, v);
        }
        if ((pixels & 1) != 0) {
            int y0 = yuyv.get() & 0xff;
            int u = yuyv.get() & 0xff;
            // Only two bytes are read for the last pixel, and 128 makes e zero, so V adds nothing
            // to red or green.
            putPixel(rgba, y0, u, 128);
        }
    }

    private static void putPixel(ByteBuffer rgba, int y, int u, int v) {
        // The coefficients are scaled by 256; +128 rounds and >> 8 scales back. For Y = 235 and U
        // = V = 128, c = 298 × 219 = 65262, and (65262 + 128) >> 8 = 255 on every channel, which
        // is white.
        int c = 298 * (y - 16);
        int d = u - 128;
        int e = v - 128;
        rgba.put(clamp((c + 409 * e + 128) >> 8));
        rgba.put(clamp((c - 100 * d - 208 * e + 128) >> 8));
        rgba.put(clamp((c + 516 * d + 128) >> 8));
        rgba.put((byte) 0xff);
    }

    private static byte clamp(int value) {
        // Extreme inputs leave the byte range: Y = 255 with V = 240 gives red (71222 + 45808 +
        // 128) >> 8 = 457, which is clamped to 255.
        if (value < 0) {
            return 0;
        }
        if (value > 255) {
            return (byte) 255;
        }
        return (byte) value;
    }
}
