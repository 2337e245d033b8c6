/*
 * Intercepts each camera preview frame before ZXing decodes it, keeping a copy of its bytes and
 * the preview size. saveImage encodes the kept frame as a JPEG in the app's pictures folder, or in
 * the cache folder when that is unavailable, and records the path that getCurrentFile returns.
 * reset drops the kept frame. The frame, size and path are plain fields shared by the preview
 * callback and these methods, so saveImage writes whichever frame arrived last.
 */
package com.seltevo.bss.viettelpos.v2.motokar.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The barcode scanner view of the licence scan that also keeps the camera frame being decoded, so
 * the frame in which the barcode was read can be saved as the photo of the licence (saveImage, then
 * getCurrentFile).
 */
public class MotokarScannerView extends ZXingScannerView {
    private byte[] lastFrame;
    private int frameWidth;
    private int frameHeight;
    private String currentFile;

    public MotokarScannerView(Context context) {
        super(context);
    }

    public MotokarScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null && camera != null) {
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                frameWidth = size.width;
                frameHeight = size.height;
                // Cloned so the kept frame does not share the array that is handed on to super.
                lastFrame = data.clone();
            } catch (RuntimeException e) {
                // getParameters throws a RuntimeException once the camera is released; the frame
                // is then dropped so saveImage does nothing rather than pair bytes with a stale
                // size.
                lastFrame = null;
            }
        }
        // Always passes the frame on, so decoding continues whether or not a copy was kept.
        super.onPreviewFrame(data, camera);
    }

    /** Saves the last camera frame (NV21, the preview's format) as a JPEG; getCurrentFile then names it. */
    public void saveImage() {
        // Cleared first, so a skipped or failed save never leaves the previous photo's path
        // behind.
        currentFile = null;
        if (lastFrame == null || frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable, and the cache
        // directory is used instead.
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getContext().getCacheDir();
        }
        // The result of mkdirs is ignored; if the folder still does not exist, FileOutputStream
        // throws and the catch leaves the path null.
        dir.mkdirs();
        // The name comes from the current time in milliseconds, so later saves create new files
        // instead of overwriting earlier ones.
        File file = new File(dir, "motokar_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            YuvImage image = new YuvImage(lastFrame, ImageFormat.NV21, frameWidth, frameHeight, null);
            // Compresses the full frame at quality 90, so a 640x480 preview becomes a 640x480
            // JPEG; the path is recorded only if compressToJpeg reports success.
            if (image.compressToJpeg(new Rect(0, 0, frameWidth, frameHeight), 90, out)) {
                currentFile = file.getPath();
            }
        } catch (IOException | RuntimeException e) {
            // Either a stream error or a RuntimeException from YuvImage leaves getCurrentFile
            // returning null; the file may still exist on disk.
            currentFile = null;
        }
    }

    /** The path of the photo saveImage wrote; null when none was saved. */
    public String getCurrentFile() {
        return currentFile;
    }

    /** Forgets the kept frame, so a next scan saves its own. */
    public void reset() {
        // The size and the last path are kept and only the frame is dropped, so a saveImage called
        // now saves nothing and sets the path to null.
        lastFrame = null;
    }
}
