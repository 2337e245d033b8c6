/*
 * Shows a channel staff member's digital contract and lets the user continue to the commitment
 * screen. onCreate reads the Staff and an edit flag from the intent extras, inflates and binds the
 * layout, then starts GetContractChannelAsyncTask with this activity as its listener. A non-empty
 * result is handed to the inherited PDF loader. An empty result or a failure disables the accept
 * button and shows an error, except that an invalid token sends the user back to login. The
 * inherited file callback stores the loaded path on the staff, and the accept click forwards that
 * staff and the edit flag to DigitalCommitmentActivity.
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
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetContractChannelAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;

public class DigitalContractActivity extends ViewContractActivity implements GetContractChannelAsyncTask.GetContractChannelAsyncTaskListener {
    @BindView(R.id.btnAcceptContract)
    Button btnContract;
    private Staff staff;
    private boolean isEdit = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // These extra keys must match the ones written in newInstance and
            // onClickAcceptContract; the extras must carry a Staff, because getDigitalContract
            // dereferences it.
            staff = (Staff) bundle.getSerializable("key_staff");
            isEdit = bundle.getBoolean("IS_EDIT_CHANNEL", false);
        }
        setContentView(R.layout.activity_digital_contract_channel);
        // Binding has to follow setContentView, because btnAcceptContract is looked up in the
        // layout that was just inflated.
        ButterKnife.bind(this);
        setGoneActionView();
        setContractButton(R.string.next);
        // The request is started last, so btnContract is already bound before a callback can
        // disable it.
        getDigitalContract();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.digital_contract);
    }

    @Override
    public void getFileSuccess(String imgPath) {
        super.getFileSuccess(imgPath);
        // The path is kept on the staff object, so it reaches the commitment screen through the
        // extra put on the accept click.
        staff.setImgPath(imgPath);
    }

    @Override
    public void onGetContractChannelSuccessful(String imgDigital) {
        // Only the failure branch hides the progress indicator here.
        if (StringUtils.validString(imgDigital)) {
            loadPdfFile(imgDigital);
        } else {
            hideWaitProgress();
            btnContract.setEnabled(false);
            show(getString(R.string.error),
                    getString(R.string.message_get_contract_fail));
        }
    }

    @Override
    public void onGetContractChannelFail(String errorCode, String description) {
        hideWaitProgress();
        // On an expired token the button is not disabled, because the user is sent back to login
        // instead.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, description);
        } else {
            btnContract.setEnabled(false);
            show(getString(R.string.error), description);
        }
    }

    @OnClick(R.id.btnAcceptContract)
    public void onClickAcceptContract() {
        Intent intent = new Intent(this, DigitalCommitmentActivity.class);
        intent.putExtra("key_staff", staff);
        intent.putExtra("IS_EDIT_CHANNEL", isEdit);
        startActivity(intent);
    }

    /**
     * IS_EDIT_CHANNEL is not set here, so onCreate reads its default of false.
     */
    public static Intent newInstance(Context context, Staff staff) {
        Intent intent = new Intent(context, DigitalContractActivity.class);
        intent.putExtra("key_staff", staff);
        return intent;
    }

    private void getDigitalContract() {
        String idNo;
        String name;

        // When the staff has an owner channel, the owner's id number and name are sent instead of
        // the staff's own.
        if (staff.getOwnerChannel() == null) {
            idNo = staff.getIdUser_no();
            name = staff.getNameStaff();
        } else {
            idNo = staff.getOwnerChannel().getIdNo();
            name = staff.getOwnerChannel().getName();
        }

        showWaitProgress(this);
        GetContractChannelAsyncTask task = new GetContractChannelAsyncTask(this, idNo,
                name,
                staff.getProvince(),
                staff.getIsdnAgent(), false);
        task.setGetContractChannelListener(this);
        task.execute();
    }

}
