/*
 * Reads two bytes per pixel and writes four. The first byte is the grey level, copied unscaled
 * into all three colour channels, and the second is thrown away. Both buffers advance through
 * relative get and put calls, so short buffers make ByteBuffer throw partway through.
 */
package com.melrizo.alcorlinkfingerprint;

import java.nio.ByteBuffer;

/**
 * Grey conversion of a YUYV 4:2:2 frame: each pixel's luma Y is taken as it is for red, green and
 * blue, and the colour bytes U and V are skipped. Output pixels are 4 bytes in the order R, G, B,
 * A (alpha 0xFF), the layout Bitmap.copyPixelsFromBuffer expects for ARGB_8888.
 */
public final class YuyvGraytoABGR {

    private YuyvGraytoABGR() {
    }

    /**
     * Converts width x height pixels from the current position of yuyv (2 bytes a pixel) to the
     * current position of rgba (4 bytes a pixel); both positions move past what was used.
     */
    public static void yuyv422toABGRY(ByteBuffer yuyv, ByteBuffer rgba, int width, int height) {
        int pixels = width * height;
        for (int i = 0; i < pixels; i++) {
            byte luma = yuyv.get();
            // Discards the pixel's U or V byte; pixels alternate between the two and neither is
            // used.
            yuyv.get();
            rgba.put(luma);
            rgba.put(luma);
            rgba.put(luma);
            rgba.put((byte) 0xff);
        }
    }
}
