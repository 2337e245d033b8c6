/*
 * Shows the product name of the port in progress and fetches its plan explanation from the BCCS
 * gateway on a background thread. The seller can then continue to SignContractPortingActivity with
 * the same PortingObject. GetDetailPlanAsyncTask shows progress when it is created and runs
 * getPlanDetail off the UI thread. Back on the UI thread it writes the result into contactText and
 * hides the progress.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PlanInformationActivity extends BaseActivity {

  @BindView(R.id.information_text)
  TextView contactText;
  @BindView(R.id.plan_text)
  TextView planText;
  @BindView(R.id.btn_continue)
  Button continueButton;

  private PortingObject selectedPorting = new PortingObject();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_plan_information);
    ButterKnife.bind(this);

    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      selectedPorting = (PortingObject) bundle.getSerializable("PORTING_OBJECT");
    }

    // The product name is shown at once, while the plan explanation arrives later from the
    // background task.
    planText.setText(selectedPorting.getProductName());

    // Starts after the intent extra is read, because buildRawData takes the product code from
    // selectedPorting.
    new GetDetailPlanAsyncTask(this).execute();
  }

  @Override
  protected String getTitleScreen() {
    return getString(R.string.plan_information);
  }

  @OnClick(R.id.btn_continue)
  void onCLickContinue() {
    Intent intent = new Intent(this, SignContractPortingActivity.class);
    intent.putExtra("PORTING_OBJECT", selectedPorting);
    startActivity(intent);
  }

  /**
   * Builds a pos2_getExplainByProduct request, sends it and reads planInformation from the
   * response; any exception or null parsed output yields an empty string, so the screen shows
   * blank text instead of an error.
   */
  private String getPlanDetail() {
    XmlDomParse xml = new XmlDomParse();
    try {
      BCCSGateway input = new BCCSGateway();
      input.addValidateGateway("wscode", "pos2_getExplainByProduct");
      input.addValidateGateway("username", "GATEWAY_USERNAME");
      input.addValidateGateway("password", "GATEWAY_PASSWORD");
      String rawData = buildRawData();
      String envelope = input.buildInputGatewayWithRawData(rawData);
      String rawResult = input.sendRequest(envelope, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
      CommonOutput output = input.parseGWResponse(rawResult);
      if (output == null) {
        return "";
      }
      String original = output.getOriginal();

      Document doc = xml.getDomElement(original); // getting DOM element
      NodeList nl = doc.getElementsByTagName("return");
      String planInfo = "";
      // When there are several return elements, the last one's planInformation wins; with none,
      // the result stays empty.
      for (int i = 0; i < nl.getLength(); i++) {

        Element e = (Element) nl.item(i);
        planInfo =xml.getValue(e, "planInformation");
      }
      return planInfo;
    } catch (Exception e) {
      return "";
    }
  }

  private String buildRawData() {
    // Wraps the session language code, the session token and the selected product code in the
    // request body that the gateway envelope carries.
    return "<ws:getExplainByProduct>"
      + "<getExplainByProduct>"
      + "<location>" + Session.codeLanguage + "</location>"
      + "<token>" + Session.token + "</token>"
      + "<plan>" + selectedPorting.getProductCode() + "</plan>"
      + "</getExplainByProduct></ws:getExplainByProduct>";
  }

  private class GetDetailPlanAsyncTask extends AsyncTask<String, String, String> {

    /**
     * Progress appears as soon as the task is constructed on the UI thread, before execute is
     * called.
     */
    GetDetailPlanAsyncTask(Activity activity) {
      showWaitProgress(activity);
    }

    @Override
    protected String doInBackground(String... strings) {
      return getPlanDetail();
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String aVoid) {
      contactText.setText(aVoid);
      hideWaitProgress();
    }
  }
}
