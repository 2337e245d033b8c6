/*
 * Connects the activity's bound fields and click handlers to its layout. The constructor finds
 * each required view by ID, casts it into the target's field, and attaches debouncing click
 * listeners that call onClickNext, onClickPrev and onClickAccept. It keeps the three clickable
 * views so that unbind can detach their listeners. unbind clears every field and may run only
 * once.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PreviewDocumentMNPActivity_ViewBinding implements Unbinder {
    private PreviewDocumentMNPActivity target;

    /**
     * These clickable views are kept only so unbind can remove their listeners.
     */
    private View view2131296406;
    private View view2131296411;
    private View view2131296375;

    @UiThread
    public PreviewDocumentMNPActivity_ViewBinding(PreviewDocumentMNPActivity target) {
        // Searches from the window's decor view, so it must run after setContentView, as onCreate
        // does.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PreviewDocumentMNPActivity_ViewBinding(final PreviewDocumentMNPActivity target, View source) {
        this.target = target;

        View view;
        // A missing view or one of another type throws here instead of leaving the field null.
        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClickNext'");
        target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);
        view2131296406 = view;
        // Debouncing drops a click that comes right after another one, so a double tap does not
        // advance two pages at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNext();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnPrev, "field 'btnPrev' and method 'onClickPrev'");
        target.btnPrev = Utils.castView(view, R.id.btnPrev, "field 'btnPrev'", TextView.class);
        view2131296411 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPrev();
            }
        });
        target.tvPageNumber = Utils.findRequiredViewAsType(source, R.id.tvPageNumber, "field 'tvPageNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnAcceptContract, "field 'acceptContractButton' and method 'onClickAccept'");
        target.acceptContractButton = Utils.castView(view, R.id.btnAcceptContract, "field 'acceptContractButton'", Button.class);
        view2131296375 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAccept();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewDocumentMNPActivity target = this.target;
        // The target is cleared first, so a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pdfView = null;
        target.btnNext = null;
        target.btnPrev = null;
        target.tvPageNumber = null;
        target.acceptContractButton = null;

        // Removing the listeners drops the views' references to the activity.
        view2131296406.setOnClickListener(null);
        view2131296406 = null;
        view2131296411.setOnClickListener(null);
        view2131296411 = null;
        view2131296375.setOnClickListener(null);
        view2131296375 = null;
    }
}
