/*
 * Screen that looks up a prepaid number's subscriber record behind a captcha, shows it, and starts
 * the move to postpaid. The search click checks both inputs, then passes the number, the captcha
 * answer and the last captcha key to the presenter. The presenter reports back through loadData,
 * showNoResult, showButton/hideButton and onNoResponseServer. Each captcha fetch clears the typed
 * answer and replaces the stored key, and a new captcha is requested after every result or empty
 * result. The convert button first checks connection status, then opens either customer validation
 * with the loaded record or the fingerprint screen.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.captcha.asynctask.GetCaptchaAsync;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.fingerprint.CheckingConnectStatusAsyncTask;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.ValidateFingerActivity;
import com.seltevo.bss.viettelpos.v2.listener.OnGetCaptchaListener;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.pretopost.step1.PreToPostValidateCusActivity;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

public class PreToPostSearchActivity extends BaseActivity implements PreToPostSearchPresenter.PrepaidManagementView
      ,OnGetCaptchaListener {

  @BindView(R.id.tbResult)
  View tbResult;
  @BindView(R.id.edIsdn)
  EditText prepaidIsdn;
  @BindView(R.id.noResultLabel)
  View noResutlView;

  @BindView(R.id.layoutBottom)
  View layoutBottom;
  @BindView(R.id.tvRucDni)
  TextView tvDni;
  @BindView(R.id.tvName)
  TextView tvName;

  @BindView(R.id.tvServiceType)
  TextView tvServiceType;

  @BindView(R.id.tvPlan)
  TextView tvPlan;
  @BindView(R.id.tvActiveDate)
  TextView tvActiveDate;

  @BindView(R.id.tvActiveStatus)
  TextView tvActiveStatus;

  @BindView(R.id.btnConvertToPostpaid)
  Button btnConvertToPostpaid;
  /**
   * Created in onCreate with this activity as its view; search() calls it, so it must exist before
   * the search button can be used.
   */
  PreToPostSearchPresenter presenter;

  @BindView(R.id.edCapchaText) EditText edCapchaText;
  @BindView(R.id.ivCaptcha) ImageView ivCaptcha;
  /**
   * Key of the captcha image on screen, sent with each search. It is set only by
   * onGetCaptchaSuccess, so it stays null until the first fetch succeeds, and a failed fetch keeps
   * the previous key.
   */
  private String captchaKey;

  @OnClick(R.id.btnConvertToPostpaid) public void navigateToConvertPostPaid() {
    // The convert click does not use the record directly; it goes through the asynchronous
    // connection check, whose listener decides which screen opens.
    checkingConnectStatus();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_prepaid_management);
    // Binding looks up views in the content just set, so it must follow setContentView and come
    // before any field use such as hideButton.
    ButterKnife.bind(this);
    presenter = new PreToPostSearchPresenter(this);
    // Convert stays disabled until the presenter calls showButton.
    hideButton();
    refreshCaptcha();
  }

  public void refreshCaptcha() {
    edCapchaText.setText("");
    // The fixed tag goes to the captcha task with this activity, which implements the captcha
    // listener whose callbacks store the key and image.
    new GetCaptchaAsync(this, "TRANSFER_PRE_TO_POST").execute();
  }

  @Override protected String getTitleScreen() {
    return getString(R.string.change_to_postpaid);
  }

  @OnClick(R.id.btnSearch) public void search() {
    String isdn = prepaidIsdn.getText().toString().trim();
    String captcha = edCapchaText.getText().toString().trim();
    // The number is checked before the captcha, so with both empty only the number warning shows.
    // Trimming means input of only spaces counts as empty.
    if (TextUtils.isEmpty(isdn)) {
      // Any exception from building or showing the warning is discarded, so a failed check only
      // leaves the screen unchanged.
      try {
        CommonActivity.createAlertDialog(PreToPostSearchActivity.this,
              getString(R.string.text_warning_isdn_input)
        ).show();
      } catch (Exception e) {
      }
    } else if (TextUtils.isEmpty(captcha)) {
      try {
        CommonActivity.createAlertDialog(PreToPostSearchActivity.this,
              getString(R.string.text_warning_captcha_input)
        ).show();
      } catch (Exception e) {
      }
    } else {
      // Keyboard is hidden before the request so the result area is visible when the presenter
      // answers.
      hideSoftKeyboard();
      presenter.searchByIsdn(isdn, edCapchaText.getText().toString(),captchaKey);

    }
  }

  /**
   * Last record received by loadData, and the one handed to the validation screen by the convert
   * flow.
   */
  protected PrepaidSubscriberInformation prepaidSubscriberInformation;

  @Override public void loadData(
        PrepaidSubscriberInformation prepaidSubscriberInformation) {
    this.prepaidSubscriberInformation = prepaidSubscriberInformation;
    // A null record is still stored, replacing any earlier one, but the method returns before
    // touching views or the captcha.
    if(prepaidSubscriberInformation == null){
      return;
    }
    tbResult.setVisibility(View.VISIBLE);
    noResutlView.setVisibility(View.INVISIBLE);
    if (this.prepaidSubscriberInformation.getCustomer() != null) {
      tvDni.setText(this.prepaidSubscriberInformation.getCustomer().getIdNo());
      tvName.setText(this.prepaidSubscriberInformation.getCustomer().getFullName());
    }
    if (this.prepaidSubscriberInformation.getWsSubscriber() != null) {
      String serviceTypeName = "";
      // Code "2" shows Prepaid and "1" shows Postpaid; any other code leaves the field empty.
      switch (this.prepaidSubscriberInformation.getWsSubscriber().getServiceType()) {
        case "2":
          serviceTypeName = "Prepaid";
          break;
        case "1":
          serviceTypeName = "Postpaid";
          break;
      }
      tvServiceType.setText(serviceTypeName);

      tvPlan.setText(prepaidSubscriberInformation.getWsSubscriber().getProductCode());

      tvActiveDate.setText(this.prepaidSubscriberInformation.getWsSubscriber().getStartDatetime());
      String actStatus = this.prepaidSubscriberInformation.getWsSubscriber().getActStatus();
      // Status bit and text are joined, e.g. bit 1 with status "Active" gives "1 - Active", and an
      // empty status gives just "1".
      tvActiveStatus.setText(
            String.format("%s%s",
                  this.prepaidSubscriberInformation.getWsSubscriber().getActStatusBit(),
                  !TextUtils.isEmpty(actStatus)?" - " + actStatus :"")
      );
    }
    // A new captcha is fetched after each shown result, so the next search needs a fresh answer.
    refreshCaptcha();
  }

  @OnClick(R.id.btnRefreshCaptcha) public void btnRefreshCaptcha() {
    refreshCaptcha();
  }

  @Override public void showNoResult() {
    refreshCaptcha();
    // INVISIBLE rather than GONE keeps the table's space, so the no-result label replaces it
    // without shifting the layout.
    tbResult.setVisibility(View.INVISIBLE);
    noResutlView.setVisibility(View.VISIBLE);
  }

  @Override public void hideButton() {
    btnConvertToPostpaid.setEnabled(false);
  }

  @Override public void showButton() {
    btnConvertToPostpaid.setEnabled(true);
  }

  @Override public void onGetCaptchaSuccess(Bitmap captchaBitmap, String key) {
    captchaKey = key;
    ivCaptcha.setImageBitmap(captchaBitmap);
  }

  @Override public void onGetCaptchaFail(ViettelException e) {
    // isActivityActive comes from the base screen; a failure arriving after the screen is inactive
    // is dropped.
    if (!this.isActivityActive) return;
    edCapchaText.setText("");
    handleExeption(e);
  }

  private void checkingConnectStatus (){
    CheckingConnectStatusAsyncTask checkingConnectStatusAsyncTask = new CheckingConnectStatusAsyncTask();
    checkingConnectStatusAsyncTask.setOnCheckingConnectStatusListener(checkingListener);
    checkingConnectStatusAsyncTask.execute();
  }

  /**
   * Runs when the connection check finishes: connected goes to customer validation, otherwise to
   * fingerprint validation.
   */
  private CheckingConnectStatusAsyncTask.OnCheckingConnectStatusListener checkingListener = new CheckingConnectStatusAsyncTask.OnCheckingConnectStatusListener() {
    @Override public void onCheckConnectStatus(boolean isConnected) {
      if(isConnected){
        Intent intent = new Intent(PreToPostSearchActivity.this, PreToPostValidateCusActivity.class);
        // Passes the record from the last loadData, which is null if no search has loaded one.
        intent.putExtra("PREPAID_SUBS_INFOR", prepaidSubscriberInformation);
        startActivity(intent);
      }else{
        ValidateFingerActivity.move(PreToPostSearchActivity.this);
      }
    }
  };

  @Override public void onNoResponseServer() {
    // Showing a dialog on a finishing or inactive screen can fail, so the server-error alert is
    // skipped then.
    if (!isActivityActive || isFinishing()) return;
    CommonActivity.createAlertDialog(this,
          getString(R.string.didn_get_response_from_server),
          getString(R.string.error_title)).show();
  }
}
