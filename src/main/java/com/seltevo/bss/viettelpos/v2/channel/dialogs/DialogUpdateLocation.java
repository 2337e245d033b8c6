/*
 * Asks the user to confirm, then reads the current position and sends it with the channel's staff
 * id and code to the back office in the background. On success it writes the same coordinates into
 * the local staff table before telling the callback. The Staff comes from the fragment's
 * arguments, so they must be set before the dialog is built. The callback is optional.
 */
package com.seltevo.bss.viettelpos.v2.channel.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.ChannelRequest;
import com.seltevo.bss.viettelpos.v2.channel.dal.ChannelDAL;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.GPSTracker;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;

/**
 * Asks to move the channel (Staff under "key_staff") to the current position; on yes the back
 * office (pos2_updateLocationChannel) and the local staff table take it, and the callback is told.
 */
public class DialogUpdateLocation extends DialogFragment {
    private DialogUpdateLocationCallback callback;

    public void setCalback(DialogUpdateLocationCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once when the dialog is built; the click listener below uses this same object.
        final Staff staff = (Staff) getArguments().getSerializable("key_staff");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.update_coordinate)
                .setMessage(R.string.confirm_update_location)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        update(staff);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void update(final Staff staff) {
        // A fresh GPSTracker is asked once. With no fix, the user sees a toast and nothing is sent
        // or stored.
        final Location location = new GPSTracker(getActivity()).getLocation();
        // The application context is taken before the task starts. This way the toasts and the
        // database update after the answer do not depend on this fragment still being attached.
        final android.content.Context context = getActivity().getApplicationContext();
        if (location == null) {
            Toast.makeText(context, R.string.cannot_detect_location, Toast.LENGTH_LONG).show();
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ChannelRequest.send("pos2_updateLocationChannel", ChannelRequest.field("staffId", staff.getStaffId())
                        + ChannelRequest.field("staffCode", staff.getStaffCode())
                        + ChannelRequest.field("latitude", location.getLatitude())
                        + ChannelRequest.field("longitude", location.getLongitude()));
            }

            @Override
            protected void onPostExecute(String result) {
                CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
                // No answer, or an errorCode other than "0", stops here and leaves the local table
                // unchanged. The toast shows either the update-failed text or the back office's
                // description.
                if (out == null || !"0".equals(out.getErrorCode())) {
                    Toast.makeText(context, out == null ? context.getString(R.string.updatefail) : out.getDescription(),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // The local row changes only after the back office has accepted the change. Its
                // coordinates are the text of the same Location that was sent.
                new ChannelDAL(context).updateLocation("", String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()), staff.getStaffCode());
                if (callback != null) {
                    callback.UpdateLocationSuccess();
                }
            }
        }.execute();
    }

    public interface DialogUpdateLocationCallback {
        void UpdateLocationSuccess();
    }
}
