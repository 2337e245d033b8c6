// Part of the stand-in for android-pdf-viewer (com.github.barteksc:android-pdf-viewer, not served
// by the Maven repository here): told which page PDFView shows.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** The page shown (from 0) of the pageCount pages. */
    void onPageChanged(int page, int pageCount);
}
