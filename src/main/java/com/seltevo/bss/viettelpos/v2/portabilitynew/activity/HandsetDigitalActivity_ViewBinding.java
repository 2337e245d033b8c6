/*
 * Connects HandsetDigitalActivity's pdfView field to the view with id pdfView and clears it again
 * on unbind. The parent binding class handles the inherited fields in the same constructor and
 * unbind calls.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity_ViewBinding;
import com.github.barteksc.pdfviewer.PDFView;

public class HandsetDigitalActivity_ViewBinding extends ViewContractActivity_ViewBinding {
    private HandsetDigitalActivity target;

    @UiThread
    public HandsetDigitalActivity_ViewBinding(HandsetDigitalActivity target) {
        // With no source view given, the window's decor view is searched, so any view in the
        // activity's layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HandsetDigitalActivity_ViewBinding(HandsetDigitalActivity target, View source) {
        super(target, source);
        this.target = target;
        // Looks the view up by id and casts it to PDFView; because the view is required, the
        // lookup fails instead of leaving the field null.
        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    }

    @Override
    public void unbind() {
        HandsetDigitalActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind call hit the exception above
        // instead of clearing views twice.
        this.target = null;
        target.pdfView = null;
        super.unbind();
    }
}
