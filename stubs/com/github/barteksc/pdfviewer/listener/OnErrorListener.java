// Part of the stand-in for android-pdf-viewer (com.github.barteksc:android-pdf-viewer, not served
// by the Maven repository here): told when PDFView cannot open or draw a document.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
