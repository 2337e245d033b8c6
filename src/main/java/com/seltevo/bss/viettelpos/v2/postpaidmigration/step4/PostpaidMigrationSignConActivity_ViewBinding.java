/*
 * Binds the sign screen's tvIntro field to the R.id.tvIntro view after the parent binding has
 * handled the inherited fields, and clears the field again on unbind.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step4;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.SignContractActivity_ViewBinding;

public class PostpaidMigrationSignConActivity_ViewBinding extends SignContractActivity_ViewBinding {
    private PostpaidMigrationSignConActivity target;

    @UiThread
    public PostpaidMigrationSignConActivity_ViewBinding(PostpaidMigrationSignConActivity target) {
        // The one-argument form binds against the activity window's decor view, so the content
        // view must already be set when it runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostpaidMigrationSignConActivity_ViewBinding(PostpaidMigrationSignConActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the layout has no tvIntro or if that view is not a
        // TextView.
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tvIntro, "field 'tvIntro'", TextView.class);
    }

    @Override
    public void unbind() {
        PostpaidMigrationSignConActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The subclass field is cleared before super.unbind clears the inherited ones.
        target.tvIntro = null;

        super.unbind();
    }
}
