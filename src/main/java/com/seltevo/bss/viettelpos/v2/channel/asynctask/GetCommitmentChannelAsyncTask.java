/*
 * Sends the owner's identity and the channel's type, shop, staff and province to the back office
 * in the background. On the main thread it reports either the returned link or a failure with its
 * code and description.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;

/**
 * Asks for the digital commitment of a channel's owner (pos2_getDigitalCommitment): the link of
 * its PDF to show, or, with isGenerateToFtp, the commitment signed and kept by the back office.
 */
public class GetCommitmentChannelAsyncTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String documentType;
    private final String idNo;
    private final String birthday;
    private final String fullName;
    private final String channelType;
    private final String shopCode;
    private final String staffCode;
    private final String province;
    /**
     * Sent as true or false through String.valueOf. Being a primitive, it is always in the
     * request, while a null String field is left out.
     */
    private final boolean isGenerateToFtp;
    private GetCommitmentChannelAsyncTaskListener listener;

    public GetCommitmentChannelAsyncTask(Context context, String documentType, String idNo, String birthday,
                                         String fullName, String channelType, String shopCode, String staffCode,
                                         String province, boolean isGenerateToFtp) {
        this.context = context;
        this.documentType = documentType;
        this.idNo = idNo;
        this.birthday = birthday;
        this.fullName = fullName;
        this.channelType = channelType;
        this.shopCode = shopCode;
        this.staffCode = staffCode;
        this.province = province;
        this.isGenerateToFtp = isGenerateToFtp;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Fields go into the input in the order of these appends: documentType, idNo, birthday,
        // fullName, channelType, shopCode, staffCode, province, isGenerateToFtp.
        return ChannelRequest.send("pos2_getDigitalCommitment",
                ChannelRequest.field("documentType", documentType)
                        + ChannelRequest.field("idNo", idNo)
                        + ChannelRequest.field("birthday", birthday)
                        + ChannelRequest.field("fullName", fullName)
                        + ChannelRequest.field("channelType", channelType)
                        + ChannelRequest.field("shopCode", shopCode)
                        + ChannelRequest.field("staffCode", staffCode)
                        + ChannelRequest.field("province", province)
                        + ChannelRequest.field("isGenerateToFtp", isGenerateToFtp));
    }

    @Override
    protected void onPostExecute(String result) {
        CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
        // With no answer, the listener gets an empty error code and the commitment-failure message
        // from resources, not the no-response message used by the sibling tasks.
        if (out == null) {
            listener.onGetCommitmentChannelFail("", context.getString(R.string.message_get_commitment_fail));
        } else if (!"0".equals(out.getErrorCode())) {
            listener.onGetCommitmentChannelFail(out.getErrorCode(), out.getDescription());
        } else {
            // Success hands over the return element's link value whichever way isGenerateToFtp was
            // set. The listener must be set before the task ends, as it is called without a null
            // check.
            listener.onGetCommitmentChannelSuccessful(ChannelRequest.value(result, "link"));
        }
    }

    public void setGetCommitmentChannelListener(GetCommitmentChannelAsyncTaskListener listener) {
        this.listener = listener;
    }

    public interface GetCommitmentChannelAsyncTaskListener {
        void onGetCommitmentChannelSuccessful(String link);

        void onGetCommitmentChannelFail(String errorCode, String description);
    }
}
