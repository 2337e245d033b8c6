/*
 * Connects CreateChannelActivity's fields and click handlers to its layout, and later undoes that
 * connection. The constructor looks up each view by id under a source view, casts it to the
 * field's type and assigns it to the activity. Views that also trigger a handler get a click
 * listener and are kept in this object's own fields. unbind may run once: it nulls every bound
 * activity field and detaches the kept listeners, so the activity no longer reaches the views or
 * receives their clicks.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.AreaAutoCompleteTextView;

public class CreateChannelActivity_ViewBinding implements Unbinder {
    /**
     * This is the activity being bound; unbind sets it to null, which is how a second unbind call
     * is detected.
     */
    private CreateChannelActivity target;

    /**
     * These references are held only so unbind can remove the click listeners; views bound only to
     * a field are not kept here.
     */
    private View birthdayView;
    private View ownerBirthdayView;
    private View ownerIssueView;
    private View ownerExpireView;
    private View imageLocationView;
    private View createChannelView;
    private View cameraButtonView;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set when this runs.
     */
    @UiThread
    public CreateChannelActivity_ViewBinding(CreateChannelActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateChannelActivity_ViewBinding(final CreateChannelActivity target, View source) {
        this.target = target;

        // Each required lookup throws an IllegalStateException naming the quoted field if the id
        // is missing from the layout or the view has a different type.
        target.documentNoText = Utils.findRequiredViewAsType(source, R.id.edt_document_no, "field 'documentNoText'", EditText.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.edt_name_canal, "field 'nameText'", EditText.class);
        // Lookup and cast are split here because the same view is both assigned to a field and
        // given a click handler; the description names both for error messages.
        View viewbirthdayText = Utils.findRequiredView(source, R.id.edt_birthday, "field 'birthdayText' and method 'onBirthdayClick'");
        target.birthdayText = Utils.castView(viewbirthdayText, R.id.edt_birthday, "field 'birthdayText'", EditText.class);
        birthdayView = viewbirthdayText;
        // The debouncing listener ignores a click that arrives while an earlier one is still
        // pending, so a quick double tap calls onBirthdayClick only once.
        viewbirthdayText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBirthdayClick();
            }
        });

        target.simText = Utils.findRequiredViewAsType(source, R.id.edt_simmulti, "field 'simText'", EditText.class);
        target.phoneText = Utils.findRequiredViewAsType(source, R.id.edt_number_contacto, "field 'phoneText'", EditText.class);
        target.noText = Utils.findRequiredViewAsType(source, R.id.edt_no_mz_lote, "field 'noText'", EditText.class);
        target.streetText = Utils.findRequiredViewAsType(source, R.id.edt_calle, "field 'streetText'", EditText.class);
        target.urbanizationText = Utils.findRequiredViewAsType(source, R.id.edt_urbanization, "field 'urbanizationText'", EditText.class);
        // This is a custom view type, so the cast fails if the layout declares a different widget
        // under this id.
        target.areaAutoCompleteView = Utils.findRequiredViewAsType(source, R.id.area_auto_text_view, "field 'areaAutoCompleteView'", AreaAutoCompleteTextView.class);
        target.locationRefText = Utils.findRequiredViewAsType(source, R.id.edt_location_ref, "field 'locationRefText'", EditText.class);
        target.locationGPSText = Utils.findRequiredViewAsType(source, R.id.edt_location_gps, "field 'locationGPSText'", EditText.class);
        target.documentSpinner = Utils.findRequiredViewAsType(source, R.id.document_spinner, "field 'documentSpinner'", Spinner.class);
        target.subChannelSpinner = Utils.findRequiredViewAsType(source, R.id.sub_channel_spinner, "field 'subChannelSpinner'", Spinner.class);
        target.titleBirthdayText = Utils.findRequiredViewAsType(source, R.id.birthday_title_text, "field 'titleBirthdayText'", TextView.class);
        target.channelTypeSpinner = Utils.findRequiredViewAsType(source, R.id.channel_type_spinner, "field 'channelTypeSpinner'", Spinner.class);
        target.channelImage = Utils.findRequiredViewAsType(source, R.id.channel_image, "field 'channelImage'", ImageView.class);

        // Information of owner channel
        target.ownerDocumentSpinner = Utils.findRequiredViewAsType(source, R.id.owner_document_spinner, "field 'ownerDocumentSpinner'", Spinner.class);
        target.ownerDocumentNoText = Utils.findRequiredViewAsType(source, R.id.edt_owner_document_no, "field 'ownerDocumentNoText'", EditText.class);
        target.ownerNameText = Utils.findRequiredViewAsType(source, R.id.edt_name_owner, "field 'ownerNameText'", EditText.class);
        // Follows the same pattern as the birthday field: found once, cast, kept for unbind and
        // wired to its own handler.
        View viewOwnerBirthdayText = Utils.findRequiredView(source, R.id.edt_owner_birthday, "field 'ownerBirthdayText' and method 'onOwnerBirthdayClick'");
        target.ownerBirthdayText = Utils.castView(viewOwnerBirthdayText, R.id.edt_owner_birthday, "field 'ownerBirthdayText'", EditText.class);
        ownerBirthdayView = viewOwnerBirthdayText;
        viewOwnerBirthdayText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOwnerBirthdayClick();
            }
        });
        // The issue date has its own handler, onOwnerIssueClick, separate from the expiry field
        // below.
        View viewOwnerIssueDateText = Utils.findRequiredView(source, R.id.edt_owner_issue, "field 'ownerIssueDateText' and method 'onOwnerIssueClick'");
        target.ownerIssueDateText = Utils.castView(viewOwnerIssueDateText, R.id.edt_owner_issue, "field 'ownerIssueDateText'", EditText.class);
        ownerIssueView = viewOwnerIssueDateText;
        viewOwnerIssueDateText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOwnerIssueClick();
            }
        });
        View viewOwnerExpireDateText = Utils.findRequiredView(source, R.id.edt_owner_expire, "field 'ownerExpireDateText' and method 'onOwnerExpireClick'");
        target.ownerExpireDateText = Utils.castView(viewOwnerExpireDateText, R.id.edt_owner_expire, "field 'ownerExpireDateText'", EditText.class);
        ownerExpireView = viewOwnerExpireDateText;
        viewOwnerExpireDateText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOwnerExpireClick();
            }
        });

        target.ownerEmailText = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'ownerEmailText'", EditText.class);
        target.ownerPhoneText = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'ownerPhoneText'", EditText.class);

        // This is a container only; it has no click handler, so no reference to it is kept here.
        target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", LinearLayout.class);

        // A handler-only binding: no activity field is assigned, only the listener and the local
        // reference needed by unbind.
        View viewImageLocation = Utils.findRequiredView(source, R.id.image_location_image, "method 'onUpdateLocation'");
        imageLocationView = viewImageLocation;
        viewImageLocation.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateLocation();
            }
        });

        // A tap calls the form activity's onCreateChannel, not the method of the same name in
        // ChannelManagementActivity.
        View viewBtnCreateChannel = Utils.findRequiredView(source, R.id.btnCreateChannel, "method 'onCreateChannel'");
        createChannelView = viewBtnCreateChannel;
        viewBtnCreateChannel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateChannel();
            }
        });

        View viewCamera = Utils.findRequiredView(source, R.id.camera_button, "method 'onTakeCameraClick'");
        cameraButtonView = viewCamera;
        viewCamera.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTakeCameraClick();
            }
        });
    }

    /**
     * Subclasses that override this must call it so the fields below are cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        CreateChannelActivity target = this.target;
        // A second call finds target already null and throws, instead of touching views that were
        // already released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later call hits the guard above.
        this.target = null;

        target.documentNoText = null;
        target.nameText = null;
        target.birthdayText = null;
        target.simText = null;
        target.phoneText = null;
        target.noText = null;
        target.streetText = null;
        target.urbanizationText = null;
        target.areaAutoCompleteView = null;
        target.locationRefText = null;
        target.locationGPSText = null;
        target.documentSpinner = null;
        target.subChannelSpinner = null;
        target.titleBirthdayText = null;
        target.channelTypeSpinner = null;
        target.channelImage = null;

        target.ownerDocumentSpinner = null;
        target.ownerDocumentNoText = null;
        target.ownerNameText = null;
        target.ownerBirthdayText = null;
        target.ownerIssueDateText = null;
        target.ownerExpireDateText = null;
        target.ownerEmailText = null;
        target.ownerPhoneText = null;

        target.imageLayout = null;

        // Removing the listeners stops a late click on a still-attached view from reaching the
        // activity after unbinding.
        birthdayView.setOnClickListener(null);
        birthdayView = null;

        ownerBirthdayView.setOnClickListener(null);
        ownerBirthdayView = null;

        ownerIssueView.setOnClickListener(null);
        ownerIssueView = null;

        ownerExpireView.setOnClickListener(null);
        ownerExpireView = null;

        imageLocationView.setOnClickListener(null);
        imageLocationView = null;

        createChannelView.setOnClickListener(null);
        createChannelView = null;

        cameraButtonView.setOnClickListener(null);
        cameraButtonView = null;
    }
}
