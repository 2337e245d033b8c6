/*
 * Downloads a new application package and starts its installation. The constructor shows a
 * progress dialog; doInBackground downloads the package through UpdateVersion using the session
 * token; onPostExecute dismisses the dialog and, when the result is "SUCCESS", opens the
 * installer. On API 24 and above it uses a FileProvider content URI for the file in public
 * Downloads, and on older versions a file URI built from urlInstall, which the download sets. Any
 * other result shows a failure alert.
 */
package com.seltevo.bss.viettelpos.v2.synchronization;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Define;
import com.seltevo.bss.viettelpos.v2.commons.PreferenceUtils;
import com.seltevo.bss.viettelpos.v2.commons.SdCardHelper;
import com.seltevo.bss.viettelpos.v2.commons.Session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class UpdateVersionAsyn extends AsyncTask<String, Void, String> {

    private ProgressDialog progress;
    private Context context = null;
    private String urlInstall = "";

    /**
     * Shows the dialog at once, so the task must be built on the UI thread; unlike the sync task
     * it stays cancelable.
     */
    public UpdateVersionAsyn(Context context) {
        this.context = context;
        progress = new ProgressDialog(this.context);
        progress.setMessage(context.getResources().getString(R.string.updatingversion));
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return UpdateVersion(Session.token);
    }

    @Override
    protected void onPostExecute(String result) {
        // UpdateVersion starts from an empty string, so an exception during download gives "" and
        // reaches the failure alert.
        if (result.equalsIgnoreCase("SUCCESS")) {
            progress.dismiss();

            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    // The same Downloads file that UpdateVersion writes on API 24 and above.
                    File toInstall = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "ViettelPOSv2.apk");
                    // Since API 24, passing a file URI to another app throws
                    // FileUriExposedException, so a content URI from a provider registered under
                    // this authority is used with a read grant instead.
                    Uri apkUri = FileProvider.getUriForFile(context, "com.seltevo.bss.viettelpos.v2.provider", toInstall);
                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setData(apkUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                    // Set once the installer has been launched, not when installation finishes.
                    PreferenceUtils.setHasUpdatedVersion(true);
                } catch (Exception e) {
                    // An exception's message becomes the alert text.
                    Dialog dialog = CommonActivity.createAlertDialog((Activity) context, e.getMessage().toString(),
                            context.getResources().getString(R.string.updateversion));
                    if (dialog != null)
                        dialog.show();
                }
            } else {
                // urlInstall is the path written by the pre-24 branch of UpdateVersion.
                Uri uri = Uri.fromFile(new File(urlInstall));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is set here, but the read-permission flag is not needed because a file
                // URI is used.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                PreferenceUtils.setHasUpdatedVersion(true);
            }
        } else {
            progress.dismiss();
            Dialog dialog = CommonActivity.createAlertDialog((Activity) context, context.getResources().getString(R.string.updateversionfail),
                    context.getResources().getString(R.string.updateversion));
            if (dialog != null)
                dialog.show();
        }

    }

    public String UpdateVersion(String token) {
        String result = "";
        // The token is appended as the last path segment, and the URL is then passed through
        // BCCSGateway.backOfficeUrl.
        String updateURL = "http://203.0.113.10:8870/SmartphoneV2WS/webresources/syncDatabase/upgrade/" + token;
        try {
            URL url = new URL(BCCSGateway.backOfficeUrl(updateURL));
            // The download runs only when getAvailableInternalMemorySize reports more than 50.
            if (SdCardHelper.getAvailableInternalMemorySize() > 50) {
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output;

                // The folder is created on every version, though on API 24 and above the file is
                // written to Downloads.
                File folder = new File(Define.PATH_OUTPUT_INSTALL);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                if (Build.VERSION.SDK_INT >= 24) {
                    File file = new File(android.os.Environment.getExternalStoragePublicDirectory(
                                            android.os.Environment.DIRECTORY_DOWNLOADS), "ViettelPOSv2.apk");
                    output = new FileOutputStream(file);
                } else {
                    output = new FileOutputStream(Define.PATH_OUTPUT_INSTALL + "ViettelPOSv2.apk");
                }
                // Set on both branches but read only by the pre-24 install path.
                urlInstall = Define.PATH_OUTPUT_INSTALL + "ViettelPOSv2.apk";
                byte data[] = new byte[1024];
                int count;
                // read may return fewer than 1024 bytes, so only count bytes are written. For
                // example, 2500 bytes arrive as 1024, 1024 and 452.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // "SUCCESS" is set only after the full copy and both closes; a failure midway
                // leaves the result empty.
                result = "SUCCESS";
            } else {
                // "ERROR" makes onPostExecute show the failure alert.
                Toast.makeText(context, R.string.not_enough_memory, Toast.LENGTH_LONG).show();
                result = "ERROR";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
