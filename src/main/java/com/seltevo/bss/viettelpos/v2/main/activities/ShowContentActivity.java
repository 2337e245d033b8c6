/*
 * Shows the content text for the version named by the VERSION_KEY extra. On create it shows a wait
 * indicator and starts GetContentVersionAsyncTask, which reports back through the listener
 * methods. On success it shows the installed version name and the HTML content, then stores in
 * PreferenceUtils that no update is pending and which version is current. Back and the OK button
 * both leave through backHomeActivity.
 */
package com.seltevo.bss.viettelpos.v2.main.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.PreferenceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.main.asynctask.GetContentVersionAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;

public class ShowContentActivity extends ViettelActivity implements GetContentVersionAsyncTask.GetContentVersionAsyncTaskListener {

    @BindView(R.id.version_text)
    TextView versionText;
    @BindView(R.id.content_web_view)
    WebView contentWebView;

    private String versionApp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_content);

        ButterKnife.bind(this);

        // Becomes null if the extra is missing, overwriting the empty-string default.
        versionApp = getIntent().getStringExtra("VERSION_KEY");

        getContentVersion();
        addActionBar();
    }

    private void addActionBar() {
        getSupportActionBar().setTitle(getString(R.string.new_version));
    }

    @Override
    public void onBackPressed() {
        backHomeActivity();
    }

    @OnClick(R.id.oke_button)
    void onClick() {
        backHomeActivity();
    }

    @Override
    public void onGetContentVersionSuccessful(String content, String status) {

        // Every callback first closes the wait indicator opened in getContentVersion.
        hideWaitProgress();
        String versionName = Utilities.getVersionCurrent(this);
        versionText.setText(getString(R.string.title_version, versionName));
        contentWebView.loadData(content, "text/html", "UTF-8");

        // Runs only after successful content loading, so a failed fetch leaves the stored update
        // flag and version unchanged.
        PreferenceUtils.setHasUpdatedVersion(false);
        PreferenceUtils.setCurrentVersion(versionName);
    }

    @Override
    public void onGetContentVersionFail(String errorCode, String description) {
        hideWaitProgress();
        // A TOKEN_INVALID code goes through CommonActivity.BackFromLogin with the description; any
        // other code is shown as an error dialog.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, description);
        } else {
            show(getString(R.string.error), description);
        }
    }

    private void getContentVersion() {
        // The indicator is shown before the task starts, and both listener callbacks hide it.
        showWaitProgress(this);
        GetContentVersionAsyncTask getContentVersionAsyncTask = new GetContentVersionAsyncTask(ShowContentActivity.this, versionApp);
        getContentVersionAsyncTask.setContentVersionAsyncTaskListener(this);
        getContentVersionAsyncTask.execute();
    }
}
