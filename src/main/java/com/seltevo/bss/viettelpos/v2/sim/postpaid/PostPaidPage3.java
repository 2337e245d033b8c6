/*
 * Collects the plan and SIM serial for a postpaid sale and turns them into a locked resource.
 * Plans load once from the gateway, with a placeholder first. Calculating sends the plan, serial,
 * DNI, trace code and any promotion, then stores the returned number and amount with a plan/serial
 * key in calculatedFor. Every spinner or serial change compares that key again, so the contract
 * button stays enabled only while the inputs match what was priced. Locking sends the priced data
 * plus customer details from pages 1 and 2, keeps the parsed answer and hands the serial and
 * number to the activity. State lives in fields, so a recreated view restores it.
 */
package com.seltevo.bss.viettelpos.v2.sim.postpaid;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.model.xml.XMLItemLockResource;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.google.firebase.crash.FirebaseCrash;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Page 3 of the postpaid line: the plan and the SIM. The plans come from the back office
 * (pos2_getListProductPostpaid). Calculate checks that the SIM serial may be sold with the plan and
 * tells its number and what the line costs (pos2_calculatePricePostpaid); then the contract button
 * opens, and it locks the SIM and its number for the sale (pos2_lockResourcePostpaid), whose
 * transaction the next pages use. Changing the plan or the serial asks for a new calculation.
 */
public class PostPaidPage3 extends ViettelFragment {
    public static final String TAG = "PostPaidPage3";
    /**
     * Distinct from page 1's codes 10 and 11, so each page acts only on its own scanner results.
     */
    private static final int REQUEST_ACTIVITY_RESULT = 12;
    private static final int REQUEST_CAMERA_PERMISSION = 13;

    /** A plan a postpaid line can be connected with. */
    static class Plan {
        /**
         * An empty code marks the placeholder entry, which selectedPlan treats as no plan.
         */
        final String code;
        final String name;
        final String price;

        Plan(String code, String name, String price) {
            this.code = code;
            this.name = name;
            this.price = price;
        }

        @Override
        public String toString() {
            // Used as the spinner label. The placeholder shows only its name; a plan named "Basic"
            // priced "39.90" shows "Basic (S/ 39.90)".
            return code.isEmpty() ? name : name + " (S/ " + price + ")";
        }
    }

    private PostPaidActivity activity;
    private PostPaidPage1 postPaidPage1;
    private PostPaidPage2 postPaidPage2;

    private Spinner planSpinner;
    private EditText serialInput;
    private TextView promotionTv;
    private TextView phoneNumberTv;
    private TextView amountTv;
    private ArrayAdapter<Plan> planAdapter;

    /**
     * Survives view recreation. After loading, index 0 is always the placeholder.
     */
    private final List<Plan> plans = new ArrayList<>();
    /**
     * Decides whether the activity's promotion and coupon are shown and sent; it is read again at
     * each use.
     */
    private boolean canGetPromotion = false;
    /**
     * Saved only when calculate is pressed, and restored into the input when the view is
     * recreated; text typed but not calculated is not kept.
     */
    private String serialStr = "";
    private int planPosition = 0;
    /** What the last calculation said: the SIM's number and the amount, for the plan and serial calculated. */
    private String phoneNumber = "";
    private String amount = "";
    /**
     * Holds the key of the last successful calculation. It is null until then and after
     * clearAllData, and while null the contract cannot open.
     */
    private String calculatedFor = null;
    /**
     * The lock answer. It stays null until a lock succeeds, and a new calculation clears it.
     */
    private XMLItemLockResource xmlItemLockResource;

    public static PostPaidPage3 newInstance() {
        return new PostPaidPage3();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_post_paid_3, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        planSpinner = (Spinner) rootView.findViewById(R.id.fragment_post_paid_3_plan_spinner);
        serialInput = (EditText) rootView.findViewById(R.id.fragment_post_paid_3_serial_input);
        promotionTv = (TextView) rootView.findViewById(R.id.fragment_post_paid_3_promotion_tv);
        phoneNumberTv = (TextView) rootView.findViewById(R.id.fragment_post_paid_3_phone_number_tv);
        amountTv = (TextView) rootView.findViewById(R.id.fragment_post_paid_3_amount_tv);

        // Starts empty; showPlans fills it from plans.
        planAdapter = new ArrayAdapter<Plan>(getMainActivity(), android.R.layout.simple_spinner_item, new ArrayList<Plan>());
        planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        planSpinner.setAdapter(planAdapter);

        serialInput.setText(serialStr);
        phoneNumberTv.setText(phoneNumber);
        // The currency prefix is added only when there is an amount.
        amountTv.setText(amount.isEmpty() ? "" : "S/ " + amount);
        // The chosen promotion shows only when promotions are allowed and the activity has an id.
        if (canGetPromotion && !TextUtils.isEmpty(getMainActivity().getPromotionId())) {
            promotionTv.setVisibility(View.VISIBLE);
            promotionTv.setText(getString(R.string.post_paid_promotion_chosen, getMainActivity().getPromotionId()));
        } else {
            promotionTv.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.fragment_post_paid_3_serial_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchScanner();
            }
        });
        // Every edit checks the key again. One extra character after calculating disables the
        // contract until the serial is priced again or the text goes back to its priced value.
        serialInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCalculation();
            }
        });
        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the placeholder makes selectedPlan null and the key "/" plus the serial.
                // That key never matches, because calculate refuses to run without a plan.
                planPosition = position;
                checkCalculation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Plans are fetched only the first time; later views reuse the loaded list.
        if (plans.isEmpty()) {
            new LoadPlansAsyncTask().execute();
        } else {
            showPlans();
        }
    }

    private void showPlans() {
        planAdapter.clear();
        planAdapter.addAll(plans);
        // A stored position beyond the list, e.g. 5 after a reload that returned fewer plans,
        // leaves the spinner's default selection.
        if (planPosition < plans.size()) {
            planSpinner.setSelection(planPosition);
        }
    }

    private Plan selectedPlan() {
        Object plan = planSpinner == null ? null : planSpinner.getSelectedItem();
        // Returns null when the spinner is missing, empty or on the placeholder.
        return plan == null || ((Plan) plan).code.isEmpty() ? null : (Plan) plan;
    }

    private String key(Plan plan, String serial) {
        // For example, plan "P1" and serial "8951" give "P1/8951", and no plan gives "/8951".
        return (plan == null ? "" : plan.code) + "/" + serial;
    }

    /** The contract opens only for the plan and serial last calculated. */
    private void checkCalculation() {
        // Only the new-SIM flow controls the contract button; on any other flow, or with no
        // activity, its state is left alone.
        if (getMainActivity() == null || !getMainActivity().getOnNewSimFlow()) {
            return;
        }
        // Trimmed the same way as calculate, so trailing spaces do not break the match.
        String serial = serialInput.getText().toString().trim();
        if (calculatedFor != null && calculatedFor.equals(key(selectedPlan(), serial))) {
            getMainActivity().showContractBtnInStep3();
        } else {
            getMainActivity().disableContractBtnInStep3();
        }
    }

    public void setCanGetPromotion(boolean canGetPromotion) {
        this.canGetPromotion = canGetPromotion;
    }

    public void setPostPaidPage1(PostPaidPage1 postPaidPage1) {
        this.postPaidPage1 = postPaidPage1;
    }

    public void setPostPaidPage2(PostPaidPage2 postPaidPage2) {
        this.postPaidPage2 = postPaidPage2;
    }

    /** The number of the SIM, as the last calculation told it. */
    public String getPhoneNumber() {
        // Empty until a calculation succeeds. After that it reflects the last calculation, even if
        // the inputs have changed since.
        return phoneNumber;
    }

    public XMLItemLockResource getXmlItemLockResource() {
        return xmlItemLockResource;
    }

    /**
     * Resets the entered and priced state and the visible fields. The loaded plans, the spinner's
     * current selection and canGetPromotion are kept; planPosition 0 only applies at the next
     * showPlans.
     */
    public void clearAllData() {
        serialStr = "";
        planPosition = 0;
        phoneNumber = "";
        amount = "";
        calculatedFor = null;
        xmlItemLockResource = null;
        if (serialInput != null) serialInput.setText("");
        if (phoneNumberTv != null) phoneNumberTv.setText("");
        if (amountTv != null) amountTv.setText("");
    }

    /** On the update flow the page only passes on. */
    public void onNextBtnClick() {
        getMainActivity().afterStep3();
    }

    public void onCalculateBtnClick() {
        hideKeyboardFromView();
        // Validation order: a real plan first, then a non-empty serial. The serial is saved before
        // the task runs; calculatedFor changes only on success.
        Plan plan = selectedPlan();
        String serial = serialInput.getText().toString().trim();
        if (plan == null) {
            showError(getString(R.string.post_paid_warning_select_plan));
            return;
        }
        if (serial.isEmpty()) {
            showError(getString(R.string.post_paid_warning_empty_serial));
            return;
        }
        serialStr = serial;
        new CalculateAsyncTask(plan, serial).execute();
    }

    public void onViewContractBtnClick() {
        hideKeyboardFromView();
        Plan plan = selectedPlan();
        String serial = serialInput.getText().toString().trim();
        // The key is checked here too, since checkCalculation does nothing outside the new-SIM
        // flow.
        if (calculatedFor == null || !calculatedFor.equals(key(plan, serial))) {
            showError(getString(R.string.post_paid_warning_calculate_first));
            return;
        }
        new LockResourceAsyncTask(plan, serial).execute();
    }

    private void showError(String message) {
        Dialog dialog = CommonActivity.createAlertDialog(getActivity(), message, getString(R.string.error_title));
        if (dialog != null) {
            dialog.show();
        }
    }

    private String promotionId() {
        // Never null: empty when promotions are not allowed or the activity has no id.
        return canGetPromotion && getMainActivity().getPromotionId() != null ? getMainActivity().getPromotionId() : "";
    }

    private String couponCode() {
        return canGetPromotion && getMainActivity().getCouponCode() != null ? getMainActivity().getCouponCode() : "";
    }

    private static String element(String name, String value) {
        // A null value gives an empty element; other values pass through
        // StringUtils.xmlEscapeText.
        return "<" + name + ">" + (value == null ? "" : StringUtils.xmlEscapeText(value)) + "</" + name + ">";
    }

    /** Runs the operation; a refusal of the gateway throws with its description. */
    private static String send(String wscode, String rawData) throws Exception {
        BCCSGateway gateway = new BCCSGateway();
        gateway.addValidateGateway("username", "aaf755716bede9f9");
        gateway.addValidateGateway("password", "aaf755716bede9f9");
        gateway.addValidateGateway("wscode", wscode);
        CommonOutput output = gateway.parseGWResponse(gateway.sendRequest(gateway.buildInputGatewayWithRawData(rawData),
                "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
        // A null error code also counts as a refusal, so the thrown message is the gateway's
        // description.
        if (!"0".equals(output.getError())) {
            throw new Exception(output.getDescription());
        }
        return output.getOriginal();
    }

    /** A task of this page: the wait dialog while it runs, and the back office's message on failure. */
    private abstract class PageTask extends AsyncTask<Void, Void, Boolean> {
        protected String errorMessage = "";

        @Override
        protected void onPreExecute() {
            showWaitProgress(getMainActivity());
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                return run();
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
                // An exception with no message, such as a refusal with no description, falls back
                // to the no-response text.
                errorMessage = TextUtils.isEmpty(e.getMessage()) ? getString(R.string.error_request_not_response) : e.getMessage();
                return false;
            }
        }

        /**
         * Returns false after setting errorMessage for a refusal found in the response, and throws
         * for transport or gateway failures.
         */
        abstract boolean run() throws Exception;

        abstract void onSuccess();

        @Override
        protected void onPostExecute(Boolean success) {
            hideWaitProgress();
            // Results are dropped if the fragment has been detached, even on success.
            if (getActivity() == null) {
                return;
            }
            if (success) {
                onSuccess();
            } else {
                // The failure dialog also carries the activity's trace code.
                CommonActivity.createTraceAlertDialog(getActivity(), errorMessage, getString(R.string.error_title),
                        getMainActivity().getTraceCode()).show();
            }
        }
    }

    private class LoadPlansAsyncTask extends PageTask {
        /**
         * Filled on the background thread and copied into plans only in onSuccess, on the UI
         * thread.
         */
        private final List<Plan> list = new ArrayList<>();

        @Override
        boolean run() throws Exception {
            String original = send("pos2_getListProductPostpaid", "<ws:getListProductPostpaid>"
                    + element("token", Session.token)
                    + element("traceCode", getMainActivity().getTraceCode())
                    + element("dni", getMainActivity().getDniStr())
                    + "</ws:getListProductPostpaid>");
            XmlDomParse parser = new XmlDomParse();
            Document document = parser.getDomElement(original);
            // Uses the first return element. A missing or non-"0" errorCode ends with its
            // description.
            Element result = (Element) document.getElementsByTagName("return").item(0);
            if (!"0".equals(parser.getValue(result, "errorCode"))) {
                errorMessage = parser.getValue(result, "description");
                return false;
            }
            NodeList products = result.getElementsByTagName("product");
            for (int i = 0; i < products.getLength(); i++) {
                Element product = (Element) products.item(i);
                list.add(new Plan(parser.getValue(product, "productCode"), parser.getValue(product, "productName"),
                        parser.getValue(product, "price")));
            }
            return true;
        }

        @Override
        void onSuccess() {
            plans.clear();
            // The placeholder goes first; its empty code keeps selectedPlan from returning it.
            plans.add(new Plan("", getString(R.string.post_paid_select_plan), ""));
            plans.addAll(list);
            showPlans();
        }
    }

    private class CalculateAsyncTask extends PageTask {
        private final Plan plan;
        private final String serial;
        /**
         * The promotion, coupon, trace code and DNI are captured when the task is built on the UI
         * thread, not while it runs.
         */
        private final String promotionId = promotionId();
        private final String couponCode = couponCode();
        private final String traceCode = getMainActivity().getTraceCode();
        private final String dni = getMainActivity().getDniStr();
        private String isdn;
        private String price;

        CalculateAsyncTask(Plan plan, String serial) {
            this.plan = plan;
            this.serial = serial;
        }

        @Override
        boolean run() throws Exception {
            String original = send("pos2_calculatePricePostpaid", "<ws:calculatePricePostpaid>"
                    + element("token", Session.token)
                    + element("traceCode", traceCode)
                    + element("dni", dni)
                    + element("serial", serial)
                    + element("productCode", plan.code)
                    + element("promotionId", promotionId)
                    + element("couponCode", couponCode)
                    + "</ws:calculatePricePostpaid>");
            XmlDomParse parser = new XmlDomParse();
            Element result = (Element) parser.getDomElement(original).getElementsByTagName("return").item(0);
            if (!"0".equals(parser.getValue(result, "errorCode"))) {
                errorMessage = parser.getValue(result, "description");
                return false;
            }
            // The number and amount are read only once the response reports success.
            isdn = parser.getValue(result, "isdn");
            price = parser.getValue(result, "amount");
            return true;
        }

        @Override
        void onSuccess() {
            phoneNumber = isdn;
            amount = price;
            // The key is built from the plan and serial that were sent, not the current inputs. If
            // the serial was edited during the request, the check below keeps the contract
            // disabled. Clearing the old lock keeps it from being paired with the new price.
            calculatedFor = key(plan, serial);
            xmlItemLockResource = null;
            phoneNumberTv.setText(phoneNumber);
            amountTv.setText("S/ " + amount);
            checkCalculation();
        }
    }

    private class LockResourceAsyncTask extends PageTask {
        private final Plan plan;
        private final String serial;
        private final String promotionId = promotionId();
        private final String couponCode = couponCode();
        private final String traceCode = getMainActivity().getTraceCode();
        private final String dni = getMainActivity().getDniStr();
        private final String custId = getMainActivity().getCustIdStr();
        /**
         * The number from the last calculation, which the key check tied to this plan and serial.
         */
        private final String isdn = phoneNumber;
        private final String fullName = getMainActivity().getFullName();
        /**
         * Page 1's handler is never null, so this reads the validated name; an empty name falls
         * back to the activity's full name when the request is built.
         */
        private final String name = postPaidPage1 == null ? "" : postPaidPage1.getMyXMLHandler().getItem().getName();
        private final String contactPhone = postPaidPage2 == null ? "" : postPaidPage2.getTelStr();
        private final String email = postPaidPage2 == null ? "" : postPaidPage2.getMailStr();
        private final String populatedCenter = postPaidPage2 == null ? "" : postPaidPage2.getPopulatedCenter();
        private final String coverage = postPaidPage2 == null ? "" : postPaidPage2.getCoverage();
        /**
         * Missing pages give empty strings and false; the flags are sent as "1" or "0".
         */
        private final boolean cpuf = postPaidPage2 != null && postPaidPage2.isCpuf();
        private final boolean contract = postPaidPage2 != null && postPaidPage2.isContract();
        private XMLItemLockResource handler;

        LockResourceAsyncTask(Plan plan, String serial) {
            this.plan = plan;
            this.serial = serial;
        }

        @Override
        boolean run() throws Exception {
            String original = send("pos2_lockResourcePostpaid", "<ws:lockResourcePostpaid>"
                    + element("token", Session.token)
                    + element("traceCode", traceCode)
                    + element("dni", dni)
                    + element("custId", custId)
                    + element("name", TextUtils.isEmpty(name) ? fullName : name)
                    + element("serial", serial)
                    + element("isdn", isdn)
                    + element("productCode", plan.code)
                    + element("promotionId", promotionId)
                    + element("couponCode", couponCode)
                    + element("contactPhone", contactPhone)
                    + element("email", email)
                    + element("populatedCenter", populatedCenter)
                    + element("coverage", coverage)
                    + element("cpuf", cpuf ? "1" : "0")
                    + element("contract", contract ? "1" : "0")
                    + "</ws:lockResourcePostpaid>");
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            handler = new XMLItemLockResource();
            reader.setContentHandler(handler);
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(original));
            reader.parse(source);
            // Failure if the response had no item or its errorCode is not "0"; with no item the
            // message is empty.
            if (handler.getItem() == null || !"0".equals(handler.getItem().getErrorCode())) {
                errorMessage = handler.getItem() == null ? "" : handler.getItem().getDescription();
                return false;
            }
            return true;
        }

        @Override
        void onSuccess() {
            // The activity receives the serial and number before afterStep3, so the next step can
            // read them.
            xmlItemLockResource = handler;
            getMainActivity().setSerialSim(serial);
            getMainActivity().setMsisdn(isdn);
            getMainActivity().afterStep3();
        }
    }

    private void launchScanner() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // After a grant, onRequestPermissionsResult calls this again, and the check then
            // passes.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(getActivity(), FullScannerActivity.class);
            intent.putExtra(FullScannerActivity.RESULT_DATA, "RESULT_ACTIVITY_SERIAL_SIM");
            startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchScanner();
            } else {
                Toast.makeText(getActivity(), getString(R.string.request_permission_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACTIVITY_RESULT && resultCode == Activity.RESULT_OK
                && data != null && data.hasExtra("RESULT_ACTIVITY_SERIAL_SIM")) {
            // Setting the text fires the serial watcher, so the contract button is checked against
            // the scanned serial.
            serialInput.setText(StringHelper.filterDigits(data.getStringExtra("RESULT_ACTIVITY_SERIAL_SIM")));
        }
    }

    private PostPaidActivity getMainActivity() {
        // Caches the host activity on first use; the host must be a PostPaidActivity.
        if (activity == null) {
            activity = (PostPaidActivity) getActivity();
        }
        return activity;
    }
}
