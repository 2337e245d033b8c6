// Stand-in for PDFView of android-pdf-viewer (com.github.barteksc:android-pdf-viewer, not served by
// the Maven repository here), with the members the app calls: a view that shows one page of a PDF
// file, drawn by the platform's android.graphics.pdf.PdfRenderer at the view's width.
// fromFile(file) gives a Configurator; load() opens the document, draws the default page and tells
// the OnLoadCompleteListener the number of pages, or the OnErrorListener why it could not; the
// OnPageChangeListener hears the page shown (after load and after jumpTo). Where the renderer
// can't open or draw the file (no native PDF library, as on the JVM) the pages are counted from the
// page objects the file declares and stay blank.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

/**
 * Shows one page at a time as a single bitmap, with no scrolling or zoom, whereas the library's
 * view lays out all pages to scroll through and zoom.
 */
public class PDFView extends RelativeLayout {
    private static final String TAG = "PDFView";

    private final ImageView pageView;
    private int currentPage;
    private int pageCount;
    private File file;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ImageView(context);
        pageView.setAdjustViewBounds(true);
        pageView.setScaleType(ImageView.ScaleType.FIT_START);
        addView(pageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The page shown, from 0. */
    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the page (from 0) of the document loaded; withAnimation is not drawn. */
    public void jumpTo(int page, boolean withAnimation) {
        if (file == null || pageCount == 0) {
            return;
        }
        try {
            currentPage = Math.max(0, Math.min(page, pageCount - 1));
            showPage(currentPage);
        } catch (Throwable t) {
            // a renderer that can't draw here (no native PDF library): the page stays blank
            Log.e(TAG, "Cannot draw page " + page + " of " + file, t);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    /**
     * The number of pages of the document: the platform renderer's count, else (a renderer that
     * can't open it here) the page objects the file declares; a file with none is no PDF.
     */
    private static int countPages(File file) throws Exception {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            try {
                if (renderer.getPageCount() > 0) {
                    return renderer.getPageCount();
                }
            } finally {
                renderer.close();
            }
        } catch (Throwable t) {
            Log.w(TAG, "The renderer cannot open " + file + ": " + t);
        }
        // This page count by a text scan is stub-only: a file the renderer can't open still loads
        // with blank pages, where the library's own engine would call onError.
        byte[] bytes = new byte[(int) file.length()];
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        java.util.regex.Matcher page = java.util.regex.Pattern.compile("/Type\\s*/Page(?![A-Za-z])")
                .matcher(new String(bytes, "ISO-8859-1"));
        int pages = 0;
        while (page.find()) {
            pages++;
        }
        if (pages == 0) {
            throw new java.io.IOException("Not a PDF document: " + file);
        }
        return pages;
    }

    /** Draws the page of the file at the view's width. */
    private void showPage(int page) throws Exception {
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        try {
            PdfRenderer.Page pdfPage = renderer.openPage(page);
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int height = Math.max(1, width * pdfPage.getHeight() / Math.max(1, pdfPage.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pdfPage.close();
            pageView.setImageBitmap(bitmap);
        } finally {
            try {
                renderer.close();
            } catch (Throwable ignored) {
                // already closed
            }
        }
    }

    /** How a document is shown; load() shows it. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** Annotations are drawn as the platform's renderer draws them: nothing to set. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /**
         * Opens, counts and draws on the calling thread, and calls the listeners before returning;
         * the library decodes in the background and calls back later.
         */
        public void load() {
            PDFView.this.file = file;
            PDFView.this.onPageChangeListener = onPageChangeListener;
            pageCount = 0;
            currentPage = 0;
            try {
                pageCount = countPages(file);
            } catch (Throwable t) {
                Log.e(TAG, "Cannot show " + file, t);
                if (onErrorListener != null) {
                    onErrorListener.onError(t);
                }
                return;
            }
            currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            try {
                showPage(currentPage);
            } catch (Throwable t) {
                // a renderer that can't draw here (no native PDF library): the page stays blank
                Log.e(TAG, "Cannot draw page " + currentPage + " of " + file, t);
            }
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(currentPage, pageCount);
            }
        }
    }
}
