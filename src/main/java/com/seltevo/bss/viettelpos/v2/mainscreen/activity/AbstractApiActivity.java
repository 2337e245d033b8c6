/*
 * Base list screen that loads one gateway API call and shows its items in a RecyclerView. onCreate
 * inflates the subclass layout, applies the language, calls initView, and then starts loading. The
 * background task sends the request, rejects gateway or service errors, and lets the subclass
 * parse the payload and supply items. It also refreshes Session.token along the way. On the UI
 * thread, the result either fills the adapter or shows an error dialog, and a token_invalid error
 * turns that dialog into a path back to login.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AbstractRecycleViewAdapter;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.apirequest.ApiRequestUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * T is the list item type; subclasses supply the layout, request name, parser, and items.
 */
public abstract class AbstractApiActivity<T> extends BaseActivity{

	private static String TAG;
	protected BaseHandler listHandler;
	protected RecyclerView mRecyclerView;
	private String function = getApiRequest();
	private String errorMessage;
	private Boolean isTimeout = false;
	protected AbstractRecycleViewAdapter<T> adapter;
    private List<T> listItem =  new ArrayList<T>();
    private String apiRequest;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().toString();
		Timber.tag(TAG);

        setContentView(getLayoutId());

        // The subclass layout must contain a RecyclerView with id listView.
        mRecyclerView =(RecyclerView)this.findViewById(R.id.listView);

        CommonActivity.ChangeLanguage(this);

        getSupportActionBar() .setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();

        loadData();
	}

    /**
     * This is an overridable hook; the default delegates to the shared ApiRequestUtils singleton.
     */
    protected String buildUrlRequest(String function){
        return ApiRequestUtils.getInstance().buildUrlRequest(function);
    }

    private void loadData() {

        apiRequest = getApiRequest();
        String urlRequest = buildUrlRequest(apiRequest);

        Timber.e("apiRequest = "+urlRequest);

        new LoadData().execute(urlRequest);
	}

    /**
     * The task result is either "SUCCESS" or "ERROR", and errorMessage and isTimeout carry the
     * details to onPostExecute.
     */
    private class LoadData extends AsyncTask<String, Void, String> {
        private Exception exception = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showWaitProgress(AbstractApiActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {

            String request = params[0];
            String url = "http://203.0.113.10:8861/BCCSGatewayWS?wsdl";

            ApiRequestUtils apiRequestUtils = ApiRequestUtils.getInstance();

            try {

                // A cancelled task skips the request entirely and still returns "SUCCESS" with the
                // list unchanged.
                if (!isCancelled()) {
                    Log.e("BaseActivity", request);
                    String rawResponse = apiRequestUtils.sendRequest(request, url);
                    Timber.d(rawResponse);

                    CommonOutput output = apiRequestUtils.parseGWResponse(rawResponse);
                    //	Parse gateway response to Command output

                    if (!output.getError().equals("0")) {
                        errorMessage = output.getDescription();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            exception = new NullPointerException(errorMessage);
                            return "ERROR";
                        } else {
                            exception = new NullPointerException("Error = " + output.getError());
                            errorMessage = "Error = " + output.getError();
                            return "ERROR";
                        }
                    }

                    final String original = output.getOriginal();

                    // The handler's token is applied first and the gateway output's token second,
                    // so the output wins when both are present.
                    listHandler = parseResponse(original);
                    if (listHandler != null && !TextUtils.isEmpty(listHandler.getToken())) {
                        Session.token = listHandler.getToken();
                    }

                    if (!TextUtils.isEmpty(output.getToken())) {
                        Session.token = output.getToken();
                    }

                    // A service-level errorCode other than "0" fails the call. "token_invalid", in
                    // any case, also marks a timeout for relogin, and a blank description falls
                    // back to the code itself.
                    if (output.getErrorCode() != null && !output.getErrorCode().equals("0")) {
                        // Neu token loi --> relogin
                        if (output.getErrorCode().equalsIgnoreCase("token_invalid")) {
                            isTimeout = true;
                        }
                        errorMessage = output.getDescription();
                        if (errorMessage == null || errorMessage.trim().isEmpty()) {
                            errorMessage = output.getErrorCode();
                        }
                        return "ERROR";
                    }
                    // getlistItem runs after parseResponse so it can return what was parsed. Items
                    // are appended, and this class never clears listItem.
                    listItem.addAll(getlistItem());

                }

                return "SUCCESS";
            } catch (Exception e) {
                Timber.e(e);
                errorMessage = getResources().getString(R.string.exception) + e.toString();
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Progress is hidden before either branch runs. A successful load with no items leaves
            // the RecyclerView untouched.
            hideWaitProgress();

            if ("SUCCESS".equals(result)) {

                if (!listItem.isEmpty()) {
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    adapter.setItems(listItem);
                    if (adapter != null)
                        mRecyclerView.setAdapter(adapter);
                }
            } else if ("ERROR".equals(result)) {
                View.OnClickListener onClickListener = null;

                if (isTimeout) {
                    // Neu token loi --> relogin
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AbstractApiActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
                            AbstractApiActivity.this.startActivity(intent);
                            AbstractApiActivity.this.finish();
                        }
                    };
                }

                String message = errorMessage;
                String title = AbstractApiActivity.this.getString(R.string.app_name);
                Dialog dialog = CommonActivity.createAlertDialog(AbstractApiActivity.this, message, title, onClickListener);
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    abstract protected void initView();

	public abstract String getApiRequest();

	abstract protected List<T> getlistItem();

    /**
     * Because this hook is package-private, only subclasses in this package can implement it.
     */
    abstract int getLayoutId();

    abstract protected BaseHandler parseResponse(String original);


    @Override
    protected String getTitleScreen() {
        return "Base Screen API";
    }

}
