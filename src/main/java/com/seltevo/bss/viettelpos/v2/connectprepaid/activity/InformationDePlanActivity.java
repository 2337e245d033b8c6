/*
 * Shows the chosen plan of the prepaid connection. The product name comes straight from the
 * ConnectPreObject in the intent, while the introduction text is fetched by
 * GetPlanConnectPreAsynsTask using the product code. The task reports to onSuccessful or
 * onPlanFail, and both hide the wait progress. The continue button passes the same object on to
 * ConfirmacionDigitalActvity.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetPlanConnectPreAsynsTask;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

public class InformationDePlanActivity extends BaseActivity implements GetPlanConnectPreAsynsTask.GetPlanConnectPreListener {
  @BindView(R.id.continueButton)
  Button continueButton;
  @BindView(R.id.tv_intro_connect_pre)
  TextView inTroConnectPreText;
  @BindView(R.id.tv_plan)
  TextView planText;
  private ConnectPreObject connectPreObject = new ConnectPreObject();

  public static void start(Context context, ConnectPreObject object) {
    Intent starter = new Intent(context, InformationDePlanActivity.class);
    starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    starter.putExtra("CONNECT_PRE_OBJECT", object);
    context.startActivity(starter);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_information_de_plan);
    ButterKnife.bind(this);
    // Listener setup may come first because the click reads connectPreObject only when clicked, by
    // which time initData has replaced it.
    this.initListner();
    this.initData();
  }

  private void initData() {
    // The posted fetch runs only after onCreate returns. By then the rest of initData has already
    // replaced connectPreObject with the intent extra, so getPlanConnectDetail reads the right
    // product code.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        InformationDePlanActivity.this.getPlanConnectDetail();
      }
    }, 100);

    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
      this.connectPreObject = (ConnectPreObject) bundle.getSerializable("CONNECT_PRE_OBJECT");
    }

    this.planText.setText(this.connectPreObject.getProductName());
  }

  private void initListner() {
    this.continueButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        ConfirmacionDigitalActvity.start(InformationDePlanActivity.this.getApplicationContext(), InformationDePlanActivity.this.connectPreObject);
      }
    });
  }

  @Override
  protected String getTitleScreen() {
    return this.getResources().getString(R.string.title_step_2);
  }

  @Override
  public void onSuccessful(String intro) {
    this.hideWaitProgress();
    this.inTroConnectPreText.setText(intro);
  }


  @Override
  public void onPlanFail(String errorCode, String message) {
    hideWaitProgress();
    showErrorDialog(errorCode, message);
  }

  private void showErrorDialog(String errorCode, String message) {
    hideWaitProgress();
    // Unlike FingerActivity, the code is compared case-sensitively here, so only exactly
    // TOKEN_INVALID returns to login; every other code shows the message in a dialog.
    if ("TOKEN_INVALID".equals(errorCode)) {
      CommonActivity.BackFromLogin(this, message);
    } else {
      this.show(getString(R.string.error), message);
    }
  }

  private void getPlanConnectDetail() {
    this.showWaitProgress(InformationDePlanActivity.this);
    GetPlanConnectPreAsynsTask task = new GetPlanConnectPreAsynsTask(this.getApplicationContext(), this.connectPreObject.getProductCode());
    task.setListener(this);
    task.execute(new String[0]);
  }
}
