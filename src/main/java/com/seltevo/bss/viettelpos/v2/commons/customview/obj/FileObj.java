/*
 * An immutable holder built in one step. The getters return the stored references, so the bitmap
 * and the file are shared with whoever created the holder, not copied.
 */
package com.seltevo.bss.viettelpos.v2.commons.customview.obj;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One image of a registration: the image type chosen in its spinner (codeSpinner), the file it is
 * saved in, its path and name, and the picture.
 */
public class FileObj {
    private final String codeSpinner;
    private final File file;
    private final String path;
    private final String fileName;
    /**
     * The decoded picture is held in memory alongside the file, so each instance keeps its bitmap
     * alive for as long as the instance is referenced.
     */
    private final Bitmap bmp;

    public FileObj(String codeSpinner, File file, String path, String fileName, Bitmap bmp) {
        this.codeSpinner = codeSpinner;
        this.file = file;
        this.path = path;
        this.fileName = fileName;
        this.bmp = bmp;
    }

    public String getCodeSpinner() {
        return codeSpinner;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public Bitmap getBmp() {
        return bmp;
    }
}
