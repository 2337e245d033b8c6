/*
 * Shows the digital commitment document for a channel and, once it is accepted, moves to one of
 * two validation screens. onCreate reads the Staff from the intent, binds the views and starts
 * GetCommitmentChannelAsyncTask with identity data. The task reports back through the listener
 * methods, which either load the returned PDF path or show an error. The accept button then routes
 * by document type. When an owner channel is present, its data takes priority over the staff's own
 * data in both the request and the routing.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetCommitmentChannelAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.enums.DocumentEnum;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;

public class DigitalCommitmentActivity extends ViewContractActivity implements GetCommitmentChannelAsyncTask.GetCommitmentChannelAsyncTaskListener {

    /**
     * Carried over from the launching intent and forwarded only to the DNI validation screen.
     */
    private boolean isEdit = false;

    @BindView(R.id.btnAcceptContract)
    Button btnContract;

    private Staff staff;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            staff = (Staff) bundle.getSerializable("key_staff");
            // Defaults to false when the flag is absent, as it is with intents built by
            // newInstance.
            isEdit = bundle.getBoolean("IS_EDIT_CHANNEL", false);
        }

        setContentView(R.layout.activity_digital_commitment_channel);
        ButterKnife.bind(this);
        // Hides the parent's action view and relabels its contract button with the "next" string.
        setGoneActionView();
        setContractButton(R.string.next);
        // The progress indicator shown by this call stays up until a listener callback hides it or
        // the PDF load takes over.
        this.getDigitalCommitment();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.digital_commitment);
    }

    @Override
    public void getFileSuccess(String path) {
        // After the parent handles the file, the path is recorded on the staff only when it has no
        // valid image path yet, so an existing path is kept.
        super.getFileSuccess(path);
        if (!StringUtils.validString(staff.getImgPath())) {
            staff.setImgPath(path);
        }
    }

    @Override
    public void onGetCommitmentChannelSuccessful(String path) {
        // An empty or invalid path counts as failure even though the task reported success.
        if (StringUtils.validString(path)) {
            loadPdfFile(path);
        } else {
            hideWaitProgress();
            show(getString(R.string.error), getString(R.string.message_get_commitment_fail));
        }
    }

    @Override
    public void onGetCommitmentChannelFail(String code, String message) {
        this.hideWaitProgress();
        // An invalid token sends the user back to login; any other error disables the accept
        // button so the flow cannot continue without a commitment.
        if ("TOKEN_INVALID".equals(code)) {
            CommonActivity.BackFromLogin(this, message);
        } else {
            btnContract.setEnabled(false);
            show(getString(R.string.error), message);
        }
    }

    @OnClick(R.id.btnAcceptContract)
    public void onClickAcceptContract() {
        this.moveToNextScreen();
    }

    private void moveToNextScreen() {
        Intent intent;
        // If an owner channel is present, its id type decides; otherwise the staff type does. For
        // example, an owner with the DNI type goes to ValidateFPDNIChannelActivity whatever the
        // staff type is.
        long idType = this.staff.getOwnerChannel() == null ? this.staff.getStaffType() : this.staff.getOwnerChannel().getIdType();
        if (idType == DocumentEnum.DNI.getIdType()) {
            intent = new Intent(this, ValidateFPDNIChannelActivity.class);
            intent.putExtra("key_staff", this.staff);
            intent.putExtra("IS_EDIT_CHANNEL", this.isEdit);
            startActivity(intent);
        } else {
            // The edit flag is not forwarded on this branch.
            intent = new Intent(this, ValidateFPOtherChannelActivity.class);
            intent.putExtra("key_staff", this.staff);
            startActivity(intent);
        }
    }

    private void getDigitalCommitment() {
        String noId;
        String name;
        long idType;

        // Applies the same owner-first rule as moveToNextScreen to the type, document number and
        // name together, so all three always come from one source.
        if (this.staff.getOwnerChannel() == null) {
            idType = this.staff.getStaffType();
            noId = this.staff.getIdUser_no();
            name = this.staff.getNameStaff();
        } else {
            idType = this.staff.getOwnerChannel().getIdType();
            noId = this.staff.getOwnerChannel().getIdNo();
            name = this.staff.getOwnerChannel().getName();
        }

        // The long type is narrowed to int for the enum lookup.
        String documentType = DocumentEnum.getValue((int) idType);

        String channelSubtype = "";
        // Only ids 80043 and 10 map to a subtype, POS and D2D respectively; any other id sends an
        // empty string.
        if (this.staff.getChannelTypeId().longValue() == 80043L) {
            channelSubtype = "POS";
        } else if (this.staff.getChannelTypeId().longValue() == 10L) {
            channelSubtype = "D2D";
        }

        this.showWaitProgress(this);
        // Birthday, shop code, staff code and province always come from the staff, even when an
        // owner channel supplies the identity; the last argument is passed as false.
        GetCommitmentChannelAsyncTask task = new GetCommitmentChannelAsyncTask(this, documentType, noId,
                this.staff.getBirthDay(), name, channelSubtype, this.staff.getShopCode(), this.staff.getStaffCode(),
                this.staff.getProvince(), false);
        task.setGetCommitmentChannelListener(this);
        task.execute();
    }

    /**
     * Sets only the staff extra, so a screen opened this way runs with isEdit false.
     */
    public static Intent newInstance (Context context, Staff staff) {
        Intent intent = new Intent(context, DigitalCommitmentActivity.class);
        intent.putExtra("key_staff", staff);
        return intent;
    }
}
