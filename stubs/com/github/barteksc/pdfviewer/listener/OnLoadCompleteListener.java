// Part of the stand-in for android-pdf-viewer (com.github.barteksc:android-pdf-viewer, not served
// by the Maven repository here): told when PDFView has opened a document.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** The document is open; nbPages is its number of pages. */
    void loadComplete(int nbPages);
}
